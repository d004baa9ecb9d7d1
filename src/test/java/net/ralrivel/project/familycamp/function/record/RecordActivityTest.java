/*
 * Drives the study record screen, opened from the student's left menu against a seeded week of
 * records, and checks its three totals and the texts drawn in its ring. The week's totals are
 * checked first, then those of single days picked from the horizontal strip. tapDay clicks a strip
 * entry and waits until the course total turns into the expected text, so each later assertion
 * reads the newly answered day and not the one before.
 */
package net.ralrivel.project.familycamp.function.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.index.home.StudyTestCase;

import org.junit.Test;

public class RecordActivityTest extends StudyTestCase {

    private void assertTexts(RecordActivity r, String course, String question, String exam) {
        assertEquals(course, text(r, R.id.left_menu_record_course_txt));
        assertEquals(question, text(r, R.id.left_menu_record_question_txt));
        assertEquals(exam, text(r, R.id.left_menu_record_exam_txt));
    }

    /** Taps an entry of the day strip (0 = the week, n = its n-th day) and waits for the answer. */
    private void tapDay(RecordActivity r, int position, String courseText) {
        // The scroll view's first child is the strip itself; its children are indexed by position,
        // 0 being the week.
        ViewGroup strip = (ViewGroup) ((ViewGroup) r.findViewById(R.id.left_menu_record_horizontal_scrollview)).getChildAt(0);
        strip.getChildAt(position).performClick();
        waitUntil("day " + position, () -> text(r, R.id.left_menu_record_course_txt).equals(courseText));
    }

    @Test
    public void showsTheWeekAndDrillsDownToADay() {
        recordsOfThisWeek();
        tapLeftMenu(loginToStudent(true), R.id.main_left_menu_record);
        RecordActivity r = next(RecordActivity.class);
        assertEquals("学习记录", text(r, R.id.common_title_tv));
        // The totals arrive asynchronously, so nothing is asserted until the course total shows
        // the week's value.
        waitUntil("the week", () -> text(r, R.id.left_menu_record_course_txt).equals("55分钟"));
        settle();  // the screen asks for the week more than once
        assertTexts(r, "55分钟", "15道", "1次");
        List<String> ring = drawnTexts(r.findViewById(R.id.left_menu_record_quantity));
        assertTrue(ring.toString(), ring.containsAll(List.of("本周完成", "46%", "50%", "1次")));

        tapDay(r, 1, "30分钟");
        assertTexts(r, "30分钟", "0道", "0次");
        ring = drawnTexts(r.findViewById(R.id.left_menu_record_quantity));
        // 30 of the day's 18 minutes (a seventh of the week's 120)
        assertTrue(ring.toString(), ring.containsAll(List.of("当天完成", "30/18")));

        // A day can have questions but no course time, so the counts are checked independently of
        // each other.
        tapDay(r, 3, "0分钟");
        assertTexts(r, "0分钟", "5道", "0次");

        // Position 0 brings back the same week totals that were checked before the first tap.
        tapDay(r, 0, "55分钟");
        assertTexts(r, "55分钟", "15道", "1次");
    }
}
