/*
 * Drives the app's push handling from payload to screen. Each test logs in, injects a JSON payload
 * with push(), and waits until the NotificationManager shadow holds a notification under the
 * expected id. It then checks the unread counters, the notification text and the activity that a
 * tap on it opens. The helpers read notifications by id, read the count for a kind from
 * UnReadNumContext, and mark the process as in the background through the ActivityManager shadow.
 * Some tests first change server data or local rows, or reset the login state, so the order of
 * steps inside a test matters.
 */
package net.ralrivel.project.familycamp.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;

import java.time.LocalDate;
import java.util.List;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.main.SplashActivity;
import net.ralrivel.project.familycamp.function.newdiscovery.NewDiscoveryInfoActivity;
import net.ralrivel.project.familycamp.function.newdiscovery.webview.VideoEnabledWebView;
import net.ralrivel.project.familycamp.function.newspager.MsgViewpagerActivity;
import net.ralrivel.project.familycamp.function.notice.ClassNoticeInfoActivity;
import net.ralrivel.project.familycamp.function.notice.SchoolAndSystemNoticeInfoActivity;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.function.worknotice.WorkNoticeInfoActivity;
import net.ralrivel.project.stubserver.MessageHandlers;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Pushes through the XG stand-in's broadcast, their notifications and where they lead. */
public class PushTest extends AppTestCase {

    /**
     * Returns null while nothing has been posted under that id, so callers can assert absence as
     * well as presence.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Polls through the base class's waitUntil, so a timeout fails with the id in its message,
     * then reads the notification again to return it.
     */
    private Notification waitForNotification(int id) {
        waitUntil("notification " + id, () -> notification(id) != null);
        return notification(id);
    }

    /**
     * The counter is keyed by the enum's integer value, which several tests also pass as the
     * notification id.
     */
    private int unread(UnReadNumTypeEnum type) {
        return UnReadNumContext.getContext().getUnReadNum(type.getValue());
    }

    /**
     * Replaces the running-process list with one entry for this package at background importance,
     * so a foreground check made while handling a push sees the app as not in front.
     */
    private void toBackground() {
        // The pid comes from myPid so the entry matches the process the test runs in.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @Test
    public void discoveryItem_countsItsKindAndOpensTheItem() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        // The payload carries only the kind and the target id, so the notification title asserted
        // below does not come from the payload.
        push("{\"messageType\":1,\"targetId\":\"d001\"}");  // d001：网校活动
        Notification n = waitForNotification(UnReadNumTypeEnum.SchoolActivity.getValue());
        assertEquals(1, unread(UnReadNumTypeEnum.SchoolActivity));
        // Runs pending main-thread work so the discovery tab badge shows the new count before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) main.findViewById(R.id.main_function_tab_discovery_num)).getText().toString());
        assertEquals("春季读书月", shadowOf(n).getContentTitle().toString());
        NewDiscoveryInfoActivity item = tap(n, NewDiscoveryInfoActivity.class);
        assertEquals("d001", item.getIntent().getStringExtra("appNoticeId"));
        // only the id came: the page fetches the item (findById.do); it has no video, so nothing plays
        assertNull(item.getIntent().getStringExtra("title"));
        VideoEnabledWebView view = (VideoEnabledWebView) item.findViewById(R.id.new_discovery_info_webview);
        ShadowWebView web = shadowOf(view);
        waitUntil("the item", () -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("一起读好书。"));
        // Wi-Fi is set before progress reaches 100 so the page's load-complete handling sees a
        // connected network; the null last URL shows nothing else was loaded.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertNull(web.getLastLoadedUrl());
    }

    @Test
    public void teacherMessage_storedCountedAndShownAtOnceInAnOpenChat() {
        login("zhangwei", "zw123456");
        // The payload names no message, so the "[2条]" in the text and the two stored rows both
        // come from what the server holds.
        push("{\"messageType\":2}");  // x001 在服务器上有 2 条
        Notification n = waitForNotification(2);
        assertEquals("101家长营收到[2条]班主任消息", shadowOf(n).getContentText().toString());
        assertEquals(1, unread(UnReadNumTypeEnum.TeacherMsg));
        assertEquals(2, DBBaseService.getInstance().selectOneInt("select count(*) from user_msg_log", null).intValue());

        MsgViewpagerActivity chat = tap(n, MsgViewpagerActivity.class);
        ListView list = (ListView) chat.findViewById(R.id.msg_list_view);
        waitUntil("the chat", () -> list.getAdapter() != null);
        // The row count is taken before the server gets a new message so the later wait can
        // compare against rows + 1.
        int rows = list.getAdapter().getCount();
        // The returned sequence number is the id a notification for this message would use, which
        // the last assertion checks.
        long sequence = MessageHandlers.teacherMessage(server.getData(), "x001", "明天记得带尺子");
        push("{\"messageType\":2}");
        waitUntil("the new message in the chat", () -> list.getAdapter().getCount() == rows + 1);
        // With the chat open the new message goes straight into the list and nothing is posted
        // under its sequence id.
        assertNull(notification((int) sequence));
    }

    @Test
    public void inTheBackgroundPushesStillCountAndNotify() {
        login("zhangwei", "zw123456");
        // Called after login so the handling of the two pushes below sees the background state.
        toBackground();
        push("{\"messageType\":2}");
        push("{\"messageType\":4,\"url\":\"http://portal.example/notice/n2.html?id=2\"}");
        // 班主任留言（序列号 2）与网校通知都用通知 id 2：等两者各自计数
        waitUntil("both counted", () -> unread(UnReadNumTypeEnum.TeacherMsg) == 1
                && unread(UnReadNumTypeEnum.SchoolNotice) == 1);
        // After both pushes id 2 holds a single notification, so only its presence is checked, not
        // which push it came from.
        assertNotNull(notification(2));
    }

    @Test
    public void systemAndSchoolNotices_openTheirPagesAndDoNotReplaceOtherNotifications() {
        login("zhangwei", "zw123456");
        push("{\"messageType\":3,\"url\":\"http://portal.example/notice/n1.html?id=1\"}");
        push("{\"messageType\":4,\"url\":\"http://portal.example/notice/n2.html?id=2\"}");
        push("{\"messageType\":1,\"targetId\":\"d001\"}");  // 网校活动：原来通知 id 1，顶掉系统通知
        waitForNotification(UnReadNumTypeEnum.SchoolActivity.getValue());
        Notification system = notification(1);
        Notification school = notification(2);
        assertEquals(1, unread(UnReadNumTypeEnum.SystemNotice));
        assertEquals(1, unread(UnReadNumTypeEnum.SchoolNotice));
        // Distinct request codes keep Android from treating the two PendingIntents as one, which
        // would give both notifications the same extras and URL.
        assertNotEquals(shadowOf(system.contentIntent).getRequestCode(), shadowOf(school.contentIntent).getRequestCode());

        SchoolAndSystemNoticeInfoActivity page = tap(system, SchoolAndSystemNoticeInfoActivity.class);
        assertEquals("http://portal.example/notice/n1.html?id=1", page.getIntent().getStringExtra("url"));
        assertEquals("1", page.getIntent().getStringExtra("appNoticeType"));
        // The school notice is checked through its saved intent, not by a tap, so this test
        // launches only one activity.
        assertEquals("http://portal.example/notice/n2.html?id=2", shadowOf(school.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void classNotice_opensTheClassNotice() {
        login("lina", "ln123456");
        push("{\"messageType\":5,\"messageId\":\"cn001\"}");
        Notification n = waitForNotification(UnReadNumTypeEnum.ClassNotice.getValue());
        assertEquals(1, unread(UnReadNumTypeEnum.ClassNotice));
        ClassNoticeInfoActivity notice = tap(n, ClassNoticeInfoActivity.class);
        assertEquals("cn001", notice.getIntent().getStringExtra("messageId"));
    }

    @Test
    public void homeworkNotice_opensTheCourseNotices() {
        login("lina", "ln123456");
        // The specialty code travels from the payload into the opened activity's extras unchanged.
        push("{\"messageType\":6,\"specialtyCode\":\"02\"}");
        Notification n = waitForNotification(UnReadNumTypeEnum.WorkNotice.getValue());
        WorkNoticeInfoActivity notices = tap(n, WorkNoticeInfoActivity.class);
        assertEquals("02", notices.getIntent().getStringExtra("specialtyCode"));
        assertEquals("9", notices.getIntent().getStringExtra("appNoticeType"));
    }

    @Test
    public void aFailedTagShowsTheMessageAndTheSwitchOffIgnoresPushes() {
        // 本机设置：消息通知（4）关
        ContentValues off = new ContentValues();
        off.put("id", "t4");
        off.put("type", 4);
        off.put("state", 2);
        off.put("userId", "p001");
        // Inserted before login so the switch is already in place when the pushes below are
        // handled.
        DBBaseService.getInstance().insert("toggleButtonState", null, off);
        login("zhangwei", "zw123456");
        XGPushManager.setTag(app, "");
        // Idling the main looper lets the toast raised by the tag call be shown before lastToast()
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("消息推送服务出问题，可能接收不到推送信息", lastToast());

        push("{\"messageType\":3,\"url\":\"http://portal.example/notice/n1.html?id=1\"}");
        // With the message switch off, the push leaves no notification under id 1 and the system
        // notice count stays at zero.
        assertNull(notification(1));
        assertEquals(0, unread(UnReadNumTypeEnum.SystemNotice));
    }

    @Test
    public void aTapWhenTheAppIsNotRunningLogsInAndEndsOnTheMessageTab() {
        login("zhangwei", "zw123456");
        push("{\"messageType\":3,\"url\":\"http://portal.example/notice/n1.html?id=1\"}");
        Notification n = waitForNotification(1);
        app.setUserInfo(null);  // 进程已不在：没有登录的用户
        // With no logged-in user the tap opens the splash screen instead of the notice page,
        // carrying isMessage so the flow can end on the message tab.
        SplashActivity splash = tap(n, SplashActivity.class);
        assertEquals(true, splash.getIntent().getBooleanExtra("isMessage", false));
        MainFunctionActivity main = next(MainFunctionActivity.class);
        assertTrue(main.findViewById(R.id.main_function_tab_message).isSelected());
    }

    @Test
    public void theAccountDueReminderWritesDaysLeftIntoTheMainScreen() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        TextView effective = (TextView) main.getSlideMenu().getMenu().findViewById(R.id.main_left_menu_effective_date);
        assertEquals("账号已经过期", effective.getText().toString());
        // Ten days from today on the server is what the reminder turns into the asserted "还有10天"
        // label.
        server.setOrderEnd("x001", LocalDate.now().plusDays(10));
        // 登录后的第二天（进程还在）：提醒线程再转一圈
        app.stopAccountDueMessageThead();
        // A stored login date of yesterday makes the restarted reminder treat this run as a later
        // day of the same session.
        app.getPreference().save("loginDate", LocalDate.now().minusDays(1).toString());
        app.initLoginSuccess();
        waitUntil("the days left", () -> effective.getText().toString().equals("账号到期    还有10天"));
        assertEquals(View.VISIBLE, effective.getVisibility());
    }
}
