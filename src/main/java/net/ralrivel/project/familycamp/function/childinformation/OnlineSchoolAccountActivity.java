/*
 * Screen that rebinds a parent's login to a different child study account. onClick checks the
 * typed account and password and posts them to the binding service with this activity as the
 * callback. On a success code, onSuccess records the new session and student data in appContext.
 * It then asks the server to merge the old and new student IDs and refreshes the class
 * academic-year info. Finally it logs in to the Hyphenate chat SDK again, logging out first when
 * needed, then broadcasts a rebinding action and closes. The loading dialog shown in onClick is
 * dismissed on every path through onSuccess and onFailure.
 */
package net.ralrivel.project.familycamp.function.childinformation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.manager.CacheDataManager;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.dictionary.StateTypeEnum;
import net.ralrivel.project.familycamp.entity.LoginEntity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.login.HyphenateLoginUtils;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 更改孩子学习账号
 */
public class OnlineSchoolAccountActivity extends MainFrameActivity implements View.OnClickListener , GenericServiceCallback<LoginEntity> {

    private String TAG = "=OnlineSchoolAccountActivity=";
    /**
     * Set to this in onCreate, so the anonymous callbacks below can call finish and pass the
     * activity as a context through it.
     */
    OnlineSchoolAccountActivity instance;

    /**
     * 孩子学习账号
     */
    public EditText entryaccount;
    /**
     * 孩子学习密码
     */
    public EditText entrypassword;
    /**
     * 确认按钮
     */
    public Button sure;

    /** 原来绑定学生账号的类型   */
    private int bindingoldStudentType;
    /** 孩子的学习账号    */
    private String childrenAccount;
    /**  孩子的学习密码  */
    private String childrenPassword;
    /** 原来绑定的孩子ID  */
    private String oldSybStudentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.change_children_account);
        settitle("更改孩子学习账号");
        initview();
    }

    /**
     * Must run after setContentView, or the findViewById lookups cannot find the layout's views.
     */
    private void initview(){
        entryaccount = (EditText)instance.findViewById(R.id.entry_sybchildren_account);
        entrypassword = (EditText)instance.findViewById(R.id.entry_password);
        sure = (Button)instance.findViewById(R.id.suren_syb_btn);
        sure.setOnClickListener(instance);

        /**获取原来绑定学生账号的类型*/
        bindingoldStudentType = appContext.getBindingStudentType();

    }

    /**
     * Only the confirm button is handled; any other view id falls through to the empty default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case  R.id.suren_syb_btn:
                // Trimming means an entry of only spaces becomes empty and is rejected with the
                // matching toast, checking the account before the password.
                childrenAccount = entryaccount.getText().toString().trim();
                childrenPassword = entrypassword.getText().toString().trim();
                if (childrenAccount != null && !TextUtils.isEmpty(childrenAccount)){
                    if (childrenPassword != null && !TextUtils.isEmpty(childrenPassword)){
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("studentUsername", childrenAccount);
                        params.put("studentPassword", childrenPassword);
                        params.put("deviceId", appContext.getDeviceId_2());
                        params.put("sessionId", appContext.getSessionId());
                        params.put("deviceType", "1");
                        // The dialog stays up while the request runs and is cancelled only from
                        // onSuccess or onFailure.
                        LoadingProgressDialog.showLoadingProgressDialog(this, false);
                        HttpUtil.sendRequest("https://study-service.example/megrezmobile/user/bindSybStudentWithLogin.do", params,
                                this, LoginEntity.class);
                    }else {
                        showCommonToast("密码不能为空");
                    }
                }else {
                    showCommonToast("账号不能为空");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the server's result code: success rebinds and re-logs into chat, three known
     * error codes each show their own toast, and any other code just dismisses the dialog.
     */
    @Override
    public void onSuccess(String requestUri, Map<String, Object> params, LoginEntity entity)
    {
        int resultCode = entity.getResultCode();
        if (resultCode == ResultCodeEnum.Success.getValue())
        {
            // These two values are stored on any success code, even when the response carries no
            // syb block.
            appContext.setEffectiveDate(entity.getDays());       // 能够访问的天数
            appContext.setSessionId(entity.getSessionId());      // 工具产品的sessionID
            // Without a syb block the profile update and merge are skipped, but the chat re-login,
            // broadcast and finish below still run.
            if (entity.getSyb() != null)
            {
                /** 孩子旧账号绑定的ID（存入新账号之前取）*/
                if (appContext.getBindingStudentType() == 2){
                    oldSybStudentId = "";
                }else {
                    oldSybStudentId = appContext.getSybUserInfo().getStudent().getId();
                }
                // Overwrites the stored syb user info, so inrest, called right after, reads the
                // new student's ID as newSybStudentId.
                appContext.setSybUserInfo(entity.getSyb());      // 蓝海产品用户信息
                appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());  //蓝海的sessionID
                /**原来绑定的ID和新绑定的ID进行融合  */
                inrest();

                // A response that also carries a student user gets the combined binding type;
                // otherwise only the syb binding type is stored.
                if (entity.getStudentUser() != null)
                {
                    appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudentAndXsbStudent.getValue());  //能登陆蓝海和校食宝的账号
                }
                else
                {
                    appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudent.getValue());  //  绑定蓝海账号
                }
                // These must be stored before setExceptionClassAcademicYear, which reads both back
                // from appContext to decide whether to send its request.
                appContext.setIsInit(entity.getSyb().getStudent().getIsInit());    //蓝海是否初始化
                appContext.setStateType(entity.getSyb().getStudent().getState());  //蓝海班级状态
                setExceptionClassAcademicYear();
                appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());

                Toast.makeText(instance,"绑定成功",Toast.LENGTH_SHORT).show();
            }

            /** 原来绑定的不是校食宝账号且已登录环信时，先登出再登入环信  */
            if (bindingoldStudentType != BindingTypeEnum.BindingXsbStudent.getValue() && DemoHelper.getInstance().isLoggedIn())
            {
                // Stopped before the chat logout, which is then chained into a fresh login.
                CacheDataManager.getInstance().stop();
                HyphenateLoginUtils.getInstance().logout( this, new HyphenateLoginUtils.HyphenateLogoutCallBack()
                {
                    @Override
                    public void successful()
                    {
                        // Only reached after logout succeeds; login success and login failure end
                        // the same way.
                        HyphenateLoginUtils.getInstance().login(OnlineSchoolAccountActivity.this,new HyphenateLoginUtils.HyphenateLoginCallBack() {
                            @Override
                            public void successful() {
                                LoadingProgressDialog.cancelLoadingDialog();
                                Intent  broadIntent = new Intent();
                                broadIntent.setAction("broadcast_rebinding_action");
                                sendBroadcast(broadIntent);  //发送广播
                                instance.finish();
                            }

                            @Override
                            public void failture(int code, String errorMessage) {
                                LoadingProgressDialog.cancelLoadingDialog();
                                Intent  broadIntent = new Intent();
                                broadIntent.setAction("broadcast_rebinding_action");
                                sendBroadcast(broadIntent);  //发送广播
                                instance.finish();
                            }
                        });

                    }

                    @Override
                    public void failture(int code, String errorMessage)
                    {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Intent  broadIntent = new Intent();
                        broadIntent.setAction("broadcast_rebinding_action");
                        sendBroadcast(broadIntent);  //发送广播
                        instance.finish();
                    }
                });
            }else {
                // Used when the old binding was the XSB type or the chat SDK is not logged in, so
                // no logout is needed.
                HyphenateLoginUtils.getInstance().login(this, new HyphenateLoginUtils.HyphenateLoginCallBack() {
                    @Override
                    public void successful() {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Intent  broadIntent = new Intent();
                        broadIntent.setAction("broadcast_rebinding_action");
                        sendBroadcast(broadIntent);  //发送广播
                        instance.finish();
                    }

                    @Override
                    public void failture(int code, String errorMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Intent  broadIntent = new Intent();
                        broadIntent.setAction("broadcast_rebinding_action");
                        sendBroadcast(broadIntent);  //发送广播
                        instance.finish();
                    }
                });
            }
        }
        else if (resultCode == ResultCodeEnum.Failure.getValue())
        {
            // For all three known error codes the screen stays open so the user can correct the
            // input and try again.
            LoadingProgressDialog.cancelLoadingDialog();
            showCommonToast("绑定失败");
        }
        else if (resultCode == ResultCodeEnum.UsernameOrPasswordError.getValue())
        {
            LoadingProgressDialog.cancelLoadingDialog();
            showCommonToast("用户名跟或密码错误");
        }
        else if (resultCode == ResultCodeEnum.StudentAccountHasBinding.getValue()){
            LoadingProgressDialog.cancelLoadingDialog();
            showCommonToast("该账号已被绑定");
        }else {
            // Unrecognised codes dismiss the dialog silently and leave the screen open.
            LoadingProgressDialog.cancelLoadingDialog();
        }
    }

    @Override
    public void onFailure(String requestUri, String errorMessage) {
        LoadingProgressDialog.cancelLoadingDialog();
        showCommonToast("绑定失败");
    }

    /**  原来绑定的ID与新绑定的ID进行融合   */
    private void inrest(){
        // Sent without waiting for a reply: onSuccess carries on at once, and both callbacks
        // ignore the outcome.
        Map<String, Object> params = new HashMap<String, Object>();
        // Captured in onSuccess before the new user info was saved; it is an empty string when the
        // previous binding type was 2.
        params.put("oldSybStudentId", oldSybStudentId);                               // 原来绑定的studentId
        params.put("newSybStudentId", appContext.getSybUserInfo().getStudent().getId());     // 新绑定的studentId
        params.put("parentUserName", appContext.getUserInfo().getUserName());    // 家长的用户名
        params.put("KEY_SESSIONID", appContext.getKEY_SESSIONID());     // 蓝海的sessionID
        params.put("KEY_DEVICEID", appContext.getDeviceId_2());         // 设备号
        params.put("deviceType", "1");
        CommonExperimentClassHttpUtil.sendRequest(instance, "mobile/instantmessaging/bindingSybStudent.do", params, new GenericServiceCallback<CommonExperimentClassEntity>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, CommonExperimentClassEntity entity) {

            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {

            }
        }, CommonExperimentClassEntity.class);
    }


    /**
     * 异常班级学年
     */
    private void setExceptionClassAcademicYear()
    {
        // Sent only when the stored init value and class state both equal their Start values;
        // otherwise the stored academic-year data is left unchanged.
        if (appContext.getIsInit() == IsInitTypeEnum.Start.getValue() && appContext.getStateType() == StateTypeEnum.Start.getValue())
        {
            // No parameters are passed to this call.
            CommonExperimentClassHttpUtil.sendPostRequest(this, "mobile/student/common/findSybStudentAcademicYear.do", null, new GenericServiceCallback<SybStudentAcademicYearEntity>()
            {
                @Override
                public void onSuccess(String requestUri, Map<String, Object> params, SybStudentAcademicYearEntity entity)
                {
                    // The flag is false for an empty academic-year list and true otherwise; the
                    // entity is saved in both cases.
                    if (entity.getSybStudentAcademicYear().size() == 0)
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
                }
            }, SybStudentAcademicYearEntity.class);
        }
    }
}
