/*
 * Runs the launch screen: it checks runtime permissions, plays a fade and a six-image loading
 * animation, then asks the server for the newest app version before routing the user onward. When
 * the fade ends, checkMobileVersion either offers or forces an update or calls startMain. A forced
 * or accepted update is downloaded by DownloadAPKThread, which reports to mHandler on the main
 * thread, and the file is installed only after its signature is checked. startMain sends the user
 * to the guide, the login screen or an automatic login with saved credentials. Automatic login
 * sends the request only after push registration, stores the response in appContext, and then runs
 * the chat login on a worker thread before opening the main screen.
 */
package net.ralrivel.project.familycamp.function.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.tencent.android.tpush.XGIOperateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BaseActivity;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.BooleanEnum;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.LoginHyphenateStateEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.dictionary.StateTypeEnum;
import net.ralrivel.project.familycamp.entity.LoginEntity;
import net.ralrivel.project.familycamp.entity.MobileVersionEntity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.login.HyphenateLoginUtils;
import net.ralrivel.project.familycamp.function.personalinformation.ChangeyPhoneActivity;
import net.ralrivel.project.familycamp.function.register.BingAccountActivity;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.log.LogcatFileManager;
import net.ralrivel.project.familycamp.utils.PermissionsChecker;
import net.ralrivel.project.familycamp.widget.CommonToast;
import net.ralrivel.project.familycamp.widget.progressbar.MProgressBar;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.NetWorkUtils;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.widget.dialog.ConfirmAlertDialog;

/**
 * 闪屏页面
 *
 */
public class SplashActivity extends BaseActivity implements GenericServiceCallback<LoginEntity> {

    /**
     * Passed to ActivityCompat.requestPermissions; onRequestPermissionsResult counts a result as
     * granted only when this code comes back and every entry is granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    private static final int REQUEST_CODE = 0;

    /**
     * Joined with the package name to build the data URI that opens this app's system details page
     * in startAppSettings.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权

    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    // 需要动态申请的权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static String TAG = "SplashActivity";

    // 休眠2秒
    private static final int sleepTime = 2000;

    /**
     * Shared by the forced and the optional update prompts, and kept as a field so their button
     * listeners can dismiss it.
     */
    private ConfirmAlertDialog mConfirmAlertDialog;

    /**
     * The timer drives the loading image cycle. initTimerTask cancels any earlier timer before
     * making a new one, and finish cancels it.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private View mRootView;

    /**
     * Preference store holding keys such as loginDateFirst, username, password, user_is_exitapp
     * and isLoginByMobile.
     */
    private PreferenceService mPreference;

    private LogcatFileManager mLogcatFileManager;

    /**
     * Read in startMain and reused in onSuccess for the mobile-number check and for the extras
     * passed to the binding screen.
     */
    private String mUserName;
    private String mPassword;

    /* 动画所需对象 */
    private ImageView mFirstView;
    private ImageView mSecondView;
    private ImageView mThirdView;
    private ImageView mFourthView;
    private ImageView mFifthView;
    private ImageView mSixthView;
    /**
     * The six views in screen order. On each timer tick, view i shows drawable (i + mCount) mod 6.
     */
    private List<ImageView> mImageList;
    /**
     * The drawables run light, standard, deep, deep, standard, light, so rotating the indexes
     * moves the deep pair along the row as a wave.
     */
    private int[] mImgaeDrawable;

    // 最新版本更新
    private final static int DOWNLOAD_FAILED = 3;
    /**
     * Message codes sent by the download thread to mHandler.
     */
    private final static int DOWNLOADED = 2;
    private final static int DOWNLOADING = 1;
    private AlertDialog progressDialog;
    private MProgressBar mProgressBar;
    /**
     * Percentage written by the download thread and read on the main thread when mHandler handles
     * DOWNLOADING.
     */
    private int progress;
    /**
     * The most recently started download. The cancel button sets cancelFlag on it.
     */
    private DownloadAPKThread downloadAPKThread;
    private Button cancelBtn;
    private final String savePath = Environment.getExternalStorageDirectory() + "/updateAPK/";
    /**
     * Fixed target path. Each download overwrites it, and installAPK reads it back.
     */
    private final String saveFileName = savePath + "familycamp.apk";

    //判断是否是消息跳转
    private boolean mIsMessage;
    //权限检测
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Set to false after a denied request so that the resume right after the system dialog does
     * not prompt again. The missing-permission dialog stays up, and the next resume (for example,
     * after returning from settings) checks again.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测, 防止和系统提示框重叠

    /**
     * 初始化view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "应用启动！");
        // Registers this activity with the shared application context.
        appContext.setSplashActivity(this);
        isRequireCheck = true;
        mPermissionsChecker = new PermissionsChecker(this);
        if (getIntent().getExtras() != null) {
            // True when launched from a notification. It is forwarded to MainFunctionActivity so
            // that screen opens its message tab.
            mIsMessage = getIntent().getExtras().getBoolean("isMessage");
        }
        mPreference = appContext.getPreference();
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题
        mRootView = View.inflate(this, R.layout.splash, null);
        setContentView(mRootView); // 显示当前布局
        mImgaeDrawable = new int[]{R.drawable.splash_load_icon_light, R.drawable.splash_load_icon_standard,
                R.drawable.splash_load_icon_deep, R.drawable.splash_load_icon_deep, R.drawable.splash_load_icon_standard, R.drawable.splash_load_icon_light};
        Log.i(TAG, "SplashActivity.onCreate:mIsMessage=" + mIsMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume with the flag set re-checks the permissions. initView runs only from here,
        // so the animation and version check start only once all permissions are held.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mPermissionsChecker.lacksPermissions(permissions)) {
                requestPermissions(permissions); // 请求权限
            } else {
                initView();
            }
        } else {
            // Skips the check once and re-arms it for the next resume.
            isRequireCheck = true;
        }
    }


    // 安装新版本
    public void installAPK() {
        // Triggered by mHandler after a finished download. If the file is missing, nothing
        // happens.
        File apkFile = new File(saveFileName);
        if (apkFile.exists()) {
            // A package that fails the check is deleted, so it can never be installed, and a
            // failure toast is shown.
            if (!matchesInstalledSignature(apkFile)) {
                apkFile.delete();
                Toast.makeText(appContext.getContext(), "更新失败，请稍候再试", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A file URI with the package-archive MIME type hands the APK to the system installer.
            // NEW_TASK lets that screen start in its own task.
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    // 校验安装包与当前应用的包名和签名一致
    private boolean matchesInstalledSignature(File apkFile) {
        // Returns true only when the archive can be parsed, carries this app's package name, has
        // at least one signature, and its signature array equals the installed one.
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the count and order of signatures must
            // match as well as their contents.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 重置时刷新界面
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is reused with a new intent, it fades in over 2000 ms and then checks
        // the version again. Permissions and the image timer are not re-run here.
        super.onNewIntent(intent);
        // 动画效果
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(sleepTime);
        mRootView.startAnimation(aa);
        // 动画结束，跳转页面
        aa.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                checkMobileVersion();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Starts collecting logcat output before any further startup work.
        mLogcatFileManager = LogcatFileManager.getInstance();
        mLogcatFileManager.startLogcatManager(appContext.getContext()); // 启动日志管理
        // 动画所需对象
        mFirstView = (ImageView) findViewById(R.id.loading_imageView_first);
        mSecondView = (ImageView) findViewById(R.id.loading_imageView_second);
        mThirdView = (ImageView) findViewById(R.id.loading_imageView_third);
        mFourthView = (ImageView) findViewById(R.id.loading_imageView_fourth);
        mFifthView = (ImageView) findViewById(R.id.loading_imageView_fifth);
        mSixthView = (ImageView) findViewById(R.id.loading_imageView_sixth);

        // The list order must match the drawable array, because the timer pairs them by index.
        mImageList = new ArrayList<ImageView>();
        mImageList.add(mFirstView);
        mImageList.add(mSecondView);
        mImageList.add(mThirdView);
        mImageList.add(mFourthView);
        mImageList.add(mFifthView);
        mImageList.add(mSixthView);

        // 初始化动画逻辑
        initTimerTask();

        // 动画效果
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        // A one-second fade from half to full opacity. Its end triggers the version check.
        aa.setDuration(1000);
        mRootView.startAnimation(aa);
        // 动画结束，跳转页面
        aa.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                checkMobileVersion();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * 初始化定时器，用户Splash页面动画中对ImageView进行操作
     */
    private void initTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer(); // 新建定时器对象
        // A daemon timer, so its thread does not keep the process alive on its own.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer callbacks run off the main thread, so the views are only touched inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // mCount steps 1, 2, …, 6, then back to 1, because 6 is reset to 0 before
                        // the increment.
                        if (mCount > 5) { // 当计数超过需要显示的最大图片数，重置为0
                            mCount = 0;
                        }
                        mCount++;
                        if ((mImageList != null) && !mImageList.isEmpty()) {
                            // 循环显示动画所需要的ImageView
                            for (int i = 0; i < 6; i++) {
                                // Example: with mCount = 2, view 3 takes index 5 (light), and view
                                // 4 wraps to 4 + 2 − 6 = 0 (light).
                                if ((i + mCount) < 6) { // 判断当前显示的ImageView是否大于需要显示的最大的值
                                    mImageList.get(i).setBackgroundResource(mImgaeDrawable[i + mCount]);
                                } else {
                                    mImageList.get(i).setBackgroundResource(mImgaeDrawable[i + mCount - 6]);
                                }
                            }
                        }
                    }
                });
            }
        };
        // Runs at once and then every 100 ms, so one full wave of six steps takes 600 ms.
        mTimer.schedule(mTimerTask, 0, 100); // 设置timer安排的任务
    }

    @Override
    public void finish() {
        // Every navigation method calls finish, so the timer stops touching views once the splash
        // leaves. mTimer is set together with mTimerTask in initTimerTask.
        super.finish();
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimer.cancel();
        }
    }

    /**
     * Posts mobileVersionType "1" to the version endpoint. The result decides between an update
     * prompt and continuing startup.
     */
    private void checkMobileVersion() {
        Map<String, Object> parmas = new HashMap<String, Object>(1);
        parmas.put("mobileVersionType", "1");
        HttpUtil.sendPostRequest("http://server.example/megrezmobile/mobileversion/findNewVersion.do", parmas, new GenericServiceCallback<MobileVersionEntity>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, final MobileVersionEntity entity) {
                // Example: a server version of 16 exceeds 15 and leads to an update prompt. A
                // value of 15 or lower goes straight to startMain.
                int currentVersionCode = 15;     //当前app版本号
                if (entity.getMobileVersion() > currentVersionCode) {
                    //是否强制更新
                    if (entity.getMustUpdate() == BooleanEnum.True.getValue()) {
                        mConfirmAlertDialog = new ConfirmAlertDialog(SplashActivity.this, "发现新版本", entity.getTitle(), "更新", "退出");
                        mConfirmAlertDialog.setCancelable(false);
                        mConfirmAlertDialog.showDialog(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showDownloadDialog(entity.getMobileVersionUrl());
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mConfirmAlertDialog.dismiss();
                                // Leaving opens the home screen and then kills this app's process.
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });

                    } else {
                        updateAPKVersion(entity);
                    }
                } else {
                    startMain();
                }
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                // A failed version check skips both the update and auto-login and goes straight to
                // the login screen.
                showCommonToast("网络异常，请稍后重试");
                gotoLogin();
            }
        }, MobileVersionEntity.class);
    }

    //显示更新进度条
    public void showDownloadDialog(String url) {
        // The progress dialog is built once and reused. Each call still starts a fresh download
        // thread.
        if (progressDialog == null) {
            // 构造软件下载对话框
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("正在更新");
            // 给下载对话框增加进度条
            final LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.softupdate_progress, null);
            mProgressBar = (MProgressBar) v.findViewById(R.id.update_progress);
            cancelBtn = (Button) v.findViewById(R.id.btn_cancel_download);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download loop checks this flag after each chunk. DOWNLOADED is not sent
                    // for a cancelled run, so no install follows.
                    downloadAPKThread.cancelFlag = true;
                    progressDialog.dismiss();
                }
            });
            dialog.setView(v);
            progressDialog = dialog.create();
            // The back key cannot close the dialog; only the cancel button or a finished download
            // dismisses it.
            progressDialog.setCancelable(false); // 让进度对话框不响应back键
        }
        progressDialog.show();
        downloadAPK(url);
    }

    //更新下载线程
    public void downloadAPK(final String url) {
        // Each call replaces the field, so the cancel button affects only the latest thread.
        downloadAPKThread = new DownloadAPKThread(url);
        downloadAPKThread.start();
    }

    /**
     * Streams the URL to saveFileName in 1 KB chunks. It reports progress, completion and failure
     * only through mHandler, never by touching views.
     */
    class DownloadAPKThread extends Thread {
        private String upDownurl;
        public boolean cancelFlag = false;

        public DownloadAPKThread(String url) {
            upDownurl = url;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(upDownurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates only the last directory level under external storage.
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Float division keeps fractions. Example: 512000 of 1024000 bytes gives 0.5 ×
                    // 100 = 50.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWNLOADING);
                    // read returns −1 at end of stream, which ends the loop and signals DOWNLOADED
                    // so the install starts.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWNLOADED);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!cancelFlag); // 点击取消就停止下载.
                fos.close();
                is.close();
            } catch (Exception e) {
                // Any connection, stream or file error leads to a failure toast on the main
                // thread.
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Created on the main thread with the default constructor, so handleMessage runs on the main
     * looper. This is how the download thread's results reach the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING: // 显示进度框
                    mProgressBar.setProgress(progress);
                    break;
                case DOWNLOADED: // 隐藏进度框
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The dialog is dismissed before installAPK verifies and launches the package.
                    installAPK();
                    break;
                case DOWNLOAD_FAILED: // 下载失败
                    Toast.makeText(appContext.getContext(), "网络断开，请稍候再试", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Step index of the image cycle. It is only read and written inside the runnable posted to the
     * main thread.
     */
    private int mCount = 0;


    /*
     * 提示更新新版本
     */
    private void updateAPKVersion(final MobileVersionEntity entity) {
        // Skips the prompt when the activity is already finishing, so no dialog is attached to a
        // closing window.
        if (!isFinishing()) {
            mConfirmAlertDialog = new ConfirmAlertDialog(this, "发现新版本", entity.getTitle(), "立即去更新", "稍后再说");
            mConfirmAlertDialog.setCancelable(false);
            mConfirmAlertDialog.showDialog(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDownloadDialog(entity.getMobileVersionUrl());
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mConfirmAlertDialog.dismiss();
                    // Declining the optional update continues normal startup.
                    startMain();
                }
            });
        }
    }

    /*
     * 引导页或自动登录
     */
    private void startMain() {
        mPreference = appContext.getPreference();
        // A missing key counts as first launch and leads to the guide page. Otherwise the flag is
        // saved as false and startup continues.
        boolean isFirstLogin = mPreference.getBoolean("loginDateFirst", true);
        if (isFirstLogin) {
            Log.e(TAG, "=第一次登录=");
            gotoGuide();
        } else {
            Log.e(TAG, "=非第一次登录=");
            mPreference.save("loginDateFirst", false);
            mUserName = mPreference.getString("username", null);
            mPassword = mPreference.getString("password", null);

            // Auto-login needs both a saved username and a saved password. Otherwise the login
            // screen opens.
            if (StringUtil.isNotEmpty(mUserName) && StringUtil.isNotEmpty(mPassword)) {
                // With no network, only a toast is shown, and the splash stays without navigating.
                if (!NetWorkUtils.checkNetWork(this)) {
                    Toast.makeText(this, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
                } else {
                    // Set in onSuccess for a parent with no bound student, so later launches go to
                    // the login screen instead of auto-login.
                    boolean isexit = mPreference.getBoolean("user_is_exitapp", false);
                    if (isexit) {
                        gotoLogin();
                    } else {
                        /**
                         * 信鸽开始
                         */
                        final Map<String, Object> parameMap = new HashMap<String, Object>();
                        parameMap.put("userName", mUserName);
                        parameMap.put("password", mPassword);
                        parameMap.put("deviceId", appContext.getDeviceId_2());
                        parameMap.put("deviceType", 1);
                        //异步注册推送服务，
                        appContext.registerXingeService(new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                String token = (String) data;
                                parameMap.put("token", token);
                                Log.i(TAG, "信鸽注册返回值：token=" + token);
                                //注册成功才发送的登录信息
                                HttpUtil.sendRequest("http://server.example/megrezmobile/user/login.do", parameMap, SplashActivity.this, LoginEntity.class);
                                Log.i(TAG, parameMap.keySet().toString());
                            }

                            @Override
                            public void onFail(Object data, int errCode, String msg) {
                                Toast.makeText(SplashActivity.this, "推送登录失败", Toast.LENGTH_SHORT).show();
                                Log.i(TAG, "信鸽注册失败");
                                parameMap.put("token", "");
                                HttpUtil.sendRequest("http://server.example/megrezmobile/user/login.do", parameMap, SplashActivity.this, LoginEntity.class);
                            }
                        });
                        Log.i(TAG, "发送登录请求!");
                    }
                }
            } else {
                gotoLogin();
            }
        }
    }

    private void gotoMainFrameActivity() {
        // Forwards the notification flag and closes the splash.
        Intent it = new Intent(this, MainFunctionActivity.class);
        it.putExtra("isMessage", mIsMessage);// 从消息通知来的，主界面打开消息页签
        startActivity(it);
        finish();
        Log.i(TAG, "跳转到主页面!");
    }

    /**
     * 跳转到登录注册页面
     */
    private void gotoLogin() {
        Intent it = new Intent(this, LoginAndRegisterActivity.class);
        startActivity(it);
        finish();
        Log.i(TAG, "跳转到登录注册页面页面!");
    }

    /**
     * 跳转到引导页
     */
    private void gotoGuide() {
        Intent it = new Intent(this, LeafletActivity.class);
        startActivity(it);
        finish();
        Log.i(TAG, "跳转到引导页页面!");
    }

    /**
     * 当前用户自动登录成功，进行处理
     *
     * @param entity LoginEntity
     */
    @SuppressLint({"UseValueOf", "SimpleDateFormat"})
    @Override
    public void onSuccess(String request, Map<String, Object> parames, LoginEntity entity) {
        // The result code decides between storing the session and returning to the login screen
        // with a message.
        int resultCode = entity.getResultCode();
        if (resultCode == ResultCodeEnum.Success.getValue()) {
            appContext.setEffectiveDate(entity.getDays());
            appContext.setSessionId(entity.getSessionId());
            // Stores the parent's user name under the chat-login key.
            mPreference.save("key_hyphenat_user_name", entity.getParentUser().getUserName());
            // A non-null bind user means the parent has a bound student. The sub-cases depend on
            // which student records are present: both, the first only, or the second only. With
            // neither, only the shared steps below run.
            if (entity.getMobileBindUser() != null) { // 家长绑定学生
                appContext.setMobileBindUser(entity.getMobileBindUser());
                appContext.setSybClassLeaderId(entity.getSybClassLeaderId());
                if (entity.getSyb() != null && entity.getStudentUser() != null) { // 易教育和校本学生绑定信息
                    appContext.setSybUserInfo(entity.getSyb());
                    appContext.setStudentUserInfo(entity.getStudentUser());
                    appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());
                    appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudentAndXsbStudent.getValue());
                    appContext.setSybStudentLastLoginTime(entity.getSyb().getSybStudentLastLoginTime());
                    appContext.setStudentLastLoginTime(entity.getStudentLastLoginTime());
                    appContext.setClassLeaderId(entity.getClassLeaderId());
                    appContext.setIsInit(entity.getSyb().getStudent().getIsInit());
                    appContext.setStateType(entity.getSyb().getStudent().getState());
                    // Runs after setIsInit and setStateType, because it reads those two values to
                    // decide whether to query.
                    setExceptionClassAcademicYear();
                    appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());
                } else if (entity.getSyb() != null && entity.getStudentUser() == null) { // 易教育绑定学生信息
                    appContext.setSybUserInfo(entity.getSyb());
                    appContext.setKEY_SESSIONID(entity.getSyb().getKEY_SESSIONID());
                    appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudent.getValue());
                    appContext.setSybStudentLastLoginTime(entity.getSyb().getSybStudentLastLoginTime());
                    appContext.setIsInit(entity.getSyb().getStudent().getIsInit());
                    appContext.setStateType(entity.getSyb().getStudent().getState());
                    setExceptionClassAcademicYear();
                    appContext.setXingeTag(entity.getSyb().getStudent().getGradeCode());
                } else if (entity.getSyb() == null && entity.getStudentUser() != null) { // 校本绑定学生信息
                    appContext.setStudentUserInfo(entity.getStudentUser());
                    appContext.setBindingStudentType(BindingTypeEnum.BindingXsbStudent.getValue());
                    appContext.setStudentLastLoginTime(entity.getStudentLastLoginTime());
                    appContext.setClassLeaderId(entity.getClassLeaderId());
                    appContext.setXingeTag(entity.getStudentUser().getGradeCode());
                }
                // 家长信息
                appContext.setUserInfo(entity.getParentUser());

                // 移动版设置
                if (entity.getMobileUserGrades() != null) {
                    appContext.setStudentUserGradeList(entity.getMobileUserGrades());
                }
                // 检测更新
                if ("android".equals(entity.getMoblieOS())) {
                    appContext.setMobileVersionEntity(entity.getMobileVersionEntity());
                }
                // Records that the saved username is a mobile number.
                if (StringUtil.isMobileNo(mUserName)) {
                    //判断是否是手机登陆方式
                    mPreference.save("isLoginByMobile", true);
                }

                // 保存当前登录日期
                mPreference.save("loginDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

                // With only the second kind of student bound, the chat login is skipped and
                // skipPage runs directly. The other bindings go through auto_Login_Hephenate.
                if (appContext.getBindingStudentType() == BindingTypeEnum.BindingXsbStudent.getValue()) {
                    skipPage();
                } else {
                    final int loginTime = entity.getLoginSize();
                    auto_Login_Hephenate(loginTime);
                }
            } else { // 家长未绑定学生信息
                // Marks the app as exited, so the next launch goes to the login screen. It also
                // re-saves the credentials and passes them to the binding screen.
                mPreference.save("user_is_exitapp", true);
                mPreference.save("username", mUserName);
                mPreference.save("password", mPassword);
                Intent i = new Intent(this, BingAccountActivity.class);
                Toast.makeText(SplashActivity.this, "您还未绑定学生账号，请先绑定学生账号", Toast.LENGTH_SHORT).show();
                i.putExtra("mobile", mUserName);
                i.putExtra("Password", mPassword);
                startActivity(i);
            }
        } else {
            // Every failure code ends on the login screen. The first two show the mapped message
            // as a long toast, and the rest go through showCommonToast.
            if (entity.getResultCode() == ResultCodeEnum.NoValidateMobile.getValue()) {
                Toast.makeText(this, appContext.getResultMessage(entity.getResultCode()), Toast.LENGTH_LONG).show();
                gotoLogin();
            } else if (entity.getResultCode() == ResultCodeEnum.NoRight.getValue()) {
                Toast.makeText(this, appContext.getResultMessage(resultCode), Toast.LENGTH_LONG).show();
                gotoLogin();
            } else {
                showCommonToast(appContext.getResultMessage(resultCode));
                gotoLogin();
            }
        }
    }

    @Override
    public void onFailure(String request, String errorMessage) {
        // A transport failure shows the generic network error and opens the login screen.
        showCommonToast(getResources().getString(R.string.common_network_error));
        gotoLogin();
    }

    /**
     * 跳转页面
     */
    private void skipPage() {
        // 只有学生版孩子或环信登录失败时也走完登录后的初始化（与登录页一致）
        appContext.initLoginSuccess();
        // Runs the post-login setup first. A parent with a null or empty mobile number is sent to
        // the phone screen tagged fromLogin; otherwise the main screen opens with the notification
        // flag.
        if (appContext.getUserInfo().getMobile() == null || appContext.getUserInfo().getMobile().isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(this, ChangeyPhoneActivity.class);
            intent.putExtra("IsBing", "fromLogin");
            startActivity(intent);
        } else {
            startActivity(new Intent(this, MainFunctionActivity.class).putExtra("isMessage", mIsMessage));
        }
    }

    /**
     * Runs on a worker thread because loading local chat data and the sleeps block. Each path ends
     * on the main screen or the phone screen, whichever way the chat login turns out.
     */
    private void auto_Login_Hephenate(final int loginTime) {
        new Thread(new Runnable() {
            public void run() {
                if (DemoHelper.getInstance().isLoggedIn()) {
                    appContext.initLoginSuccess();
                    AppContext.getInstance().setIsLoginHyphenate(LoginHyphenateStateEnum.LoginState.getValue());
                    Log.e(TAG, "unLoginHyphenate");
                    // ** manually load all local groups and conversations
                    long start = System.currentTimeMillis();
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    long costTime = System.currentTimeMillis() - start;
                    HyphenateLoginUtils.getInstance().getHyphenateFriendShips(SplashActivity.this, getHyphenateFriendShipHandler);
                    // Pads the screen out to 2000 ms. Example: 1200 ms of loading leaves an 800 ms
                    // sleep, while 2500 ms leaves none.
                    if (sleepTime - costTime > 0) {
                        try {
                            Thread.sleep(sleepTime - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Not logged in: waits the full 2000 ms and then logs in to chat.
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                    HyphenateLoginUtils.getInstance().login(SplashActivity.this, new HyphenateLoginUtils.HyphenateLoginCallBack() {
                        @Override
                        public void failture(final int code, String message) {
                            Log.e(TAG, "login: onError: " + code + "=message=" + message);
                            // skipPage touches views and starts activities, so it is posted to the
                            // main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    skipPage();
                                }
                            });
                        }

                        @Override
                        public void successful() {
                            Intent intent;
                            // On success, the same mobile-number check as skipPage picks the phone
                            // screen or the main screen.
                            if (appContext.getUserInfo().getMobile() == null || appContext.getUserInfo().getMobile().isEmpty()) {
                                intent = new Intent(SplashActivity.this, ChangeyPhoneActivity.class);
                                intent.putExtra("IsBing", "fromLogin");
                            } else {
                                intent = new Intent(SplashActivity.this, MainFunctionActivity.class);
                                intent.putExtra("isMessage", mIsMessage);
                            }
                            startActivity(intent);
                            appContext.initLoginSuccess();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * arg1 of 0 means the friendship load succeeded, and −1 means it failed and shows a
     * login-failure toast. Both go to the main screen, and any other value is ignored.
     */
    Handler getHyphenateFriendShipHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                gotoMainFrameActivity();
            } else if (msg.arg1 == -1) {
                new CommonToast(AppContext.getInstance().getCurrentActivity()).show(AppContext.getInstance().getResources().getString(R.string.common_login_failure));
                gotoMainFrameActivity();
            }

        }
    };

    /**
     * get sdk version
     */
    private String getVersion() {
        // Returns the version string reported by the chat SDK configuration.
        return EMClient.getInstance().getChatConfig().getVersion();
    }

    // 获取权限集合
    private String[] getPermissions() {
        return PERMISSIONS;
    }

    // 请求权限兼容低版本
    private void requestPermissions(String... permissions) {
        // ActivityCompat also works on platform versions without runtime permissions, where the
        // result is delivered without showing a dialog.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array passes the all-granted check, because the loop finds no denied
        // entry.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
        } else {
            // With the flag false, the resume that follows this callback does not prompt again,
            // and the help dialog stays visible.
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Returns false at the first entry that is not PERMISSION_GRANTED.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog() {
        // The first button closes the splash, and the second opens this app's settings page.
        // Returning from there triggers a fresh check in onResume.
        final ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(this, "帮助", "当前应用缺少必要权限。\n请点击“设置”-“权限”-打开所需权限\n最后点击两次后退按钮，即可返回。", "退出", "设置");
        confirmAlertDialog.showDialog(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAlertDialog.dismiss();
                finish();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAlertDialog.dismiss();
                startAppSettings();
            }
        });
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a URI such as package: followed by this app's package name, which selects its
        // details page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }


    /**
     * 设置特殊班级--学年绑定数据
     * 目前只有开始孵化的班级才走该接口，其他班级不走
     */
    private void setExceptionClassAcademicYear() {
        // Queries only when both the init value and the state value equal their Start values.
        // Otherwise the experiment data is left untouched.
        if (appContext.getIsInit() == IsInitTypeEnum.Start.getValue() && appContext.getStateType() == StateTypeEnum.Start.getValue()) {
            CommonExperimentClassHttpUtil.sendPostRequest(this, "mobile/student/common/findSybStudentAcademicYear.do",
                    null, new GenericServiceCallback<SybStudentAcademicYearEntity>() {

                        @Override
                        public void onSuccess(String requestUri, Map<String, Object> params, SybStudentAcademicYearEntity entity) {
                            Log.e(TAG, "mobile/student/common/findSybStudentAcademicYear.do==onSuccess");
                            // An empty list sets the experiment flag to false and any entries set
                            // it to true. The entity is stored either way.
                            if (entity.getSybStudentAcademicYear().isEmpty() || entity.getSybStudentAcademicYear().size() == 0) {
                                appContext.setExperimentClassInfo(false);
                            } else {
                                appContext.setExperimentClassInfo(true);
                            }
                            appContext.setSybStudentAcademicYearEntity(entity);
                        }

                        @Override
                        public void onFailure(String requestUri, String errorMessage) {
                            // A failure is only logged, and the experiment flag keeps its previous
                            // value.
                            Log.e(TAG, "mobile/student/common/findSybStudentAcademicYear.do==onFailure");
                        }
                    }, SybStudentAcademicYearEntity.class
            );
        }
    }
}
