/*
 * Tests the settings screen reached from the my-info tab and the screens it opens: the features
 * page, the update check and download, clearing the cache, logging out, the about page and
 * feedback. For the update tests, settingsWithVersion16 adds a newer version record to the server
 * data. update then answers the offer dialog and returns the progress dialog that follows it. The
 * downloaded file lands at the fixed place under external storage that apk() names, and whether it
 * installs depends on the signatures the shadow package manager reports for the app and for that
 * archive.
 */
package net.ralrivel.project.familycamp.function.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo.DemoHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.main.SplashActivity;
import net.ralrivel.project.familycamp.function.personalinformation.PersonalTestCase;
import net.ralrivel.project.familycamp.service.NativeDBService;
import net.ralrivel.project.familycamp.widget.progressbar.MProgressBar;
import net.ralrivel.project.stubserver.Data;
import net.ralrivel.project.stubserver.Pictures;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and the screens it opens. */
public class SettingTest extends PersonalTestCase {

    private SettingActivity settings(MainFunctionActivity main) {
        click(main, R.id.main_function_tab_myinfo);
        click(main, R.id.setting);
        return next(SettingActivity.class);
    }

    /** The server publishes version 16 after the app's start (the splash saw none), then the login. */
    private SettingActivity settingsWithVersion16() {
        LoginActivity login = openLogin();
        JsonObject v = new JsonObject();
        v.addProperty("mobileVersionType", 1);
        v.addProperty("mobileVersion", 16);
        v.addProperty("mustUpdate", 2);
        // The title comes back as the offer dialog's text, which update() checks.
        v.addProperty("title", "新增作业提醒");
        v.addProperty("mobileVersionUrl", "/download/familycamp-16.apk");
        synchronized (server.getData()) {
            server.getData().list("mobileVersions").add(v);
        }
        type(login, R.id.user_name_et, "zhangwei");
        type(login, R.id.password_et, "zw123456");
        click(login, R.id.login_bt);
        return settings(next(MainFunctionActivity.class));
    }

    /** The offer's "立即去更新": returns the progress dialog. */
    private Dialog update(SettingActivity settings) {
        click(settings, R.id.check_updata);
        // The check shows the offer as the latest dialog; its second button starts the download,
        // and the progress dialog then becomes the latest.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(offer.getWindow().getDecorView(), R.id.dialog_title));
        assertEquals("新增作业提醒", text(offer.getWindow().getDecorView(), R.id.dialog_text));
        offer.findViewById(R.id.dialog_button2).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static File apk() {
        return new File(Environment.getExternalStorageDirectory(), "updateAPK/familycamp.apk");
    }

    @Test
    public void theFeaturesPageShowsTheAppsFeatures() {
        click(settings(login("zhangwei", "zw123456")), R.id.function);
        FunctionPresentActivity features = next(FunctionPresentActivity.class);
        assertEquals("精彩功能", title(features));
        assertTrue(shownTexts(features).contains("绑定孩子账号"));
    }

    @Test
    public void withoutANewerVersionTheCheckSaysSo() {
        SettingActivity settings = settings(login("zhangwei", "zw123456"));
        // With no newer version on the server, the new-version marker stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.hava_new_version).getVisibility());
        click(settings, R.id.check_updata);
        expectToast("当前已是最新版本");
    }

    @Test
    public void aNewerVersionIsDownloadedAndAnApkNotSignedLikeTheAppIsDeleted() {
        SettingActivity settings = settingsWithVersion16();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.hava_new_version).getVisibility());
        Dialog progress = update(settings);
        MProgressBar bar = (MProgressBar) progress.findViewById(R.id.update_progress);
        // The archive's signature does not match the app's, so after the bar has passed 90 the
        // check fails: the dialog closes, the file is removed and no install screen starts.
        expectToast("安装包校验失败，请重新下载");
        assertTrue(bar.getProgress() > 90);
        assertFalse(progress.isShowing());
        assertFalse(apk().exists());
        assertNull(nextActivityIntent());
    }

    @Test
    public void aCancelledDownloadInstallsNothingAndAnApkSignedLikeTheAppIsInstalled() throws Exception {
        SettingActivity settings = settingsWithVersion16();
        // the server answers only after the cancel
        Dialog progress;
        synchronized (server.getData()) {
            progress = update(settings);
            progress.findViewById(R.id.btn_cancel_download).performClick();
        }
        assertFalse(progress.isShowing());
        // Once the lock is released the file is still written; the wait sees it, and the sleep
        // then idle give any install or toast step time to run, and none must follow a cancel.
        waitUntil("download stopped", () -> apk().length() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(apk().exists());
        assertNull(lastToast());

        // the package manager reads the next download as this app, signed with its certificate
        Signature[] certificate = { new Signature("30820122") };
        String pkg = app.getPackageName();
        // The installed package and the archive report the same certificate, so the signature
        // check passes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = certificate;
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = certificate;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk().getAbsolutePath(), archive);
        // This update downloads again and, with matching signatures, starts an ACTION_VIEW on the
        // file with the package-archive type.
        update(settings);
        waitUntil("install", () -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + apk().getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void clearTheCacheAndMyInfoFallsBackToTheServersAvatar() throws Exception {
        ActivityController<MainFunctionActivity> main = loginToMain("zhangwei", "zw123456");
        // The login saves the avatar to a local file whose name the database records; the wait
        // makes sure it exists before its size is read.
        waitUntil("avatar saved", () -> NativeDBService.findNativeUserImage("p001") != null);
        File headers = new File(Environment.getExternalStorageDirectory(), "familycamp/headerImg");
        // Rounds the size up to whole kilobytes to match the toast; for example, 1500 bytes gives
        // (1500 + 1023) / 1024 = 2 KB.
        long kb = (new File(headers, NativeDBService.findNativeUserImage("p001")).length() + 1023) / 1024;
        SettingActivity settings = settings(main.get());
        Bitmap local = shown(main.get(), R.id.head_ImageView);
        click(settings, R.id.clear_cache);
        expectToast("已成功清理" + kb + "KB缓存");
        assertFalse(headers.exists());
        // A second clear finds nothing left.
        click(settings, R.id.clear_cache);
        expectToast("当前没有缓存，无需清理");

        // On resume my-info reloads the avatar; with the local file gone it shows the server's
        // picture, so the bitmap changes and its pixel at (2, 2) equals the seeded picture's.
        main.pause().resume();
        waitUntil("the server's avatar", () -> shown(main.get(), R.id.head_ImageView) != local);
        int seedColour = ImageIO.read(new ByteArrayInputStream(Pictures.avatar("p001"))).getRGB(2, 2);
        assertEquals(seedColour, shown(main.get(), R.id.head_ImageView).getPixel(2, 2));
    }

    @Test
    public void logOutAfterConfirmingAndTheNextStartDoesNotLogIn() {
        SettingActivity settings = settings(login("zhangwei", "zw123456"));
        assertTrue(DemoHelper.getInstance().isLoggedIn());
        // Counting the shown dialogs checks that two quick clicks still open a single
        // confirmation.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(settings, R.id.out_login);
        click(settings, R.id.out_login);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出登录", text(confirm.getWindow().getDecorView(), R.id.dialog_title));
        assertEquals("确定要退出当前账号吗？", text(confirm.getWindow().getDecorView(), R.id.dialog_text));
        confirm.findViewById(R.id.dialog_button1).performClick(); // 再看看
        assertFalse(confirm.isShowing());
        // Cancelling leaves the helper's login in place.
        assertTrue(DemoHelper.getInstance().isLoggedIn());

        click(settings, R.id.out_login);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick(); // 狠心离开
        waitUntil("logged out", settings::isFinishing);
        // Confirming clears the helper's login, the app's user and the stored push token.
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        assertNull(app.getUserInfo());
        assertNull(app.getSharedPreferences("xg_push_standin", Context.MODE_PRIVATE).getString("token", null));
        // AppContext.loginOut starts the splash, then the screen starts the login choice
        assertEquals(LoginAndRegisterActivity.class.getName(), nextActivityIntent().getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), nextActivityIntent().getComponent().getClassName());

        // A fresh start with no stored user stops at the login-or-register choice instead of
        // logging in.
        launch();
        next(LoginAndRegisterActivity.class);
    }

    @Test
    public void aboutTheSchoolAndItsIntroduction() {
        click(settings(login("zhangwei", "zw123456")), R.id.about_school);
        AboutSchoolActivity about = next(AboutSchoolActivity.class);
        assertEquals("关于网校", title(about));
        assertEquals("V 4.1.0", text(about, R.id.tv_versionCode));
        assertEquals("客服热线：4000000000", text(about, R.id.about_phone));
        assertEquals("客服邮箱：service@school.example", text(about, R.id.about_server));
        click(about, R.id.school_introduce);
        SchoolIntroduceActivity intro = next(SchoolIntroduceActivity.class);
        assertEquals("关于网校", title(intro));
        assertTrue(shownTexts(intro).contains("网校介绍"));
    }

    @Test
    public void feedbackReachesTheServerAndAnEmptyOneIsSentAsItIs() {
        click(settings(login("zhangwei", "zw123456")), R.id.about_school);
        AboutSchoolActivity about = next(AboutSchoolActivity.class);
        click(about, R.id.user_feedback);
        UserFeekbackActivity feedback = next(UserFeekbackActivity.class);
        type(feedback, R.id.entry_text, "希望增加作业提醒");
        click(feedback, R.id.make_sure);
        expectToast("反馈成功");
        assertTrue(feedback.isFinishing());
        // The server keeps the feedback under this parent's id, with the typed content.
        List<JsonObject> stored = server.getData().filter("feedbacks", "parentId", "p001");
        assertEquals(1, stored.size());
        assertEquals("希望增加作业提醒", Data.str(stored.get(0), "content"));

        click(about, R.id.user_feedback);
        UserFeekbackActivity empty = next(UserFeekbackActivity.class);
        // With nothing typed, the screen still closes and shows no toast, and the server's count
        // for this parent stays at one.
        click(empty, R.id.make_sure);
        waitUntil("answered", empty::isFinishing);
        assertNull(lastToast());
        assertEquals(1, server.getData().filter("feedbacks", "parentId", "p001").size());
    }
}
