/*
 * Robolectric tests that build a RichEdit, a ChatRichEdit and a ChatRecordDrawable inside a fresh
 * Activity and check the text, spans and drawn pixels they produce. openActivity gives each test
 * its own Activity. The range helper turns the first matching span into a "start-end" string, so
 * assertions compare plain text. Native graphics mode lets the bubble test read real pixel colours
 * back from a Bitmap.
 */
package net.ralrivel.project.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.widget.ChatRichEdit;
import net.ralrivel.project.familycamp.widget.drawable.ChatRecordDrawable;
import net.ralrivel.project.libs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rich text box, its font style, and the app's chat box and chat bubble built on them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichEditTest {

    private Activity activity;

    @Before
    public void openActivity() {
        // setup() takes the activity through create, start and resume, so the widgets get a
        // context with the app's resources.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Where the span of the given kind starts and ends, or "none". */
    private static String range(Spanned text, Class<?> kind, int style) {
        // The style argument is checked only for StyleSpan. For other kinds the first span found
        // wins, and callers pass 0.
        for (Object span : text.getSpans(0, text.length(), kind)) {
            if (!(span instanceof StyleSpan) || ((StyleSpan) span).getStyle() == style) {
                return text.getSpanStart(span) + "-" + text.getSpanEnd(span);
            }
        }
        return "none";
    }

    @Test
    public void richEditStylesItsTextAndAppendsImagesAndStyledText() {
        RichEdit edit = new RichEdit(activity);
        edit.setText("今天作业");
        edit.setItalic(true);
        edit.setUnderline(true);
        edit.setColor(Color.BLUE);
        edit.appendImage(R.drawable.ic_launcher);
        FontStyle red = new FontStyle();
        // The font colour is given as the decimal string of the ARGB int: Color.RED is 0xFFFF0000,
        // so this is "-65536".
        red.setFontColor(String.valueOf(Color.RED));
        red.setFontBold(true);
        edit.append("已完成", red);

        Spanned text = edit.getText();
        // The image sits in the text as "/#&" plus the resource name, 3 + 11 = 14 characters. It
        // runs from 4 to 18, and "已完成" follows at 18-21.
        assertEquals("今天作业/#&ic_launcher已完成", text.toString());
        // Italic and underline set after setText cover only the 4 existing characters, not the
        // image or the appended text.
        assertEquals("0-4", range(text, UnderlineSpan.class, 0));
        assertEquals("0-4", range(text, StyleSpan.class, Typeface.ITALIC));
        ImageSpan image = text.getSpans(0, text.length(), ImageSpan.class)[0];
        assertEquals("4-18", text.getSpanStart(image) + "-" + text.getSpanEnd(image));
        assertEquals(48, image.getDrawable().getBounds().width());
        assertEquals("18-21", range(text, StyleSpan.class, Typeface.BOLD));
        ForegroundColorSpan[] colors = text.getSpans(18, 21, ForegroundColorSpan.class);
        assertEquals(Color.RED, colors[colors.length - 1].getForegroundColor());
        assertEquals(Color.BLUE, text.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void italicAndUnderlineFollowLaterTypingWithoutTellingTheWatcherTwice() {
        RichEdit edit = new RichEdit(activity);
        List<String> told = new ArrayList<>();
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { told.add(s.toString()); }
        });
        edit.setText("好");
        edit.setItalic(true);
        // Runs the main-looper tasks queued by setText and setItalic, so they finish before told
        // is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        told.clear();

        edit.append("好学习");
        // Straight after append, the italic span still covers only the first character. It grows
        // to 0-4 only once the looper runs, so the extension is posted, not done inside append.
        assertEquals("0-1", range(edit.getText(), StyleSpan.class, Typeface.ITALIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0-4", range(edit.getText(), StyleSpan.class, Typeface.ITALIC));
        // Exactly one afterTextChanged call, so stretching the span does not report a second text
        // change.
        assertEquals(List.of("好好学习"), told);
        assertEquals("none", range(edit.getText(), UnderlineSpan.class, 0));
    }

    @Test
    public void chatRichEditWritesTheRedClientHeadAndTextWithFaces() {
        ChatRichEdit chat = new ChatRichEdit(activity);
        chat.insertClientHead();
        Spanned head = chat.getText();
        // The time stamp changes with each run, so the head is matched as "客户001 yyyy-MM-dd
        // HH:mm:ss" plus a newline.
        assertTrue(head.toString(), head.toString().matches("客户001 \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\n"));
        assertEquals(0xFFFF0000, head.getSpans(0, head.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        chat.setText("老师您好/#&001谢谢");
        Spanned line = chat.getText();
        assertEquals("老师您好/#&001谢谢", line.toString());
        ImageSpan face = line.getSpans(0, line.length(), ImageSpan.class)[0];
        // The 6-character marker "/#&001" after the 4-character greeting becomes an image span
        // over 4-10, while the text itself is left unchanged.
        assertEquals("4-10", line.getSpanStart(face) + "-" + line.getSpanEnd(face));
        // Drawables are compared by constant state, since each getDrawable call returns a new
        // instance that shares it.
        assertEquals(activity.getResources().getDrawable(R.drawable.face_smile).getConstantState(),
                face.getDrawable().getConstantState());
    }

    @Test
    public void chatRecordDrawableDrawsTheBubbleOfEachStyleWithItsTail() {
        // The colours are indexed by style, so the loop relies on STYLE_IN through STYLE_INPUT
        // being 0, 1 and 2 in this order.
        int[] colors = { activity.getResources().getColor(R.color.chat_record_backgroud_in),
                activity.getResources().getColor(R.color.chat_record_backgroud_out),
                activity.getResources().getColor(R.color.chat_record_backgroud_input) };
        for (int style = ChatRecordDrawable.STYLE_IN; style <= ChatRecordDrawable.STYLE_INPUT; style++) {
            Bitmap b = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
            new ChatRecordDrawable(activity, new Rect(0, 0, 100, 40), style).draw(new Canvas(b));
            // The centre pixel (50, 20) lies inside the bubble body for every style.
            assertEquals(colors[style], b.getPixel(50, 20));
            if (style == ChatRecordDrawable.STYLE_IN) {
                // For incoming bubbles the top-left corner is filled by the tail, while the top
                // middle stays transparent (0).
                assertEquals("tail above, on the left", colors[style], b.getPixel(11, 3));
                assertEquals(0, b.getPixel(50, 2));
            } else {
                // The other styles put the tail at the bottom right, leaving the bottom middle
                // transparent.
                assertEquals("tail below, on the right", colors[style], b.getPixel(89, 37));
                assertEquals(0, b.getPixel(50, 37));
            }
        }
    }
}
