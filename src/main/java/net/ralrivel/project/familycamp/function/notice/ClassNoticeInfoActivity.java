/*
 * Shows one class notice in full and marks it as read on the server. onCreate takes the message id
 * either from a ClassNoticeEntity in a Bundle or from a plain messageId extra, and initData
 * fetches the notice by that id. If the reply says the notice is already read, initView fills the
 * text views at once. Otherwise setNoticeIsRead first records a read log, and the notice appears
 * only after that call succeeds. Each request opens the loading dialog and its callbacks close it.
 */
package net.ralrivel.project.familycamp.function.notice;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.StatusCodeEnum;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.utils.DataConvert;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class ClassNoticeInfoActivity extends MainFrameActivity implements View.OnClickListener {
    private static String TAG = "==NoticeInfoActivity==";
    /**
     * Self-reference, used as the Context for dialogs and requests inside the anonymous callbacks.
     */
    private ClassNoticeInfoActivity instance;
    private ClassNoticeEntity classNoticeEntity;
    private TextView titleTV, timeTv,contentTv,dayTv,teacherNameTv;
    /**
     * Read flag from the fetched notice. It decides between showing the notice at once and logging
     * the read first.
     */
    private boolean isRead;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        this.settitle("通知详情");
        setContentView(R.layout.activity_notice_info);
        titleTV = (TextView) findViewById(R.id.activity_class_notice_info_title);
        timeTv = (TextView) findViewById(R.id.activity_class_notice_info_time);
        dayTv = (TextView) findViewById(R.id.activity_class_notice_info_date);
        contentTv=(TextView) findViewById(R.id.activity_class_notice_info_content_tv);
        teacherNameTv=(TextView) findViewById(R.id.activity_class_notice_info_tab);
        Bundle bundle = this.getIntent().getBundleExtra("Bundle");
        if (bundle != null) {
            // Only the messageId of the passed entity is used. What the screen shows comes from
            // the server reply, not from this object.
            classNoticeEntity = (ClassNoticeEntity) bundle.getSerializable("ClassNoticeEntity");
            initData(classNoticeEntity.getMessageId());
        } else {
            // Fallback when no Bundle is given. If this extra is also missing, getStringExtra
            // yields null and the request is sent with a null messageId.
            String noticeID = this.getIntent().getStringExtra("messageId");
            initData(noticeID);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The type extra also serves as a notification id. A positive value cancels the status-bar
        // notification with that id, while 0, the default when the extra is missing, cancels
        // nothing.
        if (getIntent().getIntExtra("type", 0) > 0) {
            notificationManager.cancel(getIntent().getIntExtra("type", 0));
        }

    }

    private void initView(ClassNoticeEntity classNoticeEntity) {
        titleTV.setText(classNoticeEntity.getTitle());
        Long time = null;
        try {
            // Turns createTime into a Long by formatting it with LONG_DATE_FORMAT_1 and parsing
            // that string back. If parsing fails, time stays null and the date and time views are
            // left unchanged.
            time = DataConvert.transferStringDateToLong(
                    DataConvert.LONG_DATE_FORMAT_1,
                    DataConvert.DateToString(
                            classNoticeEntity.getCreateTime(),
                            DataConvert.LONG_DATE_FORMAT_1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time != null) {
            dayTv.setText(DataConvert.stringPointDate(String.valueOf(time),
                    DataConvert.DEFAULT_DATE_FORMAT_1));
            timeTv.setText(DataConvert.stringPointDate(String.valueOf(time),
                    DataConvert.DEFAULT_TIME_FORMAT));
        }
        // The content is parsed as HTML, so markup in the notice is rendered rather than shown as
        // text.
        contentTv.setText(Html.fromHtml(classNoticeEntity.getContent()));
        // With no teacher name, the fixed school label is shown instead. With one, the name is
        // shown with a fixed suffix.
        if(!TextUtils.isEmpty(classNoticeEntity.getTeacherRealName())){
            teacherNameTv.setText(classNoticeEntity.getTeacherRealName()+"老师");
        }else{
            teacherNameTv.setText("101网校");
        }
        
    }

    @Override
    public void onClick(View v) {
        
    }

    /**
     * messageId is captured by the anonymous callback so it can be passed on to setNoticeIsRead.
     */
    private void initData(String messageId) {
        LoadingProgressDialog.showLoadingProgressDialog(instance, false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("messageId", messageId);
        params.put("sybStudentId", appContext.getSybUserInfo().getStudent().getId());
        CommonExperimentClassHttpUtil
                .sendPostRequest(
                        instance,
                        "mobile/student/klassmessage/findNotifyForParentByMessageId.do",
                        params, new GenericServiceCallback<ClassNoticeInfoEntity>() {

                            @Override
                            public void onSuccess(String requestUri, Map<String, Object> params,
                                    ClassNoticeInfoEntity t) {
                                LoadingProgressDialog.cancelLoadingDialog();
                                // Any other status, or a missing messageInfo, leaves the views
                                // unfilled.
                                if (t.getStatus() == StatusCodeEnum.Success.getValue()) {
                                    if (t.getMessageInfo() == null) {
                                        return;
                                    }
                                    isRead = t.getMessageInfo().isRead();
                                    if (isRead) {
                                        initView(t.getMessageInfo());
                                    } else {
                                        // The read log is sent with the student id taken from the
                                        // AppContext singleton. The notice from this reply is held
                                        // by the callback and shown once logging succeeds.
                                        setNoticeIsRead(AppContext.getInstance().getSybUserInfo()
                                                .getStudent().getId(), messageId, t
                                                .getMessageInfo());
                                    }
                                }

                            }

                            @Override
                            public void onFailure(String requestUri, String errorMessage) {
                                LoadingProgressDialog.cancelLoadingDialog();
                            }
                        }, ClassNoticeInfoEntity.class);
    }

    /**
     * Records that the student has read the notice, then shows classNoticeEntity. The notice is
     * displayed only when the server returns the success status, so a failed or rejected read log
     * leaves the views unfilled.
     */
    private void setNoticeIsRead(String sybStudentId, String messageId,
            ClassNoticeEntity classNoticeEntity) {
        LoadingProgressDialog.showLoadingProgressDialog(instance, false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sybStudentId", sybStudentId);
        params.put("messageId", messageId);
        CommonExperimentClassHttpUtil.sendPostRequest(instance,
                "mobile/student/klassmessage/createNotifyReadLogForParent.do", params,
                new GenericServiceCallback<CommonExperimentClassEntity>() {

                    @Override
                    public void onSuccess(String requestUri, Map<String, Object> params,
                            CommonExperimentClassEntity t) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Log.e(TAG, "=createNotifyReadLogForParent=onSuccess=");
                        if (t.getStatus() == StatusCodeEnum.Success.getValue()) {
                            initView(classNoticeEntity);
                        }
                    }

                    @Override
                    public void onFailure(String requestUri, String errorMessage) {
                        Log.e(TAG, "=createNotifyReadLogForParent=onFailure=" + errorMessage);
                        LoadingProgressDialog.cancelLoadingDialog();
                    }
                }, CommonExperimentClassEntity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
