/*
 * Runs a background loop that checks about every 30 seconds whether today's date is exactly one
 * day after the date stored under the "loginDate" preference, and when it is, saves today's date
 * there and asks the server for the account's out-of-date days. The request is posted to the
 * current activity's UI thread, and this thread then waits on the run flag object until the
 * success or failure callback calls notifyAll on it. On success, the returned day count goes to
 * the app context. setAppContext and setAccountDueMessageRun must both be called before start(),
 * and an interrupt ends the loop quietly.
 */
package net.ralrivel.project.familycamp.global;

import android.annotation.SuppressLint;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.entity.OutOfDateEntity;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;

/**
 * 帐号到期提醒后台线程
 *
 */
public class AccountDueMessageThead extends Thread {

    /**
     * Serves as both the loop condition and the monitor that the worker waits on and the callbacks
     * notify.
     */
    private Boolean mAccountDueMessageRun;

    private AppContext mAppContext;

    @SuppressLint("SimpleDateFormat")
	@Override
    public void run() {
         try {
            PreferenceService preferenceService = mAppContext.getPreference();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // The flag is re-read on every pass, so it is unboxed each time.
            while (mAccountDueMessageRun && !Thread.currentThread().isInterrupted()) {
                String nowDate = df.format(new Date());
                String loginDate = preferenceService.getString("loginDate", "");
                Calendar calendar = Calendar.getInstance();
                try {
                    // If the stored value is missing or unparsable, the calendar keeps the current
                    // time. Adding one day then gives tomorrow, which never equals today, so no
                    // request is sent that round.
                    calendar.setTime(df.parse(loginDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                loginDate = df.format(calendar.getTime());
                // The check passes only on the exact next day. For a stored day D, a request goes
                // out when today is D+1.
                if (nowDate.equals(loginDate)) {
                	// Storing today moves the baseline forward, so later passes on the same day
                	// compute tomorrow and do not repeat the request.
                	preferenceService.save("loginDate",loginDate);
                    // The request is posted while this monitor is held. The callbacks must lock
                    // the same object to notify, so their notifyAll cannot run before the wait
                    // below has started.
                    synchronized (mAccountDueMessageRun) {
                        // The Thread object is only used as a Runnable here. Its run() executes on
                        // the UI thread and is never started as a separate thread.
                        mAppContext.getCurrentActivity().runOnUiThread(new Thread() {
                            @Override
                            public void run() {
                                Map<String, Object> params = new HashMap<String, Object>(1);
                                // userId is added only when student info is present; otherwise an
                                // empty parameter map is sent.
                                if (mAppContext.getStudentUserInfo() != null) {                                        
                                    params.put("userId",  mAppContext.getStudentUserInfo().getId());
                                }
                                CommonHttpUtil.sendRequest(
                                        mAppContext,
                                        "userorder/outOfDate.do",
                                        params,
                                        new GenericServiceCallback<OutOfDateEntity>() {
                                            @Override
                                            public void onSuccess(String url, Map<String, Object> parames,
                                                    OutOfDateEntity entiy) {
                                                mAppContext.setEffectiveDateTV(entiy.getDays());
                                                synchronized (mAccountDueMessageRun) {
                                                    mAccountDueMessageRun.notifyAll();
                                                }
                                            }

                                            @Override
                                            public void onFailure(String url, String message) {
                                                Toast.makeText(
                                                    mAppContext.getContext(),
                                                    R.string.queryhttp_failure,
                                                    Toast.LENGTH_LONG).show();
                                                // A failure also notifies the waiting thread, so the
                                                // loop moves on instead of blocking forever.
                                                synchronized (mAccountDueMessageRun) {
                                                    mAccountDueMessageRun.notifyAll();
                                                }
                                            }
                                        },
                                        OutOfDateEntity.class);
                            }
                        });
                        // Releases the monitor and blocks until one of the callbacks notifies.
                        mAccountDueMessageRun.wait();
                    }
                }
                // Pauses 30 seconds between checks, including after a request has finished.
                Thread.sleep(30*1000L);
            }
        } catch (InterruptedException e) {
        }

    }

    /**
     * Must be set before start(), since run() uses it right away.
     */
    public void setAppContext(AppContext appContext) {
        this.mAppContext = appContext;
    }

    public void setAccountDueMessageRun(Boolean accountDueMessageRun) {
        this.mAccountDueMessageRun = accountDueMessageRun;
    }

}
