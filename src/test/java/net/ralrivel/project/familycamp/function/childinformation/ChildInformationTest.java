/*
 * Tests the child-information screens: the child page reached from the "my info" tab, the class
 * page with its teachers, the study-account rebinding screen, and the followed-students list with
 * switch, delete and add. Each helper at the bottom opens its screen from a fresh login, and
 * childPage() and followed() keep the main activity in mMain for later checks. rows(),
 * swipeAndDelete(), dialog() and confirm() drive the followed-students list and its confirm
 * dialog. Tests change seeded server data before opening a screen, and many results are checked
 * both on screen and in the server's data afterwards.
 */
package net.ralrivel.project.familycamp.function.childinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.easeui.manager.CacheDataManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.childinformation.data.StudentAcount;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.register.BingAccountAgainActivity;
import net.ralrivel.project.stubserver.Data;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The child page, the class page, the study account and the followed students. */
public class ChildInformationTest extends AppTestCase {

    /**
     * Set by childPage() and followed(); the switch test reads it to see the main screen's title
     * change after the child is switched.
     */
    private MainFunctionActivity mMain;

    // ---------------------------------------------------------------- jobs

    @Test
    public void childPageShowsAccountsClassTeachersAndCourses() {
        // The order for x001 now ends 30 days ahead, so the page lists courses; without it the
        // page shows the expiry text, as the inactive-account test below shows.
        server.setOrderEnd("x001", LocalDate.now().plusDays(30));
        ChildInformationActivity page = childPage("zhangwei", "zw123456").get();
        // Teachers and courses fill in asynchronously, so both prefixes are awaited before the
        // exact texts are compared.
        waitUntil("teachers and courses", () -> text(page, R.id.tv_study).startsWith("已报课程")
                && text(page, R.id.children_class_teacher).startsWith("教师"));
        assertEquals("张小明", text(page, R.id.children_name_tv));
        assertEquals("sy_zhangxm", text(page, R.id.syb_school_name));
        assertEquals("班级：七年级(1)班", text(page, R.id.chilren_class_tv));
        assertEquals("教师: 王芳,陈静", text(page, R.id.children_class_teacher));
        assertEquals("网校账号", text(page, R.id.account_two));
        assertEquals("zhangxm", text(page, R.id.student_school_name));
        assertEquals("已报课程： 七年级数学同步课;七年级英语同步课", text(page, R.id.tv_study));
    }

    @Test
    public void classPageListsTheTeachers() {
        ChildrenCalssActivity klass = classPage();
        assertEquals("张小明的班级", text(klass, R.id.common_title_tv));
        assertEquals("所在班级：实验中学  七年级(1)班", text(klass, R.id.show_children_class));
        // The count text is awaited before the list is read, so the two rows are already present.
        waitUntil("the teachers", () -> "2位老师".equals(text(klass, R.id.show_number)));
        ListView list = (ListView) klass.findViewById(R.id.show_teachers);
        assertEquals(2, list.getChildCount());
        assertEquals("王芳", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("陈静", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void changingTheStudyAccountRebindsTheChild() {
        // The page is kept as a controller so that pausing and resuming it below makes it reload
        // after the rebinding.
        ActivityController<ChildInformationActivity> page = childPage("zhangwei", "zw123456");
        OnlineSchoolAccountActivity account = studyAccount(page.get());
        type(account, R.id.entry_sybchildren_account, "sy_zhouyu");
        type(account, R.id.entry_password, "zy123456");
        click(account, R.id.suren_syb_btn);
        waitUntil("the screen closes", account::isFinishing);
        // Success both closes the account screen and shows the bound toast.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // 服务器：张小明的学生版账号连上新的实验班账号，聊天里家长从旧学生换到新学生
        assertEquals("s003", Data.str(server.getData().student("x001"), "sybStudentId"));
        assertEquals(List.of("s003"), chatStudents("zhangwei"));
        // The app's in-memory state follows the new binding too: student id, binding type 3 and
        // the new chat group.
        assertEquals("s003", app.getSybUserInfo().getStudent().getId());
        assertEquals(3, app.getBindingStudentType());
        assertEquals("g_k002", CacheDataManager.getInstance().getGroupId());
        // 回到孩子信息：新的账号、班级，这个班还没有老师
        page.pause().resume();
        waitUntil("no teacher", () -> "暂无老师".equals(text(page.get(), R.id.children_class_teacher)));
        assertEquals("sy_zhouyu", text(page.get(), R.id.syb_school_name));
        assertEquals("班级：七年级(2)班", text(page.get(), R.id.chilren_class_tv));
    }

    @Test
    public void tappingAFollowedStudentMakesItTheActiveChild() {
        SchoolInformationActivity screen = followed();
        // position 2 in performItemClick below counts the list's header at position 0 ahead of the
        // two student rows, so it hits the second row.
        List<View> rows = rows(screen, 2);
        assertEquals("张小明", text(rows.get(0), R.id.tv_checkAttention_avaterName));
        assertEquals("zhangxh", text(rows.get(1), R.id.tv_checkAttention_avaterId));
        // Only the active child's row carries the selected mark.
        assertEquals(List.of(R.drawable.checkattention_select, R.drawable.checkattention_noselect), marks(rows));
        ListView list = list(screen);
        list.performItemClick(rows.get(1), 2, 2);
        assertEquals("确定切换为关注该学生吗？", confirm());
        waitUntil("the screen closes", screen::isFinishing);
        assertEquals("b002", Data.str(server.getData().currentBinding("p001"), "id"));
        assertEquals(2, app.getBindingStudentType());
        // The main screen's title changes to the new child asynchronously, so it is polled.
        waitUntil("the main screen shows her", () -> "张小红的家长".equals(text(mMain, R.id.current_user_name)));
    }

    @Test
    public void deletingAFollowedStudentButNeverTheLast() {
        SchoolInformationActivity screen = followed();
        // The second, inactive student is removed; the list and the server then both hold one.
        swipeAndDelete(screen, rows(screen, 2).get(1));
        assertEquals("确定删除该学生吗？", confirm());
        waitUntil("deleted", () -> "删除成功".equals(lastToast()));
        assertEquals(1, students(screen));
        assertEquals(1, server.getData().bindings("p001").size());
        swipeAndDelete(screen, rows(screen, 1).get(0));
        // Deleting the last student gives a dialog with a different title, the delete controls
        // hidden and only an acknowledge button, which closes it while the server keeps the
        // binding.
        Dialog last = dialog();
        assertEquals("至少要关注一个学生，最后一个学生不能删除", text(last.getWindow().getDecorView(), R.id.tv_dialog_delete_title));
        assertEquals(View.GONE, last.findViewById(R.id.ll_delete).getVisibility());
        last.findViewById(R.id.btn_delete_last).performClick();
        assertFalse(last.isShowing());
        assertEquals(1, server.getData().bindings("p001").size());
    }

    @Test
    public void addingAFollowedStudentOpensTheBindingScreen() {
        SchoolInformationActivity screen = followed();
        // Waiting for the two rows makes sure the screen has loaded before the header button is
        // tapped.
        rows(screen, 2);
        click(screen, R.id.new_discovery_info_header_share_btn);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_checkstudent_add).performClick();
        next(BingAccountAgainActivity.class);
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void inactiveAccountAndExpiredOrderShowTheCodesTexts() {
        // isInit 2 makes s001 inactive; no order end is set here, so the order also counts as
        // expired.
        server.getData().student("s001").addProperty("isInit", 2);
        ChildInformationActivity page = childPage("zhangwei", "zw123456").get();
        // The teacher line is awaited as the sign that loading has finished.
        waitUntil("teachers", () -> text(page, R.id.children_class_teacher).startsWith("教师"));
        assertEquals("您的账号未激活", text(page, R.id.chilren_class_tv));
        assertEquals("您的账号已过期", text(page, R.id.tv_study));
    }

    @Test
    public void experimentClassChildHasNoStudentVersionPart() {
        // 实验班（李娜的李小刚）：没有学生版部分
        ChildInformationActivity syb = childPage("lina", "ln123456").get();
        assertEquals("李小刚", text(syb, R.id.children_name_tv));
        assertEquals("sy_lixg", text(syb, R.id.syb_school_name));
        // The child of lina is an experiment-class child only, so both student-version sections
        // are hidden.
        assertEquals(View.GONE, syb.findViewById(R.id.rl_children_school_account).getVisibility());
        assertEquals(View.GONE, syb.findViewById(R.id.ll_school_study).getVisibility());
    }

    @Test
    public void studentVersionChildHasNoExperimentClassPart() {
        JsonObject b002 = server.getData().find("bindings", "id", "b002");
        // b002 becomes current before login, so the page opens on that child.
        server.getData().setCurrentBinding("p001", b002);
        ChildInformationActivity xsb = childPage("zhangwei", "zw123456").get();
        assertEquals("张小红", text(xsb, R.id.children_name_tv));
        assertEquals("学习账号", text(xsb, R.id.account_two));
        assertEquals("zhangxh", text(xsb, R.id.student_school_name));
        assertEquals("您的账号已过期", text(xsb, R.id.tv_study));
        assertEquals(View.GONE, xsb.findViewById(R.id.rl_children_account).getVisibility());
        assertEquals(View.GONE, xsb.findViewById(R.id.ll_children_course).getVisibility());
    }

    @Test
    public void classWithoutTeachers() {
        // An empty teacher list gives "0" in the count and a toast.
        server.getData().klass("k001").add("teacherIds", new JsonArray());
        ChildrenCalssActivity klass = classPage();
        waitUntil("no teacher", () -> "0位老师".equals(text(klass, R.id.show_number)));
        assertEquals("您的孩子还未分配老师", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClassPageThatCannotLoadSaysSo() {
        ChildInformationActivity page = childPage("zhangwei", "zw123456").get();
        waitUntil("the child page", () -> text(page, R.id.children_class_teacher).startsWith("教师"));
        // The server stops only after the child page has loaded, so only the class page's request
        // fails, and its loading dialog must close.
        server.stop();
        click(page, R.id.ll_children_course);
        next(ChildrenCalssActivity.class);
        waitUntil("the failure", () -> "获取班级信息失败".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void studyAccountInputAndServerErrors() {
        OnlineSchoolAccountActivity account = studyAccount(childPage("zhangwei", "zw123456").get());
        // Each row holds account, password and expected toast; the one-space password gets the
        // empty-password message, so whitespace alone counts as empty.
        String[][] cases = { { "", "x", "账号不能为空" }, { "sy_zhouyu", " ", "密码不能为空" },
                { "sy_zhouyu", "wrong", "用户名跟或密码错误" }, { "zhangxh", "xh123456", "绑定失败" },
                { "sy_lixg", "xg123456", "该账号已被绑定" } };
        for (String[] c : cases) {
            // Clearing toasts keeps the previous case's message from satisfying this case's wait.
            ShadowToast.reset();
            type(account, R.id.entry_sybchildren_account, c[0]);
            type(account, R.id.entry_password, c[1]);
            click(account, R.id.suren_syb_btn);
            waitUntil(c[2], () -> c[2].equals(lastToast()));
        }
        // After every failure the screen stays open and neither the server binding nor the chat
        // binding has changed.
        assertFalse(account.isFinishing());
        assertEquals("s001", Data.str(server.getData().student("x001"), "sybStudentId"));
        assertEquals(List.of("s001"), chatStudents("zhangwei"));
    }

    @Test
    public void deletingTheActiveStudentSwitchesToTheFirstLeft() {
        SchoolInformationActivity screen = followed();
        // Deleting the active first row closes the screen and makes the remaining binding b002
        // current, with its user and binding type 2.
        swipeAndDelete(screen, rows(screen, 2).get(0));
        confirm();
        waitUntil("the screen closes", screen::isFinishing);
        assertEquals(1, server.getData().bindings("p001").size());
        assertEquals("b002", Data.str(server.getData().currentBinding("p001"), "id"));
        assertEquals("x002", app.getMobileBindUser().getUserId());
        assertEquals(2, app.getBindingStudentType());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, opens my info, then the child page (kept as a controller to come back to it). */
    private ActivityController<ChildInformationActivity> childPage(String user, String password) {
        // mMain is kept for tests that check the main screen later.
        mMain = login(user, password);
        click(mMain, R.id.main_function_tab_myinfo);
        click(mMain, R.id.child_information);
        return follow(ChildInformationActivity.class);
    }

    private ChildrenCalssActivity classPage() {
        click(childPage("zhangwei", "zw123456").get(), R.id.ll_children_course);
        return next(ChildrenCalssActivity.class);
    }

    private OnlineSchoolAccountActivity studyAccount(ChildInformationActivity page) {
        click(page, R.id.rl_children_account);
        return next(OnlineSchoolAccountActivity.class);
    }

    private SchoolInformationActivity followed() {
        mMain = login("zhangwei", "zw123456");
        click(mMain, R.id.main_function_tab_myinfo);
        click(mMain, R.id.btn_personal_check_acount);
        return next(SchoolInformationActivity.class);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.lv_checkAttention_studentAcount);
    }

    /** The student rows once the list shows n of them (between the list's header and its footer). */
    private List<View> rows(SchoolInformationActivity screen, int n) {
        ListView list = list(screen);
        // Waits until the list shows n students and has a view for every adapter item, so the
        // views read below are all laid out.
        waitUntil(n + " rows", () -> students(screen) == n && list.getChildCount() == list.getAdapter().getCount());
        List<View> rows = new ArrayList<View>();
        // Indexes start after the header views, and each item is checked to be a student so no
        // header or footer is returned.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + n; i++) {
            assertTrue(list.getItemAtPosition(i) instanceof StudentAcount.StudentInfo);
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static int students(SchoolInformationActivity screen) {
        ListView list = list(screen);
        // -1 before any adapter exists, so the count cannot match n too early; otherwise header
        // and footer views are subtracted, for example 4 items with 1 header and 1 footer give 2.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static List<Integer> marks(List<View> rows) {
        List<Integer> out = new ArrayList<Integer>();
        for (View row : rows) {
            // Compares the resource id the mark's drawable was created from.
            out.add(shadowOf(((ImageView) row.findViewById(R.id.iv_checkattention_select))
                    .getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    /** Slides the row to the left until its delete button shows, then taps the button. */
    private void swipeAndDelete(SchoolInformationActivity screen, View row) {
        ListView list = list(screen);
        // The gesture runs at the row's vertical middle, from 80% of the list width leftwards: on
        // a 1000 px list, down at 800, five moves to 740 through 500, 10 ms apart, then up at 500
        // at 60 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from - 60 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, from - 300, y, 0));
        View delete = row.findViewById(R.id.item_checkattenion_delete);
        // The row must be scrolled by exactly the delete button's width, meaning the button is
        // fully out, before it is tapped.
        assertEquals(delete.getWidth(), row.getScrollX());
        delete.performClick();
    }

    /** The app's own dialog on screen (not the loading one). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dialogs that are hidden or lack the delete title, such
        // as the loading dialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tv_dialog_delete_title) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Reads the confirm dialog's question and answers yes. */
    private String confirm() {
        Dialog d = dialog();
        // The question is read before answering so the caller can assert it afterwards.
        String question = text(d.getWindow().getDecorView(), R.id.tv_dialog_delete_title);
        d.findViewById(R.id.btn_delete_sure).performClick();
        return question;
    }

    private List<String> chatStudents(String parentUserName) {
        List<String> out = new ArrayList<String>();
        // Collects the student id of every chat binding that belongs to the given parent.
        for (JsonObject c : server.getData().filter("chatBindings", "parentUserName", parentUserName)) {
            out.add(Data.str(c, "sybStudentId"));
        }
        return out;
    }
}
