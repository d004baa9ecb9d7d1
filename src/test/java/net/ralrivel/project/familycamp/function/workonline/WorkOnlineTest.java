/*
 * Tests the weekly online-homework screen and one course's detail, seeding homework records for
 * s002 whose fields the assertions trace through. The first test checks the week's completion ring
 * and course grid, an empty previous week, and a server failure caused by a bad record that is
 * removed before retrying. The second opens the 数学 cell and checks the unfinished and finished
 * tabs: lesson grouping, time ranges, expiry, urging, late marks, scores, reply counts and
 * listening time. Helpers read an adapter's rows, the task rows inside a lesson row and the
 * drawable resource behind an icon.
 */
package net.ralrivel.project.familycamp.function.workonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Online homework: the week's overview and one course's two tabs. */
public class WorkOnlineTest extends ClassTestCase {

    /**
     * Builds a homework record with defaults: limited time (isLimit 1), started 30 hours ago,
     * ending hoursFromNow hours from now (a negative value means it has already ended), with
     * teacher t001 for specialty 02 and t002 otherwise.
     */
    private JsonObject homework(String id, String specialtyCode, int type, String name, int hoursFromNow, Object... more) {
        Object[] fields = { "id", id, "studentId", "s002", "klassId", "k001", "taskType", 2,
                "specialtyCode", specialtyCode, "lessonName", "第" + specialtyCode + "课", "teacherId",
                "02".equals(specialtyCode) ? "t001" : "t002", "lessonActivityType", type, "name", name, "isLimit", 1,
                "startTime", now.minusHours(30), "endTime", now.plusHours(hoursFromNow) };
        // The extra pairs go after the defaults, and add sets each property in order, with Gson
        // replacing an existing name. A later pair therefore overrides a default, as "isLimit" 2
        // or a bad "startTime" do.
        Object[] all = new Object[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return add("homework", all);
    }

    private WorkOnlineActivity openWorkOnline() {
        MainFunctionActivity main = loginLina();
        tapHomeButton(main, 0);
        WorkOnlineActivity screen = next(WorkOnlineActivity.class);
        // Either a non-empty fraction or the no-data layer ends the wait, so the helper also
        // serves empty and failed weeks.
        waitUntil("the week's tasks", () -> !text(screen, R.id.activity_workonline_fraction).equals("0/0")
                || screen.findViewById(R.id.activity_workonline_course_nodatalayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The rows a list's adapter makes, without the XListView's header and footer. */
    private static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Header and footer positions in a ListView's wrapping adapter report a negative view
            // type, so only the data rows are kept.
            if (adapter.getItemViewType(i) >= 0) {
                out.add(adapter.getView(i, null, list));
            }
        }
        return out;
    }

    @Test
    public void theWeekShowsItsRingAndCoursesAnEmptyWeekAndARetriedFailure() {
        homework("w1", "02", 2, "有理数乘法练习", 5, "submitTime", now.minusHours(2), "finalScore", 90);
        homework("w2", "02", 4, "乘法讨论", 5);
        homework("w3", "03", 1, "Unit 5 朗读", 5, "submitTime", now.minusHours(1), "times", 2);
        WorkOnlineActivity screen = openWorkOnline();

        // w1 and w3 have submit times and w2 does not, so 2 of 3 are done: 66.7%, rounded to 67%.
        assertEquals("67%", text(screen, R.id.activity_workonline_percentage));
        assertEquals("2/3", text(screen, R.id.activity_workonline_fraction));
        assertEquals("2", text(screen, R.id.activit_workonline_completed_count));
        // 圆环刻度 0-290：2/3 为 193
        assertEquals(193, (int) ReflectionHelpers.getField(screen.findViewById(R.id.activity_workonline_completeness), "progress"));
        GridView grid = (GridView) screen.findViewById(R.id.activity_workonline_course_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        View maths = grid.getAdapter().getView(0, null, grid);
        assertEquals("数学", text(maths, R.id.course_list_item_title));
        assertEquals("1", text(maths, R.id.course_list_item_work_completed_count));
        // Only w1 of the two 数学 tasks has been submitted.
        assertEquals("/2", text(maths, R.id.course_list_item_work_total_count));
        assertEquals("英语", text(grid.getAdapter().getView(1, null, grid), R.id.course_list_item_title));

        // 上一周没有作业：无作业的图层
        View noData = screen.findViewById(R.id.activity_workonline_course_nodatalayout);
        click(screen, R.id.left_right_select_date_ib_left);
        waitUntil("the empty week", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals("本周没有布置作业哦", text(noData, R.id.tv_nodata));
        // An empty week shows no retry button, while the failure case below relies on it.
        assertEquals(View.GONE, noData.findViewById(R.id.btn_nodata).getVisibility());

        // 回到本周时服务器出错（坏的一条作业）：失败图层带重试；修好后重试又显示本周
        JsonObject bad = homework("bad", "02", 2, "坏数据", 5, "startTime", "不是时间");
        click(screen, R.id.left_right_select_date_ib_right);
        waitUntil("the failure", () -> text(noData, R.id.tv_nodata).equals("获取数据失败，请重试"));
        // Removing the record under the data lock lets the retry find the week's three valid
        // records again.
        synchronized (server.getData()) {
            server.getData().list("homework").remove(bad);
        }
        noData.findViewById(R.id.btn_nodata).performClick();
        waitUntil("the retried week", () -> noData.getVisibility() == View.GONE);
        assertEquals("2/3", text(screen, R.id.activity_workonline_fraction));
    }

    /** The task rows (WorkTaskCompleteDetails) of one course-lesson row. */
    private static List<View> taskRows(View lessonRow) {
        // The lesson row's child content holds one container whose children are the task rows.
        ViewGroup details = (ViewGroup) ((ViewGroup) lessonRow
                .findViewById(R.id.workcomplete_list_item_child_content)).getChildAt(0);
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < details.getChildCount(); i++) {
            out.add(details.getChildAt(i));
        }
        return out;
    }

    private static int drawnRes(View row, int id) {
        ImageView icon = (ImageView) row.findViewById(id);
        // Returns 0 when the icon has no drawable, so absent marks compare against 0.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static final int TYPE = R.id.workcomplete_list_item_childview_activity_type;
    private static final int TIMES = R.id.workcomplete_list_item_childview_starttime_and_endtime;
    private static final int DESC = R.id.workcomplete_list_item_childview_right_footer_description_type;
    private static final int VALUE = R.id.workcomplete_list_item_childview_right_footer_description_content;
    private static final int POSTPONED = R.id.workcomplete_list_item_childview_postponed_sign;
    private static final int URGED = R.id.workcomplete_list_item_childview_urged_sign;

    @Test
    public void aCourseCellOpensItsUnfinishedAndFinishedHomeworkWithTheirMarks() {
        // u1 is limited and ended an hour ago, so it stays unfinished and is expected to read 已过期.
        homework("u1", "02", 2, "过期的练习", -1);
        // isLimit 2 makes u2 unlimited, and isUrgent 1 gives it the urged mark.
        homework("u2", "02", 4, "不限时讨论", 5, "isLimit", 2, "isUrgent", 1);
        homework("f1", "02", 2, "按时的练习", 5, "submitTime", now.minusHours(2), "finalScore", 90);
        homework("f2", "02", 4, "参加的讨论", 5, "submitTime", now.minusHours(2), "length", 3);
        // f3 ended three hours ago but was submitted two hours ago, so it is late and carries the
        // postponed mark, unlike f1.
        homework("f3", "02", 2, "迟交的练习", -3, "submitTime", now.minusHours(2), "finalScore", 60);
        // timeConsume 130 is shown as 2分10秒, and its own lessonName puts it in a second lesson
        // row.
        homework("f4", "02", 5, "数轴微课", 5, "submitTime", now.minusHours(1), "timeConsume", 130,
                "lessonName", "第二课");
        // e1 belongs to 英语, so it shows in neither tab of the 数学 course.
        homework("e1", "03", 1, "别的课的资源", 5);
        WorkOnlineActivity week = openWorkOnline();
        GridView grid = (GridView) week.findViewById(R.id.activity_workonline_course_gridview);
        // Waits for laid-out children, not just adapter items, because the cell's button is
        // clicked on the attached view.
        waitUntil("the course cells", () -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.course_list_item_btn).performClick();
        WorkOnlineInfoActivity course = next(WorkOnlineInfoActivity.class);
        // The indicator view's first child is the tab strip and its second is the ViewPager, with
        // one page per tab.
        ViewPager pager = (ViewPager) ((ViewGroup) course
                .findViewById(R.id.activity_course_indicator_view)).getChildAt(1);
        ListView unfinished = (ListView) pager.getChildAt(0).findViewById(R.id.activity_course_work_complete_indicator_view_xlistview);
        ListView finished = (ListView) pager.getChildAt(1).findViewById(R.id.activity_course_work_complete_indicator_view_xlistview);
        waitUntil("both tabs", () -> unfinished.getAdapter() != null && finished.getAdapter() != null);

        // 未完成：一节课两条；限时的给起止日期并标过期，不限时的标催促
        List<View> lessons = rows(unfinished);
        assertEquals(1, lessons.size());
        assertEquals("第02课", text(lessons.get(0), R.id.workcomplete_list_item_title_title));
        assertEquals("王芳 老师", text(lessons.get(0), R.id.workcomplete_list_item_teacher));
        List<View> tasks = taskRows(lessons.get(0));
        assertEquals("练习", text(tasks.get(0), TYPE));
        // Limited tasks show start date——end date, here 30 hours ago and one hour ago.
        assertEquals(now.minusHours(30).toLocalDate() + "——" + now.minusHours(1).toLocalDate(), text(tasks.get(0), TIMES));
        assertEquals("已过期", text(tasks.get(0), DESC));
        assertEquals(0, drawnRes(tasks.get(0), URGED));
        assertEquals("讨论", text(tasks.get(1), TYPE));
        assertEquals("不限时", text(tasks.get(1), TIMES));
        assertEquals(R.drawable.activity_course_urged, drawnRes(tasks.get(1), URGED));

        // 已完成：得分、迟交才有的标记、回复条数、听课时长
        ViewGroup tabs = (ViewGroup) ((ViewGroup) course
                .findViewById(R.id.activity_course_indicator_view)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        lessons = rows(finished);
        assertEquals(2, lessons.size());
        tasks = taskRows(lessons.get(0));
        // f1, f2 and f3 share 第02课, while f4 alone forms 第二课.
        assertEquals(3, tasks.size());
        assertEquals("得分", text(tasks.get(0), DESC));
        assertEquals("90", text(tasks.get(0), VALUE));
        assertEquals(0, drawnRes(tasks.get(0), POSTPONED));
        // Finished rows begin with the submit time, to the minute.
        assertTrue(text(tasks.get(0), TIMES).startsWith(now.minusHours(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
        assertEquals("回复条数", text(tasks.get(1), DESC));
        assertEquals("3", text(tasks.get(1), VALUE));
        assertEquals("60", text(tasks.get(2), VALUE));
        assertEquals(R.drawable.activity_course_postponed, drawnRes(tasks.get(2), POSTPONED));
        assertEquals("第二课", text(lessons.get(1), R.id.workcomplete_list_item_title_title));
        View micro = taskRows(lessons.get(1)).get(0);
        assertEquals("微课", text(micro, TYPE));
        assertEquals("听课", text(micro, DESC));
        assertEquals("2分10秒", text(micro, VALUE));
    }
}
