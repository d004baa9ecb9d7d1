/*
 * Tests the message tab against local database rows, server contacts and pushed notifications.
 * Local messages are seeded with an unread count before login, then paged ten at a time, and
 * opening the screen clears the count. Contacts are split into a teachers page and a parents page
 * read from private list fields. A pushed teacher message raises the row badge, the tab badge and
 * the sign, and opening the chat and resuming main clears all three.
 */
package net.ralrivel.project.familycamp.function.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.newspager.MsgViewpagerActivity;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.service.NativeDBService;
import net.ralrivel.project.libs.widget.PullToRefreshProxyView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

/** The local message list, contacts and the unread badges. */
public class MessageScreensTest extends AppTestCase {

    /** Main screen → message tab → its "消息" part → a row; returns the screen it opens. */
    private <T extends Activity> ActivityController<T> openRow(MainFunctionActivity main, int row, Class<T> screen) {
        // The tab and its "消息" part are opened first, because the row views live inside that part.
        click(main, R.id.main_function_tab_message);
        click(main, R.id.fragment_message_tab_message);
        click(main, row);
        return follow(screen);
    }

    /** The text of a shown view ("" for a hidden one). */
    private static String shownText(View root, int id) {
        // Hidden views give "", so callers can compare a missing badge with "" instead of checking
        // visibility.
        return root.findViewById(id).getVisibility() == View.VISIBLE ? text(root, id) : "";
    }

    private static String shownText(Activity activity, int id) {
        return shownText(activity.getWindow().getDecorView(), id);
    }

    /** Each row's name, with "[班主任]" when the row carries that label. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come straight from the adapter with a null convertView, so every row is
            // inflated fresh and the visible list state does not matter.
            View row = list.getAdapter().getView(i, null, list);
            String master = shownText(row, R.id.activity_contactlist_listview_master);
            out.add(shownText(row, R.id.activity_contactlist_listview_name) + (master.isEmpty() ? "" : " [" + master + "]"));
        }
        return out;
    }

    @Test
    public void localMessagesPageAndOpeningClearsTheirCount() {
        // 上次登录留下的：本机 12 条消息，2 条未读
        for (int i = 1; i <= 12; i++) {
            // Twelve local rows belong to user p002 with contents 消息1..消息12. Their createTime
            // rises with i, so 消息12 is the newest.
            ContentValues row = new ContentValues();
            row.put("id", "msg" + i);
            row.put("userId", "p002");
            row.put("content", "消息" + i);
            row.put("createTime", String.format("2026-03-%02d 08:00:00", i));
            DBBaseService.getInstance().insert("message", null, row);
        }
        Map<String, String> unread = new HashMap<>();
        unread.put("userId", "p002");
        // The Message unread count is stored as 2, and the preference flag is saved before login;
        // the badge assertions below expect this stored count.
        unread.put("type", String.valueOf(UnReadNumTypeEnum.Message.getValue()));
        unread.put("num", "2");
        NativeDBService.updateUnReadNum(unread);
        app.getPreference().save("haveInitedUnreadnum_p002", true);

        MainFunctionActivity main = login("lina", "ln123456");
        // The tab badge and the message row badge both show the stored 2.
        assertEquals("2", shownText(main, R.id.main_function_tab_message_num));
        View messageRow = main.findViewById(R.id.fragment_message_message);
        assertEquals("2", shownText(messageRow, R.id.main_function_entry_row_num));

        MessageActivity screen = openRow(main, R.id.fragment_message_message, MessageActivity.class).get();
        assertEquals(screen.getString(R.string.message), text(screen, R.id.common_title_tv));
        PullToRefreshProxyView proxy = (PullToRefreshProxyView) screen.findViewById(R.id.PullRefreshView);
        AdapterView<?> list = proxy.getAdapterView();
        // The first page holds 10 of the 12 rows, newest first, so 消息12 is row 0.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("消息12", text(list.getAdapter().getView(0, null, list), R.id.message_content));
        // onFooterRefresh(null) fetches the remaining two, which leaves 消息1 at index 11.
        proxy.onFooterRefresh(null);  // 上拉加载更早的
        waitUntil("older messages", () -> list.getAdapter().getCount() == 12);
        assertEquals("消息1", text(list.getAdapter().getView(11, null, list), R.id.message_content));

        // Opening the screen resets the Message count to 0, and the row badge goes GONE instead of
        // showing "0".
        assertEquals(0, UnReadNumContext.getContext().getUnReadNum(UnReadNumTypeEnum.Message.getValue()));
        assertEquals(View.GONE, messageRow.findViewById(R.id.main_function_entry_row_num).getVisibility());
    }

    @Test
    public void contactsListTeachersWithTheLeaderFirstAndParents() {
        MainFunctionActivity main = login("lina", "ln123456");
        ContactListActivity contacts = openRow(main, R.id.fragment_message_contact, ContactListActivity.class).get();
        // 2 位老师（班主任王芳也教数学）+ 班上 2 位家长
        waitUntil("the title count", () -> "人员信息(4)".equals(text(contacts, R.id.common_title_tv)));
        // teacherListView is a private field of the screen, read by reflection under that exact
        // name.
        ListView teachers = ReflectionHelpers.getField(contacts, "teacherListView");
        assertEquals(List.of("数学—王芳老师 [班主任]", "英语—陈静老师"), names(teachers));

        // The indicator child tagged 1 switches to the parents page, whose list is read the same
        // way.
        contacts.findViewById(R.id.activity_contact_list_indicator_view).findViewWithTag(1).performClick();
        ListView parents = ReflectionHelpers.getField(contacts, "parentListView");
        assertEquals(List.of("李小刚的家长", "张小明的家长"), names(parents));
    }

    @Test
    public void aNewTeacherMessageRaisesTheBadgesAndOpeningTheChatClearsThem() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        // 推送：班主任留言（x001 在服务器上有 2 条）
        push("{\"messageType\":2}");
        View teacherRow = main.findViewById(R.id.fragment_message_teacher_msg);
        // The push is handled asynchronously, so the test waits for the row badge before checking
        // the tab badge and the sign.
        waitUntil("the badge", () -> "1".equals(shownText(teacherRow, R.id.main_function_entry_row_num)));
        assertEquals("1", shownText(main, R.id.main_function_tab_message_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_message_tab_message_sign).getVisibility());

        ActivityController<MsgViewpagerActivity> chat = openRow(main, R.id.fragment_message_teacher_msg,
                MsgViewpagerActivity.class);
        // Only starting the chat screen already zeroes the TeacherMsg count.
        assertEquals(0, UnReadNumContext.getContext().getUnReadNum(UnReadNumTypeEnum.TeacherMsg.getValue()));
        // Robolectric moves lifecycles only when told, so main is resumed by hand after the chat
        // is torn down. The badge checks below read the views after that resume.
        chat.pause().stop().destroy();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The row badge, the tab badge and the sign are all hidden after the resume.
        assertEquals("", shownText(teacherRow, R.id.main_function_entry_row_num));
        assertEquals("", shownText(main, R.id.main_function_tab_message_num));
        assertTrue(main.findViewById(R.id.fragment_message_tab_message_sign).getVisibility() != View.VISIBLE);
    }
}
