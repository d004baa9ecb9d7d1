/*
 * Builds the "my info" page: it shows the avatar, the parent's display name and a line naming the
 * followed child and the bound service, opens the related activities from the page's rows, and
 * lets the user replace the avatar. The binding type and phone-bound user are read once in
 * onCreate, and onResume redraws the avatar and texts from them. Avatar changes form a chain
 * through onActivityResult: a gallery pick or camera shot yields a file path, CropImageActivity is
 * started with it, and the path that activity returns is decoded into the avatar. The inflated
 * root reaches the base class only in onActivityCreated, after onCreateView has built it.
 */
package net.ralrivel.project.familycamp.function.index.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BaseFragmentTesting;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.entity.MobileBindUser;
import net.ralrivel.project.familycamp.entity.SybEntity;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.function.childinformation.ChildInformationActivity;
import net.ralrivel.project.familycamp.function.childinformation.SchoolInformationActivity;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.familycamp.function.personalcenter.photo.CropImageActivity;
import net.ralrivel.project.familycamp.function.personalinformation.PersonalInformationActivity;
import net.ralrivel.project.familycamp.function.register.BingAccountAgainActivity;
import net.ralrivel.project.familycamp.function.setting.SettingActivity;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.widget.AsyncImageLoader;
import net.ralrivel.project.libs.widget.AsyncImageLoader.ImageCallback;

public class MyinfoFragment extends BaseFragmentTesting implements OnClickListener{
	
	/**
	 * Request codes 5, 6 and 7 must stay distinct because onActivityResult tells the three steps
	 * of the avatar chain apart by them alone.
	 */
	private static final int 	FLAG_CHOOSE_IMG 			= 5;	//选择图片的请求码
	private static final int 	FLAG_CHOOSE_PHONE 			= 6;	//选择拍照的请求码
	private static final int FLAG_MODIFY_FINISH = 7;	//修改头像后的回调请求码
	private static final File 	FILE_SDCARD 	= Environment.getExternalStorageDirectory();
	/**
	 * Resolves to the "familycamp/headerImg/" folder of external storage; the camera folder below
	 * sits inside it as "familycamp/headerImg/images/screenshots".
	 */
	private static final File 	FILE_LOCAL 		= new File(FILE_SDCARD, "familycamp/headerImg/");  				 	//裁剪好的图片临时保存路径
	public static final File 	FILE_PIC_SCREENSHOT 	= new File(FILE_LOCAL, "images/screenshots");      //拍照时默认文件路径
	/**
	 * Static, so it outlives this instance; it carries the camera file name from the moment the
	 * camera is launched until its result arrives in onActivityResult.
	 */
	private static String 		localTempImageFileName 	= "";
	private Button mBtncheckMore;
	private RelativeLayout addAcountRl;
	private RelativeLayout person_information_Rl,child_information_Rl,setting_Rl;
	private RoundedImageView heartimage;
	private Activity mActivity;
	private View mRootView;
	MyinfoFragment instance;
	private TextView mTvCurrentAttention,user_name;
	/**
	 * Binding type from appContext: 1, 2 or 3 select both the service label and which user record
	 * supplies the child's name in onResume.
	 */
	private int isBind;
	private MobileBindUser mobileBindUser;
    //学生
    UserInfoEntity studentUesrInfo;
    //家长
    SybEntity sybUserInfo;
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// The fragment itself is the click listener for every row; this runs before onCreateView,
		// so the field is already set when the listeners are attached there.
		instance = this;
		// Read only here, so a binding change elsewhere is not shown until the fragment is created
		// again.
		isBind = appContext.getBindingStudentType();
		mobileBindUser = appContext.getMobileBindUser();
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field and handed to the base class later by initView, not
        // returned from this method.
        mRootView = inflater.inflate(R.layout.activity_personal_center_new, container, false);
        
        heartimage = (RoundedImageView)mRootView.findViewById(R.id.head_ImageView);
		heartimage.setOnClickListener(instance);
		
		user_name = (TextView)mRootView.findViewById(R.id.current_user_name);
		mTvCurrentAttention = (TextView) mRootView.findViewById(R.id.current_attention);
		mBtncheckMore = (Button) mRootView.findViewById(R.id.btn_personal_check_acount);
		mBtncheckMore.setOnClickListener(instance);
		addAcountRl = (RelativeLayout) mRootView.findViewById(R.id.rl_personal_add_acount);
		addAcountRl.setOnClickListener(instance);
		person_information_Rl = (RelativeLayout) mRootView.findViewById(R.id.person_information);
		person_information_Rl.setOnClickListener(instance);
		child_information_Rl = (RelativeLayout) mRootView.findViewById(R.id.child_information);
		child_information_Rl.setOnClickListener(instance);
		setting_Rl = (RelativeLayout) mRootView.findViewById(R.id.setting);
		setting_Rl.setOnClickListener(instance);
		
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
        // A locally stored avatar wins; only when none exists is the user's remote image path
        // loaded.
        Bitmap bitmap = appContext.loadLocalImg();
        if (bitmap != null) {
            heartimage.setImageBitmap(bitmap);
        } else {
        	Log.i("MyinfoFragment", "url==" + appContext.getUserInfo().getAbsImagePath());
            // A non-null return is shown at once, and the callback also sets the image whenever it
            // fires.
            Drawable drawable = AsyncImageLoader.getInstance(mActivity).loadDrawable(appContext.getUserInfo().getAbsImagePath(),
                    new ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl, Object objParams) {
                            heartimage.setImageDrawable(imageDrawable);
                        }
                    }, null);
            if (drawable != null) {
            	heartimage.setImageDrawable(drawable);
            }
        }
        String serviceStr = "";
        // Type 1 and 2 each get one service label and 3 gets both joined by "+"; any other value
        // leaves the label empty.
        if(isBind == 1){
        	serviceStr = "智慧课堂";
        }else if(isBind == 2){
        	serviceStr = "同步学习";
        }else if(isBind == 3){
        	serviceStr = "同步学习+智慧课堂";
        }
        // A phone-bound user takes priority over the binding type; without a real name the
        // attention line falls back to "TA(label)", e.g. "TA(同步学习)" for type 2.
        if (mobileBindUser != null) {
        	if(mobileBindUser.getRealName() != null){
        		user_name.setText(mobileBindUser.getRealName() + getString(R.string.user_parent));
        		mTvCurrentAttention.setText(getString(R.string.mine_current_attention, mobileBindUser.getRealName(), serviceStr));
        	}else {
        		user_name.setText(getString(R.string.user_parent));
        		mTvCurrentAttention.setText("TA(" + serviceStr + ")");
			}
		}else if(isBind == 1){
			sybUserInfo = appContext.getSybUserInfo();
			// For type 1 the child's name is used only when the init state equals
			// IsInitTypeEnum.Start; otherwise only the plain parent label is shown.
			if(AppContext.getInstance().getIsInit() != IsInitTypeEnum.Start.getValue()){
				user_name.setText(getString(R.string.user_parent));
			} else{
				user_name.setText(sybUserInfo.getStudent().getRealName() + getString(R.string.user_parent));
	    		mTvCurrentAttention.setText(getString(R.string.mine_current_attention, sybUserInfo.getStudent().getRealName(), serviceStr));
			}
		}else if(isBind == 2){
			studentUesrInfo = appContext.getStudentUserInfo();
			user_name.setText(studentUesrInfo.getRealName() + getString(R.string.user_parent));
    		mTvCurrentAttention.setText(getString(R.string.mine_current_attention, studentUesrInfo.getRealName(), serviceStr));
		}else if(isBind == 3){
			sybUserInfo = appContext.getSybUserInfo();
			studentUesrInfo = appContext.getStudentUserInfo();
			// For type 3 a non-Start init state takes the name from the student record instead of
			// the record read for type 1.
			if(AppContext.getInstance().getIsInit() != IsInitTypeEnum.Start.getValue()){
				user_name.setText(studentUesrInfo.getRealName() + getString(R.string.user_parent));
	    		mTvCurrentAttention.setText(getString(R.string.mine_current_attention, studentUesrInfo.getRealName(), serviceStr));
			} else{
				user_name.setText(sybUserInfo.getStudent().getRealName() + getString(R.string.user_parent));
	    		mTvCurrentAttention.setText(getString(R.string.mine_current_attention, sybUserInfo.getStudent().getRealName(), serviceStr));
			}
		}else{
			user_name.setText(getString(R.string.user_parent));
		}
    }

	private void initView() {
		setContentView(mRootView);
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		// A fresh intent is built per click; only the avatar opens the picker dialog, every other
		// row starts its own activity.
		switch (v.getId()) {
		case R.id.head_ImageView:
			choosePicture();
			break;
		case R.id.btn_personal_check_acount:
			i.setClass(mActivity,SchoolInformationActivity.class);
			startActivity(i);
			break;
		case R.id.rl_personal_add_acount:
			i.setClass(mActivity,BingAccountAgainActivity.class);
			startActivity(i);
			break;
		case R.id.person_information:
			i.setClass(mActivity,PersonalInformationActivity.class);
			startActivity(i);
			break;
		case R.id.child_information:
			i.setClass(mActivity,ChildInformationActivity.class);
			startActivity(i);
			break;
		case R.id.setting:
			i.setClass(mActivity,SettingActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}

	
	/**
	 * 选择头像图片
	 */
	private void choosePicture(){
		//弹出选择对话框
    		AlertDialog.Builder builder = new Builder(getActivity());
	        // The title feature is requested before show, then the window is resized to full
	        // width, pinned to the bottom and given the picker layout after showing.
	        final AlertDialog selectSex = builder.create();
	        selectSex.setCanceledOnTouchOutside(true);
	        selectSex.setCancelable(true);
	        selectSex.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        selectSex.show();
	        
	        //填充选择图片布局
	        View root = View.inflate(getActivity(), R.layout.activity_choose_phone, null);
	        Window swindow = selectSex.getWindow();
	        swindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        swindow.setGravity(Gravity.BOTTOM);
	        swindow.setContentView(root);
	        
	        //设置点击事件
		root.findViewById(R.id.choose_dicm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option dismisses the dialog before starting its activity, so it is gone
				// when the result comes back.
				if (v.getId() == R.id.choose_dicm) {
					selectSex.dismiss();
					Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_PICK); // Pick an item from the gallery
	                intent.setType("image/*"); // Set the type we want
	                startActivityForResult(intent, FLAG_CHOOSE_IMG);
			    }
			}
		});
		root.findViewById(R.id.choose_phone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.choose_phone) {
					selectSex.dismiss();				
					// Without mounted external storage the camera option only closes the dialog.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							// 文件名
							localTempImageFileName = "";
							// The name is the current time in milliseconds, e.g. 1500000000000
							// gives "1500000000000.png", so each shot gets its own file.
							localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
							File filePath = FILE_PIC_SCREENSHOT;
							if (!filePath.exists()) {
								filePath.mkdirs();
							}
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File f = new File(filePath, localTempImageFileName);
							Uri u = Uri.fromFile(f);
							intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
							// The camera writes to this file, so the camera branch of
							// onActivityResult rebuilds the path from the static name instead of
							// reading the returned intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(intent, FLAG_CHOOSE_PHONE);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
			    }
			}
		});
		
		root.findViewById(R.id.btn_cance).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSex.dismiss();
			}
		});
	}
	/**
	 * 根据请求码值进行相应操作
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch also needs RESULT_OK, so a cancelled picker, camera or crop leaves the
		// avatar unchanged.
		if(requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK){
			if (data != null) {  
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					//查询选择图片  
		            Cursor cursor = mActivity.getContentResolver().query(
		                    uri, 
		                    new String[] { MediaStore.Images.Media.DATA }, 
		                    null, 
		                    null, 
		                    null);  
		            //返回 没找到选择图片  
		            if (null == cursor) {  
		            		Toast.makeText(mActivity, "图片没找到", Toast.LENGTH_SHORT).show();
		            		return;
		            }
		            //光标移动至开头 获取图片路径  
		            cursor.moveToFirst();  
		            // Only the first row is read, as the picked URI names a single image.
		            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		            //将需要压缩的图片的路径通过Intent传到CropImageActivity中
		            Intent intent = new Intent(mActivity, CropImageActivity.class);
		            intent.putExtra("path", path);
		            // The cursor is closed once the path string has been copied out, before the
		            // crop activity starts.
		            cursor.close();
		            startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
				//将需要压缩的图片的路径通过Intent传到CropImageActivity中
	            Intent intent = new Intent(mActivity, CropImageActivity.class);
	            intent.putExtra("path", uri.getPath());
	            startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		}else if(requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK){
			// Uses the name stored when the camera was launched in choosePicture.
			File file = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
	        //将需要压缩的图片的路径通过Intent传到CropImageActivity中
	        Intent intent = new Intent(mActivity, CropImageActivity.class);
	        intent.putExtra("path", file.getAbsolutePath());
	        startActivityForResult(intent, FLAG_MODIFY_FINISH);
		}else if(requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK){
			if (data != null) {
				// CropImageActivity sends the cropped image back as a file path in the "path"
				// extra, which is decoded and shown here.
				String path = data.getStringExtra("path");
				Bitmap b  = BitmapFactory.decodeFile(path);
				heartimage.setImageBitmap(b);
			}
		} 
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mRootView already holds the inflated layout when it is given
		// to the base class.
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
