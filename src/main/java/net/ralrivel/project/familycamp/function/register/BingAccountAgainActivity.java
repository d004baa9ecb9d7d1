/*
 * Lets the user bind a child's student account by entering its username and password, and can then
 * switch the app's session over to the newly bound user. A click on the confirm button validates
 * the two inputs, and initBindAcount posts them. The result code then decides whether the user
 * sees a toast or one of two variants of a custom dialog built in showBingDialog. The success
 * variant can call changeAcount, which copies the returned user, session and binding data into
 * appContext and saves today's date under "loginDate". It then logs into the chat service, logging
 * out first when needed, broadcasts "broadcast_rebinding_action" and finishes.
 * setExceptionClassAcademicYear is started from inside changeAcount and is not awaited.
 */
package net.ralrivel.project.familycamp.function.register;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.manager.CacheDataManager;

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
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.login.HyphenateLoginUtils;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.CircleProgressDialog;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 绑定学生账号
 */
public class BingAccountAgainActivity extends MainFrameActivity implements View.OnClickListener {
    /**
     * Tag used for every Log.e call in this activity.
     */
    private static String TAG = "BingAccountAgainAct";
    /**
     * Read and trimmed on each confirm click; both inputs are cleared when either dialog's
     * dismiss-and-continue button is pressed.
     */
    private EditText childrenAccount;
    private EditText childrenPassword;
    /**
     * Assigned in onCreate before initview runs, because initview and the callbacks use it as the
     * Context and listener.
     */
    BingAccountAgainActivity instance;
    private Button sure;
    /**
     * Both credentials are captured at click time and read by initBindAcount, so later edits to
     * the inputs do not change a request already sent.
     */
    private String studnetAccount;
    private String studentPassword;
    private String changeStudentId;
    /**
     * A new progress dialog is created for each bind request and dismissed in both of that
     * request's callbacks.
     */
    private CircleProgressDialog mCircleProgressDialog;
    /**
     * Assigned in onCreate and used only by changeAcount to save the login date.
     */
    private PreferenceService mPreference;
    private static final int sleepTime = 2000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_bing_account_again);

        // Must be set before changeAcount runs; that only happens after user interaction, long
        // after onCreate.
        mPreference = appContext.getPreference();

        settitle("绑定孩子账号");
        // Runs after setContentView, because findViewById needs the inflated layout.
        initview();
    }


    private void initview() {
        childrenAccount = (EditText) instance.findViewById(R.id.entry_children_account_again);
        childrenPassword = (EditText) instance.findViewById(R.id.entry_children_password_again);
        sure = (Button) instance.findViewById(R.id.children_sure_again);
        // The activity is the click listener, and onClick's switch handles only this button's id.
        sure.setOnClickListener(instance);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.children_sure_again:
                // trim makes whitespace-only input count as empty; for example "   " becomes ""
                // and triggers the prompt below.
                studnetAccount = childrenAccount.getText().toString().trim();
                studentPassword = childrenPassword.getText().toString().trim();

                // The account is checked before the password, so if both are empty only the
                // account prompt appears.
                if (studnetAccount == null || studnetAccount.length() == 0) {
                    Toast.makeText(instance, "请输入学生账号", Toast.LENGTH_SHORT).show();

                } else if (studentPassword == null || studentPassword.length() == 0) {
                    Toast.makeText(instance, "请输入学生密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The bind request is sent only when both trimmed values are non-empty.
                    initBindAcount();
                }
                break;
        }
    }

    /**
     * 绑定账号
     */
    private void initBindAcount() {

        mCircleProgressDialog = CircleProgressDialog.show(instance, "正在加载", true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("studentUsername", studnetAccount);
        params.put("studentPassword", studentPassword);
        // The same deviceType value "1" is also sent by changeAcount.
        params.put("deviceType", "1");

        // The response is parsed into BingStudentEntity, and exactly one of the two callbacks
        // below runs.
        CommonHttpUtil.sendRequest(this, "user/bindStudentWithLogin.do", params, new GenericServiceCallback<BingStudentEntity>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, BingStudentEntity entity) {
                // The progress dialog is dismissed first, so it closes whatever result code
                // arrives.
                mCircleProgressDialog.dismiss();


                Log.e(TAG, "返回Code" + entity.getResultCode());
                // The integer code is mapped to ResultCodeEnum; a code without a case below gives
                // no toast or dialog, leaving only the dismissed spinner.
                ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
                switch (resultCodeEnum) {

                    case HadBindMobile:
                        // HadBindMobile takes its text from appContext's result-message lookup,
                        // while the other cases use fixed text.
                        showCommonToast(appContext.getResultMessage(entity.getResultCode()));
                        break;
                    case UsernameOrPasswordError:
                        showCommonToast("用户名或密码错误");
                        break;
                    case NoValidateMobile:
                        showCommonToast("登录手机号未验证");
                        break;
                    case HadMobile:
                        showCommonToast("手机号码已存在");
                        break;
                    case StudentAccountHasBinding:
                        // An account that is already bound opens the failure variant of the dialog
                        // (state 1).
                        showBingDialog(entity, 1);
                        break;
                    case Failure:
                        showCommonToast("绑定失败");
                        break;
                    case Success:
                        // Success opens the success variant (state 2), which offers to switch to
                        // the bound user.
                        showBingDialog(entity, 2);
                        break;
                    case USER_NOT_HAVE_RELATION_ERROR://孩子没有绑定教师
                        showCommonToast(getString(R.string.user_not_have_relation_error));
                        break;
                }
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                mCircleProgressDialog.dismiss();
                // A transport-level failure shows the callback's error message as given.
                showCommonToast(errorMessage);
            }
        }, BingStudentEntity.class);
    }

    /**
     * 自定义绑定提示对话框
     *
     * @param data  根据返回码，进行数据的显示
     * @param state 如果state==1 绑定失败，反之绑定成功
     */
    private void showBingDialog(final BingStudentEntity data, int state) {
        // One layout holds both dialog variants; the branches below show or hide its sections to
        // pick one.
        View view = View.inflate(this, R.layout.dialog_bing_studentcount, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        // The dialog can be closed by the back key or an outside touch; that path leaves the
        // inputs as they are.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The custom view is set after show(), because AlertDialog installs its own content when
        // it is first shown, which would replace a view set earlier.
        alertDialog.setContentView(view);
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView mTvContent = (TextView) view.findViewById(R.id.dialog_content);

        // Only 1 and 2 are passed in; any value other than 1 takes the success branch.
        if (state == 1) {
            //绑定失败
            view.findViewById(R.id.ll_dialog_success).setVisibility(View.GONE);
            Button mBtn = (Button) view.findViewById(R.id.btn_dialog_);
            mBtn.setVisibility(View.VISIBLE);
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Clearing both inputs readies the screen for another account.
                    childrenAccount.setText("");
                    childrenPassword.setText("");
                }
            });

            mTvTitle.setText(getString(R.string.binding_acount_faile_title));
            // Falls back to "该" when realName is null or empty, since TextUtils.isEmpty covers
            // both cases; for example, realName "" gives content formatted with "该".
            String stuName = "该";
            if (!TextUtils.isEmpty(data.getRealName())) {
                stuName = data.getRealName();
            }
            mTvContent.setText(getString(R.string.binding_acount_faile_cotent, stuName));


        } else {
            //绑定成功
            view.findViewById(R.id.ll_dialog_success).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_dialog_).setVisibility(View.GONE);
            mTvTitle.setText(getString(R.string.binding_acount_success_title));

            String str = data.getSignUpCourses();
            // Wrapping the value in a font tag lets Html.fromHtml below render it in that color.
            String subStr = "<font color='#21c483'>" + str + "</font>";
            String nStr;
            // A null bound-user real name is shown as "TA".
            if (data.getMobileBindUser().getRealName() == null) {
                nStr = "<font color='#21c483'>TA</font>";
            } else {
                nStr = "<font color='#21c483'>" + data.getMobileBindUser().getRealName() + "</font>";
            }
            // The name and course strings fill the resource's two format arguments in that order,
            // and fromHtml turns the markup into styled text.
            mTvContent.setText(Html.fromHtml(getString(R.string.binding_acount_success_cotent, nStr, subStr)));

            // The next-account button keeps this activity open for another binding.
            view.findViewById(R.id.btn_dialog_next_acount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    childrenAccount.setText("");
                    childrenPassword.setText("");
                }
            });

            // The begin button switches the session to the bound user, using the user id from the
            // bind response.
            view.findViewById(R.id.btn_dialog_begin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    changeAcount(data.getMobileBindUser().getUserId());
                }
            });
        }
    }


    /**
     * 登录
     *
     * @param id 要切换到的绑定用户id
     */
    private void changeAcount(String id) {

        // This loading dialog is cancelled on every ending path below: non-success code, network
        // failure, and each chat login or logout outcome.
        LoadingProgressDialog.showLoadingProgressDialog(this, false);

        // Initial capacity 2 for the two entries put into the map.
        Map<String, Object> parms = new HashMap<String, Object>(2);
        parms.put("bindUserId", id);
        parms.put("deviceType", "1");
        CommonHttpUtil.sendPostRequest(this, "/user/cutoverBindUser.do", parms, new GenericServiceCallback<LoginEntity>() {

            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, LoginEntity entity) {
                // State is updated only for the Success code; any other code shows the server
                // message and keeps the activity open.
                if (entity.getResultCode() == ResultCodeEnum.Success.getValue()) {
                    //绑定信息
                    if (entity.getMobileBindUser() != null) {
                        // The bind user is replaced only when the response carries one; otherwise
                        // the previous value stays.
                        appContext.setMobileBindUser(entity.getMobileBindUser());
                    }

                    // Branches on which of syb and studentUser are non-null. If both are null, no
                    // user, session or binding type is set here, but the flow still continues to
                    // the grade list, the date and the chat login.
                    if (entity.getSyb() != null && entity.getStudentUser() != null) { //双师帮学生用户  学生版用户

                        appContext.setSybUserInfo(entity.getSyb());

                        appContext.setStudentUserInfo(entity.getStudentUser());

                        // The session id comes from syb in both syb branches; the studentUser-only
                        // branch leaves the stored session id unchanged.
                        appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());

                        // The binding type stored here is read back at the chat-login decision
                        // below.
                        appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudentAndXsbStudent.getValue());

                        appContext.setClassLeaderId(entity.getClassLeaderId());//实验高班长id，判断该用户是否是班长

                        appContext.setSybStudentLastLoginTime(entity.getSyb().getSybStudentLastLoginTime());  //双师帮学生上次的登录时间

                        appContext.setStudentLastLoginTime(entity.getStudentLastLoginTime());

                        // isInit and state must be stored before setExceptionClassAcademicYear
                        // runs, because it reads them back through appContext getters.
                        appContext.setIsInit(entity.getSyb().getStudent().getIsInit());//用户是否已经被初始化

                        appContext.setStateType(entity.getSyb().getStudent().getState());//用户状态


                        setExceptionClassAcademicYear();
                        // The tag is set from the student's grade code.
                        appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());
                    } else if (entity.getSyb() != null && entity.getStudentUser() == null) { //双师帮学生用户
                        appContext.setSybUserInfo(entity.getSyb());

                        appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());

                        appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudent.getValue());

                        appContext.setSybStudentLastLoginTime(entity.getSyb().getSybStudentLastLoginTime());  //双师帮学生上次的登录时间

                        appContext.setIsInit(entity.getSyb().getStudent().getIsInit());//用户是否已经被初始化

                        appContext.setStateType(entity.getSyb().getStudent().getState());//用户状态

                        setExceptionClassAcademicYear();
                        appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());

                    } else if (entity.getSyb() == null && entity.getStudentUser() != null) { //学生版用户
                        appContext.setStudentUserInfo(entity.getStudentUser());
                        appContext.setBindingStudentType(BindingTypeEnum.BindingXsbStudent.getValue());
                        appContext.setStudentLastLoginTime(entity.getStudentLastLoginTime());
                        appContext.setClassLeaderId(entity.getClassLeaderId());//实验高班长id，判断该用户是否是班长
                        // In this branch the tag comes from studentUser's grade code instead of
                        // syb's.
                        appContext.setXingeTag(entity.getStudentUser().getGradeCode());
                    }

                    // The grade list is overwritten only when the response includes one.
                    if (entity.getMobileUserGrades() != null)
                        appContext.setStudentUserGradeList(entity.getMobileUserGrades());

                    // The version entity is stored only when moblieOS equals "android"; putting
                    // the constant first means a null OS value simply skips this step.
                    if ("android".equals(entity.getMoblieOS()))
                        appContext.setMobileVersionEntity(entity.getMobileVersionEntity());
                    //记录登录时间
                    mPreference.save("loginDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    // An XSB-only binding, or any session not yet logged into chat, logs in
                    // directly. Otherwise the code stops CacheDataManager, logs out and then logs
                    // in again. For example, a syb user who is already logged in takes the else
                    // path.
                    if (appContext.getBindingStudentType() == BindingTypeEnum.BindingXsbStudent.getValue() || !DemoHelper.getInstance().isLoggedIn()) {
                        // Both outcomes broadcast and finish, so receivers refresh even when the
                        // chat login fails.
                        HyphenateLoginUtils.getInstance().login(BingAccountAgainActivity.this, new HyphenateLoginUtils.HyphenateLoginCallBack() {
                            @Override
                            public void successful() {
                                LoadingProgressDialog.cancelLoadingDialog();
                                Intent broadIntent = new Intent();
                                broadIntent.setAction("broadcast_rebinding_action");
                                // The action string must match the one the receivers register for;
                                // it is the same in every path.
                                sendBroadcast(broadIntent);
                                instance.finish();
                            }

                            @Override
                            public void failture(int code, String message) {
                                LoadingProgressDialog.cancelLoadingDialog();
                                Intent broadIntent = new Intent();
                                broadIntent.setAction("broadcast_rebinding_action");
                                sendBroadcast(broadIntent);
                                instance.finish();
                            }
                        });
                    } else {
                        // 已登录时先退出再重新登录
                        CacheDataManager.getInstance().stop();
                        // If logout succeeds, the chat login follows. If logout fails, the login
                        // is skipped, but the code still broadcasts and finishes.
                        HyphenateLoginUtils.getInstance().logout(BingAccountAgainActivity.this, new HyphenateLoginUtils.HyphenateLogoutCallBack() {
                            @Override
                            public void successful() {
                                HyphenateLoginUtils.getInstance().login(BingAccountAgainActivity.this, new HyphenateLoginUtils.HyphenateLoginCallBack() {
                                    @Override
                                    public void successful() {
                                        LoadingProgressDialog.cancelLoadingDialog();
                                        Intent broadIntent = new Intent();
                                        broadIntent.setAction("broadcast_rebinding_action");
                                        sendBroadcast(broadIntent);
                                        instance.finish();
                                    }

                                    @Override
                                    public void failture(int code, String message) {
                                        LoadingProgressDialog.cancelLoadingDialog();
                                        Intent broadIntent = new Intent();
                                        broadIntent.setAction("broadcast_rebinding_action");
                                        sendBroadcast(broadIntent);
                                        instance.finish();
                                    }
                                });
                            }

                            @Override
                            public void failture(int code, String message) {
                                LoadingProgressDialog.cancelLoadingDialog();
                                Intent broadIntent = new Intent();
                                broadIntent.setAction("broadcast_rebinding_action");
                                sendBroadcast(broadIntent);
                                instance.finish();
                            }
                        });
                    }
                } else {
                    // The toast is shown before the loading dialog is cancelled, and the activity
                    // stays open so the user can retry.
                    Toast.makeText(BingAccountAgainActivity.this,
                            appContext.getResultMessage(entity.getResultCode()),
                            Toast.LENGTH_LONG).show();
                    LoadingProgressDialog.cancelLoadingDialog();
                }
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                // On network failure the activity stays open; the bind dialog was already
                // dismissed before this request started.
                Toast.makeText(BingAccountAgainActivity.this, getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
            }

        }, LoginEntity.class);

    }

    //设置实验班学年，孩子是否有实验班

    private void setExceptionClassAcademicYear() {

        // The request is made only when both isInit and state equal their Start values; otherwise
        // the experiment-class flag and entity keep their earlier values.
        if (appContext.getIsInit() == IsInitTypeEnum.Start.getValue() && appContext.getStateType() == StateTypeEnum.Start.getValue()) {
            // The request takes no parameters and is not awaited, so the chat login and finish
            // above go ahead without its result.
            CommonExperimentClassHttpUtil.sendPostRequest(instance, "mobile/student/common/findSybStudentAcademicYear.do", null, new GenericServiceCallback<SybStudentAcademicYearEntity>() {
                @Override
                public void onSuccess(String requestUri, Map<String, Object> params, SybStudentAcademicYearEntity entity) {

                    Log.e(TAG, "mobile/student/common/findSybStudentAcademicYear.do==onSuccess");

                    // An empty academic-year list sets the experiment-class flag to false; any
                    // entry sets it to true.
                    if (entity.getSybStudentAcademicYear().isEmpty() || entity.getSybStudentAcademicYear().size() == 0) {
                        appContext.setExperimentClassInfo(false);
                    } else {
                        appContext.setExperimentClassInfo(true);
                    }

                    // The whole entity is stored whichever way the flag was set.
                    appContext.setSybStudentAcademicYearEntity(entity);

                }

                @Override
                public void onFailure(String requestUri, String errorMessage) {
                    // Failure only logs, so the previous flag and entity stay in appContext.
                    Log.e(TAG, "mobile/student/common/findSybStudentAcademicYear.do==onSuccess");
                }
            }, SybStudentAcademicYearEntity.class);
        }

    }

}
