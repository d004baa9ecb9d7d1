/*
 * Builds a PullToRefreshViewWrap from an attribute set that names the list layout and turns on
 * pull-to-refresh, then loads pages of two messages through the service named
 * "NativeDBService.findMessage". The test's adapter wraps the list returned by getListData, and
 * later reads of that list show the wrap filling the same list object. The wrap's last child is
 * taken as the no-data text, whose visibility and the list container's are checked after each
 * load.
 */
package net.ralrivel.project.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.db.DBTables;
import net.ralrivel.project.familycamp.entity.MessageEntity;
import net.ralrivel.project.libs.R;
import net.ralrivel.project.libs.network.http.ServiceCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh wrapper declared with its attributes, loading through a service by name. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewWrapTest {

    private Activity activity;
    private PullToRefreshViewWrap wrap;
    /**
     * Each callback outcome is kept as one string, so a test can assert both the request name and
     * the number of rows in one comparison.
     */
    private final List<String> loads = new ArrayList<>();

    @Before
    public void declareTheWrap() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes stand in for what a layout XML declaration would give the wrap.
        wrap = new PullToRefreshViewWrap(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adapterViewLayout, "@layout/notice_message_listview")
                .addAttribute(R.attr.isUsePullToRefreshView, "true").build());
        activity.setContentView(wrap);
    }

    private void load(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageSize", "2");
        wrap.loadData("NativeDBService.findMessage", params, new ServiceCallback() {
            public void onSuccess(String request, Map<String, String> p, Object... obj) {
                loads.add(request + " " + ((List<?>) obj[0]).size());
            }
            public void onFailure(String request, String errorMessage) {
                loads.add("failed " + errorMessage);
            }
        });
        // Idles the main looper so the callback and the list update have run before load()
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * createTime decides the order of the rows; the insert must succeed or the test stops here.
     */
    private static void message(String userId, String id, String time) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("userId", userId);
        row.put("content", "消息" + id);
        row.put("createTime", time);
        assertTrue(DBBaseService.getInstance().insert(DBTables.MESSAGE, null, row));
    }

    private View emptyText() {
        return wrap.getChildAt(wrap.getChildCount() - 1);
    }

    @Test
    public void loadsThePageShowsTheListAndAppendsOlderRowsOnAFooterPull() {
        message("p-wrap", "m1", "2025-03-01 08:00:00");
        message("p-wrap", "m2", "2025-03-02 08:00:00");
        message("p-wrap", "m3", "2025-03-03 08:00:00");
        @SuppressWarnings("unchecked")
        List<MessageEntity> rows = (List<MessageEntity>) wrap.getListData();
        ArrayAdapter<MessageEntity> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        wrap.setAdatper(adapter);
        // Before any load the no-data text is showing.
        assertEquals(View.VISIBLE, emptyText().getVisibility());

        load("p-wrap");
        assertEquals(List.of("NativeDBService.findMessage 2"), loads);
        // Newest first: the page of two holds m3 (03-03) and then m2.
        assertEquals("消息m3", rows.get(0).getContent());
        assertEquals(2, adapter.getCount());
        assertTrue(wrap.getAdapterView() instanceof ListView);
        assertEquals(View.VISIBLE, ((View) wrap.getAdapterView().getParent()).getVisibility());
        assertEquals(View.GONE, emptyText().getVisibility());

        // the pull-to-refresh container reports a footer pull; the caller loads again
        wrap.onFooterRefresh(null);
        // A footer pull sets the pull state to PULL_STATE_DOWN until the next load finishes.
        assertEquals(PullToRefreshViewWrap.PULL_STATE_DOWN, wrap.getPullState());
        load("p-wrap");
        // The next page is appended after the first two, so the oldest message, m1, lands at index
        // 2.
        assertEquals("消息m1", rows.get(2).getContent());
        assertEquals(PullToRefreshViewWrap.PULL_STATE_DEFAULT, wrap.getPullState());
    }

    @Test
    public void anEmptyResultShowsTheNoDataText() {
        // This user has no rows, so the callback gets an empty list and the list's container is
        // hidden.
        load("p-nobody");
        assertEquals(List.of("NativeDBService.findMessage 0"), loads);
        assertEquals(View.VISIBLE, emptyText().getVisibility());
        assertEquals(View.GONE, ((View) wrap.getAdapterView().getParent()).getVisibility());
    }
}
