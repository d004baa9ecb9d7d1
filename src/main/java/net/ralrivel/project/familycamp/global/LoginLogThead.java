/*
 * Runs a background thread that waits three seconds, then repeatedly shows a dialog about the
 * child's most recent login. The message is chosen by comparing two last-login timestamps: one
 * held on the "syb" user info and one for class time. Each pass posts the comparison to the
 * current activity's UI thread, then waits on the run flag object for a notify, and after that
 * sleeps two hours. showNotifation builds a confirm dialog that only closes itself when tapped.
 * The loop runs only if setLoginLogRun(true) and setAppContext are called before start(), and an
 * interrupt ends it quietly.
 */
package net.ralrivel.project.familycamp.global;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import java.text.ParseException;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.libs.utils.DataConvert;
import net.ralrivel.project.libs.widget.dialog.ConfirmAlertDialog;

/**
 * 孩子最近登录时间提醒后台线程
 * 
 */
public class LoginLogThead extends Thread {
    /**
     * Defaults to false, so run() skips the loop unless the setter supplies true.
     */
    private Boolean mLoginLogRun = false;

    private UserInfoEntity userInfo;

    private AppContext mAppContext;

    private NotificationManager mManager;

    private UnReadNumContext unReadNumContext;

    public LoginLogThead() {

    }

    @Override
    public void run() {
        try {
            // Delays the first check by three seconds after the thread starts.
            Thread.sleep(3 * 1000L);
            userInfo = mAppContext.getUserInfo();
            unReadNumContext = UnReadNumContext.getContext();
            while (mLoginLogRun && !Thread.currentThread().isInterrupted()) {
                // The monitor must be held to call wait on the flag object below.
                synchronized (mLoginLogRun) {
                    //登录校验
                   mAppContext.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() { 
                            if(AppContext.getInstance().getSybUserInfo()!=null ){
                                //101及上课时间都有登录记录
                                if(AppContext.getInstance().getSybUserInfo().getSybStudentLastLoginTime()!=null&&
                                        AppContext.getInstance().getStudentLastLoginTime()!=null){
                                    try {
                                        // Both times are formatted to LONG_DATE_FORMAT_1 and
                                        // parsed back to milliseconds, so they are compared only
                                        // to that format's precision.
                                        long sybTime=DataConvert.transferStringDateToLong(DataConvert.LONG_DATE_FORMAT_1, DataConvert.formatDate(AppContext.getInstance().getSybUserInfo().getSybStudentLastLoginTime(), DataConvert.LONG_DATE_FORMAT_1));
                                        long ClassTime=DataConvert.transferStringDateToLong(DataConvert.LONG_DATE_FORMAT_1, DataConvert.formatDate(AppContext.getInstance().getStudentLastLoginTime(), DataConvert.LONG_DATE_FORMAT_1));
                                        // If the syb time is later, or the two times are equal,
                                        // the exception_classtime message is used. If the syb time
                                        // is earlier, the 101school_time message is used. In every
                                        // one of these cases the text shows the class-time login.
                                        if(sybTime>ClassTime){//以101为准
                                            showNotifation( R.string.prompt_child_last_login_exception_classtime_context, DataConvert.DateToString(AppContext.getInstance().getStudentLastLoginTime(), DataConvert.LONG_DATE_FORMAT_1));
                                        }else if(sybTime<ClassTime){
                                            //以上课时间为准
                                            showNotifation(R.string.prompt_child_last_login_101school_time_context, DataConvert.DateToString(AppContext.getInstance().getStudentLastLoginTime(), DataConvert.LONG_DATE_FORMAT_1));
                                        }else{
                                            showNotifation(R.string.prompt_child_last_login_exception_classtime_context, DataConvert.DateToString(AppContext.getInstance().getStudentLastLoginTime(), DataConvert.LONG_DATE_FORMAT_1));
                                        }
                                    } catch (ParseException e) {
                                        // A parse failure shows no dialog on this pass.
                                        e.printStackTrace();
                                    }
                                    
                                }//101没有，但上课记录有，无论两者时间是否一致提示选择上课时间登录显示记录
                                else if(AppContext.getInstance().getSybUserInfo().getSybStudentLastLoginTime()==null&& AppContext.getInstance().getStudentLastLoginTime()!=null){
                                    showNotifation(R.string.prompt_child_last_login_101school_time_context, DataConvert.DateToString(AppContext.getInstance().getStudentLastLoginTime(), DataConvert.LONG_DATE_FORMAT_1));
                                  //上课记录没有，但101有，无论是否一致提示101登录显示记录
                                }else if(AppContext.getInstance().getSybUserInfo().getSybStudentLastLoginTime()!=null&& AppContext.getInstance().getStudentLastLoginTime()==null){
                                    // Only the syb time exists, so that time (read from
                                    // AppContext) is the text shown.
                                    showNotifation(R.string.prompt_child_last_login_exception_classtime_context,DataConvert.DateToString(AppContext.getInstance().getSybStudentLastLoginTime(), DataConvert.LONG_DATE_FORMAT_1));
                                }else{//都没有
                                    // Neither time exists, so the no-login message is shown with
                                    // null text.
                                    showNotifation(R.string.prompt_child_last_no_login_101school_time_context, null);
                                }
                            }else{//没有101用户信息
                                //上课记录有的话，提示登录信息
                                if(AppContext.getInstance().getStudentLastLoginTime()!=null){
                                    showNotifation(R.string.prompt_child_last_login_101school_time_context, DataConvert.DateToString(AppContext.getInstance().getStudentLastLoginTime(), DataConvert.LONG_DATE_FORMAT_1));
                                }else{
                                    showNotifation(R.string.prompt_child_last_no_login_101school_time_context, null);
                                }
                            }
                        }
                    });
                    // Releases the monitor and blocks until another thread notifies this flag
                    // object or the thread is interrupted.
                    mLoginLogRun.wait();
                }
                // Two-hour pause before the next reminder.
                Thread.sleep(2 * 60 * 60 * 1000L);
            }
        } catch (InterruptedException e) {
        }

    }

    /**
     * 提示框样例构建
     * 
     * @param modifyPasswordResId
     * @param context
     */
    public void showNotifation(final int modifyPasswordResId, final String context) {
        // Posts to the UI thread so the method can be called from any thread. When it is called
        // from the UI-thread Runnable above, the dialog is simply queued.
        AppContext.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Declared final so the click listener can dismiss this same instance.
                final ConfirmAlertDialog NotifationDialog = new ConfirmAlertDialog(AppContext.getInstance()
                        .getCurrentActivity(), R.string.prompt_child_last_login_time_title, modifyPasswordResId,
                        context, R.string.prompt_child_last_login_time_comfirm);
                NotifationDialog.show(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotifationDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 开启页面
     * 
     * @param name
     */
    private void startNoticeActivty(String name) {
        Intent intent = new Intent();
        // Resolves the class name within the app's own package.
        intent.setClassName(mAppContext, name);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    public void setAppContext(AppContext appContext) {
        this.mAppContext = appContext;
    }

    /**
     * Pass true for the loop in run() to execute. This object is also the monitor used for wait.
     */
    public void setLoginLogRun(Boolean loginLogRun) {
        this.mLoginLogRun = loginLogRun;
    }

}
