/*
 * Android screen that resets a forgotten password through the user's phone. Tapping the get-code
 * view checks the number's format and requests an image captcha. The captcha appears in a dialog.
 * The typed answer is lowercased, hashed with a salt and compared with the hash the server sent;
 * on a match an SMS code is requested and a 120-second countdown hides the get-code view. The
 * confirm button then posts the phone, SMS code and new password. On success it clears the stored
 * password and finishes with RESULT_OK. Fields carry the phone, codes and the dialog's image view
 * between these asynchronous callbacks.
 */
package net.ralrivel.project.familycamp.function.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.MD5Util;

public class ResePasswordActivity extends MainFrameActivity implements View.OnClickListener {
    private Button makeSure;
    private EditText entryPhone;
    private EditText entryCode;
    private EditText entryNewPassword;
    private TextView getCode;
    private TextView customerPhone;
    /**
     * Set to this in onCreate and used as both the Context and the click listener, so initview
     * must run after it is assigned.
     */
    ResePasswordActivity instance;
    private PreferenceService mPreference;
    private TextView showTimer;//显示验证码倒计时

    /**
     * Holds the number read at the most recent captcha request; initPassword sends this value
     * rather than rereading the input field.
     */
    private String phoneNumber;
    private String codeNumber;
    private String passwordNumber;
    /**
     * Hash of the captcha answer as returned by the server, replaced whenever a new captcha image
     * arrives.
     */
    private String imageNumberCode;
    /**
     * Points at the image view of the most recently opened captcha dialog, so a refresh redraws
     * the dialog currently showing.
     */
    private ImageView imageCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.register_password);
        // Kept so the stored password can be overwritten after a successful reset.
        mPreference = appContext.getPreference();
        settitle("找回密码");
        initview();
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated register_password
     * layout.
     */
    private void initview() {
        // 初始化view
        entryPhone = (EditText) instance.findViewById(R.id.entry_user_phone);
        entryCode = (EditText) instance.findViewById(R.id.entry_user_code);
        entryNewPassword = (EditText) instance.findViewById(R.id.entry_register_passaword);
        getCode = (TextView) instance.findViewById(R.id.get_lost_password_code);
        getCode.setOnClickListener(instance);
        showTimer = (TextView) instance.findViewById(R.id.rest_password_time);
        customerPhone = (TextView) instance.findViewById(R.id.customer_phone);
        customerPhone.setText("400-0000-000");
        customerPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        makeSure = (Button) instance.findViewById(R.id.register_suren_bt);
        makeSure.setOnClickListener(instance);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_lost_password_code:// 获取验证码
                // Trimming makes an input of only spaces count as empty.
                phoneNumber = entryPhone.getText().toString().trim();
                if (null == phoneNumber || phoneNumber.length() == 0) {
                    Toast.makeText(instance, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(phoneNumber)) {
                    Toast.makeText(instance, "请输入正确的的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // No SMS is requested here; the image captcha must be passed first, and
                    // initCode runs only after the dialog confirms a match.
                    requestImageCode();
                }
                break;
            case R.id.register_suren_bt:// 确认
                codeNumber = entryCode.getText().toString().trim();
                // The phone field is not checked again on confirm; the reset uses phoneNumber as
                // stored by the last captcha request.
                if (null == codeNumber || codeNumber.length() == 0) {
                    Toast.makeText(instance, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    passwordNumber = entryNewPassword.getText().toString().trim();
                    if (null == passwordNumber || passwordNumber.length() == 0) {
                        Toast.makeText(instance, "请输入密码", Toast.LENGTH_SHORT).show();
                    } else {
                        initPassword();
                    }
                }
                break;

            default:
                break;
        }
    }

    // 请求图灵码
    private void requestImageCode() {
        phoneNumber = entryPhone.getText().toString().trim();
        Map<String, Object> parmas = new HashMap<String, Object>(2);
        parmas.put("mobile", phoneNumber);
        parmas.put("type", "2");
        String url = "http://portal.example/megrezmobile/bind/randImage.do";
        HttpUtil.sendRequest(url, parmas, new GenericServiceCallback<ImageViewCodeEntity>() {

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                showCommonToast("网络不给力，请稍候重试");
            }

            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, ImageViewCodeEntity entity) {
                // Known result codes get fixed messages; any other code shows the server's own
                // message text.
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {
                    case Success: // 获取图灵码成功
                        showImageDialog(entity);
                        break;
                    case NoValidateMobile:// 电话号码未绑定
                        showCommonToast("登录手机号未验证");
                        break;
                    case HadMobile:
                        showCommonToast("手机号码已存在");
                        break;
                    default:
                        showCommonToast(entity.getMessage());
                        break;
                }

            }
        }, ImageViewCodeEntity.class);
    }


    // 显示图灵码Dialog页面
    private void showImageDialog(ImageViewCodeEntity entity) {
        // Each successful request opens a new dialog, so tapping the get-code view twice leaves
        // two dialogs stacked.
        final View view = View.inflate(this, R.layout.dialog_request_imageviewcode, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_common_style);
        dialog.setContentView(view);
        dialog.show();
        final EditText entryCodeEt = (EditText) view.findViewById(R.id.et_entry_code);
        imageCode = (ImageView) view.findViewById(R.id.iv_show_ImageCode);
        Button btnCancle = (Button) view.findViewById(R.id.btn_dialog_cancle);
        Button btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        imageNumberCode = entity.getCode();
        String imgData = entity.getBase64Image();
        // The server sends the picture as Base64 text; if the decoded bytes are not an image,
        // decodeByteArray returns null and the view is left blank.
        byte[] imgBytes = Base64.decode(imgData.getBytes(), Base64.DEFAULT);
        Bitmap codeBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        imageCode.setImageBitmap(codeBitmap);
        // 点击图灵码再次请求图灵码，并设置图灵码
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
                // Lowercasing makes the check case-insensitive: typing "AbC" hashes "abc". For a
                // match to be possible, the server's hash must therefore be of the lowercase
                // answer.
                String entryImageCode = entryCodeEt.getText().toString().toLowerCase().trim();
                String md5Slat = "YOUR_MD5_SALT";
                // The plain answer is hashed with MD5Util and a fixed salt and compared with the
                // server's value, but initCode is sent the plain answer, not the hash.
                String md5Code = MD5Util.md5(entryImageCode, md5Slat);
                if (imageNumberCode.equals(md5Code)) {
                    initCode(entryImageCode);
                    // The dialog closes only on a match; a wrong answer leaves it open so the user
                    // can retry or tap the image for a new one.
                    dialog.dismiss();
                } else {
                    showCommonToast("验证码不正确");
                }
            }
        });
    }

    // 请求图灵码
    private void requestImageCodeAgain() {
        phoneNumber = entryPhone.getText().toString().trim();

        Map<String, Object> parmas = new HashMap<String, Object>(1);
        parmas.put("mobile", phoneNumber);
        parmas.put("type", "2");
        String url = "http://portal.example/megrezmobile/bind/randImage.do";
        HttpUtil.sendRequest(url, parmas, new GenericServiceCallback<ImageViewCodeEntity>() {

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                showCommonToast("网络不给力，请稍候重试");
            }

            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, ImageViewCodeEntity entity) {
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {
                    case Success: // 获取图灵码成功
                        imageNumberCode = entity.getCode();
                        String imgData = entity.getBase64Image();
                        byte[] imgBytes = Base64.decode(imgData.getBytes(), Base64.DEFAULT);
                        Bitmap codeBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                        imageCode.setImageBitmap(codeBitmap);
                        break;
                    case NoValidateMobile:// 电话号码未绑定
                        showCommonToast("登录手机号未验证");
                        break;
                    case HadMobile:
                        showCommonToast("手机号码已存在");
                        break;
                    default:
                        showCommonToast(entity.getMessage());
                        break;
                }

            }
        }, ImageViewCodeEntity.class);
    }


    /**
     * Posts the stored phone, SMS code and new password to the reset endpoint; the result codes
     * handled here map to fixed messages.
     */
    private void initPassword() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phoneNumber);
        params.put("code", codeNumber);
        params.put("newPassword", passwordNumber);
        params.put("deviceType", "1");
        String url = "http://portal.example/megrezmobile/user/resetPassword.do";

        HttpUtil.sendRequest(url, params, new GenericServiceCallback<CommonEntity>() {

            @Override
            public void onFailure(String requestUri, String errorMessage) {
            }

            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, CommonEntity entity) {
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {
                    case Success: // 修改密码成功
                        // Overwrites the saved password with an empty string so the old one is no
                        // longer kept after the reset.
                        mPreference.save("password", "");
                        Intent i = new Intent();
                        i.putExtra("from", "1");
                        // The result is set before finish so the launching activity receives
                        // RESULT_OK with the "from" extra.
                        instance.setResult(Activity.RESULT_OK, i);
                        showCommonToast("修改成功");
                        instance.finish();
                        break;
                    case NoValidateMobile:
                        showCommonToast("电话号码未绑定");
                        break;
                    case HadMobile:
                        showCommonToast("手机号已被使用");
                        break;
                    case OptionFrequent:
                        showCommonToast("距离上次发送不到2分钟，请稍候发送");
                        break;
                    case WrongCaptcha:
                        showCommonToast("验证码不正确");
                        break;
                    case ExpiredCaptcha:
                        showCommonToast("验证码已过期");
                        break;
                    case HadBindMobile:
                        showCommonToast("手机号已绑定");
                        break;

                }
            }
        }, CommonEntity.class);

    }


    // 请求验证
    private void initCode(String userCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phoneNumber);
        params.put("bindType", "2");
        params.put("code", userCode);
        String url = "http://portal.example/megrezmobile/bind/sendSms.do";

        HttpUtil.sendRequest(url, params, new GenericServiceCallback<CommonEntity>() {

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                showCommonToast("请稍后重试");
            }

            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, CommonEntity entity) {
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {
                    case Success: // 发送验证码成功
                        showCommonToast("验证码已发送");
                        // With 120000 ms and a 1000 ms interval, the label starts near 120 seconds
                        // and drops by one about every second until onFinish.
                        new CaptchaCountDownTimer(MILLISINFUTURE, 1000).start();// 验证倒计时
                        break;
                    case NoValidateMobile:
                        showCommonToast("电话号码未绑定");
                        break;
                    case HadMobile:
                        showCommonToast("手机号码已存在");
                        break;
                    case OptionFrequent:
                        showCommonToast("距离上次发送不到2分钟，请稍候发送");
                        break;
                    case HadBindMobile:
                        showCommonToast("手机号已绑定");
                        break;
                    case Failure:
                        showCommonToast("失败");
                        break;
                    case ParameterException:
                        showCommonToast("参数异常");
                        break;
                    case TokenIsEmpty:
                        showCommonToast("手机号已被使用");
                        break;
                    case SystemException:
                        showCommonToast("系统异常");
                        break;
                    case IMAGE_CAPTCHA_NULL://图灵码为空
                        showCommonToast(getString(R.string.image_code_is_null));
                        break;
                    case ERROR_IMAGE_CAPTCHA://图灵码错误
                        showCommonToast(getString(R.string.error_image_code));
                        break;
                    default:
                        showCommonToast("失败");
                        break;
                }

            }
        }, CommonEntity.class);
    }


    /**
     * 120000 ms is two minutes, the same interval quoted in the OptionFrequent message.
     */
    private final long MILLISINFUTURE = 120000;

    /**
     * While running, it hides the get-code view so no new SMS can be requested; onFinish brings it
     * back.
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reapplied on every tick; repeating these calls has no further effect once the view
            // is already hidden.
            getCode.setClickable(false);
            getCode.setVisibility(View.GONE);
            showTimer.setVisibility(View.VISIBLE);
            // Integer division truncates, so 119600 ms remaining shows as 119.
            showTimer.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }

        @Override
        public void onFinish() {
            getCode.setClickable(true);
            showTimer.setVisibility(View.GONE);
            getCode.setVisibility(View.VISIBLE);
            // The label changes to a retry wording, so after the first countdown the view no
            // longer shows its layout text.
            getCode.setText("重新获取验证码");
        }
    }


    /**
     * Needs the whole string to be 11 digits, starting with 13, 14, 15, 17 or 18. For example,
     * "15012345678" matches, while "16012345678" and the 10-digit "1381234567" do not. The pattern
     * is compiled again on every call.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13)|(15)|(17)|(14)|(18))\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
