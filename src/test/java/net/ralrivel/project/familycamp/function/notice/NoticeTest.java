/*
 * Checks the notice screens reached from the message tab: the system, school and class notice
 * lists, and the pages they open. Notices are added to the stub server's lists before login. The
 * lists are XListViews, which the helpers read by unwrapping their HeaderViewListAdapter, page by
 * clicking the private footer view through reflection, and refresh by feeding the list a downward
 * touch drag. The notice page tests never render content: they read ShadowWebView's last loaded
 * URL and call the page's WebChromeClient by hand to report a finished load, or to show and hide a
 * full-screen video view. Network type and connectivity broadcasts decide whether the video plays
 * at once, asks first or pauses.
 */
package net.ralrivel.project.familycamp.function.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.newdiscovery.webview.VideoEnabledWebView;
import net.ralrivel.project.familycamp.function.notice.adapter.NoticeListEntity;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** System, school and class notices and their pages, from the app's start. */
public class NoticeTest extends AppTestCase {

    /**
     * Script the notice page loads into the web view to start its video; the offline check derives
     * its expected value by swapping play() for pause() in this string.
     */
    public static final String PLAY = "javascript:var player = eduplayer.getPlayer('v_player_video_div'); player.play();";

    @Test
    public void systemNoticesPageRefreshAndClearTheirCount() {
        // Twelve type-1 notices with sequences 100 to 111, so the highest sequence, 111, carries
        // the title ending in 11.
        for (int i = 0; i < 12; i++) {
            addNotice(100 + i, 1, "系统通知" + i);
        }
        MainFunctionActivity main = login("zhangwei", "zw123456");
        // Sets the system notice count to 2 before the screen opens, so the zero asserted right
        // after opening shows that opening clears it.
        UnReadNumContext.getContext().notifyUnReadNumChanged(UnReadNumTypeEnum.SystemNotice.getValue(), 2);
        SystemNoticeActivity list = open(main, R.id.fragment_message_system_notice, SystemNoticeActivity.class);
        assertEquals(0, UnReadNumContext.getContext().getUnReadNum(UnReadNumTypeEnum.SystemNotice.getValue()));

        XListView lv = (XListView) list.findViewById(R.id.activity_system_notice_xlistview);
        // Pages hold ten, so the first shows sequences 111 down to 102, newest first.
        waitUntil("first page", () -> items(lv).size() == 10);
        assertEquals("系统通知11", ((NoticeListEntity) items(lv).get(0)).getTitle());
        loadMore(lv);
        // 12 added + the seed's notice for everyone; the school notices stay out
        waitUntil("older page", () -> items(lv).size() == 13);
        assertEquals("系统升级通知", ((NoticeListEntity) items(lv).get(12)).getTitle());

        // Sequence 200 tops every other, so after a pull to refresh it must be row 0, and a size
        // of 10 shows the refresh replaced the list instead of adding to it.
        addNotice(200, 1, "新的系统通知");
        pullToRefresh(lv);
        waitUntil("refreshed first page", () -> "新的系统通知".equals(((NoticeListEntity) items(lv).get(0)).getTitle()));
        assertEquals(10, items(lv).size());
    }

    @Test
    public void schoolNoticesShowTheChildsOwnWithTheirReadMarks() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        SchoolNoticeActivity list = open(main, R.id.fragment_message_school_notice, SchoolNoticeActivity.class);
        XListView lv = (XListView) list.findViewById(R.id.activity_notice_xlistview);
        waitUntil("school notices", () -> items(lv).size() == 2);
        NoticeListEntity newest = (NoticeListEntity) items(lv).get(0);
        assertEquals("数学单元测试安排", newest.getTitle());
        // isRead is a number here: the newest notice has 2 and the other has 1, and only the
        // newest gets the mark checked below.
        assertEquals(2, newest.getIsRead());
        assertEquals(1, ((NoticeListEntity) items(lv).get(1)).getIsRead());

        // a row the list reuses for the read notice loses the unread mark
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first view is inflated fresh and has the mark. Passing the same view back as
        // convertView for position 1 checks that the adapter clears the image on reuse, not just
        // sets it.
        View row = rows.getView(0, null, lv);
        assertNotNull(((ImageView) row.findViewById(R.id.notice_listview_item_sign)).getDrawable());
        row = rows.getView(1, row, lv);
        assertNull(((ImageView) row.findViewById(R.id.notice_listview_item_sign)).getDrawable());
    }

    @Test
    public void anEmptyFirstPageShowsTheText() {
        // lina's child (s002) is named by no school notice
        MainFunctionActivity main = login("lina", "ln123456");
        SchoolNoticeActivity empty = open(main, R.id.fragment_message_school_notice, SchoolNoticeActivity.class);
        // The no-data text view may not exist until the empty first page arrives, so the wait is
        // for the view to appear rather than for a visibility.
        waitUntil("empty text", () -> empty.findViewById(R.id.tv_nodata) != null);
        assertEquals("这里空空的，什么都没有！", text(empty, R.id.tv_nodata));
    }

    @Test
    public void noticePageOpensWithTheSessionCancelsItsNotificationAndPlaysOnWifi() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        // A type-3 push carrying a notice URL posts notification 1, which opening the notice page
        // must cancel.
        push("{\"messageType\":3,\"url\":\"" + server.getBaseUrl() + "/notice/n1.html?sequence=1\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1));

        SystemNoticeActivity list = open(main, R.id.fragment_message_system_notice, SystemNoticeActivity.class);
        XListView lv = (XListView) list.findViewById(R.id.activity_system_notice_xlistview);
        waitUntil("list", () -> items(lv).size() == 1);
        // Wi-Fi is set before the notice opens, so the page starts the video without asking.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Position 1 is the first notice, after the list's header row.
        lv.performItemClick(null, 1, 0);
        SchoolAndSystemNoticeInfoActivity page = next(SchoolAndSystemNoticeInfoActivity.class);
        assertNull(shadowOf(nm).getNotification(1));

        VideoEnabledWebView web = (VideoEnabledWebView) page.findViewById(R.id.activity_school_and_notice_info_wrap_webview);
        ShadowWebView shadowWeb = shadowOf(web);
        // The page URL already has a query, so sessionId and deviceId are appended with &.
        assertEquals(server.getBaseUrl() + "/notice/n1.html?sequence=1&sessionId=" + app.getSessionId() + "&deviceId="
                + app.getDeviceId_2(), shadowWeb.getLastLoadedUrl());
        // Reporting progress 100 is what makes the page load the play script.
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(PLAY, shadowWeb.getLastLoadedUrl());
    }

    @Test
    public void noticePageAsksOnMobileDataPausesWhenOfflineShowsVideoFullScreenAndBack() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        SystemNoticeActivity list = open(main, R.id.fragment_message_system_notice, SystemNoticeActivity.class);
        XListView lv = (XListView) list.findViewById(R.id.activity_system_notice_xlistview);
        waitUntil("list", () -> items(lv).size() == 1);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the same finished load asks first, and the URL stays the page's own until
        // the dialog is answered.
        lv.performItemClick(null, 1, 0);
        SchoolAndSystemNoticeInfoActivity page = next(SchoolAndSystemNoticeInfoActivity.class);
        VideoEnabledWebView web = (VideoEnabledWebView) page.findViewById(R.id.activity_school_and_notice_info_wrap_webview);
        String pageUrl = shadowOf(web).getLastLoadedUrl();

        // mobile data: asks first, plays on yes
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.network_confirm_watch_video),
                ((TextView) ask.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
        // dialog_button2 is the yes answer; only then is the play script loaded.
        ask.findViewById(R.id.dialog_button2).performClick();
        assertEquals(PLAY, shadowOf(web).getLastLoadedUrl());

        // the connection drops: the player pauses and the page says so
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A connectivity broadcast for Wi-Fi, flagged as having no connectivity. The main looper
        // is idled afterwards so the page's receiver runs before the asserts.
        lost.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI);
        lost.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        page.sendBroadcast(lost);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无网络连接！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(PLAY.replace("play()", "pause()"), shadowOf(web).getLastLoadedUrl());

        // the page's video goes full screen, Back brings it back, a second Back leaves
        View nonVideo = page.findViewById(R.id.activity_school_and_notice_info_nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) page.findViewById(R.id.activity_school_and_notice_info_fullscreen_video_layout);
        FrameLayout video = new FrameLayout(page);
        final boolean[] hidden = new boolean[1];
        // Calling onShowCustomView directly with a plain FrameLayout plays the part of a video
        // entering full screen, and the callback records whether the page later hides it.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // Full screen hides the normal layout, puts the video view first in the full-screen
        // container and turns the screen landscape.
        assertEquals(View.INVISIBLE, nonVideo.getVisibility());
        assertEquals(video, videoLayout.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // The first Back only leaves full screen: it calls the callback, empties the container,
        // restores portrait and keeps the page open. The second Back finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, nonVideo.getVisibility());
        assertEquals(0, videoLayout.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void classNoticesPageRefreshAndReadingMarksTheNoticeRead() {
        // Twelve class notices for k001, one per day of the same month, so a higher index means a
        // newer notice.
        for (int i = 0; i < 12; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", "cx" + i);
            n.addProperty("klassId", "k001");
            n.addProperty("teacherId", "t002");
            n.addProperty("title", "班级通知" + i);
            n.addProperty("content", "内容" + i);
            n.addProperty("createTime", String.format("2026-02-%02d 08:00:00", i + 1));
            n.add("readBy", new JsonArray());
            server.getData().list("classNotices").add(n);
        }
        // Moves s002's order end thirty days past today, so the order stays running for the whole
        // test.
        server.setOrderEnd("s002", LocalDate.now().plusDays(30));
        MainFunctionActivity main = login("lina", "ln123456");
        click(main, R.id.main_function_tab_message);
        click(main, R.id.fragment_message_class_notice);
        ActivityController<ClassNoticeActivity> screen = follow(ClassNoticeActivity.class);
        ClassNoticeActivity list = screen.get();
        XListView lv = (XListView) list.findViewById(R.id.activity_class_notice_xlistview);
        waitUntil("first page", () -> items(lv).size() == 10);
        loadMore(lv);
        // Twelve added plus two in the seed make fourteen, so the second page brings the last
        // four.
        waitUntil("second page", () -> items(lv).size() == 14);
        // a refresh after a load-more goes back to page 1
        pullToRefresh(lv);
        // Ten again shows that a refresh after a load-more drops back to page 1.
        waitUntil("page 1 again", () -> items(lv).size() == 10);

        // The seed notice cn001 is the newest and is still unread for this child.
        ClassNoticeEntity first = (ClassNoticeEntity) items(lv).get(0);
        assertEquals("家长会通知", first.getTitle());
        assertFalse(first.isRead());
        lv.performItemClick(null, 1, 0);
        ClassNoticeInfoActivity info = next(ClassNoticeInfoActivity.class);
        waitUntil("notice shown", () -> "家长会通知".equals(text(info, R.id.activity_class_notice_info_title)));
        assertEquals("王芳老师", text(info, R.id.activity_class_notice_info_tab));
        assertEquals("3月20日下午3点在七年级(1)班教室召开家长会。", text(info, R.id.activity_class_notice_info_content_tv));
        assertEquals("2026-03-12", text(info, R.id.activity_class_notice_info_date));
        // Reading the notice adds s002 to cn001's readBy list on the server.
        assertTrue(server.getData().find("classNotices", "id", "cn001").getAsJsonArray("readBy").toString().contains("s002"));

        // back on the list, it reloads and shows the notice read
        screen.pause().stop().restart().start().resume();
        waitUntil("reloaded as read", () -> ((ClassNoticeEntity) items(lv).get(0)).isRead());
    }

    // ------------------------------------------------------------------ helpers

    private void addNotice(int sequence, int type, String title) {
        // Builds a notice in the shape the server's notices list holds: an empty studentIds array,
        // a page URL relative to the server and an empty readBy list. Type 1 is the kind the
        // system notice list shows in these tests.
        JsonObject n = new JsonObject();
        n.addProperty("sequence", sequence);
        n.addProperty("type", type);
        n.add("studentIds", new JsonArray());
        n.addProperty("title", title);
        n.addProperty("introduction", title + "的简介");
        n.addProperty("url", "/notice/t" + sequence + ".html");
        n.addProperty("createTime", "2026-04-01 10:00:00");
        n.add("readBy", new JsonArray());
        server.getData().list("notices").add(n);
    }

    /** Message tab, then one of its rows. */
    private <T extends Activity> T open(MainFunctionActivity main, int row, Class<T> screen) {
        click(main, R.id.main_function_tab_message);
        click(main, row);
        // next picks up the activity that the row's click started.
        return next(screen);
    }

    /** The rows the list's own adapter holds. */
    public static List<?> items(XListView lv) {
        ListAdapter adapter = lv.getAdapter();
        // XListView wraps its adapter to add header and footer views; unwrapping leaves only the
        // notice items, so counts and indexes match the data.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<Object> out = new ArrayList<>();
        // A missing adapter yields an empty list, so polling can go on.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    /** Taps the list's footer ("查看更多"). */
    public static void loadMore(XListView lv) {
        ((View) ReflectionHelpers.getField(lv, "mFooterView")).performClick();
    }

    /** Pulls the list down from the top and lets go. */
    public static void pullToRefresh(XListView lv) {
        // setSelection(0) first puts the list at its top, where a pull down begins. The drag then
        // runs from y 10 to y 800, a distance of 790 pixels, before the finger lifts.
        long t = SystemClock.uptimeMillis();
        lv.setSelection(0);
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
    }
}
