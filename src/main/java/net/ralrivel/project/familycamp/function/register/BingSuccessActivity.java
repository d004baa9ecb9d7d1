/*
 * Shown after a phone account is bound, this screen offers two paths: log straight into the app
 * with the mobile number and password carried in the launching Intent, or open
 * BingAccountAgainActivity with the same two extras to bind again. Logging in first registers the
 * device for push messages, then posts the credentials with the resulting token, or with an empty
 * token if registration fails. LogCallBack stores the returned session, user, student and version
 * data in appContext and preferences, then opens MainFunctionActivity. An error result or a
 * network failure shows a toast and opens LoginActivity instead.
 */
package net.ralrivel.project.familycamp.function.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.LoginEntity;
import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.widget.dialog.CircleProgressDialog;

/**
 * 成功绑定界面
 *
 */
public class BingSuccessActivity extends MainFrameActivity implements View.OnClickListener {
    /**
     * Progress spinner created in inlogin and dismissed by the login callback paths; it stays null
     * until inlogin runs.
     */
    private CircleProgressDialog mCircleProgressDialog;
    private PreferenceService mPreference;
    /**
     * Filled from the launching Intent's "mobile" and "Password" extras in onCreate; each is null
     * if its extra is absent, and both are passed unchanged to the login request or the rebind
     * screen.
     */
    private String phoneNumber;
    private String Password;
    /** 
     * 是否提示推送信息
     */
    private boolean mIsMessage;
    private ImageView noAttend;
    private ImageView isAttend;

    /**
     * Set to this at the start of onCreate, before initview uses it to find views and as the click
     * listener.
     */
    BingSuccessActivity instance;

    private static final int sleepTime = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initview, which reads views and registers listeners through instance.
        instance = this;
        setContentView(R.layout.activity_bing_succes);
        initview();
        //绑定手机
        phoneNumber = getIntent().getStringExtra("mobile");
        Password = getIntent().getStringExtra("Password");
        mPreference = appContext.getPreference();
        // getExtras returns null when the Intent carries no extras, so the flag then keeps its
        // default of false.
        if (getIntent().getExtras() != null) {
            mIsMessage = getIntent().getExtras().getBoolean("isMessage");
        }
    }

    private void initview() {
        noAttend = (ImageView)instance.findViewById(R.id.no_attend);
        noAttend.setOnClickListener(instance);
        isAttend = (ImageView)instance.findViewById(R.id.is_attend);
        isAttend.setOnClickListener(instance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_attend:
                inlogin();
                break;
            case R.id.is_attend:
                Intent i = new Intent();
                i.setClass(instance, BingAccountAgainActivity.class);
                i.putExtra("mobile",phoneNumber);
                i.putExtra("Password",Password);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the login parameters first, but sends the request only from the push registration
     * callback, because the token is added there; deviceType is always "1".
     */
    private void inlogin() {
        mCircleProgressDialog = CircleProgressDialog.show(this, "正在登录\n请稍候...", true);
        // Declared final so that both callback branches can add the token to this same map before
        // sending it.
        final Map<String, Object> parameMap = new HashMap<String, Object>();
        parameMap.put("userName", phoneNumber);
        parameMap.put("password", Password);
        parameMap.put("deviceId", appContext.getDeviceId_2());
        parameMap.put("deviceType", "1");
        //注册信鸽推送
        appContext.registerXingeService(new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                String token = (String) data;
                parameMap.put("token", token);
                HttpUtil.sendRequest("http://study.example/megrezmobile/user/login.do", parameMap, new LogCallBack(),
                        LoginEntity.class);
            }

            @Override
            public void onFail(Object o, int i, String s) {
                // On failed push registration the login still goes ahead: appContext.loginOut is
                // called, and the same request is sent with an empty token.
                Toast.makeText(BingSuccessActivity.this, "推送登录失败", Toast.LENGTH_LONG).show();
                appContext.loginOut();
                parameMap.put("token", "");
                HttpUtil.sendRequest("http://study.example/megrezmobile/user/login.do", parameMap, new LogCallBack(),
                        LoginEntity.class);
            }
        });
    }

    /**
     * Handles the login response; both outcomes dismiss the progress dialog and start another
     * screen, and neither calls finish() on this one.
     */
    class LogCallBack implements GenericServiceCallback<LoginEntity> {

        @Override
        public void onSuccess(String requestUri, Map<String, Object> params, LoginEntity entity) {
            int resultCode = entity.getResultCode();
            // Session and user data are stored only for a Success code; any other code is turned
            // into text by appContext.getResultMessage and sends the user back to login.
            if (resultCode == ResultCodeEnum.Success.getValue()) {
                appContext.setEffectiveDate(entity.getDays());
                appContext.setSessionId(entity.getSessionId());
                mPreference.save("key_hyphenat_user_name", entity.getParentUser()
                        .getUserName());
                // Student details are applied only when getSyb() is null and a student user is
                // present; that student's grade code becomes the push tag.
                if (entity.getSyb() == null && entity.getStudentUser() != null) {
                    appContext.setStudentUserInfo(entity.getStudentUser());
                    appContext.setBindingStudentType(BindingTypeEnum.BindingXsbStudent.getValue());
                    appContext.setClassLeaderId(entity.getClassLeaderId());
                    appContext.setXingeTag(entity.getStudentUser().getGradeCode());
                }
                appContext.setUserInfo(entity.getParentUser());
                if (entity.getMobileUserGrades() != null) {
                    appContext.setStudentUserGradeList(entity.getMobileUserGrades());
                }
                //保存版本的一些信息
                if ("android".equals(entity.getMoblieOS())) {
                    appContext.setMobileVersionEntity(entity.getMobileVersionEntity());
                }
                // 判断是否是手机号登录
                if (StringUtil.isMobileNo(phoneNumber)) {
                    mPreference.save("isLoginByMobile", true);
                }

                //现在保存用户信息
                mPreference.save("username", phoneNumber);
                mPreference.save("password", Password);
                // The login date is stored as yyyy-MM-dd text in the device's default time zone.
                mPreference.save("loginDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                gotoMainFrameActivity();
            } else {
                showCommonToast(appContext.getResultMessage(resultCode));
                gotoLogin();
            }
            mCircleProgressDialog.dismiss();
        }

        @Override
        public void onFailure(String requestUri, String errorMessage) {
            mCircleProgressDialog.dismiss();
            showCommonToast(getResources().getString(R.string.common_network_error));
            gotoLogin();
        }

    }

    private void gotoMainFrameActivity() {
        mCircleProgressDialog.dismiss();
        Intent it = new Intent(this, MainFunctionActivity.class);
        startActivity(it);
    }

    private void gotoLogin() {
        mCircleProgressDialog.dismiss();
        Intent it = new Intent(instance, LoginActivity.class);
        startActivity(it);
    }
}
