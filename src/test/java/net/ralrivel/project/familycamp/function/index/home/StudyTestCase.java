package net.ralrivel.project.familycamp.function.index.home;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.stubserver.Data;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Study-record tests: 张小明 (x001) gets a school year that began 72 days ago, so the
 * app's current week is week 11 and today is its third day; records are placed relative to it.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class StudyTestCase extends AppTestCase {

    /**
     * Every date follows from the day the test runs. 72 days after the year's start is 10 full
     * weeks plus 2 days, so today is the third day of week 11.
     */
    protected final LocalDate today = LocalDate.now();
    /** First day of the current week (week 11). */
    protected final LocalDate weekStart = today.minusDays(2);

    /** Gives x001 the school year, puts its order in force if asked, and logs in as its parent. */
    protected MainFunctionActivity loginToStudent(boolean orderInForce) {
        // The school year is 300 days long: 72 days before today to 228 days after.
        schoolYear("x001", today.minusDays(72), today.plusDays(228));
        if (orderInForce) {
            server.setOrderEnd("x001", today.plusDays(30));
        }
        return login("zhangwei", "zw123456");
    }

    /** Adds a study record of x001: type 1 video, 2 download, 3 test, 4 exam; then field/value pairs. */
    protected void record(int type, String specialtyCode, String name, LocalDate day, Object... fields) {
        JsonObject r = new JsonObject();
        // The id joins the name's hash and the day. The same name on two days gives two ids, but
        // the same name twice on one day gives the same id.
        r.addProperty("id", "t" + name.hashCode() + day);
        r.addProperty("studentId", "x001");
        r.addProperty("activityType", type);
        r.addProperty("specialtyCode", specialtyCode);
        r.addProperty("activityName", name);
        // Every record starts at 19:00 on its day, which is the time the detail rows show.
        r.addProperty("startTime", day + " 19:00:00");
        // Fields alternate between name and value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a value that is not a Number throws
        // ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            r.addProperty((String) fields[i], (Number) fields[i + 1]);
        }
        Data data = server.getData();
        synchronized (data) {
            data.list("studyRecords").add(r);
        }
    }

    /** The current week's records: video, tests and an exam in 数学/英语, no download. */
    protected void recordsOfThisWeek() {
        // This week's totals: 1800 s + 1500 s = 55 minutes of video, 10 + 5 = 15 questions with 12
        // right, and one exam.
        record(1, "02", "有理数的乘法", weekStart, "videoTime", 1800);
        record(1, "03", "Unit 5 听力", weekStart.plusDays(1), "videoTime", 1500);
        record(3, "02", "有理数的乘法 练习", weekStart.plusDays(1), "testQuestionCount", 10, "testRightQuestionCount", 7);
        record(3, "03", "Unit 5 练习", today, "testQuestionCount", 5, "testRightQuestionCount", 5);
        record(4, "02", "第三章 单元测试", weekStart.plusDays(1), "examScore", 88);
    }

    /** Opens the left menu from the title bar and taps one of its entries. */
    protected void tapLeftMenu(MainFunctionActivity main, int id) {
        click(main, R.id.activity_mainfragment_title_left_layout);
        View entry = main.getSlideMenu().getMenu().findViewById(id);
        assertNotNull(entry);
        entry.performClick();
        waitUntil("the tap handled", () -> true);
    }

    /** The texts a custom view draws (ring, chart, calendar) at 480x400. */
    protected static List<String> drawnTexts(View view) {
        // An unlaid view has zero size, so a fixed 480x400 measure and layout gives the drawing
        // code a real area.
        view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The cast holds only under the class's LEGACY graphics mode, whose canvas shadow records
        // drawn text.
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            // The texts come back in the order they were drawn.
            texts.add(shadow.getDrawnTextEvent(i).text.toString());
        }
        return texts;
    }
}
