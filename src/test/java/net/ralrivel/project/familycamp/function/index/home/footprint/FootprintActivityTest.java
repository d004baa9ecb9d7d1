/*
 * Drives the weekly study footprint screen, reached from home position 4 with x001's order in
 * force. It checks the four panels for course minutes, questions, exams and downloads, the ring
 * and chart texts drawn by custom views, and stepping back from the current week and forward
 * again. It also covers the four detail screens and a server refusal when the order lapses after
 * the tap. Records are seeded relative to weekStart, so every expected number below follows from
 * the seeded rows.
 */
package net.ralrivel.project.familycamp.function.index.home.footprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.coursedetail.CourseDetailActivity;
import net.ralrivel.project.familycamp.function.downloaddetail.DownloadDetailActivity;
import net.ralrivel.project.familycamp.function.examdetail.ExamDetailActivity;
import net.ralrivel.project.familycamp.function.index.home.StudyTestCase;
import net.ralrivel.project.familycamp.function.questiondetail.QuestionDetailActivity;

import org.junit.Test;

public class FootprintActivityTest extends StudyTestCase {

    private FootprintActivity openFootprint() {
        tapHomeButton(loginToStudent(true), 4);
        FootprintActivity footprint = next(FootprintActivity.class);
        // Totals start at "0分钟" until the week's reply arrives, so a non-zero course total marks
        // the data as loaded.
        waitUntil("the week's totals", () -> !text(footprint, R.id.main_course_total_num).equals("0分钟"));
        settle();  // the screen asks for the week more than once
        return footprint;
    }

    private void assertPanels(Activity a, String course, String question, String exam, String download) {
        assertEquals(course, text(a, R.id.main_course_total_num));
        assertEquals(question, text(a, R.id.main_question_total_num));
        assertEquals(exam, text(a, R.id.main_exam_total_num));
        assertEquals(download, text(a, R.id.main_download_total_num));
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE views both read as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheWeekAndMovesBetweenWeeksUpToTheCurrentOne() {
        recordsOfThisWeek();
        // Five days before weekStart lies inside the previous week (week 10), so this 600-second
        // video gives the "10分钟" expected after one step back.
        record(1, "02", "有理数的加法", weekStart.minusDays(5), "videoTime", 600);
        FootprintActivity f = openFootprint();

        assertEquals("本周", text(f, R.id.left_right_select_date_tv_text1));
        // 55 minutes is (1800 + 1500) s / 60. 15 questions is 10 + 5 test questions. There is one
        // exam and no download record.
        assertPanels(f, "55分钟", "15道", "1次", "0次");
        assertTrue(shown(f, R.id.main_course_path) && shown(f, R.id.main_exam_path));
        assertTrue(shown(f, R.id.main_download_nodata) && !shown(f, R.id.main_download_path));
        // ring: 55 of 120 min, 15 of 30 questions, 1 exam (of 12), no download; 26% on average
        List<String> ring = drawnTexts(f.findViewById(R.id.main_quantity));
        // The average is worked from 55/120 ≈ 45.8%, 15/30 = 50%, 1/12 ≈ 8.3% and 0%: their sum of
        // about 104.1 divided by 4 gives 26%.
        assertTrue(ring.toString(), ring.containsAll(List.of("46%", "50%", "1次", "0%", "26%")));
        // There is one label per day from weekStart: 1800 s on day one and 1500 s on day two.
        // Today's record is a test, not a video, so day three stays "0".
        assertEquals(List.of("30分钟", "25分钟", "0", "0", "0", "0", "0"), drawnTexts(f.findViewById(R.id.main_course_path)));
        View right = f.findViewById(R.id.left_right_select_date_ib_right);
        // On the current week the right arrow is not clickable, so navigation cannot move past it.
        assertFalse(right.isClickable());

        click(f, R.id.left_right_select_date_ib_left);
        // Week changes load asynchronously, so the wait keys on the course total that week 10's
        // single video produces.
        waitUntil("week 10", () -> text(f, R.id.main_course_total_num).equals("10分钟"));
        assertEquals("第10周", text(f, R.id.left_right_select_date_tv_text1));
        assertPanels(f, "10分钟", "0道", "0次", "0次");
        assertTrue(shown(f, R.id.main_question_nodata) && shown(f, R.id.main_exam_nodata));

        click(f, R.id.left_right_select_date_ib_left);
        // Week 9 has no seeded records, so all four panels fall back to their no-data views.
        waitUntil("week 9", () -> text(f, R.id.main_course_total_num).equals("0分钟"));
        assertTrue(shown(f, R.id.main_course_nodata) && shown(f, R.id.main_question_nodata)
                && shown(f, R.id.main_exam_nodata) && shown(f, R.id.main_download_nodata));

        // Two steps forward from week 9 return to week 11, which is labelled "本周" again and
        // re-locks the right arrow.
        click(f, R.id.left_right_select_date_ib_right);
        click(f, R.id.left_right_select_date_ib_right);
        waitUntil("this week again", () -> text(f, R.id.main_course_total_num).equals("55分钟"));
        assertEquals("本周", text(f, R.id.left_right_select_date_tv_text1));
        assertFalse(right.isClickable());
    }

    /** Opens a panel's detail screen and waits until the view shows its answer. */
    private <T extends Activity> T detail(FootprintActivity f, int panel, Class<T> screen, int answerView) {
        click(f, panel);
        T d = next(screen);
        // A visible answer view is not enough on its own: a TextView must also be non-empty,
        // because the count text is filled only after the detail reply arrives.
        waitUntil("the detail", () -> d.findViewById(answerView).isShown()
                && !(d.findViewById(answerView) instanceof TextView && text(d, answerView).isEmpty()));
        return d;
    }

    @Test
    public void theFourDetailScreensShowTotalsTimelinesAndTheChart() {
        recordsOfThisWeek();
        FootprintActivity f = openFootprint();

        CourseDetailActivity course = detail(f, R.id.main_course_parent, CourseDetailActivity.class, R.id.main_course_detail_list_total_count);
        // The two video records give "共2节", listed as one row per subject code (02, then 03).
        assertEquals("共2节", text(course, R.id.main_course_detail_list_total_count));
        ViewGroup rows = (ViewGroup) course.findViewById(R.id.course_show_data);
        assertEquals(2, rows.getChildCount());
        assertEquals("数学 共1节", text(rows.getChildAt(0), R.id.foot_title_up));
        assertEquals("有理数的乘法", text(rows.getChildAt(0), R.id.footprint_cotent));
        assertEquals(weekStart + " 19:00:00", text(rows.getChildAt(0), R.id.footprint_timer));
        // "30分钟0秒" is the 1800-second videoTime split into minutes and seconds.
        assertEquals("30分钟0秒", text(rows.getChildAt(0), R.id.footprint_score));
        assertEquals("英语 共1节", text(rows.getChildAt(1), R.id.foot_title_up));
        View chart = course.findViewById(R.id.main_course_detail_list_path);
        // The chart stays hidden until the button toggles it; a second tap hides it again.
        assertFalse(chart.isShown());
        click(course, R.id.main_course_detail_list_btn);
        assertTrue(chart.isShown());
        assertEquals(List.of("30分钟", "25分钟", "0", "0", "0", "0", "0"), drawnTexts(chart));
        click(course, R.id.main_course_detail_list_btn);
        assertFalse(chart.isShown());

        QuestionDetailActivity question = detail(f, R.id.main_question_parent, QuestionDetailActivity.class, R.id.main_question_detail_list_total_count);
        assertEquals("共15道", text(question, R.id.main_question_detail_list_total_count));
        View math = ((ViewGroup) question.findViewById(R.id.question_show_data)).getChildAt(0);
        assertEquals("数学 共10道", text(math, R.id.foot_title_up));
        // "7/10" is testRightQuestionCount over testQuestionCount of the maths test.
        assertEquals("7/10", text(math, R.id.footprint_score));

        ExamDetailActivity exam = detail(f, R.id.main_exam_parent, ExamDetailActivity.class, R.id.main_exam_detail_list_total_count);
        assertEquals("共1次", text(exam, R.id.main_exam_detail_list_total_count));
        assertEquals("88分", text(exam, R.id.footprint_score));

        DownloadDetailActivity download = detail(f, R.id.main_download_parent, DownloadDetailActivity.class,
                R.id.main_download_detail_list_count_has_nodata);
        assertEquals("本周还没有相关的学习记录", text(download, R.id.main_download_detail_list_count_has_nodata_tv));
    }

    @Test
    public void anOrderThatEndsAfterLoginIsRefusedByTheServer() {
        tapHomeButton(loginToStudent(true), 4);
        // The order end moves to yesterday after the tap but before the screen's request is
        // answered. The server refuses, and the panels keep their zero defaults.
        server.setOrderEnd("x001", today.minusDays(1));
        FootprintActivity f = next(FootprintActivity.class);
        waitUntil("the refusal", () -> "订单不存在或已过期".equals(lastToast()));
        assertPanels(f, "0分钟", "0道", "0次", "0次");
    }
}
