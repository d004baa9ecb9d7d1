/*
 * Drives the app from its splash screen through the guide, the login screen, automatic login, the
 * version check, the permission prompt and the exit gesture, all against the stub server the base
 * test case provides. Each test starts from launch() or login(), follows the screens each one
 * opens with next(), and polls asynchronous results with waitUntil(). Several tests first change
 * the server's data, a static field or a shadowed system service, and that change has to come
 * before launch() for the app to see it.
 */
package net.ralrivel.project.familycamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.LeafletActivity;
import net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.main.SplashActivity;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.service.NativeDBService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The start chain, login, auto-login and leaving the app. */
public class StartTest extends AppTestCase {

    @Test
    public void firstLaunchShowsTheGuideThenTheLoginChoice() {
        launch();
        // With no earlier login the splash leads to the guide; experience is called directly with
        // a null view, the way a click handler would be called.
        LeafletActivity guide = next(LeafletActivity.class);
        guide.experience(null);
        next(LoginAndRegisterActivity.class);
    }

    @Test
    public void loginOpensTheMainScreenAndFetchesTheAvatar() {
        login("zhangwei", "zw123456");
        // The avatar for parent p001 arrives after the main screen opens, so the test polls the
        // local database until the record exists.
        waitUntil("the avatar saved", () -> NativeDBService.findUserResourceImage("p001") != null);
    }

    @Test
    public void loginChecksItsFieldsTheNetworkAndShowsAWrongPassword() {
        // Each click gets one step further through the checks: empty account, then empty password,
        // then no network, then the server's refusal of the wrong password.
        LoginActivity login = openLogin();
        click(login, R.id.login_bt);
        assertEquals("账号不能为空", lastToast());
        type(login, R.id.user_name_et, "zhangwei");
        click(login, R.id.login_bt);
        assertEquals("密码不能为空", lastToast());
        type(login, R.id.password_et, "nope");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back before the last click; otherwise that
        // click would stop at the network check again.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        click(login, R.id.login_bt);
        assertEquals("网络连接错误,请连接后重试!", lastToast());
        shadowOf(network).setActiveNetworkInfo(online);
        click(login, R.id.login_bt);
        waitUntil("the refusal", () -> "用户名密码错误".equals(lastToast()));
        // A refused login must start no screen.
        assertNull(nextActivityIntent());
    }

    @Test
    public void secondStartLogsInByItself() {
        // After one successful login, a fresh launch goes straight to the main screen.
        login("zhangwei", "zw123456").finish();
        launch();
        next(MainFunctionActivity.class);
    }

    @Test
    public void autoLoginOfAStudentVersionOnlyChildAlsoRunsTheLoginInitialisation() {
        login("zhangwei", "zw123456").finish();
        // The current binding becomes b002 and the static context is cleared, so the assertion
        // below passes only if auto-login sets the context again.
        server.getData().setCurrentBinding("p001", server.getData().find("bindings", "id", "b002"));
        ReflectionHelpers.setStaticField(UnReadNumContext.class, "mContext", null);
        launch();
        next(MainFunctionActivity.class);
        assertNotNull(UnReadNumContext.getContext());
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedOneLeavesOnlyUpdateOrQuit() {
        JsonObject version = server.getData().find("mobileVersions", "mobileVersionType", "1");
        // A higher version number for the type "1" entry makes the server offer an update at
        // launch.
        version.addProperty("mobileVersion", 16);
        launch();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("稍后再说", buttonText(ShadowDialog.getLatestDialog(), 1));

        version.addProperty("mustUpdate", 1);
        // The first dialog is cleared so the wait below sees the forced dialog instead of the
        // optional one still recorded.
        ShadowDialog.reset();
        launch();
        waitUntil("the forced update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("更新", buttonText(forced, 2));
        assertEquals("退出", buttonText(forced, 1));
        // The forced dialog cannot be cancelled, so only its two buttons lead anywhere.
        assertTrue(!shadowOf(forced).isCancelable());
    }

    @Test
    public void aDeniedPermissionShowsTheHelpDialog() {
        // Camera is denied, and the result is then passed to the splash directly, as the system
        // would pass it.
        shadowOf(app).denyPermissions("android.permission.CAMERA");
        SplashActivity splash = launch();
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[] { PackageManager.PERMISSION_DENIED });
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(help);
        assertEquals("设置", buttonText(help, 1));
        // After the help dialog the splash opens no further screen.
        assertNull(nextActivityIntent());
    }

    @Test
    public void twoBackPressesLeaveTheApp() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        // The first back press only shows the warning toast; the second finishes the main screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    private String buttonText(Dialog dialog, int n) {
        // n == 1 picks dialog_button1 from the libs module; every other n picks dialog_button2.
        int id = n == 1 ? net.ralrivel.project.libs.R.id.dialog_button1 : net.ralrivel.project.libs.R.id.dialog_button2;
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
