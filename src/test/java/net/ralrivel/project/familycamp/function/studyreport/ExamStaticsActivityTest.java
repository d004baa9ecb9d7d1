/*
 * Checks the exam statistics screen against seeded monthly study records: exam scores in two
 * subjects for this month and last, plus one video record. It opens the screen from the student's
 * home, waits for the score trend to be drawn, and then checks the summary figures. It then
 * switches between the grade and attendance views, picks the second subject tab and steps back a
 * month. The trend is read as the texts drawn on the grade path view, so the assertions compare
 * labels and score strings rather than geometry.
 */
package net.ralrivel.project.familycamp.function.studyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.index.home.StudyTestCase;

import org.junit.Test;

public class ExamStaticsActivityTest extends StudyTestCase {

    private List<String> trend(ExamStaticsActivity s) {
        return drawnTexts(s.findViewById(R.id.studygrade_path));
    }

    @Test
    public void showsScoreTrendsAndAttendanceMonthByMonth() {
        // Every record is dated the first day of its month, so each month has one study day, which
        // the "1天" assertions rely on.
        LocalDate thisMonth = today.withDayOfMonth(1);
        LocalDate lastMonth = thisMonth.minusMonths(1);
        record(4, "02", "第二章 单元测试", lastMonth, "examScore", 80);
        record(4, "02", "第三章 单元测试", thisMonth, "examScore", 90);
        record(4, "03", "Unit 4 测验", thisMonth, "examScore", 70);
        record(1, "02", "有理数复习", thisMonth, "videoTime", 600);
        tapHomeButton(loginToStudent(true), 5);
        ExamStaticsActivity s = next(ExamStaticsActivity.class);
        assertEquals("考试统计", text(s, R.id.common_title_tv));
        String last = lastMonth.getMonthValue() + "月";
        String now = thisMonth.getMonthValue() + "月";
        waitUntil("this month's trend", () -> trend(s).containsAll(List.of("80", "90", last, now)));

        // This month's two exams, 90 and 70, average to 80.
        assertEquals("80分", text(s, R.id.studyreport_average_score));
        assertEquals("已考:2科", text(s, R.id.studyreport_specialty_have_test));
        assertEquals("已考:2次", text(s, R.id.studyreport_have_test));
        assertEquals("全国平均成绩:80分", text(s, R.id.studyreport_national_average_score));
        assertEquals("1天", text(s, R.id.study_days));
        // One study day out of the month's length, rounded half up: a 30-day month gives 3.33 +
        // 0.5, truncated to 3%, while a 28-day month gives 4%.
        assertEquals((int) (100f / thisMonth.lengthOfMonth() + 0.5f) + "%", text(s, R.id.attendance_rate));
        click(s, R.id.studygrade_btn);
        assertTrue(s.findViewById(R.id.studygrade_path).isShown());
        click(s, R.id.studyattendance_btn);
        assertTrue(s.findViewById(R.id.left_menu_study_report_extendcalendarview).isShown());
        assertTrue(drawnTexts(s.findViewById(R.id.left_menu_study_report_extendcalendarview)).contains("已学习（1天）"));

        // the 英语 tab
        ViewGroup tabs = (ViewGroup) ((ViewGroup) s.findViewById(R.id.left_menu_study_report_horizontal_scrollview)).getChildAt(0);
        assertEquals("英语", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        waitUntil("the 英语 trend", () -> trend(s).equals(List.of("70", now)));

        click(s, R.id.left_right_select_date_ib_left);
        // Last month holds a single exam, the 80 in specialty 02, so the count drops to one and
        // the trend shows that score alone.
        waitUntil("last month", () -> text(s, R.id.studyreport_have_test).equals("已考:1次"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.studygrade_path).getVisibility());
        waitUntil("last month's trend", () -> trend(s).equals(List.of("80", last)));
        assertEquals("1天", text(s, R.id.study_days));
    }
}
