/*
 * Tests the class-ranking screen for lina's child. The test first seeds homework and classroom
 * activity, then picks a period from the title popup and reads the rank and per-subject rows in
 * the online tab and the classroom tab. A second test checks that the loading dialog closes when
 * the classroom tab's request fails. Seeding, login and navigation come from ClassTestCase
 * helpers.
 */
package net.ralrivel.project.familycamp.function.classranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.workonline.ClassTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Class ranking: choose a period, then the child's rank in both tabs. */
public class ClassRankingTest extends ClassTestCase {

    /**
     * Adds n submitted homework records for one student and subject, with ids built from student,
     * code and index, each open from two days ago to two days ahead and submitted i+1 hours ago.
     * For example, ("s002", "02", 2) adds s002020 and s002021, submitted one and two hours ago.
     */
    private void submitted(String studentId, String specialtyCode, int n) {
        for (int i = 0; i < n; i++) {
            add("homework", "id", studentId + specialtyCode + i, "studentId", studentId, "taskType", 2,
                    "specialtyCode", specialtyCode, "lessonName", "课", "teacherId", "t001", "lessonActivityType", 2,
                    "name", "练习" + i, "isLimit", 2, "startTime", now.minusDays(2), "endTime", now.plusDays(2),
                    "submitTime", now.minusHours(i + 1));
        }
    }

    private static JsonObject activity(String studentId) {
        JsonObject a = new JsonObject();
        a.addProperty("studentId", studentId);
        a.addProperty("activityType", 2);
        a.addProperty("activityDetailType", 1);
        // Nanoseconds are dropped so TIME formats whole seconds, one day ago.
        a.addProperty("createTime", LocalDateTime.now().minusDays(1).withNano(0).format(TIME));
        return a;
    }

    @Test
    public void aChosenPeriodShowsTheRankOfBothTabs() {
        // The period spans today minus three to plus three days, so every record seeded below
        // falls inside it.
        add("rankingPeriods", "klassId", "k001", "name", "本周", "startTime", today.minusDays(3) + " 00:00:00",
                "endTime", today.plusDays(3) + " 23:59:59");
        // In this period the child s002 has 2 maths and 1 other homework (3 in all), while s001
        // has 3 in maths, the first-place figure in the maths row.
        submitted("s002", "02", 2);
        submitted("s002", "03", 1);
        submitted("s001", "02", 3);
        JsonArray activities = new JsonArray();
        activities.add(activity("s002"));
        activities.add(activity("s002"));
        activities.add(activity("s001"));
        // s002 has two of the three activities, which gives the "2" in the classroom tab.
        add("classroomRecords", "classroomId", "r-1", "klassId", "k001", "specialtyCode", "02", "lessionName", "课",
                "date", now.minusDays(1), "activities", activities);
        // Home position 2 opens the ranking screen.
        tapHomeButton(loginLina(), 2);
        ClassRankingActivity ranking = next(ClassRankingActivity.class);
        waitUntil("the periods", () -> ranking.findViewById(R.id.title_timer) != null);
        assertEquals("2026年3月第2周", text(ranking, R.id.title_timer));
        // 默认的第一个时段（种子里的作业）：小刚交了两次
        waitUntil("the first period's ranking", () -> text(ranking, R.id.online_tv).equals("共完成2个"));

        // 选“本周”
        ranking.findViewById(R.id.title_timer).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView periods = (ListView) popup.getContentView().findViewById(R.id.popupwindow_list);
        assertEquals(3, periods.getAdapter().getCount());
        // Position 2 of the three is the period added above, as the title check confirms.
        periods.performItemClick(null, 2, 2);
        assertEquals("本周", text(ranking, R.id.title_timer));
        ListView online = (ListView) ranking.findViewById(R.id.online_listview);
        waitUntil("this week's online ranking", () -> text(ranking, R.id.online_tv).equals("共完成3个"));
        assertEquals("1名", text(ranking, R.id.online_term));
        View maths = row(online, 0);
        assertEquals("数学", text(maths, R.id.class_name));
        assertEquals("完成2个", text(maths, R.id.class_number));
        assertEquals("班级平均完成2个", text(maths, R.id.tv));
        assertEquals("第一名完成3个", text(maths, R.id.first_complete));
        assertEquals("2", text(maths, R.id.count_number));
        assertEquals("1", text(row(online, 1), R.id.count_number));

        // 课堂表现页签
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ranking.findViewById(R.id.class_ranking)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        waitUntil("this week's classroom ranking", () -> text(ranking, R.id.classshow_tv).equals("共参与2个"));
        assertEquals("1名", text(ranking, R.id.classshow_term));
        View lessons = row((ListView) ranking.findViewById(R.id.classshow_listview), 0);
        assertEquals("参与2个", text(lessons, R.id.class_number));
        assertEquals("班级平均参与1个", text(lessons, R.id.tv));
    }

    @Test
    public void aTabThatCannotLoadClosesItsLoadingDialog() {
        tapHomeButton(loginLina(), 2);
        ClassRankingActivity ranking = next(ClassRankingActivity.class);
        waitUntil("the first period's ranking", () -> text(ranking, R.id.online_tv).equals("共完成2个"));
        // The server stops only after the first tab has loaded, so only the classroom tab's
        // request fails.
        server.stop();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ranking.findViewById(R.id.class_ranking)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        waitUntil("the dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
