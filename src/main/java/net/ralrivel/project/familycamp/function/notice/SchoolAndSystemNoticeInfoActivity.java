/*
 * Shows one notice page in a WebView that can switch its embedded video to full screen, and reacts
 * to network changes by pausing the page's player or offering to resume it. onCreate clears the
 * status-bar notification that opened the screen, builds the page address from the intent's url
 * plus session and device ids, and sets up the chrome client and settings. It then loads the page
 * and registers a connectivity receiver, which onDestroy unregisters before tearing down the
 * WebView. Playback is driven by injecting JavaScript once loading reaches 100 percent: at once on
 * Wi-Fi, and on mobile data only after the user confirms. handleMessage turns share results into a
 * toast plus a short-lived status-bar notification, whose removal is scheduled back through the
 * same callback.
 */
package net.ralrivel.project.familycamp.function.notice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mob.tools.utils.UIHandler;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.function.newdiscovery.webview.VideoEnabledWebChromeClient;
import net.ralrivel.project.familycamp.function.newdiscovery.webview.VideoEnabledWebView;
import net.ralrivel.project.libs.widget.dialog.ConfirmAlertDialog;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class SchoolAndSystemNoticeInfoActivity extends MainFrameActivity
        implements View.OnClickListener, Handler.Callback {

    private static String TAG = "==NoticeInfoActivity==";
    private VideoEnabledWebView webView;
    /**
     * Kept as a field because onKeyDown asks it to leave full-screen video before the activity is
     * finished.
     */
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Parent of webView; onDestroy detaches the WebView from it before destroying it.
     */
    private LinearLayout nonVideoLayout;

    /**
     * url is the raw intent extra; appNoticeUrl is what is actually loaded, with session and
     * device ids appended after '&', so url must already carry a query string.
     */
    private String url, appNoticeUrl;
    private String appNoticeTitle;

    private NetworkConnectChangedReceiver networkConnectChangedReceiver;

    /**
     * Same object as this, set first in onCreate; used as the Context for dialogs and the progress
     * dialog inside the anonymous callbacks and the inner receiver.
     */
    private SchoolAndSystemNoticeInfoActivity instance;

    private static final int MSG_TOAST = 1;
    /**
     * For this code, arg1 carries the share outcome: 1 completed, 2 failed with the exception in
     * obj, 3 canceled.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    /**
     * obj carries the NotificationManager and arg1 the notification id to remove; showNotification
     * posts it.
     */
    private static final int MSG_CANCEL_NOTIFY = 3;

    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        settitle("通知详情");
        setContentView(R.layout.activity_school_and_system_notice_info);

        // 销毁提醒
        NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id to cancel comes from the "appNoticeType" string extra parsed with
        // Integer.valueOf, so a non-numeric value throws NumberFormatException; the int "type"
        // extra is used only when positive, and both cancels can run.
        if (getIntent().getStringExtra("appNoticeType") != null) {
            notification.cancel(Integer.valueOf(getIntent().getStringExtra(
                    "appNoticeType")));
        }
        if (getIntent().getIntExtra("type", 0) > 0) {
            notification.cancel(getIntent().getIntExtra("type", 0));
        }

        appNoticeTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        appNoticeUrl = url + "&sessionId=" + appContext.getSessionId()
                + "&deviceId=" + appContext.getDeviceId_2();

        webView = (VideoEnabledWebView)findViewById(R.id.activity_school_and_notice_info_wrap_webview);
        nonVideoLayout = (LinearLayout)findViewById(R.id.activity_school_and_notice_info_nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup)findViewById(R.id.activity_school_and_notice_info_fullscreen_video_layout);

        // 进度条
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The loading dialog appears only on a progress report of exactly 1 and is closed
                // on 100.
                if (progress == 1) {
                    LoadingProgressDialog.showLoadingProgressDialog(instance, true);
                } else if (progress == 100) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    // 检查网络状态
                    if (isWifiConnected(instance)) {
                        // Relies on the loaded page defining eduplayer and a player bound to the
                        // element id 'v_player_video_div'; if it does not, the script fails inside
                        // the page only.
                        webView.loadUrl("javascript:var player = eduplayer.getPlayer('v_player_video_div'); player.play();");
                    } else if (isGPRSConnected(instance)) {
                        final ConfirmAlertDialog mConfirmAlertDialog = new ConfirmAlertDialog(
                                instance, 0, R.string.network_confirm_watch_video,
                                R.string.network_confirm_yes, R.string.network_confirm_no);
                        // Not cancelable, so the user must pick play or dismiss.
                        mConfirmAlertDialog.setCancelable(false);
                        mConfirmAlertDialog.showDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webView.loadUrl("javascript:var player = eduplayer.getPlayer('v_player_video_div'); player.play();");
                                mConfirmAlertDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mConfirmAlertDialog.dismiss();
                            }
                        });
                    }
                }
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullsreen) {
                // Entering full screen hides the status bar, keeps the screen on, dims system bars
                // and forces landscape; leaving clears those flags and forces portrait.
                if (fullsreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility and its flags exist only from API 14.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        // Must be set before loadUrl so the first load's progress reaches onProgressChanged.
        webView.setWebChromeClient(webChromeClient);

        // 设置浏览器属性
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Plugin state is set only above API 8.
        if (Build.VERSION.SDK_INT > 8) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        settings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);// 启用长按事件
        webView.setScrollbarFadingEnabled(true); // 滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.setDrawingCacheEnabled(true);

        // 启用缓存和存储
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // Loaded after the client and settings are in place so they apply to this first request.
        webView.loadUrl(appNoticeUrl);

        // 注册网络监听的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        // Paired with unregisterReceiver in onDestroy; both must stay, or the receiver leaks or
        // unregistering throws.
        registerReceiver(networkConnectChangedReceiver, filter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the superclass never handles it.
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onBackPressed returns true when it closed full-screen video; only otherwise does
            // Back finish the screen.
            if (!webChromeClient.onBackPressed()) {
                this.finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's own pause state in step with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first so no connectivity broadcast reaches the WebView after it is
        // destroyed.
        instance.unregisterReceiver(networkConnectChangedReceiver);
        // Detached from its parent before destroy so the view tree no longer holds the destroyed
        // WebView.
        nonVideoLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST:
                String text = String.valueOf(msg.obj);
                Toast.makeText(SchoolAndSystemNoticeInfoActivity.this, text, Toast.LENGTH_SHORT).show();
                break;
            case MSG_ACTION_CCALLBACK:
                switch (msg.arg1) {
                    case 1:
                        // 2000 ms later the notification is removed through MSG_CANCEL_NOTIFY.
                        showNotification(2000, getString(R.string.share_completed));
                        Toast.makeText(instance, R.string.share_completed,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2: {
                        // Failures are told apart by the simple class name of the exception in
                        // obj, so obj must be non-null for outcome 2.
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, getString(R.string.ssdk_wechat_client_inavailable));
                            Toast.makeText(instance,
                                    R.string.ssdk_wechat_client_inavailable,
                                    Toast.LENGTH_LONG).show();
                        } else if ("QQClientNotExistException".equals(expName)) {
                            showNotification(2000, getString(R.string.ssdk_qq_client_inavailable));
                            Toast.makeText(instance,
                                    R.string.ssdk_qq_client_inavailable,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            showNotification(2000, getString(R.string.share_failed));
                            Toast.makeText(instance, R.string.share_failed,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                    case 3:
                        showNotification(2000, getString(R.string.share_canceled));
                        Toast.makeText(instance, R.string.share_canceled,
                                Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case MSG_CANCEL_NOTIFY:
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    // Removes the notification that showNotification posted under this id.
                    nm.cancel(msg.arg1);
                }
                break;
        }
        // Returning false tells the Handler the message was not fully consumed, so a Handler's own
        // handleMessage may still run.
        return false;
    }

    // 在状态栏提示分享操作
    private void showNotification(long cancelTime, String text) {
        try {
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id, so each call replaces the notification from the previous call instead of
            // stacking.
            final int id = 165191050;
            nm.cancel(id);
            android.support.v7.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    instance);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentTitle("sharesdk test");
            builder.setContentText(text);
            builder.setContentInfo(text);
            builder.setWhen(System.currentTimeMillis());
            Bitmap bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.new_app_icon);
            builder.setLargeIcon(bm);
            builder.setSmallIcon(R.drawable.new_app_icon);
            Intent i = new Intent();
            PendingIntent pi = PendingIntent.getActivity(app, 0, i, 0);

            Notification notification = builder.build();
            builder.setContentIntent(pi);
            // Assignment replaces any flags the built notification already had, leaving only
            // auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // A cancelTime of zero or less leaves the notification until the user dismisses it.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                // Delivered after cancelTime milliseconds with this activity as the callback, so
                // it comes back to handleMessage.
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断是否WiFi连接是否已经存在
    private boolean isWifiConnected(Context mContext) {
        // True only when the Wi-Fi state is CONNECTED; CONNECTING or any other state gives false.
        boolean result = true;
        // 获取系统网络连接列表
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取WIFI网络连接状态
        NetworkInfo.State wifi = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        if (NetworkInfo.State.CONNECTED == wifi) {
            Log.i("通知", "WIFI网络已连接");
        } else {
            result = false;
        }
        return result;
    }

    private boolean isGPRSConnected(Context mContext) {
        // A device without mobile networking returns null info; its state is then null, which
        // never equals CONNECTED, so the result is false.
        boolean result = false;
        // 获取系统网络连接列表
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取GPRS/3G网络连接状态
        NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State gprs = gprsInfo == null ? null : gprsInfo.getState();

        if (NetworkInfo.State.CONNECTED == gprs) {
            result = true;
            Log.i("通知", "GPRS网络已连接");
        }
        return result;
    }

    /**
     * Logs the broadcast extras, then looks up the NetworkInfo for the reported type. Losing
     * mobile with no connectivity at all, or losing Wi-Fi, pauses the player and shows an alert;
     * mobile reporting connected asks whether to play the video.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is absent, which equals TYPE_MOBILE, so such a
            // broadcast is treated as a mobile change.
            int netWorkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, 0);// 当前网络类型
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            boolean isFailOver = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);// true网络已经变到备用网络
            String otherNetInfo = intent.getStringExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);// 返回已经连接的另外一个网络的信息
            String extraInfo = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);// 有可能是APN名称
            Log.e("SSS", "netWorkType " + netWorkType);
            Log.e("SSS", "noConnectivity " + noConnectivity);
            Log.e("SSS", "isFailOver " + isFailOver);
            Log.e("SSS", "otherNetInfo " + otherNetInfo);
            Log.e("SSS", "extraInfo " + extraInfo);
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(netWorkType);
                // A type the device does not report ends handling with no dialog.
                if (networkInfo == null) {
                    return;
                }
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // Both conditions must hold: mobile is down and no other network remains.
                        if (!networkInfo.isConnected() && noConnectivity) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                            builder.setMessage("无网络连接！");
                            webView.loadUrl("javascript:var player = eduplayer.getPlayer('v_player_video_div'); player.pause();");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        // Each broadcast reporting mobile connected raises a new confirm dialog;
                        // Yes plays, No pauses.
                        if (networkInfo.isConnected()) {
                            final ConfirmAlertDialog mConfirmAlertDialog = new ConfirmAlertDialog(
                                    instance, 0, R.string.network_confirm_watch_video,
                                    R.string.network_confirm_yes, R.string.network_confirm_no);
                            mConfirmAlertDialog.setCancelable(false);
                            mConfirmAlertDialog.showDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    webView.loadUrl("javascript:var player = eduplayer.getPlayer('v_player_video_div'); player.play();");
                                    mConfirmAlertDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    webView.loadUrl("javascript:var player = eduplayer.getPlayer('v_player_video_div'); player.pause();");
                                    mConfirmAlertDialog.dismiss();
                                }
                            });
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        // Only total loss is handled; Wi-Fi coming back starts nothing.
                        if (noConnectivity) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                            builder.setMessage("无网络连接！");
                            webView.loadUrl("javascript:var player = eduplayer.getPlayer('v_player_video_div'); player.pause();");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        break;
                }
            }
        }
    }
}
