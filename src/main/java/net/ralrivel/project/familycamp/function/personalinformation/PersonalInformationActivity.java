/*
 * Shows and edits the signed-in user's profile: display name, account (mobile or user name),
 * gender and avatar. onCreate inflates the layout, wires the click handlers through initview and
 * reads the binding type once. onResume re-reads the user info from appContext every time the
 * screen comes back, so changes made in the screens it launches show up. Gender changes go from a
 * bottom dialog into init, which posts the choice to the server and updates the label according to
 * the result code. Avatar changes run as a chain of activity results: a gallery pick (code 5) or a
 * camera capture (code 6) leads to CropImageActivity (code 7), and the cropped file it returns is
 * decoded into the avatar view.
 */
package net.ralrivel.project.familycamp.function.personalinformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.entity.SybEntity;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.familycamp.function.personalcenter.photo.CropImageActivity;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.widget.AsyncImageLoader;

import org.apache.commons.lang.StringUtils;

/**
 * @ClassName: PersonalInformationActivity
 * @Description:个人资料：更换头像、账号、性别修改、修改密码
 */
public class PersonalInformationActivity extends MainFrameActivity implements View.OnClickListener {

    private static final File FILE_SDCARD =
            android.os.Environment.getExternalStorageDirectory();
    /**
     * Camera captures are written under this directory, and onActivityResult rebuilds the same
     * path from localTempImageFileName, so the capture and its result handler must both resolve to
     * this location.
     */
    private static final File FILE_LOCAL =
            new File(FILE_SDCARD, "familycamp/headerImg/");
    public static final File FILE_PIC_SCREENSHOT =
            new File(FILE_LOCAL, "images/screenshots");

    public AsyncImageLoader asyncImageLoader;
    private RoundedImageView heartiv;
    /**
     * Set only in onCreate. The value 2 makes onResume load the student user info; any other value
     * loads the syb user info.
     */
    private int isBind;

    private TextView userName;
    private TextView name;
    RelativeLayout userAccountRl;
    private TextView sexDisplay;
    RelativeLayout sexChooseRl;
    RelativeLayout revisePasswordRl;

    /**
     * Uses the same coding as getGender in onResume: 0 is unset, 1 is male, 2 is female. The
     * dialog buttons set it before calling init, which sends it to the server.
     */
    private int chooseGender = 0;
    private String TAG = "PersonalInformationActivity";

    UserInfoEntity userInfo;
    UserInfoEntity studentUesrInfo;
    SybEntity sybUserInfo;
    /**
     * Alias of this, used as the Context and click listener inside the anonymous classes.
     */
    PersonalInformationActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_my_information);

        settitle("我的资料");
        initview();

        // Read once here, so a binding change made after the activity is created is not seen until
        // it is recreated.
        isBind = appContext.getBindingStudentType();

        asyncImageLoader = AsyncImageLoader.getInstance(instance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume rather than kept from onCreate, so edits made in the launched
        // screens are reflected when the user returns.
        userInfo = appContext.getUserInfo();

        if (isBind != 2) {
            sybUserInfo = appContext.getSybUserInfo();
        } else {
            studentUesrInfo = appContext.getStudentUserInfo();
        }

        // A mobile-bound user's real name takes priority over the account's own real name. When
        // neither is available, the placeholder "未设置" is shown. Both name variants get the
        // user_parent string appended.
        if (appContext.getMobileBindUser() != null) {
            name.setText(appContext.getMobileBindUser().getRealName()
                    + getString(R.string.user_parent));
        } else {
            if (userInfo.getRealName() != null && userInfo.getRealName() != "") {
                name.setText(userInfo.getRealName() + getString(R.string.user_parent));
            } else {
                name.setText("未设置");
            }
        }

        // 判断显示手机
        if (StringUtils.isNotBlank(userInfo.getMobile())) {
            userName.setText(userInfo.getMobile());
        } else {
            userName.setText(userInfo.getUserName());
        }

        // Gender 0 shows unset, 1 shows male, and any other value falls through to female.
        if (userInfo.getGender() == 0) {
            sexDisplay.setText("未设置");
        } else if (userInfo.getGender() == 1) {
            sexDisplay.setText("男");
        } else {
            sexDisplay.setText("女");
        }

        // 加载本地图标
        Bitmap bitmap = appContext.loadLocalImg();

        // A locally stored avatar bitmap wins. Otherwise the remote image path is handed to
        // AsyncImageLoader.
        if (bitmap != null) {
            heartiv.setImageBitmap(bitmap);
        } else {
            Drawable cachedImage = AsyncImageLoader.getInstance(instance).loadDrawable(
                    appContext.getUserInfo().getAbsImagePath(), new AsyncImageLoader.ImageCallback() {

                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl,
                                                Object obj) {
                            heartiv.setImageDrawable(imageDrawable);
                        }
                    }, null);
            if (cachedImage != null) {
                heartiv.setImageDrawable(cachedImage);
            }
        }

    }

    /**
     * @Title: initview
     * @Description:初始化控件
     */
    private void initview() {
        // 头像
        sexChooseRl = (RelativeLayout) instance.findViewById(R.id.person_healer);
        // This listener stays attached to the avatar row even after the field is reassigned to the
        // gender row below; clicks on that row route to choosePicture by id.
        sexChooseRl.setOnClickListener(instance);
        heartiv = (RoundedImageView) instance.findViewById(R.id.heartiv);
        // 账号
        userAccountRl = (RelativeLayout) instance.findViewById(R.id.person_name);
        userAccountRl.setOnClickListener(instance);
        userName = (TextView) instance.findViewById(R.id.pn);
        name = (TextView) instance.findViewById(R.id.sn);
        // 姓名：点击修改姓名
        instance.findViewById(R.id.person_real_name).setOnClickListener(instance);
        // 性别
        sexChooseRl = (RelativeLayout) instance.findViewById(R.id.sex_choose);
        sexChooseRl.setOnClickListener(instance);

        sexDisplay = (TextView) instance.findViewById(R.id.scllll);

        revisePasswordRl = (RelativeLayout) instance.findViewById(R.id.revise_password);
        revisePasswordRl.setOnClickListener(instance);
    }

    @Override
    public void onClick(View v) {

        // Created for every click but only used by the navigation cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.person_name:

                intent.setClass(instance, UserPassPortActivity.class);
                startActivity(intent);

                break;
            case R.id.person_real_name:
                intent.setClass(instance, ChangeUserNameActivity.class);
                startActivity(intent);
                break;
            case R.id.sex_choose:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final AlertDialog sexDialog = builder.create();
                sexDialog.setCanceledOnTouchOutside(true);
                sexDialog.setCancelable(true);
                // requestWindowFeature has to run before show, because a window feature cannot be
                // requested once content has been added.
                sexDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                sexDialog.show();
                Window window = sexDialog.getWindow();
                // Width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT) with bottom gravity give a
                // full-width panel anchored to the bottom. The custom layout then replaces the
                // dialog's content on the shown window.
                window.setLayout(-1, -2);
                window.setGravity(Gravity.BOTTOM);
                View inflate = android.view.View.inflate(this,
                        R.layout.activity_choose_sex, null);
                window.setContentView(inflate);

                inflate.findViewById(R.id.choose_man).setOnClickListener(
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.choose_man) {
                                    // The field is set before init is called because init reads
                                    // chooseGender rather than taking a parameter.
                                    chooseGender = 1;
                                    sexDialog.dismiss();
                                    init();
                                }
                            }
                        });
                inflate.findViewById(R.id.choose_girle).setOnClickListener(
                        new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.choose_girle) {
                                    chooseGender = 2;
                                    sexDialog.dismiss();
                                    init();

                                }
                            }
                        });
                inflate.findViewById(R.id.btn_cancel).setOnClickListener(
                        new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancelling sends no request and leaves chooseGender as it was.
                                sexDialog.dismiss();
                            }
                        });
                break;
            case R.id.person_healer:

                choosePicture();

                break;
            case R.id.revise_password:
                intent.setClass(instance, ChangerPasswordActivity.class);
                startActivity(intent);

                break;
            default:

                break;
        }

    }

    /**
     * @Title: init
     * @Description:修改性别
     */
    private void init() {
        // The request carries the gender, the device id, a fixed deviceType of 1 and the session
        // id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gender", chooseGender);

        String deviceId = appContext.getDeviceId_2();
        params.put("deviceId", deviceId);
        params.put("deviceType", 1);
        params.put("sessionId", appContext.getSessionId());

        HttpUtil.sendRequest("http://study.example/megrezmobile/user/changeGender.do", params,
                new GenericServiceCallback<CommonEntity>() {

                    @Override
                    public void onSuccess(String requestUri,
                                          Map<String, Object> params, CommonEntity entity) {
                        // Result code 0 means success: the label and the cached userInfo gender
                        // are both updated.
                        if (entity.getResultCode() == 0) {
                            if (chooseGender == 0) {
                                sexDisplay.setText("未设置");
                            } else if (chooseGender == 1) {
                                sexDisplay.setText("男");
                            } else {
                                sexDisplay.setText("女");
                            }
                            // Only on success is the in-memory gender updated, so the next
                            // onResume shows the new value.
                            userInfo.setGender(chooseGender);
                            Toast.makeText(instance, "修改成功", Toast.LENGTH_SHORT).show();

                        } else if (entity.getResultCode() == 110) {
                            if (chooseGender == 0) {
                                sexDisplay.setText("未设置");
                            } else if (chooseGender == 1) {
                                sexDisplay.setText("男");
                            } else {
                                sexDisplay.setText("女");
                            }

                            Toast.makeText(instance, "个人信息没有变化", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (entity.getResultCode() == 101) {
                            Toast.makeText(instance, "更改信息失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(String requestUri, String errorMessage) {

                    }
                }, CommonEntity.class);
    }

    /**
     * Offers the gallery, the camera or cancel in a bottom dialog built the same way as the gender
     * dialog.
     */
    private void choosePicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog pictureDialog = builder.create();
        View inflate = android.view.View.inflate(this,
                R.layout.activity_choose_phone, null);
        pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pictureDialog.show();
        Window window = pictureDialog.getWindow();
        window.setLayout(-1, -2);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(inflate);
        inflate.findViewById(R.id.choose_dicm).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.choose_dicm) {
                            pictureDialog.dismiss();

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            // The picked image comes back to onActivityResult under
                            // FLAG_CHOOSE_IMG.
                            startActivityForResult(intent, FLAG_CHOOSE_IMG);

                        }
                    }
                });
        inflate.findViewById(R.id.choose_phone).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.choose_phone) {
                            pictureDialog.dismiss();

                            // The camera option only does anything when external storage is
                            // mounted. Otherwise the tap just closes the dialog.
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {

                                try {
                                    // 创建拍照存放图片空间并设置拍照后图片名称
                                    localTempImageFileName = "";
                                    // The file name is the current time in milliseconds followed
                                    // by ".png". It is stored in a static field so that the result
                                    // handler can find the same file.
                                    localTempImageFileName = String
                                            .valueOf((new Date()).getTime())
                                            + ".png";
                                    File filePath = FILE_PIC_SCREENSHOT;
                                    if (!filePath.exists()) {
                                        // Creates the whole directory chain if it is missing, so
                                        // the camera app has a place to write the file.
                                        filePath.mkdirs();
                                    }
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    File f = new File(filePath,
                                            localTempImageFileName);
                                    Uri u = Uri.fromFile(f);
                                    intent.putExtra("orientation", 0);
                                    // EXTRA_OUTPUT makes the camera app write the image to this
                                    // file. For that reason, the FLAG_CHOOSE_PHONE branch in
                                    // onActivityResult rebuilds the path instead of reading the
                                    // returned intent.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    startActivityForResult(intent,
                                            FLAG_CHOOSE_PHONE);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    }
                });
        inflate.findViewById(R.id.btn_cance).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pictureDialog.dismiss();
                    }
                });

    }

    /**
     * Request codes for the avatar chain: 5 gallery pick, 6 camera capture, 7 crop finished.
     * Results that are not RESULT_OK are ignored at every step.
     */
    private static final int FLAG_CHOOSE_IMG = 5;

    private static final int FLAG_CHOOSE_PHONE = 6;

    private static final int FLAG_MODIFY_FINISH = 7;

    // for photo
    private static String localTempImageFileName = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri originalUri = data.getData();// 获得图片的uri
                String path;
                // A URI with an authority, such as a content URI, is resolved to a file path
                // through the MediaStore DATA column. A URI without one is treated as a file path
                // directly.
                if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(originalUri,
                            new String[]{MediaStore.Images.Media.DATA}, null,
                            null, null);
                    // A null cursor stops the flow with a toast, and no crop is started.
                    if (null == cursor) {
                        Toast.makeText(this, "图片没找到",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cursor.moveToFirst();
                    path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                } else {
                    path = originalUri.getPath();
                }

                // Gallery and camera results both end here: the image path goes to
                // CropImageActivity as the "path" extra, and the crop result returns under
                // FLAG_MODIFY_FINISH.
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, FLAG_MODIFY_FINISH);
            }

        } else if (requestCode == FLAG_CHOOSE_PHONE
                && resultCode == Activity.RESULT_OK) {

            // 照片文件
            File file = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            // The returned intent is not used; the path is rebuilt from FILE_PIC_SCREENSHOT and
            // the stored file name.
            Intent intent = new Intent(PersonalInformationActivity.this,
                    CropImageActivity.class);
            intent.putExtra("path", file.getAbsolutePath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);

        } else if (requestCode == FLAG_MODIFY_FINISH
                && resultCode == Activity.RESULT_OK) {
            // 裁剪后的图片文件
            if (data != null) {
                // The cropped file path arrives in the "path" extra and is decoded straight into
                // the avatar view. This method does no upload or local save.
                final String path = data.getStringExtra("path");
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                heartiv.setImageBitmap(bitmap);
            }

        }
    }
}
