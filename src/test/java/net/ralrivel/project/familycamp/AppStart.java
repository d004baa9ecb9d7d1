/*
 * Opens the app, by launcher or by a login with the given account, then hops from screen to
 * screen. In each round it runs the main looper for three seconds and builds the next app activity
 * that was started. It stops when no new screen was started or after ten rounds. It then prints
 * the visible texts of the last screen and renders its window into a PNG under target.
 */
package net.ralrivel.project.familycamp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.ralrivel.project.familycamp.function.main.LeafletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test; it asserts nothing): starts the app from the manifest's
 * launcher against the stub server, follows the screens it opens and prints the one it reaches.
 * With -Dapp.user and -Dapp.password it logs in through the login screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + server.getBaseUrl());
        String user = System.getProperty("app.user");
        // A missing app.password is sent as an empty string.
        Activity screen = user != null ? login(user, System.getProperty("app.password", "")) : launch();
        // 跟着 app 打开的界面走，直到它不再打开新界面
        for (int i = 0; i < 10; i++) {
            waitFor(3000);
            Intent next = nextActivityIntent();
            if (next == null) {
                break;
            }
            // The class comes from the intent's component name, and setup() takes the activity
            // through create, start and resume.
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // As in openLogin, calling experience(null) moves the app past this guide screen.
            if (screen instanceof LeafletActivity) {
                ((LeafletActivity) screen).experience(null);
            }
        }
        System.out.println("screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // No real window exists, so the view tree is measured and laid out at a fixed 720x1280
        // before it can draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/app-start.png");
    }

    /**
     * Each idleFor advances the looper's clock by 100 ms and runs what became due, so delayed
     * posts fire until the wall-clock time is up.
     */
    private void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void printTexts(View view) {
        // Invisible and gone views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
