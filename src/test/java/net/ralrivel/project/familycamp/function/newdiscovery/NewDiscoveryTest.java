/*
 * Exercises the three discovery feeds from login onward. It checks newest-first paging with
 * load-more and pull-to-refresh, and that opening a feed clears its own unread count. It also
 * covers push routing between an open feed and a notification, keyword search with its own paging,
 * the item page's HTML and video start, and the four share targets. Items are seeded straight into
 * the server's "discoveries" list. List helpers shared with NoticeTest drive XListView, and
 * scrollToBottom drives a plain ListView through its scroll listener.
 */
package net.ralrivel.project.familycamp.function.newdiscovery;

import static net.ralrivel.project.familycamp.function.notice.NoticeTest.PLAY;
import static net.ralrivel.project.familycamp.function.notice.NoticeTest.items;
import static net.ralrivel.project.familycamp.function.notice.NoticeTest.loadMore;
import static net.ralrivel.project.familycamp.function.notice.NoticeTest.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.entity.AppNotice;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.newdiscovery.webview.VideoEnabledWebView;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The discovery feeds, search, the item page and sharing, from the app's start. */
public class NewDiscoveryTest extends AppTestCase {

    /**
     * Index order is 0 school activity, 1 education news, 2 courses; openFeed and the per-kind
     * loop both index this array.
     */
    private static final int[] ROWS = { R.id.fragment_discovery_school_activity, R.id.fragment_discovery_edu_news,
            R.id.fragment_discovery_excellent_course };

    @Test
    public void feedShowsTheNewestPageOlderOnLoadMoreNewerOnRefreshAndClearsItsCount() {
        // Twelve education-news items (type 4) get sequences 100..111 and titles 资讯0..资讯11.
        for (int i = 0; i < 12; i++) {
            addDiscovery("n" + i, 4, 100 + i, "资讯" + i);
        }
        MainFunctionActivity main = login("zhangwei", "zw123456");
        // The EduNews count is raised to 3 before the feed opens, so the later check can prove
        // that opening it cleared the count.
        UnReadNumContext.getContext().notifyUnReadNumChanged(UnReadNumTypeEnum.EduNews.getValue(), 3);
        NewDiscoveryActivity feed = openFeed(main, 1);
        assertEquals("教育资讯", text(feed, R.id.common_title_tv));
        XListView lv = (XListView) feed.findViewById(R.id.lv_appnotice);
        waitUntil("first page", () -> items(lv).size() == 10);
        // 资讯11 has the highest seeded sequence (111) and heads the first page of 10.
        assertEquals("资讯11", title(lv, 0));
        assertEquals(0, UnReadNumContext.getContext().getUnReadNum(UnReadNumTypeEnum.EduNews.getValue()));

        loadMore(lv);
        // Load-more brings the two remaining seeded items plus one news item already on the
        // server, so the count is 13. That existing item sorts last, at index 12.
        waitUntil("older page", () -> items(lv).size() == 13);
        assertEquals("如何陪孩子做作业", title(lv, 12));
        // Sequence 300 is above every other item, so after pull-to-refresh the new item lands at
        // index 0 and the count is 14.
        addDiscovery("n99", 4, 300, "最新资讯");
        pullToRefresh(lv);
        waitUntil("newer item", () -> items(lv).size() == 14);
        assertEquals("最新资讯", title(lv, 0));
    }

    @Test
    public void eachKindShowsItsOwnItemsAndItsOwnListenerGetsItsOwnKind() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        String[] titles = { "春季读书月", "如何陪孩子做作业", "名师讲有理数" };
        int[] kinds = { UnReadNumTypeEnum.SchoolActivity.getValue(), UnReadNumTypeEnum.EduNews.getValue(),
                UnReadNumTypeEnum.ExcellentCourse.getValue() };
        for (int i = 0; i < 3; i++) {
            // Every kind starts with one unread, so each feed's check shows that opening clears
            // only its own kind.
            UnReadNumContext.getContext().notifyUnReadNumChanged(kinds[i], 1);
        }
        for (int i = 0; i < 3; i++) {
            click(main, R.id.main_function_tab_discovery);
            click(main, ROWS[i]);
            ActivityController<NewDiscoveryActivity> feed = follow(NewDiscoveryActivity.class);
            XListView lv = (XListView) feed.get().findViewById(R.id.lv_appnotice);
            waitUntil("feed " + i, () -> items(lv).size() == 1);
            assertEquals(titles[i], title(lv, 0));
            assertEquals(0, UnReadNumContext.getContext().getUnReadNum(kinds[i]));
            // Each feed is torn down before the next opens, so the push part below runs with the
            // education news feed as the only open feed.
            feed.pause().stop().destroy();
        }

        // with only the education news open, a pushed news item goes to it, a course raises a notification
        NewDiscoveryActivity news = openFeed(main, 1);
        waitUntil("news", () -> items((XListView) news.findViewById(R.id.lv_appnotice)).size() == 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"messageType\":1,\"targetId\":\"d003\"}");
        // d003 is the news item (its image path appears in the share test), so the open news feed
        // takes it: the count rises to 1 and no notification is posted.
        waitUntil("news item pushed", () -> UnReadNumContext.getContext().getUnReadNum(kinds[1]) == 1);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        push("{\"messageType\":1,\"targetId\":\"d002\"}");
        waitUntil("course notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals(1, UnReadNumContext.getContext().getUnReadNum(kinds[2]));
    }

    @Test
    public void searchGivesTheMatchingItemsPagedAndTheNextPageKeepsTheNewWord() {
        // Twelve activity items (type 1) titled 读书会第0期..第11期 use sequences 100..111. 亲子运动会 has
        // sequence 120 and does not match "读书".
        for (int i = 0; i < 12; i++) {
            addDiscovery("a" + i, 1, 100 + i, "读书会第" + i + "期");
        }
        addDiscovery("a99", 1, 120, "亲子运动会");
        NewDiscoveryActivity feed = openFeed(login("zhangwei", "zw123456"), 0);
        waitUntil("feed", () -> items((XListView) feed.findViewById(R.id.lv_appnotice)).size() == 10);
        type(feed, R.id.et_search_word, "读书");
        click(feed, R.id.btn_search_appnotice);
        NewDiscoverySearchActivity search = next(NewDiscoverySearchActivity.class);
        ListView lv = (ListView) search.findViewById(R.id.lv_result);
        waitUntil("first page", () -> lv.getAdapter().getCount() == 10);
        // The first search page holds 10 matches, led by the highest-sequence match, 读书会第11期.
        assertEquals("读书会第11期", ((AppNotice) lv.getAdapter().getItem(0)).getTitle());
        scrollToBottom(lv);
        // The second page adds the two remaining seeded matches plus 春季读书月 from the server, so the
        // count is 13, with 春季读书月 last.
        waitUntil("second page", () -> lv.getAdapter().getCount() == 13);
        assertEquals("春季读书月", ((AppNotice) lv.getAdapter().getItem(12)).getTitle());
        scrollToBottom(lv);
        // A third scroll finds nothing more and shows the end-of-data toast.
        waitUntil("no more", () -> "没有更多数据！".equals(lastToast()));

        // a new word in the search screen, then its next page
        type(search, R.id.edit_search, "运动");
        // the user taps into the field (Robolectric keeps the focused view for getCurrentFocus)
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.edit_search));
        click(search, R.id.bt_search);
        waitUntil("new search", () -> lv.getAdapter().getCount() == 1);
        // Toasts are reset so the next "no more" wait cannot pass on the earlier toast.
        ShadowToast.reset();
        scrollToBottom(lv);
        waitUntil("no more", () -> "没有更多数据！".equals(lastToast()));
        // The next page still holds just 亲子运动会, so paging after a new search keeps "运动" instead of
        // going back to "读书".
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("亲子运动会", ((AppNotice) lv.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void anEmptyWordIsRefusedAndNoMatchShowsTheNoNewsView() {
        NewDiscoveryActivity feed = openFeed(login("zhangwei", "zw123456"), 0);
        waitUntil("feed", () -> items((XListView) feed.findViewById(R.id.lv_appnotice)).size() == 1);
        // An empty word is refused with a toast and starts no search screen.
        click(feed, R.id.btn_search_appnotice);
        assertEquals("关键字不能为空！", lastToast());
        assertNull(nextActivityIntent());

        type(feed, R.id.et_search_word, "没有这个词");
        click(feed, R.id.btn_search_appnotice);
        NewDiscoverySearchActivity search = next(NewDiscoverySearchActivity.class);
        // With no match, the no-news view shows and the results view is GONE.
        waitUntil("no news", () -> search.findViewById(R.id.vg_newdiscovery_nonews).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.vg_newdiscovery_havenews).getVisibility());
    }

    @Test
    public void itemPageShowsTheItemAndPlaysItsVideo() {
        MainFunctionActivity main = login("zhangwei", "zw123456");
        NewDiscoveryActivity feed = openFeed(main, 2);
        XListView lv = (XListView) feed.findViewById(R.id.lv_appnotice);
        waitUntil("courses", () -> items(lv).size() == 1);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        lv.performItemClick(null, 1, 0);
        NewDiscoveryInfoActivity page = next(NewDiscoveryInfoActivity.class);
        VideoEnabledWebView webView = (VideoEnabledWebView) page.findViewById(R.id.new_discovery_info_webview);
        ShadowWebView web = shadowOf(webView);
        // The page renders its HTML through loadDataWithBaseURL. The image URL is the server base,
        // then "/upload/", then the item's imagePath "discovery/d002.png".
        waitUntil("item shown", () -> web.getLastLoadDataWithBaseURL() != null);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("名师讲有理数") && html.contains("十分钟弄懂有理数。")
                && html.contains("data-video=\"v1001\"") && html.contains(server.getBaseUrl() + "/upload/discovery/d002.png"));
        // Reporting 100% progress makes the page load PLAY, the URL constant shared with
        // NoticeTest.
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(PLAY, web.getLastLoadedUrl());
    }

    @Test
    public void eachShareTargetHandsTheItemToShareSdkWhichSharesNothing() {
        NewDiscoveryActivity feed = openFeed(login("zhangwei", "zw123456"), 1);
        XListView lv = (XListView) feed.findViewById(R.id.lv_appnotice);
        waitUntil("news", () -> items(lv).size() == 1);
        lv.performItemClick(null, 1, 0);
        NewDiscoveryInfoActivity page = next(NewDiscoveryInfoActivity.class);
        ShadowWebView web = shadowOf((VideoEnabledWebView) page.findViewById(R.id.new_discovery_info_webview));
        waitUntil("item shown", () -> web.getLastLoadDataWithBaseURL() != null);

        // Buttons and ShareSDK platform names pair by index.
        int[] buttons = { R.id.btn_share_qzone, R.id.btn_share_weixin, R.id.btn_share_friend_circle,
                R.id.btn_share_sina_weibo };
        String[] platforms = { "QZone", "Wechat", "WechatMoments", "SinaWeibo" };
        for (int i = 0; i < 4; i++) {
            // The log is cleared each round, so exactly one ShareSDK line is counted for each
            // button.
            ShadowLog.clear();
            click(page, R.id.new_discovery_info_header_share_btn);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ShareDialog);
            dialog.findViewById(buttons[i]).performClick();
            // Each target ends with the share_failed toast and a dismissed dialog.
            waitUntil("share result", () -> page.getString(R.string.share_failed).equals(lastToast()));
            assertFalse(dialog.isShowing());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
            assertEquals(1, logs.size());
            String said = logs.get(0).msg;
            // The logged line carries the item's title, its introduction text,
            // ShareSDKUtils.SITE_URL, shareType 4, and an image URL built the same way as on the
            // item page.
            assertTrue(said, said.startsWith("ShareSDK stand-in: nothing shared to " + platforms[i] + ":")
                    && said.contains("title=如何陪孩子做作业") && said.contains("text=给家长的五点建议。")
                    && said.contains("url=" + ShareSDKUtils.SITE_URL) && said.contains("shareType=4")
                    && said.contains("imageUrl=" + server.getBaseUrl() + "/upload/discovery/d003.png"));
            // Toasts are reset so the next round's wait cannot pass on this round's toast.
            ShadowToast.reset();
        }
    }

    // ------------------------------------------------------------------ helpers

    private void addDiscovery(String id, int type, int sequence, String title) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("type", type);
        d.addProperty("sequence", sequence);
        d.addProperty("title", title);
        // The introduction is the title plus "的简介", and imagePath is relative, under "discovery/",
        // with the id as the file name.
        d.addProperty("introduction", title + "的简介");
        d.addProperty("imagePath", "discovery/" + id + ".png");
        d.addProperty("createTime", "2026-04-01 10:00:00");
        server.getData().list("discoveries").add(d);
    }

    /** Discovery tab, then the row of the kind (0 activities, 1 education news, 2 courses). */
    private NewDiscoveryActivity openFeed(MainFunctionActivity main, int row) {
        // row indexes ROWS, so only 0..2 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        click(main, R.id.main_function_tab_discovery);
        click(main, ROWS[row]);
        return next(NewDiscoveryActivity.class);
    }

    private static String title(XListView lv, int i) {
        return ((AppNotice) items(lv).get(i)).getTitle();
    }

    /** The user scrolls the list to its end and lets go. */
    private static void scrollToBottom(ListView lv) {
        // The ListView's private mOnScrollListener is read by reflection. onScroll gets
        // firstVisible 0 with visible and total both equal to the count, so the last row reads as
        // visible, and SCROLL_STATE_IDLE then acts as the user letting go.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        int count = lv.getAdapter().getCount();
        l.onScroll(lv, 0, count, count);
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
