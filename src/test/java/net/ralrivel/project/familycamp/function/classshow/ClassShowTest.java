/*
 * Seeds the stub server with three classroom records for klass k001, logs in, and opens the
 * class-show week screen. It then follows one course from its grid tile to that course's lessons,
 * and from one lesson to its timeline, checking the counts and texts on each screen. A second test
 * removes the student from the server data before opening the week, so that request fails, and
 * checks the loading dialog still closes.
 */
package net.ralrivel.project.familycamp.function.classshow;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.workonline.ClassTestCase;
import net.ralrivel.project.stubserver.Data;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Class show: the week, one course's lessons, one lesson's timeline. */
public class ClassShowTest extends ClassTestCase {

    /**
     * Builds one activity record with createTime formatted by TIME; a null field adds no counter
     * property and the value is then ignored.
     */
    private static JsonObject activity(String studentId, int type, int detail, String name, LocalDateTime at,
            String field, int value) {
        JsonObject a = new JsonObject();
        a.addProperty("studentId", studentId);
        a.addProperty("activityType", type);
        a.addProperty("activityDetailType", detail);
        a.addProperty("name", name);
        a.addProperty("createTime", at.format(TIME));
        if (field != null) {
            a.addProperty(field, value);
        }
        return a;
    }

    /**
     * Adds one classroom record to the server's classroomRecords; the activities keep the order
     * they are passed in.
     */
    private void lesson(String id, String specialtyCode, String name, LocalDateTime at, JsonObject... activities) {
        JsonArray list = new JsonArray();
        for (JsonObject a : activities) {
            list.add(a);
        }
        add("classroomRecords", "classroomId", id, "klassId", "k001", "specialtyCode", specialtyCode,
                "lessionName", name, "date", at, "activities", list);
    }

    @Test
    public void theWeekOpensACoursesLessonsAndALessonsTimeline() {
        // Every time in the first lesson is an offset from yesterday 10:00, so the screens show
        // 10:00, 10:45 and so on.
        LocalDateTime morning = today.minusDays(1).atTime(10, 0);
        // Of the five activities four belong to s002 and one to s001, so s002's own views exclude
        // the 互动 at 10:30.
        lesson("t-a", "02", "有理数的乘法", morning,
                activity("s002", 1, 1, "例题讲解", morning.plusMinutes(5), "studyTimes", 2),
                activity("s002", 2, 1, "抢答", morning.plusMinutes(20), null, 0),
                activity("s002", 3, 4, "老师奖励", morning.plusMinutes(40), "flowerCount", 2),
                activity("s002", 2, 3, "学习心得", morning.plusMinutes(45), null, 0),
                activity("s001", 2, 2, "互动", morning.plusMinutes(30), null, 0));
        // Same course and day as t-a, four hours later, with no activities; it tests an empty
        // lesson and the newest-first order.
        lesson("t-b", "02", "有理数的除法", morning.plusHours(4));
        // A lesson in another subject, two days back, in which s002 has one activity.
        lesson("t-c", "03", "Unit 5 Reading", today.minusDays(2).atTime(9, 0),
                activity("s002", 1, 2, "课堂练习", today.minusDays(2).atTime(9, 20), "studyTimeLength", 300));
        tapHomeButton(loginLina(), 1);
        ClassShowActivity week = next(ClassShowActivity.class);
        GridView grid = (GridView) week.findViewById(R.id.activity_class_show_gridview);
        // Two tiles, one per specialty code, 02 and 03.
        waitUntil("the week's lessons", () -> grid.getChildCount() == 2);

        // 三节课参与了两节：66%，五次活动；按学科的格子
        assertEquals("66%", text(week, R.id.class_show_number));
        assertEquals("5", text(week, R.id.attendCound));
        assertEquals("数学", text(grid.getChildAt(0), R.id.class_list_item_title));
        // Of the two math lessons only t-a has any activity by s002.
        assertEquals("1", text(grid.getChildAt(0), R.id.class_list_item_work_completed_count));
        assertEquals("英语", text(grid.getChildAt(1), R.id.class_list_item_title));

        // 数学这周的两节课：同一天一组，新的在前
        grid.getChildAt(0).findViewById(R.id.classe_list_item_btn).performClick();
        ClassRoomActivity lessons = next(ClassRoomActivity.class);
        ViewGroup list = (ViewGroup) lessons.findViewById(R.id.scroll_linear);
        waitUntil("the lessons", () -> list.getChildCount() == 1);
        ViewGroup day = (ViewGroup) list.getChildAt(0);
        // One date header followed by the two lessons of that day.
        assertEquals(3, day.getChildCount());
        assertEquals(morning.toLocalDate().toString(), text(day.getChildAt(0), R.id.show_timer));
        assertEquals("有理数的除法", text(day.getChildAt(1), R.id.class_item_name));
        // t-b has no activities, so its counter shows zero.
        assertEquals("学习(0)", text(day.getChildAt(1), R.id.class_item_student));
        View first = day.getChildAt(2);
        assertEquals("有理数的乘法", text(first, R.id.class_item_name));
        assertEquals("学习(1)", text(first, R.id.class_item_student));
        assertEquals("互动(1)", text(first, R.id.class_item_hudong));
        assertEquals("心得(1)", text(first, R.id.class_item_xinde));
        assertEquals("奖励(1)", text(first, R.id.class_item_jiangli));
        assertEquals("10:00", text(first, R.id.class_item_timer));

        // 看这节课：本人的四条活动，新的在上
        first.findViewById(R.id.look_doclick).performClick();
        ClassRoomDetaiActivity detail = next(ClassRoomDetaiActivity.class);
        ViewGroup timeline = (ViewGroup) detail.findViewById(R.id.scrollview_linear);
        waitUntil("the timeline", () -> timeline.getChildCount() == 1);
        ViewGroup rows = (ViewGroup) timeline.getChildAt(0);
        // Only s002's four activities are listed; the s001 entry is left out.
        assertEquals(4, rows.getChildCount());
        // The newest row, the 学习心得 entry at 10:45, shows a fixed prompt rather than the activity's
        // name.
        assertEquals("谈一谈学习心得", text(rows.getChildAt(0), R.id.classshows_detail_tv));
        assertEquals("10:45", text(rows.getChildAt(0), R.id.classshows_timer));
        // The reward row shows its flowerCount of 2 as "+2".
        assertEquals("+2", text(rows.getChildAt(1), R.id.classshow_followcounts));
        assertEquals("参与了抢答", text(rows.getChildAt(2), R.id.classshows_detail_tv));
        assertEquals("例题讲解", text(rows.getChildAt(3), R.id.classshow_detail_tv));
        // studyTimes 2 from the oldest activity becomes the "2次" label.
        assertEquals("学习：2次", text(rows.getChildAt(3), R.id.user_score));
    }

    @Test
    public void aWeekTheServerRefusesClosesItsLoadingDialog() {
        MainFunctionActivity main = loginLina();
        // 服务器不再认得这个学生：findTask 回非成功的状态
        Data data = server.getData();
        // The removal holds the data object's lock while it changes the shared students list.
        synchronized (data) {
            data.list("students").remove(data.student("s002"));
        }
        tapHomeButton(main, 1);
        next(ClassShowActivity.class);
        // Passes only if the dialog shown while loading has been dismissed after the failed reply.
        waitUntil("the dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
