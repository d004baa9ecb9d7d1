/*
 * Tests the library's widgets inside a bare Robolectric activity with native graphics. The show
 * helper adds each widget to a FrameLayout at a fixed size and lets the looper run layout. The
 * tests then drive the widget with synthetic taps or clicks and check the outcome in one of three
 * ways: by reading pixels from a bitmap the view drew, by collecting listener callbacks into
 * lists, or by inspecting shadow state. The strip and png helpers build inputs of known colours or
 * sizes, so that each check can tell which frame or image source was used.
 */
package net.ralrivel.project.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.ralrivel.project.libs.R;
import net.ralrivel.project.libs.entity.BaseEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The library's widgets in a plain activity, used the way its README shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * Both fields are recreated before every test by openActivity, so no widget carries over
     * between tests.
     */
    private Activity activity;
    private FrameLayout root;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Idling the main looper for 100 ms lets the layout pass run; the width assertion fails early
     * if it did not, since drawn and the tap coordinates depend on the real size.
     */
    private <V extends View> V show(V view, int w, int h) {
        root.addView(view, new FrameLayout.LayoutParams(w, h));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(w, view.getWidth());
        return view;
    }

    /**
     * Lays the colours side by side in 10x10 blocks; for example, strip(RED, GREEN, BLUE) is 30x10
     * with red in x 0 to 9, green in 10 to 19 and blue in 20 to 29.
     */
    private static Bitmap strip(int... colors) {
        Bitmap b = Bitmap.createBitmap(10 * colors.length, 10, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (int i = 0; i < colors.length; i++) {
            Bitmap block = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            block.eraseColor(colors[i]);
            c.drawBitmap(block, 10 * i, 0, null);
        }
        return b;
    }

    /**
     * Renders the view's current state at its own size; the view must already be laid out, because
     * Bitmap.createBitmap rejects a zero width or height.
     */
    private static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Sends a down and an up event at the same point 50 ms apart, which the widgets treat as a
     * single tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void discMenuReportsTheKeyOfTheTappedSlice() {
        DiscMenuView menu = new DiscMenuView(activity);
        Bitmap icon = strip(Color.GREEN, Color.GREEN);
        // Two centre bitmaps of different colours, so each of the centre's two states has its own
        // image.
        menu.setCenterBitmap(strip(Color.BLUE), strip(Color.RED));
        menu.addItems(new ArrayList<>(Arrays.asList(new DiscMenuView.Item("homework", icon, icon, "作业"),
                new DiscMenuView.Item("notice", icon, icon, "通知"),
                new DiscMenuView.Item("ranking", icon, icon, "排名"))));
        List<String> picked = new ArrayList<>();
        menu.setOnItemSelectListener(picked::add);
        show(menu, 400, 400);

        // three slices of 120 degrees each, the first starting at 9 o'clock and going clockwise
        tap(menu, 200, 50);   // 12 o'clock
        tap(menu, 350, 200);  // 3 o'clock
        tap(menu, 200, 350);  // 6 o'clock
        // The corner lies about 283 px from the centre, beyond the ring, so this tap adds nothing.
        tap(menu, 399, 0);    // outside the ring
        assertEquals(Arrays.asList("homework", "notice", "ranking"), picked);
        drawn(menu); // draws the ring and its centre without failing

        // an item with children opens its own ring; the tap there picks the child
        DiscMenuView nested = new DiscMenuView(activity);
        nested.setCenterBitmap(strip(Color.BLUE), strip(Color.RED));
        nested.addItems(new ArrayList<>(Arrays.asList(new DiscMenuView.Item("homework", icon, icon, "作业"),
                new DiscMenuView.Item("notice", icon, icon, "通知"),
                new DiscMenuView.Item("notice*school", icon, icon, "网校通知"))));
        nested.setOnItemSelectListener(picked::add);
        show(nested, 400, 400);
        picked.clear();
        tap(nested, 200, 350);  // 6 o'clock: notice
        // Tapping an item that has children opens their ring instead of reporting a key.
        assertTrue(picked.isEmpty());
        tap(nested, 200, 50);   // its one child fills the ring
        assertEquals(Arrays.asList("school"), picked);
    }

    @Test
    public void frameImageViewShowsTheNextFrameOnEachClick() {
        // The 30x10 strip is cut into three 10x10 frames, so a 10x10 view shows exactly one
        // colour, and pixel (5, 5) reads that frame.
        FrameImageView frames = new FrameImageView(activity, strip(Color.RED, Color.GREEN, Color.BLUE), 3, 0);
        List<Integer> seen = new ArrayList<>();
        // The listener runs after the click has advanced the frame, so it records 1, 2 and then 0
        // once the third click wraps round.
        frames.setOnClickListener(v -> seen.add(frames.getCurrNum()));
        show(frames, 10, 10);

        assertEquals(Color.RED, drawn(frames).getPixel(5, 5));
        frames.performClick();
        assertEquals(Color.GREEN, drawn(frames).getPixel(5, 5));
        frames.performClick();
        frames.performClick();
        assertEquals(Color.RED, drawn(frames).getPixel(5, 5));
        assertEquals(Arrays.asList(1, 2, 0), seen);
        // Index 3 is out of range for three frames and is refused; index 2 is accepted and shown
        // on the next draw.
        assertFalse(frames.setCurrNum(3));
        assertTrue(frames.setCurrNum(2));
        assertEquals(Color.BLUE, drawn(frames).getPixel(5, 5));
    }

    @Test
    public void rotateBitmapViewSpinsItsBitmapUntilRecycled() {
        RotateBitmapView spinner = show(new RotateBitmapView(activity, null), 48, 48);
        spinner.setImageResource(R.drawable.mainframe_menu_background);
        // Clearing the flag before idling means any invalidation recorded now comes from the view
        // scheduling its own redraw.
        shadowOf(spinner).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("redraws itself", shadowOf(spinner).wasInvalidated());

        // each frame turns the square 5 degrees: over a quarter turn its corner leaves the view's
        // corner and comes back, while the centre stays covered
        StringBuilder corner = new StringBuilder();
        // 18 frames of 5 degrees add up to 90 degrees. The corner pixel (4, 4) is uncovered near
        // 45 degrees and covered near 0 and 90, while the centre (24, 24) stays covered at every
        // angle.
        for (int i = 0; i < 18; i++) {
            Bitmap frame = drawn(spinner);
            corner.append(Color.alpha(frame.getPixel(4, 4)) > 0 ? 'X' : '.');
            assertTrue(Color.alpha(frame.getPixel(24, 24)) > 0);
        }
        assertTrue(corner.toString(), corner.indexOf("X") >= 0 && corner.indexOf(".") >= 0);

        // The first idle drains redraws already posted before recycle; a clean flag after the
        // second idle shows the loop has stopped.
        spinner.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(spinner).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(spinner).wasInvalidated());
    }

    @Test
    public void imageToastShowsItsImageAndText() {
        ImageToast.makeText(activity, R.drawable.ic_launcher, "已保存", Toast.LENGTH_SHORT).show();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString());
        ImageView image = (ImageView) toast.getView().findViewById(R.id.toastImage);
        assertEquals(48, image.getDrawable().getIntrinsicWidth());
        assertEquals(Gravity.CENTER_VERTICAL, toast.getGravity());
    }

    /**
     * Encodes a transparent PNG of the given size; the rows below are told apart only by the
     * widths that decode.
     */
    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", png);
        return png.toByteArray();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native decodeFile needs java.io opened to Robolectric
    public void baseViewBinderBindsBytesResourceIdsAndPaths() throws Exception {
        File file = new File(activity.getCacheDir(), "photo.png");
        Files.write(file.toPath(), png(12, 9));
        List<Map<String, Object>> rows = new ArrayList<>();
        // One row for each value kind the binder handles: encoded bytes, a drawable resource id
        // and a file path. Each row's text records its index.
        for (Object img : new Object[] { png(8, 6), R.drawable.ic_launcher, file.getPath() }) {
            Map<String, Object> row = new HashMap<>();
            row.put("img", img);
            row.put("text", "第" + rows.size() + "行");
            rows.add(row);
        }
        // Reuses the toast layout only because it holds one ImageView and one TextView for the two
        // keys.
        SimpleAdapter adapter = new SimpleAdapter(activity, rows, R.layout.imagetoast,
                new String[] { "img", "text" }, new int[] { R.id.toastImage, R.id.toastText });
        adapter.setViewBinder(new BaseViewBinder(activity.getResources()));

        // Follow the row order: 8 from the byte PNG, the resource's own width, and 12 from the PNG
        // written to the file.
        int[] widths = { 8, 48, 12 };
        for (int i = 0; i < widths.length; i++) {
            View row = adapter.getView(i, null, root);
            BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.toastImage)).getDrawable();
            assertEquals(widths[i], image.getBitmap().getWidth());
            assertEquals("第" + i + "行", ((TextView) row.findViewById(R.id.toastText)).getText().toString());
        }
    }

    @Test
    public void selectButtonPopupReturnsTheChosenButton() {
        List<BaseEntity> grades = new ArrayList<>();
        for (String name : new String[] { "七年级", "八年级", "九年级" }) {
            BaseEntity e = new BaseEntity();
            e.setName(name);
            grades.add(e);
        }
        TextView anchor = show(new TextView(activity), 200, 40);
        SelectButtonPopupDialog popup = new SelectButtonPopupDialog(activity, 1);
        List<String> chosen = new ArrayList<>();
        popup.setItems(grades, 0, (dialog, which) -> chosen.add(grades.get(which).getName()));
        popup.showPopupWindow(anchor);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.selectbutton_dialog_con_level).getVisibility());
        assertEquals(View.INVISIBLE, content.findViewById(R.id.selectbutton_dialog_con_specialty).getVisibility());

        GridView grid = (GridView) content.findViewById(R.id.selectbutton_dialog_grd_items);
        assertEquals("七年级", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        // Before any click, button 0 already carries the bitmap background that a chosen button
        // has below.
        assertTrue(grid.getAdapter().getView(0, null, grid).getBackground() instanceof BitmapDrawable);
        // Clicking position 2 passes which = 2 to the listener, which maps to 九年级.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(Arrays.asList("九年级"), chosen);
        // the chosen button now carries the checked border, the others the plain selector
        assertTrue(grid.getAdapter().getView(2, null, grid).getBackground() instanceof BitmapDrawable);
        assertTrue(grid.getAdapter().getView(0, null, grid).getBackground() instanceof StateListDrawable);

        // A click on the popup's content area dismisses it.
        content.findViewById(R.id.selectbutton_dialog_con_content).performClick();
        assertFalse(popup.isShowing());
    }
}
