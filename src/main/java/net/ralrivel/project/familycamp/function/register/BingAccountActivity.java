/*
 * Lets a parent link a child's study account to their own login, then logs the parent in and
 * routes them to the next screen. The activity gets the parent's mobile and password as intent
 * extras. A tap on the confirm button validates the inputs and posts a bind request; the result
 * code chooses between a toast and a result dialog. From that dialog, or from the "no account"
 * link, inLogin registers the push service and posts a login. LogCallBack then copies the login
 * response into appContext and preferences, picks the next activity, and opens it, in some cases
 * after a HyphenateLoginUtils login.
 */
package net.ralrivel.project.familycamp.function.register;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.dictionary.StateTypeEnum;
import net.ralrivel.project.familycamp.entity.BingStudentEntity;
import net.ralrivel.project.familycamp.entity.LoginEntity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.login.HyphenateLoginUtils;
import net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.personalinformation.ChangeyPhoneActivity;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.NetWorkUtils;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.widget.dialog.CircleProgressDialog;

/**
 * 绑定账号
 */
public class BingAccountActivity extends MainFrameActivity implements View.OnClickListener
{

    /**
     * Log tag used by the bind request and by the academic-year lookup callbacks.
     */
    private String TAG = "BingAccountActivity";

    private EditText entryAcccount;

    private EditText entryPassWord;

    private Button makeSure;

    private TextView noAccount;

    /**
     * Set to this in onCreate before initview, which uses it for every findViewById and as the
     * click listener.
     */
    BingAccountActivity instance;

    /**
     * Replaced by each bind or login request; the matching callback dismisses whichever dialog was
     * shown last.
     */
    private CircleProgressDialog mCircleProgressDialog;

    // 学生账号
    private String studentAccount;

    // 学生密码
    private String studentPassword;

    /**
     * Taken from appContext in initview, so it is only usable after onCreate has run.
     */
    private PreferenceService mPreference;

    /**
     * Parent password from the "Password" extra; it is sent to login and saved to preferences
     * after a successful login.
     */
    private String Password;

    /**
     * Parent login name from the "mobile" extra; it is sent as parentUserName when binding and as
     * userName when logging in.
     */
    private String phoneNumber;

    /**
     * Holds the login size returned by the most recent successful login.
     */
    private int mLoginTime;

    /**
     * Overlay layer shown on the first visit only; a tap on it hides it.
     */
    private RelativeLayout masking;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_bing_account);
        settitle("绑定孩子学习账号");
        // Both extras are read once here; if the starting intent lacks them, the bind and login
        // requests carry null values.
        phoneNumber = getIntent().getStringExtra("mobile");
        Password = getIntent().getStringExtra("Password");
        initview();
    }

    private void initview()
    {
        mPreference = appContext.getPreference();
        // Defaults to true, so the overlay shows on the very first visit; both branches then store
        // false, so it never shows again.
        boolean isFirstLogin = mPreference.getBoolean("loginDateFirst", true);
        entryAcccount = (EditText) instance.findViewById(R.id.entry_children_account);
        entryPassWord = (EditText) instance.findViewById(R.id.entry_children_password);
        makeSure = (Button) instance.findViewById(R.id.account_sure);
        makeSure.setOnClickListener(instance);
        noAccount = (TextView) instance.findViewById(R.id.not_account);
        noAccount.setOnClickListener(instance);

        masking = (RelativeLayout) instance.findViewById(R.id.bing_account_masking);
        masking.setOnClickListener(instance);
        if (isFirstLogin)
        {
            mPreference.save("loginDateFirst", false);
            masking.setVisibility(View.VISIBLE);
        }
        else
        {
            mPreference.save("loginDateFirst", false);
            masking.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v)
    {
        // One listener serves the confirm button, the "no account" link and the overlay, and this
        // switch dispatches on the clicked view's id.
        switch (v.getId())
        {
            case R.id.account_sure:
                // The account must be non-empty after trimming; otherwise a toast is shown and the
                // break leaves the switch before any request is made.
                if (entryAcccount.getText() != null && !TextUtils.isEmpty(entryAcccount.getText().toString().trim()))
                {
                    // Once the account passes, the password must be non-empty, and then the
                    // network must be up. Each failed check shows a toast and breaks out.
                    if (entryPassWord.getText() != null && !TextUtils.isEmpty(entryPassWord.getText().toString()))
                    {
                        if (false == NetWorkUtils.checkNetWork(this))
                        {
                            Toast.makeText(this, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    else
                    {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                else
                {
                    Toast.makeText(this, "账号不能为空", Toast.LENGTH_LONG).show();
                    break;
                }
                // Reached only when the account, password and network checks have all passed.
                withoutLoginBind();
                break;
            case R.id.not_account:
                // Skips binding and logs the parent in directly with the credentials from the
                // intent.
                inLogin();
                break;
            case R.id.bing_account_masking:
                // Also stores false, so the overlay stays hidden on later visits even if it was
                // dismissed here first.
                masking.setVisibility(View.GONE);
                mPreference.save("loginDateFirst", false);
                break;
            default:
                break;
        }
    }

    /**
     * 无登录绑定
     */
    private void withoutLoginBind()
    {
        // Stays up until onSuccess or onFailure of the bind request dismisses it.
        mCircleProgressDialog = CircleProgressDialog.show(instance, "正在加载", true);
        Map<String, Object> params = new HashMap<String, Object>();
        // The trimmed values are kept in fields as well as sent, so the entered credentials remain
        // available after the request.
        studentAccount = entryAcccount.getText().toString().trim();
        studentPassword = entryPassWord.getText().toString().trim();
        params.put("studentUsername", studentAccount);// 孩子学习账号
        params.put("studentPassword", studentPassword);// 孩子学习密码
        // The parent is identified by the mobile from the intent, so no session is needed for this
        // bind.
        params.put("parentUserName", phoneNumber);// 家长用户名
        params.put("deviceId", appContext.getDeviceId_2());// 设备ID
        // The same device type value "1" is also sent with the login request in inLogin.
        params.put("deviceType", "1");// 设备类型

        HttpUtil.sendRequest("http://study.learn.example/megrezmobile/user/bindStudentWithoutLogin.do", params,
                new GenericServiceCallback<BingStudentEntity>()
                {

                    @Override
                    public void onSuccess(String requestUri, Map<String, Object> params, BingStudentEntity entity)
                    {
                        mCircleProgressDialog.dismiss();
                        Log.e(TAG, "返回Code" + entity.getResultCode());
                        // The numeric result code is mapped to a ResultCodeEnum. Codes without a
                        // case here reach default and show nothing, and the user sees only the
                        // dialog being dismissed.
                        ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                        switch (resultCodeEnum)
                        {
                            case HadMobile:
                                // 手机号码已存在
                                showCommonToast("手机号码已存在");
                                break;
                            // Any state other than 1 opens the success layout of the dialog; 2 is
                            // passed here.
                            case Success:
                                // 绑定成功
                                showBingDialog(entity, 2);
                                break;
                            case Failure:
                                // 绑定失败
                                showCommonToast("绑定失败");
                                break;
                            // A child already bound elsewhere still opens the dialog, but with
                            // state 1, which is the failure layout.
                            case StudentAccountHasBinding:
                                // 该孩子账号已被绑定
                                showBingDialog(entity, 1);
                                break;
                            case NoValidateMobile:
                                // 登陆手机号未验证
                                showCommonToast("登录手机号未验证");
                                break;
                            case USER_NOT_HAVE_RELATION_ERROR:
                                showCommonToast(getString(R.string.user_not_have_relation_error));
                                break;
                            case UsernameOrPasswordError:
                                // 用户和密码不存在
                                showCommonToast("用户名或密码错误");
                                break;
                            case HadBindMobile:
                                // 该手机号已绑定过
                                showCommonToast(appContext.getResultMessage(entity.getResultCode()));
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String requestUri, String errorMessage)
                    {
                        // A network failure only dismisses the loading dialog; the form stays
                        // filled, so the user can tap confirm again.
                        mCircleProgressDialog.dismiss();
                    }
                }, BingStudentEntity.class);
    }

    /**
     * 绑定结果提示框，state为1时为绑定失败，否则为绑定成功
     */
    private void showBingDialog(BingStudentEntity data, int state)
    {
        // One layout holds both the success and the failure views, and the state argument decides
        // which parts are shown.
        final View view = View.inflate(this, R.layout.dialog_bing_studentcount, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        // The dialog cannot be closed with back or an outside tap, so the user must leave through
        // one of its buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The custom view replaces the dialog's default content. It is set after show() so that
        // the dialog's own setup on first show does not overwrite it.
        alertDialog.setContentView(view);
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView mTvContent = (TextView) view.findViewById(R.id.dialog_content);
        // Only state 1 takes the failure branch; 2 or any other value takes the success branch.
        if (state == 1)
        {
            // 绑定失败
            view.findViewById(R.id.ll_dialog_success).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_morea_count)).setVisibility(View.GONE);
            Button mBtn = (Button) view.findViewById(R.id.btn_dialog_);
            mBtn.setVisibility(View.VISIBLE);
            mBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    alertDialog.dismiss();
                }
            });

            mTvTitle.setText(getString(R.string.binding_acount_faile_title));
            // An empty or null real name becomes an empty string, so the format argument is never
            // null.
            String stuName = "";
            if (!TextUtils.isEmpty(data.getRealName()))
            {
                stuName = data.getRealName();
            }
            // The failure text is built from a string resource with the child's name filled in as
            // plain text.
            mTvContent.setText(getString(R.string.binding_acount_faile_cotent, stuName));
        }
        else
        {
            // 绑定成功
            view.findViewById(R.id.ll_dialog_success).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_dialog_).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_morea_count)).setVisibility(View.VISIBLE);
            mTvTitle.setText(getString(R.string.binding_acount_success_title));
            String str = data.getSignUpCourses();
            // The course text is wrapped in a green font tag for Html.fromHtml. For example,
            // courses "X" become <font color='#21c483'>X</font>, and a null value shows as "null".
            str = "<font color='#21c483'>" + str + "</font>";
            String nStr;
            // With no real name, the fixed text "TA" is coloured the same way. Only null is
            // checked here, so an empty name gives an empty coloured span.
            if (data.getRealName() == null)
            {
                nStr = "<font color='#21c483'>TA</font>";
            }
            else
            {
                nStr = "<font color='#21c483'>" + data.getRealName() + "</font>";
            }
            // Both coloured fragments are inserted into the resource string first, and the whole
            // result is then parsed as HTML.
            mTvContent.setText(Html.fromHtml(getString(R.string.binding_acount_success_cotent, nStr, str)));
            view.findViewById(R.id.btn_dialog_next_acount).setOnClickListener(new View.OnClickListener()
            {

                // 绑定下一个账号
                @Override
                public void onClick(View v)
                {
                    // The dialog closes and the form is cleared, so the same screen can bind
                    // another child. The "no account" link is made visible so the user can go on
                    // to log in.
                    alertDialog.dismiss();
                    noAccount.setVisibility(View.VISIBLE);
                    entryAcccount.setText("");
                    entryPassWord.setText("");
                }
            });

            view.findViewById(R.id.btn_dialog_begin).setOnClickListener(new View.OnClickListener()
            {

                // 开始安排
                @Override
                public void onClick(View v)
                {
                    alertDialog.dismiss();

                    // Logs in with the parent credentials, and LogCallBack picks the next screen.
                    inLogin();
                }
            });
        }
    }

    private void inLogin()
    {
        // Kept in the field, so LogCallBack and gotoLogin dismiss this dialog.
        mCircleProgressDialog = CircleProgressDialog.show(this, "正在登录\n请稍候...", true);
        // 注册信鸽推送获取token后发起登录
        final Map<String, Object> parameMap = new HashMap<String, Object>();
        parameMap.put("userName", phoneNumber);
        parameMap.put("password", Password);
        parameMap.put("deviceId", appContext.getDeviceId_2());
        parameMap.put("deviceType", "1");
        // The login is sent only from inside this callback, after push registration has finished,
        // so the token can be added to the same parameter map.
        appContext.registerXingeService(new XGIOperateCallback()
        {
            @Override
            public void onSuccess(Object data, int flag)
            {
                // The token from the push service is sent with the login so the server can link
                // this device to the account.
                String token = (String) data;
                parameMap.put("token", token);
                HttpUtil.sendRequest("http://study.learn.example/megrezmobile/user/login.do", parameMap, new LogCallBack(),
                        LoginEntity.class);
            }

            @Override
            public void onFail(Object o, int i, String s)
            {
                Toast.makeText(BingAccountActivity.this, "推送登录失败", Toast.LENGTH_LONG).show();
                // On registration failure, loginOut is called and the login still goes ahead with
                // an empty token, so binding never depends on push working.
                appContext.loginOut();
                parameMap.put("token", "");
                HttpUtil.sendRequest("http://study.learn.example/megrezmobile/user/login.do", parameMap, new LogCallBack(), LoginEntity.class);
            }
        });
    }

    /**
     * Inner class so it can reach the activity's fields, appContext and the progress dialog. Both
     * login paths in inLogin use it.
     */
    class LogCallBack implements GenericServiceCallback<LoginEntity>
    {

        @Override
        public void onSuccess(String requestUri, Map<String, Object> params, LoginEntity entity)
        {
            mCircleProgressDialog.dismiss();
            int resultCode = entity.getResultCode();
            // Success stores the session and user data. NoValidateMobile only shows a toast, and
            // every other code shows a toast and goes back to the login screen.
            if (resultCode == ResultCodeEnum.Success.getValue())
            {
                // 登录成功
                mLoginTime = entity.getLoginSize();
                appContext.setEffectiveDate(entity.getDays());
                appContext.setSessionId(entity.getSessionId());
                appContext.setUserInfo(entity.getParentUser());
                appContext.setSybClassLeaderId(entity.getSybClassLeaderId());
                // Stores the parent's user name, which HyphenateLoginUtils may use later. It
                // assumes the response carries a parent user.
                mPreference.save("key_hyphenat_user_name", entity.getParentUser().getUserName());
                if (entity.getMobileBindUser() != null)
                {
                    appContext.setMobileBindUser(entity.getMobileBindUser());
                }
                // Which student parts are present, syb, studentUser or both, decides the binding
                // type stored in appContext. If neither is present, this call stores no binding
                // type.
                if (entity.getSyb() != null && entity.getStudentUser() != null)
                {
                    // 绑定教育宝和新私班学生账号
                    appContext.setSybUserInfo(entity.getSyb());
                    appContext.setStudentUserInfo(entity.getStudentUser());
                    appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());// 保存教育宝session
                    appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudentAndXsbStudent.getValue());// 教育宝和新私班绑定账号
                    appContext.setClassLeaderId(entity.getClassLeaderId());// 保存新私班classLeaderId，用于请求班圈接口参数
                    appContext.setSybStudentLastLoginTime(entity.getSyb().getSybStudentLastLoginTime());// 保存教育宝学生最后登录时间，用于访问教育宝
                    // 接口传参
                    appContext.setStudentLastLoginTime(entity.getStudentLastLoginTime());// 保存教育宝和新私班账号最后登录时间，用于访问新私班接口传参
                    appContext.setIsInit(entity.getSyb().getStudent().getIsInit());

                    appContext.setStateType(entity.getSyb().getStudent().getState());
                    // Called after setIsInit and setStateType because it reads those two values
                    // back from appContext to decide whether to send its request.
                    setExceptionClassAcademicYear();
                    appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());
                }
                else if (entity.getSyb() != null && entity.getStudentUser() == null)
                {
                    // 绑定教育宝账号
                    appContext.setSybUserInfo(entity.getSyb());
                    // The same syb session, binding type and student state setup as the combined
                    // case, without the studentUser fields.
                    appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());// 保存教育宝session
                    appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudent.getValue());
                    appContext.setSybStudentLastLoginTime(entity.getSyb().getSybStudentLastLoginTime());// 保存教育宝学生最后登录时间，用于访问教育宝
                    appContext.setIsInit(entity.getSyb().getStudent().getIsInit());
                    appContext.setStateType(entity.getSyb().getStudent().getState());
                    setExceptionClassAcademicYear();
                    appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());
                }
                else if (entity.getSyb() == null && entity.getStudentUser() != null)
                {
                    // 绑定新私班学生账号
                    appContext.setStudentUserInfo(entity.getStudentUser());
                    // Only a studentUser is present, so no academic-year lookup is made and the
                    // push tag comes from the studentUser grade.
                    appContext.setBindingStudentType(BindingTypeEnum.BindingXsbStudent.getValue());// 保存绑定学生类型
                    appContext.setStudentLastLoginTime(entity.getStudentLastLoginTime());// 保存教育宝和新私班账号最后登录时间，用于访问新私班接口传参
                    appContext.setClassLeaderId(entity.getClassLeaderId());// 保存新私班classLeaderId，用于请求班圈接口参数
                    appContext.setXingeTag(entity.getStudentUser().getGradeCode());
                }
                // The grade list is stored only when present, so a previous list is kept if the
                // response omits it.
                if (entity.getMobileUserGrades() != null)
                {
                    // 将新私班绑定孩子对象和该孩子所学年级列表对象保存起来
                    appContext.setStudentUserGradeList(entity.getMobileUserGrades());
                }
                // Version info is cached only when the server reports "android"; otherwise the
                // cached entity is left as it was.
                if ("android".equals(entity.getMoblieOS()))
                {
                    // 当服务器返回的为安卓系统时,保存实体类到缓存
                    appContext.setMobileVersionEntity(entity.getMobileVersionEntity());// 保存最新版本信息到缓存
                }
                // isLoginByMobile is only ever set to true here; a non-mobile user name leaves any
                // earlier value as it was.
                if (StringUtil.isMobileNo(phoneNumber))
                {
                    mPreference.save("isLoginByMobile", true);
                }
                // 保存用户名密码
                mPreference.save("username", phoneNumber);
                mPreference.save("password", Password);
                // The stored login date uses yyyy-MM-dd format, for example 2020-03-05.
                mPreference.save("loginDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                // Called after every appContext setter above, so its setup can use the stored
                // session and user data.
                appContext.initLoginSuccess();
                Intent intent;
                // A parent with a non-empty mobile goes to the main screen; a null or empty mobile
                // goes to ChangeyPhoneActivity.
                if (!(entity.getParentUser().getMobile() == null) && !entity.getParentUser().getMobile().isEmpty())
                {
                    intent = new Intent(BingAccountActivity.this, MainFunctionActivity.class);
                    // When only a studentUser was bound, BingSuccessActivity replaces the main
                    // screen and gets the credentials so it can log in again later.
                    if (appContext.getBindingStudentType() == BindingTypeEnum.BindingXsbStudent.getValue())
                    {
                        // 只绑了学生版孩子：先到绑定成功界面，可继续绑定或直接进入
                        intent = new Intent(BingAccountActivity.this, BingSuccessActivity.class);
                        intent.putExtra("mobile", phoneNumber);
                        intent.putExtra("Password", Password);
                    }
                }
                else
                {
                    // 没有手机号时进入修改手机号界面
                    intent = new Intent(BingAccountActivity.this, ChangeyPhoneActivity.class);
                    // Tells ChangeyPhoneActivity that it was opened from the login flow.
                    intent.putExtra("IsBing", "fromLogin");
                }

                // Every binding type except 2 first runs the HyphenateLoginUtils login, using
                // appContext's current activity. Either way, the intent chosen above is started.
                if (appContext.getBindingStudentType() != 2)
                {
                    // 绑定类型不为2时先登录环信
                    final Intent finalIntent = intent;
                    HyphenateLoginUtils.getInstance().login(appContext.getCurrentActivity(),
                            new HyphenateLoginUtils.HyphenateLoginCallBack()
                            {
                                @Override
                                public void successful()
                                {
                                    // Only after a successful login here is this activity
                                    // finished, so back will not return to it.
                                    startActivity(finalIntent);
                                    finish();
                                }

                                @Override
                                public void failture(int code, String message)
                                {
                                    // On failure the next screen still opens, but this activity
                                    // stays in the back stack.
                                    startActivity(finalIntent);
                                }
                            });
                }
                else
                {
                    // Binding type 2 opens the next screen at once and does not finish this
                    // activity.
                    startActivity(intent);
                }
            }
            else if (entity.getResultCode() == ResultCodeEnum.NoValidateMobile.getValue())
            {
                // The message for this code comes from appContext, and the user stays on this
                // screen.
                Toast.makeText(BingAccountActivity.this, appContext.getResultMessage(entity.getResultCode()),
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(BingAccountActivity.this, appContext.getResultMessage(resultCode), Toast.LENGTH_LONG)
                        .show();
                // Any other code sends the user back to the login and register screen.
                gotoLogin();
            }
        }

        @Override
        public void onFailure(String request, String errorMessage)
        {
            mCircleProgressDialog.dismiss();
            // Login network failures show a generic error and keep the user here. The bind failure
            // path in withoutLoginBind shows no message.
            Toast.makeText(BingAccountActivity.this, R.string.common_network_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 教育宝查询学生所教班级的年度提交到缓存
     */
    private void setExceptionClassAcademicYear()
    {
        // The lookup runs only when both values stored just before equal their Start values;
        // otherwise the cached academic-year data is left unchanged.
        if (appContext.getIsInit() == IsInitTypeEnum.Start.getValue()
                && appContext.getStateType() == StateTypeEnum.Start.getValue())
        {
            // Sends no parameters; CommonExperimentClassHttpUtil gets the activity and a relative
            // path.
            CommonExperimentClassHttpUtil.sendPostRequest(this,
                    "mobile/student/common/findSybStudentAcademicYear.do", null, new GenericServiceCallback<SybStudentAcademicYearEntity>()
                    {

                        @Override
                        public void onSuccess(String requestUri, Map<String, Object> params,
                                SybStudentAcademicYearEntity entity)
                        {
                            Log.e(TAG, "mobile/student/common/findSybStudentAcademicYear.do==onSuccess");
                            // An empty academic-year list sets the experiment-class flag to false,
                            // and a non-empty list sets it to true. The entity is cached in both
                            // cases.
                            if (entity.getSybStudentAcademicYear().isEmpty() || entity.getSybStudentAcademicYear().size() == 0)
                            {
                                appContext.setExperimentClassInfo(false);
                            }
                            else
                            {
                                appContext.setExperimentClassInfo(true);
                            }
                            appContext.setSybStudentAcademicYearEntity(entity);

                        }

                        @Override
                        public void onFailure(String requestUri, String errorMessage)
                        {
                            // A failure only logs and changes no appContext values.
                            Log.e(TAG, "mobile/student/common/findSybStudentAcademicYear.do==onSuccess");

                        }
                    }, SybStudentAcademicYearEntity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // super runs first for every key. For back, the exit flag is saved and the login and
        // register screen opens, but this activity is not finished.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            mPreference.save("user_is_exitapp", true);
            Intent it = new Intent(instance, LoginAndRegisterActivity.class);
            startActivity(it);
        }

        // Returning true for every key code marks each key event as handled.
        return true;
    }

    /**
     * 失败则返回
     */
    private void gotoLogin()
    {
        // Also called after LogCallBack has dismissed the dialog, which dismisses it again before
        // opening the login and register screen.
        mCircleProgressDialog.dismiss();
        Intent it = new Intent(instance, LoginAndRegisterActivity.class);
        startActivity(it);
    }
}
