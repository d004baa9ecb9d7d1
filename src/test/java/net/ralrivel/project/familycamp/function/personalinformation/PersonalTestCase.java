package net.ralrivel.project.familycamp.function.personalinformation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * My info, personal information and settings (issues 13, 14): helpers shared by their tests.
 * Native graphics: cropping and turning the avatar work on real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PersonalTestCase extends AppTestCase {

    /** Logs in and opens the my-info tab. */
    protected MainFunctionActivity myInfo(String user, String password) {
        MainFunctionActivity main = login(user, password);
        click(main, R.id.main_function_tab_myinfo);
        return main;
    }

    /** Logs in like login() and keeps the main screen's controller (to pause and resume it). */
    protected ActivityController<MainFunctionActivity> loginToMain(String user, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.user_name_et, user);
        type(login, R.id.password_et, password);
        click(login, R.id.login_bt);
        waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = nextActivityIntent();
        assertEquals(MainFunctionActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainFunctionActivity.class, main).setup();
    }

    /** Every text shown on the screen. */
    protected static List<String> shownTexts(Activity a) {
        List<String> texts = new ArrayList<String>();
        collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title set by MainFrameActivity.settitle. */
    protected static String title(Activity a) {
        return text(a, R.id.common_title_tv);
    }

    /** The bitmap an image view shows (null if none). */
    protected static Bitmap shown(Activity a, int id) {
        Object d = ((ImageView) a.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The latest toast's text, made with makeText or with the app's CommonToast. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null && t.getView().findViewById(R.id.common_toast_msg1) != null) {
            return text(t.getView(), R.id.common_toast_msg1);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected void expectToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
        ShadowToast.reset();
    }
}
