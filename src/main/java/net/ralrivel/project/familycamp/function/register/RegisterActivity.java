/*
 * Registers a new account in steps driven by the user. Tapping the get-code row checks the phone
 * number and fetches an image captcha, which is shown in a dialog. The typed answer is
 * lower-cased, hashed by MD5Util.md5 with a fixed salt and compared with the hash the server
 * returned; only a match requests the SMS code and starts a 120-second countdown. Tapping confirm
 * checks the phone again, requires a non-empty SMS code and password, and posts the registration.
 * Success opens BingAccountActivity with the mobile and password and finishes this screen; each
 * other server result code is shown as a toast.
 */
package net.ralrivel.project.familycamp.function.register;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.function.register.data.ImageViewCodeEntity;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.MD5Util;

/**
 * 注册
 */
public class RegisterActivity extends MainFrameActivity implements View.OnClickListener{

    private EditText entryPhone;
    private EditText entryCode;
    private EditText entryPassword;
    /**
     * getCode and showTimer take turns being visible: during the countdown getCode is hidden and
     * showTimer shows the seconds left.
     */
    private TextView getCode;
    private RelativeLayout getCodeRl;
    private Button makeSure;
    /** 获取到的手机号**/
    private String phoneNumber;
    /** 获取到的验证码**/
    private String code;
    /** 倒计时**/
    private TextView showTimer;
    /** 验证时间**/
    private final long MILLISINFUTURE = 1000 * 120;
    /** 密码**/
    private String Password;
    /** 返回的图片验证码**/
    private String ImageNumberCode;
    /** 展示图片验证码**/
    private ImageView imageCode;

    /** 注册说明 **/
    private TextView textExplain;
    /**
     * Assigned in onCreate before initView, which uses it to find views and as the click listener
     * for the code row, the confirm button and the explanation text.
     */
    RegisterActivity instance;

    /**
     * Accepts exactly 11 digits whose first two are 13 through 19; for example "13000000000"
     * matches, while "12000000000" or a 10-digit number does not. The pattern is compiled again on
     * each call.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13)|(15)|(17)|(14)|(18)|(16)|(19))\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_register);
        settitle("注册");
        initView();
    }

    private void initView() {
        entryPhone = (EditText)instance.findViewById(R.id.entry_phone);
        entryCode = (EditText)instance.findViewById(R.id.entry_register_code);
        entryPassword = (EditText)instance.findViewById(R.id.entry_Password);
        getCode = (TextView)instance.findViewById(R.id.get_codel);
        getCodeRl = (RelativeLayout)instance.findViewById(R.id.get_register_code);
        getCodeRl.setOnClickListener(instance);
        makeSure = (Button)instance.findViewById(R.id.sure_register_bt);
        makeSure.setOnClickListener(instance);
        showTimer = (TextView)instance.findViewById(R.id.rest_timel);
        textExplain = (TextView)instance.findViewById(R.id.register_explain);
        textExplain.setOnClickListener(instance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_register_code:
                // The number is read and trimmed again on each tap; an empty field and a malformed
                // number get separate toasts, and only a valid number requests the image captcha.
                phoneNumber = entryPhone.getText().toString().trim();
                if(phoneNumber == null || phoneNumber.length() == 0){
                    Toast.makeText(instance, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if(!isMobileNO(phoneNumber)) {
                    Toast.makeText(instance, "请输入正确的的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //显示用户输入图片验证码Dialog
                    requestImageCode();
                }
                break;
            case R.id.sure_register_bt:
                // Checks run in the order phone, SMS code, password; the first one that fails
                // shows its toast and nothing is sent. The password field is read only after the
                // phone and code pass.
                code = entryCode.getText().toString().trim();
                phoneNumber = entryPhone.getText().toString().trim();
                if(phoneNumber == null || phoneNumber.length() == 0){
                    Toast.makeText(instance, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if(!isMobileNO(phoneNumber)) {
                    Toast.makeText(instance, "请输入正确的的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //这里完成注册的交互请求接口
                    if(code == null || code.length() == 0){
                        Toast.makeText(instance, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        Password = entryPassword.getText().toString().trim();
                        if(Password == null || Password.length() == 0){
                            Toast.makeText(instance, "请输入密码", Toast.LENGTH_SHORT).show();
                        } else {
                            // initRegist sends the phoneNumber, code and Password fields that were
                            // just set above.
                            initRegist();
                        }
                    }
                }
                break;
            case R.id.register_explain:
                Intent i = new Intent(instance,RegistertEplainActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * 进行请求图片验证码接口
     */
    private void requestImageCode() {
        phoneNumber = entryPhone.getText().toString().trim();
        Map<String, Object> parmas = new HashMap<>(1);
        parmas.put("mobile",phoneNumber);
        // type "1" is sent along with the mobile number to the image captcha request.
        parmas.put("type", "1");
        HttpUtil.sendRequest("http://study.example/megrezmobile/bind/randImage.do", parmas, new GenericServiceCallback<ImageViewCodeEntity>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params,
                                  ImageViewCodeEntity entity) {
                // ResultCodeEnum.parse maps the numeric code: Success opens the captcha dialog,
                // two known codes get fixed messages, and any other code shows the server's own
                // message.
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {
                    case Success:
                        //通过Dialog显示图片
                        showImageDialog(entity);
                        break;
                    case NoValidateMobile:  //登录手机号未验证
                        showCommonToast("登录手机号未验证");
                        break;
                    case HadMobile: //手机号码已存在
                        showCommonToast("手机号码已存在");
                        break;
                    default:
                        showCommonToast(entity.getMessage());
                        break;
                }
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                showCommonToast("网络不给力，请稍候重试");
                //按钮设为可用
                getCodeRl.setEnabled(true);
            }
        }, ImageViewCodeEntity.class);
    }

    /**
     * 展示imageCode图片
     * @param entity 图片验证码结果
     */
    private void showImageDialog(ImageViewCodeEntity entity) {
        // Holds the server's hashed answer for the confirm handler to compare against;
        // requestImageCodeAgain overwrites it when the image is refreshed.
        ImageNumberCode = entity.getCode();
        View view = View.inflate(this, R.layout.dialog_request_imageviewcode,null);
        final Dialog dialog = new Dialog(this,R.style.dialog_common_style);
        dialog.setContentView(view);
        dialog.show();
        final EditText entryCodeEt = (EditText) view.findViewById(R.id.et_entry_code);
        // Kept in a field so that requestImageCodeAgain can replace the bitmap shown in this same
        // dialog.
        imageCode = (ImageView) view.findViewById(R.id.iv_show_ImageCode);
        Button btnCancle = (Button) view.findViewById(R.id.btn_dialog_cancle);
        Button btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        String imgData = entity.getBase64Image();
        // The image arrives as Base64 text, is decoded to bytes and then to a Bitmap;
        // decodeByteArray returns null for bytes it cannot read as an image, which leaves the view
        // empty.
        byte[] imgBytes = Base64.decode(imgData.getBytes(), Base64.DEFAULT);
        Bitmap codeBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        imageCode.setImageBitmap(codeBitmap);
        // Tapping the image fetches a fresh captcha without closing or reopening the dialog.
        imageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestImageCodeAgain();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower-casing before hashing makes the check ignore letter case; trim also drops
                // spaces around the typed answer.
                String entryImageCode = entryCodeEt.getText().toString().toLowerCase().trim();
                String md5Slat = "tvqlnyxhdotomidjhyfn212m0hhus7emcy9n";
                String md5Code = MD5Util.md5(entryImageCode,md5Slat);
                // The comparison uses String.equals, so the salted hash must match the server's
                // value character for character.
                if(ImageNumberCode.equals(md5Code)) {
                    // On a match, the plain lower-cased answer is sent with the SMS request and
                    // the dialog closes; on a mismatch the dialog stays open for another try.
                    initCode(entryImageCode);
                    dialog.dismiss();
                } else {
                    showCommonToast("验证码不正确");
                }
            }
        });
    }

    /**
     * 点击图片时重新获取图片验证码
     */
    private void requestImageCodeAgain() {
        // Sends the same request as requestImageCode, but on success it updates the open dialog's
        // hash and image in place instead of opening a new dialog, and any unlisted code shows a
        // fixed failure text.
        phoneNumber = entryPhone.getText().toString().trim();
        Map<String, Object> parmas = new HashMap<>(1);
        parmas.put("mobile",phoneNumber);
        parmas.put("type", "1");
        HttpUtil.sendRequest("http://study.example/megrezmobile/bind/randImage.do", parmas, new GenericServiceCallback<ImageViewCodeEntity>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params,
                                  ImageViewCodeEntity entity) {
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {
                    case Success:
                        ImageNumberCode = entity.getCode();
                        String imgData = entity.getBase64Image();
                        byte[] imgBytes = Base64.decode(imgData.getBytes(), Base64.DEFAULT);
                        Bitmap codeBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                        imageCode.setImageBitmap(codeBitmap);
                        break;
                    case NoValidateMobile:  //登录手机号未验证
                        showCommonToast("登录手机号未验证");
                        break;
                    case HadMobile: //手机号码已存在
                        showCommonToast("手机号码已存在");
                        break;
                    default:
                        showCommonToast("失败");
                        break;
                }
            }
            @Override
            public void onFailure(String requestUri, String errorMessage) {
                showCommonToast("网络不给力，请稍候重试");
            }
        }, ImageViewCodeEntity.class);
    }

    /**
     * 完成注册服务
     */
    private void initRegist() {
        // Uses the values that onClick stored in the fields; deviceType is always "1" and deviceId
        // comes from appContext.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("password", Password);
        params.put("code", code);
        params.put("deviceId", appContext.getDeviceId_2());
        params.put("deviceType", "1");
        HttpUtil.sendRequest("http://study.example/megrezmobile/user/register.do", params, new GenericServiceCallback<CommonEntity>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params,
                                  CommonEntity entity) {
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {
                    case Success:
                        showCommonToast("注册成功");
                        // Passes the mobile and password on to BingAccountActivity, then calls
                        // finish() so that Back does not return to this form.
                        Intent i = new Intent(instance,BingAccountActivity.class);
                        i.putExtra("mobile",phoneNumber);
                        i.putExtra("Password",Password);
                        startActivity(i);
                        finish();
                        break;
                    case NoValidateMobile:  //登录手机号未验证
                        showCommonToast("登录手机号未验证");
                        break;
                    case HadMobile: //手机号码已存在
                        showCommonToast("手机号码已存在");
                        break;
                    case HadBindMobile: //该手机号码已经被绑定
                        // Only this code takes its text from appContext.getResultMessage; the
                        // other listed codes use fixed strings.
                        showCommonToast(appContext.getResultMessage(entity.getResultCode()));
                        break;
                    case UsernameOrPasswordError:
                        showCommonToast("用户名或密码错误");
                        break;
                    case StudentAccountHasBinding:
                        showCommonToast("学生账号已被绑定");
                        break;
                    case Failure:
                        showCommonToast("失败");
                        break;
                    case WrongCaptcha:
                        showCommonToast("验证码不正确");
                        break;
                    case ExpiredCaptcha:
                        showCommonToast("验证码已过期");
                        break;
                    case ParameterException:
                        showCommonToast("参数异常");
                        break;
                    // Codes not listed above produce no toast and no other action.
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                showCommonToast("网络不给力，请稍候重试");
            }
        }, CommonEntity.class);
    }

    /**
     * 发送短信验证码
     *
     * @param userEntryCode 用户输入的图片验证码
     */
    private void initCode(String userEntryCode) {
        // Sends bindType "1" and the lower-cased image answer along with the mobile number.
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("mobile", phoneNumber);
        params.put("bindType", "1");
        params.put("code", userEntryCode);
        HttpUtil.sendRequest("http://study.example/megrezmobile/bind/sendSms.do", params, new GenericServiceCallback<CommonEntity>() {

            @Override
            public void onSuccess(String requestUri, Map<String, Object> params,
                                  CommonEntity entity) {
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {
                    case Success:
                        showCommonToast("验证码已发送");
                        //发送验证码成功后，开启倒计时
                        CaptchaCountDownTimer timer = new RegisterActivity.CaptchaCountDownTimer(MILLISINFUTURE, 1000);
                        timer.start();
                        break;
                    case HadMobile: //已经存在
                        showCommonToast("手机号已存在");
                        break;
                    case HadBindMobile:
                        showCommonToast("手机号已经被绑定");
                        break;
                    case Failure:
                        showCommonToast("失败");
                        break;
                    case ParameterException:
                        showCommonToast("参数异常");
                        break;
                    case SystemException:
                        showCommonToast("系统异常");
                        break;
                    case TokenIsEmpty:
                        showCommonToast("手机号已被使用");
                        break;
                    // Per its toast, this code means less than two minutes have passed since the
                    // last send.
                    case OptionFrequent:
                        showCommonToast("距离上次未超过两分钟");
                        break;
                    case IMAGE_CAPTCHA_NULL:
                        showCommonToast(getString(R.string.image_code_is_null));
                        break;
                    case ERROR_IMAGE_CAPTCHA:
                        showCommonToast(getString(R.string.error_image_code));
                        break;
                    default:
                        showCommonToast("失败");
                        break;
                }
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                showCommonToast("请稍后重试");
            }
        }, CommonEntity.class);
    }

    /**
     * 验证码倒计时计时器
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // These visibility settings are applied again on every tick; only the text changes
            // from one tick to the next.
            getCode.setClickable(false);
            getCode.setVisibility(View.GONE);
            showTimer.setVisibility(View.VISIBLE);
            showTimer.setText((millisUntilFinished / 1000) + "秒后可重新发送");

        }

        @Override
        public void onFinish() {

            getCode.setClickable(true);
            showTimer.setVisibility(View.GONE);
            getCode.setVisibility(View.VISIBLE);
            getCode.setText("重新获取验证码");

        }
    }
}
