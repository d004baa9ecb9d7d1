package net.ralrivel.project.familycamp.function.personalinformation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;

import org.robolectric.annotation.GraphicsMode;

/**
 * My info, personal information and settings: helpers shared by their tests.
 * Native graphics: cropping and turning the avatar work on real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PersonalTestCase extends AppTestCase {

    /** Logs in and opens the my-info tab. */
    protected MainFunctionActivity myInfo(String user, String password) {
        // Opens the tab on the screen the login lands on and returns that screen, so callers read
        // the my-info views from it.
        MainFunctionActivity main = login(user, password);
        click(main, R.id.main_function_tab_myinfo);
        return main;
    }

    /** Every text shown on the screen. */
    protected static List<String> shownTexts(Activity a) {
        List<String> texts = new ArrayList<String>();
        collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first in child order, so the list follows the view tree. Visibility is not checked, so
     * hidden texts are included.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** The title set by MainFrameActivity.settitle. */
    protected static String title(Activity a) {
        return text(a, R.id.common_title_tv);
    }

    /** The bitmap an image view shows (null if none). */
    protected static Bitmap shown(Activity a, int id) {
        Object d = ((ImageView) a.findViewById(id)).getDrawable();
        // Drawables that are not BitmapDrawable give null, the same as no drawable at all.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
