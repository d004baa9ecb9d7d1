/*
 * Drives the class-teacher chat screen through the app's own UI against the stub server. Each test
 * seeds server or local data, logs in, walks from the main screen to the chat, and then waits on
 * the list until the expected state appears. The chat is read two ways: items returns the
 * adapter's UserMsgLog objects, which suit polling, while rows renders every position and turns
 * its visible views into text, so assertions see what the user sees. Server effects are checked by
 * filtering the stub server's collections while holding that data object's lock, the same lock the
 * tests take when they edit it. A test that changes the static wait time or the network restores
 * both in a finally block.
 */
package net.ralrivel.project.familycamp.function.newspager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.dictionary.UserMsgLogSendStatusEnum;
import net.ralrivel.project.familycamp.entity.UserMsgLog;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.libs.widget.PullToRefreshProxyView;
import net.ralrivel.project.stubserver.Data;
import net.ralrivel.project.stubserver.MessageHandlers;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Class-teacher messages (MsgViewpagerActivity) for both kinds of child. */
public class MsgViewpagerActivityTest extends AppTestCase {

    /** The parent zhangwei follows x002 (student version only) instead of x001. */
    private void followX002() {
        // Points the p001 parent's current binding at b002. Every test that uses it calls it
        // before logging in, so the login already sees the x002 child.
        Data data = server.getData();
        data.setCurrentBinding("p001", data.find("bindings", "id", "b002"));
    }

    /** Main screen → message tab → its "消息" part → the "班主任留言" row. */
    private ActivityController<MsgViewpagerActivity> openChat(MainFunctionActivity main) {
        click(main, R.id.main_function_tab_message);
        click(main, R.id.fragment_message_tab_message);
        click(main, R.id.fragment_message_teacher_msg);
        // Returns the controller rather than the activity so a test can drive the chat's lifecycle
        // itself, as the send-then-reopen test does when it destroys the first instance.
        return follow(MsgViewpagerActivity.class);
    }

    private static ListView list(MsgViewpagerActivity chat) {
        return (ListView) chat.findViewById(R.id.msg_list_view);
    }

    /** The chat's rows as the adapter holds them (cheap to poll). */
    private static List<UserMsgLog> items(MsgViewpagerActivity chat) {
        UserMsgLogAdapter adapter = (UserMsgLogAdapter) list(chat).getAdapter();
        // Until the chat first fills its list there is no adapter, and an empty list keeps
        // waitUntil conditions such as size() == 1 false instead of throwing.
        return adapter == null ? List.of() : adapter.getUserMsgLogs();
    }

    private static boolean sent(MsgViewpagerActivity chat, int row) {
        // True only when the row's raw status equals the SendSuccess value, so it stays false
        // while the row is pending or marked failed.
        return items(chat).get(row).getSendStatus() == UserMsgLogSendStatusEnum.SendSuccess.getValue();
    }

    /** What the chat shows: each row's visible text, sent rows marked "[sending]" / "[failed]". */
    private static List<String> rows(MsgViewpagerActivity chat) {
        ListView list = list(chat);
        List<String> out = new ArrayList<>();
        // The adapter is re-read on each pass, and getView gets a null convertView, so every row
        // is freshly inflated and carries no state from another position.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A visible send layout marks a row the user sent; any other row is taken as received
            // and rendered as sender name, colon, content.
            if (row.findViewById(R.id.msg_send_layout).getVisibility() == View.VISIBLE) {
                String text = ((TextView) row.findViewById(R.id.tv_content_send)).getText().toString();
                if (row.findViewById(R.id.iv_sending_msg).getVisibility() == View.VISIBLE) {
                    text += " [sending]";
                }
                // The two marks are checked independently, so a pending row reads "text [sending]"
                // and a failed one "text [failed]".
                if (row.findViewById(R.id.iv_msg_fail_resend).getVisibility() == View.VISIBLE) {
                    text += " [failed]";
                }
                out.add(text);
            } else {
                out.add(((TextView) row.findViewById(R.id.tv_receive_username)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.tv_content_receive)).getText());
            }
        }
        return out;
    }

    private static boolean shown(MsgViewpagerActivity chat, int id) {
        return chat.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The user scrolls the chat to its first row and lets go. */
    private void scrollToTop(MsgViewpagerActivity chat) {
        ListView list = list(chat);
        // Calls the listener the chat registered, first with row 0 as the first visible item and
        // then with the idle state; in these tests, that pair makes the chat fetch older messages
        // from the server.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, 0, list.getChildCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Types and taps "发送" (the main looper is not run: the reply can't have come yet). */
    private void send(MsgViewpagerActivity chat, String text) {
        type(chat, R.id.input_text, text);
        // The click runs synchronously, so the row is already in the adapter with its sending mark
        // when the caller asserts.
        chat.findViewById(R.id.btn_send_msg).performClick();
    }

    private List<JsonObject> stored(String kind, String content) {
        synchronized (server.getData()) {
            return server.getData().filter(kind, "content", content);
        }
    }

    @Test
    public void aChatThatCannotLoadClosesItsLoadingDialog() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        server.stop();
        // The server is stopped before the chat opens, so its first load has to fail, and the test
        // passes only if that failure path dismisses the latest dialog.
        openChat(main);
        waitUntil("the dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void studentVersion_noHistoryThenSendThenLocalAndOlderFromTheServer() {
        followX002();
        for (int i = 1; i <= 3; i++) {
            MessageHandlers.teacherMessage(server.getData(), "x002", "旧留言" + i);
        }
        MainFunctionActivity main = login("zhangwei", "zw123456");
        ActivityController<MsgViewpagerActivity> first = openChat(main);
        MsgViewpagerActivity chat = first.get();
        // 本机还没有记录：无数据的样子（服务器上的旧留言要往上翻才取）
        waitUntil("the no-data view", () -> shown(chat, R.id.msg_list_no_data));

        send(chat, "刘老师您好");
        // Checked before the looper runs: the new row is still pending, and the list view has
        // already replaced the no-data view.
        assertEquals(List.of("刘老师您好 [sending]"), rows(chat));
        assertTrue(shown(chat, R.id.msg_list_have_data));
        waitUntil("the reply", () -> sent(chat, 0));
        assertEquals(List.of("刘老师您好"), rows(chat));
        // Exactly one stored copy shows the send reached the server once.
        assertEquals(1, stored("messages", "刘老师您好").size());
        // Destroying the first instance means the reopened chat starts from scratch and must read
        // its one row back from the local store.
        first.pause().stop().destroy();

        // 再打开：先是本机存的，往上翻到顶再向服务器要更早的
        MsgViewpagerActivity again = openChat(main).get();
        waitUntil("the local message", () -> items(again).size() == 1);
        assertEquals(List.of("刘老师您好"), rows(again));
        scrollToTop(again);
        // One local row plus the three server messages makes four, with the older ones placed
        // above the local one, oldest first.
        waitUntil("older messages", () -> items(again).size() == 4);
        assertEquals(List.of("刘洋: 旧留言1", "刘洋: 旧留言2", "刘洋: 旧留言3", "刘老师您好"), rows(again));
    }

    @Test
    public void experimentClass_newestPageThenOlderOnScrollAndSend() {
        // Ten server messages for s002, on top of the one already in the seed data, make eleven in
        // all.
        for (int i = 1; i <= 10; i++) {
            MessageHandlers.teacherMessage(server.getData(), "s002", "留言" + i);
        }
        MsgViewpagerActivity chat = openChat(login("lina", "ln123456")).get();
        // A first load of exactly ten means the newest page holds ten, and row 0 holding the first
        // one added shows the page is listed oldest first.
        waitUntil("the newest page", () -> items(chat).size() == 10);
        assertEquals("王芳: 留言1", rows(chat).get(0));
        assertEquals("王芳: 留言10", rows(chat).get(9));

        scrollToTop(chat);
        // Scrolling up fetches what is left, the single seed message, which goes to row 0.
        waitUntil("the oldest message", () -> items(chat).size() == 11);
        assertEquals("王芳: 小刚课堂练习有进步。", rows(chat).get(0));

        send(chat, "谢谢王老师");
        // The sent row is appended after the eleven received ones, at index 11.
        assertEquals("谢谢王老师 [sending]", rows(chat).get(11));
        waitUntil("the reply", () -> sent(chat, 11));
        assertEquals("谢谢王老师", rows(chat).get(11));
        // Messages for this kind of class land in the sybMessages collection rather than messages,
        // with p002 as sender and t001 as receiver.
        JsonObject sent = stored("sybMessages", "谢谢王老师").get(0);
        assertEquals("p002", Data.str(sent, "createUser"));
        assertEquals("t001", Data.str(sent, "receiveUser"));
    }

    @Test
    public void aSendWithoutReplyFailsAndATapResendsIt() {
        followX002();
        // WAIT_TIME is a static field, so its value and the active network are saved first and
        // restored in finally; otherwise later tests would inherit the short wait and the missing
        // network.
        long wait = CheckMsgReturnHandler.WAIT_TIME;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        MsgViewpagerActivity chat = openChat(login("zhangwei", "zw123456")).get();
        waitUntil("the no-data view", () -> shown(chat, R.id.msg_list_no_data));
        try {
            CheckMsgReturnHandler.WAIT_TIME = 500;  // 15 s in the app
            // With no active network the send gets no answer, so the row can only leave the
            // sending state once the shortened wait runs out.
            shadowOf(cm).setActiveNetworkInfo(null);
            send(chat, "在吗");
            assertEquals(List.of("在吗 [sending]"), rows(chat));
            waitUntil("the failed mark", () -> items(chat).get(0).getSendStatus() == UserMsgLogSendStatusEnum.SendFail.getValue());
            assertEquals(List.of("在吗 [failed]"), rows(chat));
        } finally {
            CheckMsgReturnHandler.WAIT_TIME = wait;
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        // The failed send never reached the server.
        assertTrue(stored("messages", "在吗").isEmpty());

        ListView list = list(chat);
        // Taps the resend icon on a freshly rendered row; the click acts on the same message,
        // which goes straight back to sending and this time is stored once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_msg_fail_resend).performClick();
        assertEquals(List.of("在吗 [sending]"), rows(chat));
        waitUntil("the reply", () -> sent(chat, 0));
        assertEquals(List.of("在吗"), rows(chat));
        assertEquals(1, stored("messages", "在吗").size());
    }

    @Test
    public void noClassLeaderShowsTheNoTeacherView() {
        followX002();
        synchronized (server.getData()) {
            // Removing classLeaderId from the x002 student record, under the data lock, leaves the
            // child without a class teacher.
            server.getData().student("x002").remove("classLeaderId");
        }
        MsgViewpagerActivity chat = openChat(login("zhangwei", "zw123456")).get();
        waitUntil("the no-teacher view", () -> shown(chat, R.id.msg_list_no_teacher));
        assertEquals(View.GONE, chat.findViewById(R.id.msg_list_have_teacher).getVisibility());
    }

    @Test
    public void theSecondTabListsLocalMessagesAndClearsTheirCount() {
        MainFunctionActivity main = login("lina", "ln123456");
        String userId = app.getUserInfo().getId();
        ContentValues row = new ContentValues();
        // A row inserted straight into the local message table for the logged-in user, plus one
        // unread count of the Message type, gives the second tab something to list and a count to
        // clear.
        row.put("id", "msg1");
        row.put("userId", userId);
        row.put("content", "欢迎使用101家长营");
        row.put("createTime", "2026-03-01 08:00:00");
        DBBaseService.getInstance().insert("message", null, row);
        UnReadNumContext.getContext().plusOneUnReadNum(UnReadNumTypeEnum.Message.getValue());

        MsgViewpagerActivity chat = openChat(main).get();
        View indicator = chat.findViewById(R.id.msg_viewpager_indicator_view);
        // The indicator's tabs are found by tag, and tag 1 is the second tab.
        indicator.findViewWithTag(1).performClick();
        waitUntil("the local list", () -> ((PullToRefreshProxyView) indicator.findViewById(R.id.PullRefreshView))
                .getAdapterView().getCount() == 1);
        // Opening that tab takes the Message unread count from one back to zero.
        assertEquals(0, UnReadNumContext.getContext().getUnReadNum(UnReadNumTypeEnum.Message.getValue()));
    }
}
