/*
 * Drives the notice flow for the parent login. The first test seeds a notice, opens the message
 * tab, checks the per-course rows, badge and signs, then opens a course's notices and checks that
 * they are marked read on the server. The second test seeds twelve read notices and pages through
 * the detail list by its footer. Notice status 1 is treated as unread and 2 as read, and status
 * reads the server copy so the tests can wait for the read state to land there.
 */
package net.ralrivel.project.familycamp.function.worknotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.workonline.ClassTestCase;
import net.ralrivel.project.stubserver.Data;

import org.junit.Test;

/** Homework notices: the message tab's first unread per course, a course's notices, the sign. */
public class WorkNoticeTest extends ClassTestCase {

    /**
     * Reads a notice's status straight from the stub server's data, under the same lock the
     * writers use.
     */
    private String status(String id) {
        synchronized (server.getData()) {
            return Data.str(server.getData().find("taskNotifies", "id", id), "status");
        }
    }

    @Test
    public void theMessageTabListsEachCoursesFirstUnreadAndARowShowsAndReadsItsNotices() {
        add("taskNotifies", "id", "m1", "studentId", "s002", "specialtyCode", "02", "teacherId", "t001",
                "content", "今天的乘法练习", "createTime", now, "status", 1);
        MainFunctionActivity main = loginLina();
        main.findViewById(R.id.main_function_tab_message).performClick();
        ListView list = (ListView) main.findViewById(R.id.fragment_message_work_notice_list);
        View badge = main.findViewById(R.id.main_function_tab_message_num);
        // Two rows because the list holds one row per course, 数学 and 英语; waiting for the badge as
        // well ensures the unread count has arrived.
        waitUntil("the notices", () -> list.getAdapter().getCount() == 2 && badge.getVisibility() == View.VISIBLE);

        // 未读两条（种子里一条 + 今天一条）：页签角标和通知子页的标记
        assertEquals("2", text(main, R.id.main_function_tab_message_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_message_tab_notice_sign).getVisibility());
        // 数学：今天那条未读的，红点；英语：没有未读，给最新一条，无红点
        View maths = row(list, 0);
        assertEquals("数学", text(maths, R.id.worknotice_listview_item_subject));
        assertEquals("王芳老师", text(maths, R.id.worknotice_listview_item_teacher));
        assertEquals("今天的乘法练习", text(maths, R.id.worknotice_listview_item_content));
        // The time is shown as 上午 or 下午, two spaces, then HH:mm.
        assertTrue(text(maths, R.id.worknotice_listview_item_time).matches("[上下]午  \\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, maths.findViewById(R.id.worknotice_listview_item_sign).getVisibility());
        View english = row(list, 1);
        assertEquals("英语", text(english, R.id.worknotice_listview_item_subject));
        assertEquals(View.INVISIBLE, english.findViewById(R.id.worknotice_listview_item_sign).getVisibility());

        // 点数学这行：这门课的三条通知，新的在前，未读的标红点并设为已读
        list.performItemClick(maths, 0, 0);
        WorkNoticeInfoActivity notices = next(WorkNoticeInfoActivity.class);
        assertEquals("02", notices.getIntent().getStringExtra("specialtyCode"));
        assertEquals("9", notices.getIntent().getStringExtra("appNoticeType"));
        ListView items = (ListView) notices.findViewById(R.id.activity_worknotice_info_xlistview);
        // The five adapter items are the course's three notices plus the list's header and footer;
        // waiting for tn002 to become 2 confirms the read state reached the server.
        waitUntil("the course's notices", () -> items.getAdapter().getCount() == 5 && "2".equals(status("tn002")));
        assertEquals("数学作业通知", text(notices, R.id.common_title_tv));
        // Row 0 is the header, so row 1 is the newest notice, today's.
        assertEquals("今天的乘法练习", text(row(items, 1), R.id.worknotice_info_item_content));
        assertEquals(View.VISIBLE, row(items, 2).findViewById(R.id.worknotice_info_item_sign).getVisibility());
        assertEquals(View.INVISIBLE, row(items, 3).findViewById(R.id.worknotice_info_item_sign).getVisibility());
        assertEquals("2", status("m1"));

        // 回到主界面：没有未读，角标和标记都不见了
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil("the sign gone", () -> badge.getVisibility() == View.GONE
                && row(list, 0).findViewById(R.id.worknotice_listview_item_sign).getVisibility() == View.INVISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_message_tab_notice_sign).getVisibility());
    }

    @Test
    public void aLongListLoadsItsNextPageFromTheFooter() {
        // Twelve read notices for 英语, one per hour going back, so e1 is the newest.
        for (int i = 1; i <= 12; i++) {
            add("taskNotifies", "id", "e" + i, "studentId", "s002", "specialtyCode", "03", "teacherId", "t002",
                    "content", "英语通知" + i, "createTime", now.minusHours(i), "status", 2);
        }
        MainFunctionActivity main = loginLina();
        main.findViewById(R.id.main_function_tab_message).performClick();
        ListView list = (ListView) main.findViewById(R.id.fragment_message_work_notice_list);
        waitUntil("the notices", () -> list.getAdapter().getCount() == 2);
        assertEquals("英语", text(row(list, 0), R.id.worknotice_listview_item_subject));
        list.performItemClick(row(list, 0), 0, 0);
        WorkNoticeInfoActivity notices = next(WorkNoticeInfoActivity.class);
        ListView items = (ListView) notices.findViewById(R.id.activity_worknotice_info_xlistview);
        // 一页十条（加头尾），点底部的“查看更多”取第二页：共 13 条，再没有下一页
        waitUntil("the first page", () -> items.getAdapter().getCount() == 12);
        assertEquals("英语通知1", text(row(items, 1), R.id.worknotice_info_item_content));
        // Row 11 is the footer, after the header and ten notices; clicking it asks for the second
        // page.
        row(items, 11).performClick();
        // The fifteen items are the twelve added notices, the seeded 英语 notice, the header and the
        // footer.
        waitUntil("the second page", () -> items.getAdapter().getCount() == 15);
        assertEquals("Unit 3 课文朗读资源已发布。", text(row(items, 13), R.id.worknotice_info_item_content));
        // A footer content height of 0 means the footer is collapsed, because there is no further
        // page.
        assertEquals(0, row(items, 14).findViewById(R.id.xlistview_footer_content).getLayoutParams().height);
    }
}
