/*
 * Drives the settings screen: checking for and downloading a newer APK, clearing local caches,
 * opening info screens and logging out. inintview compares the server version held by the app
 * context with a fixed code and sets isNewVersion, which gates the update dialog. An update runs
 * updateAPKVersion, showDownloadDialog, downloadAPK, then a worker thread that writes the file and
 * posts DOWNLOADING, DOWNLOADED or DOWNLOAD_FAILED to mHandler. The handler updates the bar or
 * calls installAPK on the main thread. The progress field and cancelFlag carry state between the
 * thread and the UI.
 */
package net.ralrivel.project.familycamp.function.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.manager.CacheDataManager;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.entity.MobileVersionEntity;
import net.ralrivel.project.familycamp.function.login.HyphenateLoginUtils;
import net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.widget.progressbar.MProgressBar;
import net.ralrivel.project.libs.widget.dialog.ConfirmAlertDialog;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/*
 * 设置
 * 
 */
public class SettingActivity extends MainFrameActivity implements View.OnClickListener {

    SettingActivity instance;
    //新版本服务标示
    private TextView newServios;
    ////精彩功能
    RelativeLayout function;
    //检查更新
    RelativeLayout check;
    //清空缓存
    RelativeLayout clear;
    //关于网校
    RelativeLayout about;
    //退出登录
    private Button outlogin;
    //下载安装包路径（外部存储下，设备上即 /sdcard/updateAPK/）
    private final String savePath = Environment.getExternalStorageDirectory() + "/updateAPK/";
    //下载安装包名称
    private final String saveFileName = savePath + "familycamp.apk";
    //进度条与通知ui刷新的handler和msg常量
    private static final int DOWNLOADING = 1;
    /**
     * DOWNLOADED dismisses the progress dialog and starts installAPK; DOWNLOAD_FAILED only shows a
     * toast.
     */
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;
    //单击取消的按钮
    private Button cancelBtn;
    //自定义的进度条
    private MProgressBar mProgressBar;
    //下载更新的线程
    private DownloadAPKThread downloadAPKThread;
    //提示更新的对话框
    private ConfirmAlertDialog mConfirmAlertDialog;
    //下载更新的进度条
    private AlertDialog progressDialog;
    //下载的进度条
    private int progress;
    //application
    private AppContext mAppContext;
    private PreferenceService mPreference;
    private final long MILLISINFUTURE = 2*1000;
    private final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    /**
     * Header image cache directory; clearcache empties it together with the APK download
     * directory.
     */
    private final File FILE_LOCAL = new File(FILE_SDCARD, "familycamp/headerImg/");
    private String TAG = "=SettingActivity=";
    /**
     * True while the logout dialog is open, so onClick does not stack a second one; either dialog
     * button sets it back to false.
     */
    private boolean mIsCreate = false;
    /**
     * Set by inintview when the server reports a version code above the fixed local one; onClick
     * reads it to choose between the update dialog and the up-to-date toast.
     */
    private boolean isNewVersion = false;

    /**
     * Removes a file or a whole directory tree depth first: a file is deleted at once, and a
     * directory has every child deleted recursively before itself, because a non-empty directory
     * cannot be deleted. A path that is neither a file nor a directory, such as one that does not
     * exist, is left alone. The results of File.delete are ignored.
     */
    public static void delete(File file) {   //递归求解
        if (file.isFile()) {
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed; both null and empty end
            // with a single delete of the directory.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    //文件或目录的大小（字节）
    private static long getSize(File file) {
        // A file's own length is the base case. For a missing path isFile is false and listFiles
        // gives null, so the size comes out as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] childFiles = file.listFiles();
        if (childFiles != null) {
            for (int i = 0; i < childFiles.length; i++) {
                size += getSize(childFiles[i]);
            }
        }
        return size;
    }

    /**
     * 进度条的Handler类
     */
    private Handler mHandler = new Handler() {
        // The handler is created during activity construction on the main thread, so these cases
        // touch views there. The worker thread only posts empty messages, and the bar reads the
        // shared progress field rather than any message data.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /*正在更新进度条*/
                case DOWNLOADING:
                    mProgressBar.setProgress(progress);
                    break;
                /*更新完成，进行apk的安装*/
                case DOWNLOADED:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    installAPK();
                    break;
                /*网络不佳*/
                case DOWNLOAD_FAILED:
                    Toast.makeText(appContext.getContext(), "网络断开，请稍候再试", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mAppContext = AppContext.getInstance();
        setContentView(R.layout.activity_seting);
        settitle("设置");
        // Logout uses this preference service to store the exit flag. It comes from the inherited
        // appContext, while mAppContext above is taken from the AppContext singleton.
        mPreference = appContext.getPreference();
        inintview();
    }

    private void inintview() {
        function = (RelativeLayout) instance.findViewById(R.id.function);
        function.setOnClickListener(instance);
        check = (RelativeLayout) instance.findViewById(R.id.check_updata);
        check.setOnClickListener(instance);
        clear = (RelativeLayout) instance.findViewById(R.id.clear_cache);
        clear.setOnClickListener(instance);
        about = (RelativeLayout) instance.findViewById(R.id.about_school);
        about.setOnClickListener(instance);
        outlogin = (Button) instance.findViewById(R.id.out_login);
        outlogin.setOnClickListener(instance);
        newServios=(TextView) instance.findViewById(R.id.hava_new_version);
        // Fixed local version code. A server version of 16 shows the badge and sets isNewVersion;
        // a server version of 15 or lower leaves both unchanged.
        int currentVersionCode =15;
        // A method is called on the entity without a null check, so the app context must already
        // hold the version entity when this screen opens.
        MobileVersionEntity mobileVersionEntity = appContext.getMobileVersionEntity();
        if (mobileVersionEntity.getMobileVersion() > currentVersionCode) {
            newServios.setVisibility(View.VISIBLE);
            isNewVersion = true;
        }

    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.function:
                i.setClass(instance, FunctionPresentActivity.class);
                startActivity(i);
                break;
            case R.id.check_updata:
                if (isNewVersion){
                    updateAPKVersion();
                } else {
                    Toast.makeText(instance, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.clear_cache:
                String message = "正在清理缓存";
                // The loading dialog is shown here and cancelled inside clearcache within the same
                // main-thread call, so the UI waits while the deletion runs.
                LoadingProgressDialog.showLoadingProgressDialog(instance, message, false);
                clearcache();
                break;
            case R.id.about_school:
                i.setClass(instance, AboutSchoolActivity.class);
                startActivity(i);
                break;
            case R.id.out_login:
                // Ignores repeat taps while a logout dialog is already showing.
                if (!mIsCreate) {
                    showLogout();
                }
                break;
            default:
                break;
        }

    }

    private void clearcache() {
        // Sizes are measured before anything is deleted so the toast can report how much was
        // removed.
        long headerImg = getSize(FILE_LOCAL);
        File daownload = new File(savePath);
        long downloadSize = getSize(daownload);
        //两个目录里文件的大小，按KB向上取整
        Long totalSize = (headerImg + downloadSize + 1023) / 1024;
        Log.e("SetingActivity", "totalSize=" + totalSize);
        File header = FILE_LOCAL.getAbsoluteFile();
        File downloadApk = daownload.getAbsoluteFile();
        // delete also removes the directories themselves; the download thread recreates the APK
        // directory with mkdir the next time it runs.
        delete(header);
        delete(downloadApk);
        LoadingProgressDialog.cancelLoadingDialog();
        // The sum is rounded up to whole KB. With 1500 bytes of header images and no download,
        // (1500 + 0 + 1023) / 1024 = 2, so the toast reports 2KB. Only a total of 0 bytes gives 0
        // and the no-cache message.
        if (totalSize > 0) {
            Toast.makeText(instance, "已成功清理" + totalSize + "KB缓存", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(instance, "当前没有缓存，无需清理", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Streams the APK from the server URL into saveFileName in 1 KB chunks on its own thread.
     * cancelFlag is checked after each write, so a cancel ends the loop at the next chunk boundary
     * and leaves the partial file on disk.
     */
    class DownloadAPKThread extends Thread {

        public boolean cancelFlag = false;

        @Override
        public void run() {
            try {
                URL url = new URL(appContext.getMobileVersionEntity().getMobileVersionUrl());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates only the last path level, directly under the external storage
                    // root.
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
                    // The float cast keeps the fraction: 51200 of 102400 bytes gives 0.5 * 100 =
                    // 50.
                    progress = (int) (((float) count / length) * 100);
                    //更新进度
                    mHandler.sendEmptyMessage(DOWNLOADING);
                    // read returns -1 at end of stream. That, not the byte count, ends a completed
                    // download and sends the install message.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWNLOADED);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!cancelFlag);
                // Any exception from connecting, creating the file, reading or writing goes to the
                // catch below and posts DOWNLOAD_FAILED.
                fos.close();
                is.close();
            } catch (Exception e) {
                //通知更新失败
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            }
        }
    }

    //下载apk包
    public void downloadAPK() {
        // Each call starts a new thread and replaces the stored reference, so the cancel button
        // acts on the latest download.
        downloadAPKThread = new DownloadAPKThread();
        downloadAPKThread.start();
    }

    private void updateAPKVersion() {
        // Skips the dialog once the activity is finishing, so no window is attached to a closing
        // activity.
        if (!isFinishing()) {
            mConfirmAlertDialog = new ConfirmAlertDialog(this, "发现新版本", appContext.getMobileVersionEntity().getTitle(), "立即去更新", "稍后再说");
            // Not cancelable, so it can only be closed through its buttons.
            mConfirmAlertDialog.setCancelable(false);
            mConfirmAlertDialog.showDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDownloadDialog();

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mConfirmAlertDialog.dismiss();
                }
            });
        }
    }
   //安装apk文件
   public void installAPK() {
        // Installs only a file that exists and passes the package-name and signature check. A
        // failing file is deleted, so the next attempt downloads it again.
        File apkFile = new File(saveFileName);
        if (apkFile.exists()) {
            if (!isSignedAsThisApp(apkFile)) {
                apkFile.delete();
                Toast.makeText(instance, "安装包校验失败，请重新下载", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The file URI with the package-archive MIME type hands the APK to the system
            // installer, and NEW_TASK opens the installer as its own task.
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
   }

    //校验安装包与当前应用的包名和签名一致
    private boolean isSignedAsThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        // Reads package info from the archive without installing it. A null result means the file
        // could not be parsed as an APK.
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element and in order, so the
            // archive must carry exactly the installed app's signatures.
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be looked up, the archive is treated as a mismatch.
            return false;
        }
    }

    //显示下载的进度对话框
    public void showDownloadDialog() {
        // The dialog and its views are built only on the first call and reused afterwards; every
        // call still starts a new download thread.
        if (progressDialog == null) {
            AlertDialog.Builder dialog = new
            AlertDialog.Builder(this);
            dialog.setTitle("正在更新");
            View v = LayoutInflater.from(this).inflate(R.layout.softupdate_progress, null);
            mProgressBar = (MProgressBar) v.findViewById(R.id.update_progress);
            cancelBtn=(Button) v.findViewById(R.id.btn_cancel_download);
            /**
             * 取消不更新的点击事件
             */
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                // 取消下载
                public void onClick(View v) {
                    // Sets the flag the worker checks after each chunk. Once it stops, no
                    // DOWNLOADED message is sent, so installAPK is not called.
                    downloadAPKThread.cancelFlag = true;
                    progressDialog.dismiss();
                }
            });
            dialog.setView(v);
            progressDialog = dialog.create();
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        downloadAPK();
    }

    /*退出登陆对话框*/
    private void showLogout(){
        mIsCreate = true;
        final ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(instance, R.string.logout_title , R.string.really_want_to_leave,
                R.string.cruel_to_leave, R.string.look_again_at);
        //只能用两个按钮关闭（两者都会复位 mIsCreate）
        confirmAlertDialog.setCancelable(false);
        confirmAlertDialog.showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlertDialog.dismiss();
                mIsCreate = false;
                // When the chat SDK reports a logged-in session, local cleanup waits for its
                // logout callback; otherwise cleanup runs at once.
                if (DemoHelper.getInstance().isLoggedIn()) {
                    HyphenateLoginUtils.getInstance().logout(instance, new HyphenateLoginUtils.HyphenateLogoutCallBack() {
                        @Override
                        public void successful() {
                            Log.e(TAG, "=hyphenate_logout_successful=");
                            /*通知销毁*/
                            XGPushManager.unregisterPush(getApplicationContext());
                            /**
                             * 清除数据
                             */
                            mAppContext.loginOut();
                            CacheDataManager.getInstance().stop();
                            // Stores the exit choice as true in preferences on both logout paths.
                            mPreference.save("user_is_exitapp", true);
                            // Only this path opens the login screen; the path without a chat
                            // session just finishes this activity.
                            startActivity(new Intent(instance, LoginAndRegisterActivity.class));
                            instance.finish();
                        }

                        @Override
                        public void failture(int code, String message) {
                            Log.e(TAG, "=hyphenate_logout_failture=");
                            // On failure nothing is cleared and the user stays logged in, so the
                            // logout can be tried again.
                            showCommonToast("退出失败，请重新操作！");
                        }
                    });
                } else {
                    mAppContext.loginOut();
                    mPreference.save("user_is_exitapp", true);
                    instance.finish();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlertDialog.dismiss();
                mIsCreate = false;

            }
        });
    }
}
