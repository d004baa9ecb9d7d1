package net.ralrivel.project.familycamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushManager;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.LeafletActivity;
import net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.main.SplashActivity;
import net.ralrivel.project.familycamp.function.message.NoticeRedirectActivity;
import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.AndroidContentHandlerFactory;
import net.ralrivel.project.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the stub server on a free port with the setting pointing at it, all
 * permissions granted, and helpers that follow the app from screen to screen as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.GET_ACCOUNTS",
            "android.permission.READ_CONTACTS", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    static {
        AndroidContentHandlerFactory.install();
    }

    protected StubServer server;
    protected AppContext app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port. The app reads the setting below to find it.
        server = StubServer.start(0);
        System.setProperty(StubServer.SETTING, server.getBaseUrl());
        app = (AppContext) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Each test is a newly installed app: its static database and unread counts start anew.
        ReflectionHelpers.setStaticField(DBBaseService.class, "instance", null);
        DBBaseService.initializeInstance(app);
        ReflectionHelpers.setStaticField(UnReadNumContext.class, "mContext", null);
    }

    @After
    public void stopServer() {
        // The property is cleared so a later test cannot reach this stopped server.
        System.clearProperty(StubServer.SETTING);
        server.stop();
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after 20 s. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The 20 s limit is wall-clock time. Each round moves the looper clock 100 ms ahead, then
        // sleeps 10 ms so server and worker threads can deliver replies.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // This runs whatever the last step posted once the condition already holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second and a half, so replies to requests already sent arrive. */
    protected void settle() {
        long end = System.currentTimeMillis() + 1500;
        // The condition is on real time, so at least 1.5 s pass, with the looper clock moving much
        // further.
        waitUntil("replies to arrive", () -> System.currentTimeMillis() > end);
    }

    /** The next screen the app started: checks its class, then starts it with the app's intent. */
    protected <T extends Activity> T next(Class<T> expected) {
        return follow(expected).get();
    }

    /** Like next(), keeping the screen's controller to take it through its life cycle. */
    protected <T extends Activity> ActivityController<T> follow(Class<T> expected) {
        // This one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        final Intent[] started = new Intent[1];
        // Waiting consumes any non-app intents queued before the expected screen.
        waitUntil("a started activity", () -> (started[0] = nextActivityIntent()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /** The next started activity's intent, skipping those that are not the app's own screens. */
    protected Intent nextActivityIntent() {
        Intent intent;
        // getNextStartedActivity removes each intent from the queue. Intents with no component or
        // another package are dropped and will not be seen again.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the app from the launcher. */
    protected SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** A new user's way in: launch, the guide, the login choice, then the login screen. */
    protected LoginActivity openLogin() {
        launch();
        next(LeafletActivity.class).experience(null);
        LoginAndRegisterActivity choice = next(LoginAndRegisterActivity.class);
        click(choice, R.id.login_and_register_login_btn);
        return next(LoginActivity.class);
    }

    /** Logs in through the screens from the app's start and returns the main screen. */
    protected MainFunctionActivity login(String userName, String password) {
        return loginToMain(userName, password).get();
    }

    /** Like login(), keeping the main screen's controller (to pause and resume it). */
    protected ActivityController<MainFunctionActivity> loginToMain(String userName, String password) {
        submitLogin(userName, password);
        return follow(MainFunctionActivity.class);
    }

    /** From the app's start, types the account and password into the login screen and taps login. */
    protected void submitLogin(String userName, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.user_name_et, userName);
        type(login, R.id.password_et, password);
        click(login, R.id.login_bt);
    }

    /** Gives the student one school year on the server, from start to end. */
    protected void schoolYear(String studentId, LocalDate start, LocalDate end) {
        JsonObject year = new JsonObject();
        year.addProperty("academicYear", start.getYear());
        year.addProperty("startTime", start.toString());
        year.addProperty("endTime", end.toString());
        JsonArray years = new JsonArray();
        years.add(year);
        // The data is locked because the stub server reads it on its own threads.
        synchronized (server.getData()) {
            server.getData().student(studentId).add("academicYears", years);
        }
    }

    /** Taps a button of the home grid (0-3 experiment class, 4 学习足迹, 5 学习报告). */
    protected void tapHomeButton(MainFunctionActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.fragment_home_function_gridview);
        // The grid has children only after its adapter is laid out, so this waits until the
        // requested position exists.
        waitUntil("the home grid", () -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.fragment_home_function_btn_item_btn).performClick();
        // The condition holds at once, so this only runs the final idle for what the click posted.
        waitUntil("the tap handled", () -> true);
    }

    /** A push as the XG stand-in delivers it: a broadcast to the app's own receiver. */
    protected void push(String customContent) {
        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent(XGPushManager.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushManager.EXTRA_TITLE, "101家长营").putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, customContent));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device is on Wi-Fi or on mobile data (ConnectivityManager.TYPE_WIFI / TYPE_MOBILE). */
    protected void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network infos are set together so they never disagree. A type other than Wi-Fi or
        // mobile leaves both disconnected, and the active network becomes the disconnected mobile
        // one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, type == ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_MOBILE
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, type == ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : mobile);
    }

    /** The user taps the notification: NoticeRedirectActivity, then the screen it opens. */
    protected <T extends Activity> T tap(Notification n, Class<T> target) {
        // Screens started earlier are drained first, so next() sees only what the redirect opens.
        while (nextActivityIntent() != null) {
            // 之前打开的界面不算
        }
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NoticeRedirectActivity.class.getName(), intent.getComponent().getClassName());
        // The saved intent starts the redirect screen directly, since the pending intent itself is
        // never sent. The redirect's own start is then read by next().
        Robolectric.buildActivity(NoticeRedirectActivity.class, intent).setup();
        return next(target);
    }

    /** Types into a text field of the screen. */
    protected void type(Activity activity, int id, String text) {
        TextView view = (TextView) activity.findViewById(id);
        assertNotNull("no field " + activity.getResources().getResourceEntryName(id), view);
        view.setText(text);
    }

    /** Clicks a view of the screen and runs what it posts. */
    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, the app's own CommonToast too (null if none). */
    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            // CommonToast draws its text in its own view, so the text is read from that view
            // first. Plain toasts fall back to the shadow's text.
            TextView text = (TextView) toast.getView().findViewById(R.id.common_toast_msg1);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast, then forgets it (the next check sees only newer toasts). */
    protected void expectToast(String text) {
        waitUntil("toast " + text, () -> text.equals(lastToast()));
        // The reset means a later identical toast must actually be shown again before it matches.
        ShadowToast.reset();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // The id is shown as a number because no resources are at hand to name it.
        assertNotNull("no text view " + id, view);
        return view.getText().toString();
    }
}
