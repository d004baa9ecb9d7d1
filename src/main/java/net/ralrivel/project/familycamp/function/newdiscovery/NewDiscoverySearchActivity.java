/*
 * Searches notices of one type by title and lists the results in pages. The type, starting
 * sequence and initial keyword come from the launching Intent. The first request goes out from
 * initView, a new one from search() when the button or Enter is pressed, and further pages from
 * ScrollDownListener once the list stops at its last row. All three send the same parameters to
 * the same endpoint and share one SearchMsgCallBack, which appends results and moves
 * searchSequence to the last item's sequence, so each page starts where the previous one ended.
 * pageLoading keeps the scroll listener from sending a second page request before the first
 * returns.
 */
package net.ralrivel.project.familycamp.function.newdiscovery;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.AppNoticeTypeEnum;
import net.ralrivel.project.familycamp.entity.AppNotice;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 发现搜索页
 *
 * @ClassName NewDiscoverySearchActivity
 */
public class NewDiscoverySearchActivity extends MainFrameActivity {

    private String TAG = "=NewDiscoverySearchActivity=";

    private int appNoticeType;
    private EditText etSearch;
    private String searchWord;//搜索关键字

    private NewDiscoverySearchActivity instance;
    private ViewGroup vgNewdiscoveryHavenews;
    private ViewGroup vgNewdiscoveryNonews;
    private SearchMsgCallBack searchMsgCallBack;
    private NewDiscoveryAdapter newDiscoveryAdapter;//适配器
    private NewDiscoveryItemClickListener newDiscoveryItemClickListener;//点击监听事件

    private long lastSequence;                  //最后一次请求刷新的序列号
    private long searchSequence;                  //搜索请求的起始序列号
    private boolean pageLoading;                  //翻页请求是否还未返回

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdiscovery_search);
        // Missing extras fall back to type 1 and sequence 1; a missing keyword leaves searchWord
        // null, and that null is sent as searchTitle.
        appNoticeType = getIntent().getIntExtra("appNoticeType", 1);
        lastSequence = getIntent().getLongExtra("lastSequence", 1);
        // lastSequence stays fixed for the activity's life and is where every new search restarts,
        // while searchSequence advances with each page.
        searchSequence = lastSequence;
        searchWord = getIntent().getStringExtra("searchWord");
        String title = AppNoticeTypeEnum.parse(appNoticeType).getLabel();
        settitle(title);
        instance = this;
        newDiscoveryItemClickListener = new NewDiscoveryItemClickListener(this);//item监听器
        initView();
    }

    private void initView() {
        LoadingProgressDialog.showLoadingProgressDialog(instance, false);
        searchMsgCallBack = new SearchMsgCallBack();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("type", appNoticeType + "");//公告，新闻
        param.put("startSequence", searchSequence);//序列号
        param.put("searchTitle", searchWord);//要搜索的字符串

        // Each student id is added only when its user info is present, so both, one or neither may
        // be sent.
        if (appContext.getSybUserInfo() != null) {
            param.put("sybStudentId", appContext.getSybUserInfo().getStudent().getId());
        }
        if (appContext.getStudentUserInfo() != null) {
            param.put("studentId", appContext.getStudentUserInfo().getId());
        }
        CommonHttpUtil.sendPostRequest(instance, "appnotice/findHistoryNotice.do",
                param, searchMsgCallBack, new TypeToken<List<AppNotice>>() {
                });
        ListView resultListView = (ListView) findViewById(R.id.lv_result);
        LinkedList<AppNotice> searchList = new LinkedList<AppNotice>();
        newDiscoveryAdapter = new NewDiscoveryAdapter(instance, searchList, resultListView);
        etSearch = (EditText) findViewById(R.id.edit_search);
        etSearch.setText(searchWord);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a search, so one press sends one request;
                // returning true consumes that event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                } else {
                    return false;
                }
            }
        });
        resultListView.setAdapter(newDiscoveryAdapter);
        resultListView.setOnItemClickListener(newDiscoveryItemClickListener);
        // 滑到底加载下一页
        resultListView.setOnScrollListener(new ScrollDownListener(newDiscoveryAdapter, appNoticeType));
        Button btnSearch = (Button) findViewById(R.id.bt_search);
        btnSearch.setOnClickListener(new View.OnClickListener() { // 点击按钮执行搜索
            @Override
            public void onClick(View v) {
                search();
            }
        });
        vgNewdiscoveryHavenews = (ViewGroup) findViewById(R.id.vg_newdiscovery_havenews);
        vgNewdiscoveryNonews = (ViewGroup) findViewById(R.id.vg_newdiscovery_nonews);
    }

    private void search() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(instance.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        //清除适配器内容
        (newDiscoveryAdapter.getmNewList()).clear();
        LoadingProgressDialog.showLoadingProgressDialog(instance, false);
        //重置序列号
        searchSequence = lastSequence;
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("type", appNoticeType+"");//公告，新闻
        // After the reset above lastSequence equals searchSequence, so a new search's first page
        // starts from the same point as the initial one.
        param.put("startSequence", lastSequence);//序列号
        // 记下这次的关键字，翻页时用它
        searchWord = etSearch.getText().toString();
        param.put("searchTitle", searchWord);//要搜索的字符串
        if (appContext.getSybUserInfo() != null) {
            param.put("sybStudentId", appContext.getSybUserInfo().getStudent().getId());
        }
        if (appContext.getStudentUserInfo() != null) {
            param.put("studentId", appContext.getStudentUserInfo().getId());
        }
        CommonHttpUtil.sendPostRequest(instance, "appnotice/findHistoryNotice.do",
                param, searchMsgCallBack, new TypeToken<List<AppNotice>>() {});
    }

    /**
     * 滑动到底，自动加载更多消息
     *
     * @ClassName ScrollDownListener
     */
    class ScrollDownListener implements AbsListView.OnScrollListener {

        /**
         * Index of the last row visible in the latest onScroll call, compared with the adapter's
         * last index to detect the bottom.
         */
        private int lastItem;
        private int firstItem;
        private NewDiscoveryAdapter newDiscoveryAdapter;
        private int appNoticeType;

        public ScrollDownListener(NewDiscoveryAdapter newDiscoveryAdapter,
                                  int appNoticeType) {
            this.newDiscoveryAdapter = newDiscoveryAdapter;
            this.appNoticeType = appNoticeType;
        }

        /**
         * Acts only on the idle state, so a fling that reaches the bottom triggers once it stops;
         * e.g. with 20 items, first visible 12 and 8 visible, lastItem is 19 = 20 - 1 and the next
         * page is requested.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 到底
            if (newDiscoveryAdapter != null
                    && !pageLoading
                    && lastItem == newDiscoveryAdapter.getCount() - 1
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Set before sending, so further idle events at the bottom are ignored until the
                // callback clears it on success or failure.
                pageLoading = true;
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("type", appNoticeType + "");//公告，新闻
                // Uses searchSequence from the last response and searchWord from the last
                // search(), so pages continue the current keyword.
                param.put("startSequence", searchSequence);//序列号
                param.put("searchTitle", searchWord);//要搜索的字符串
                if (appContext.getSybUserInfo() != null) {
                    param.put("sybStudentId", appContext.getSybUserInfo().getStudent().getId());
                }
                if (appContext.getStudentUserInfo() != null) {
                    param.put("studentId", appContext.getStudentUserInfo().getId());
                }
                CommonHttpUtil.sendPostRequest(instance, "appnotice/findHistoryNotice.do",
                        param, searchMsgCallBack, new TypeToken<List<AppNotice>>() {});
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount - 1; // 最后一个可见项的下标
            firstItem = firstVisibleItem;
        }
    }

    /**
     * Handles all three kinds of request alike; a first page and a later one differ only in the
     * sequence values.
     */
    class SearchMsgCallBack implements GenericServiceCallback<List<AppNotice>> {

        @Override
        public void onSuccess(String requestUri, Map<String, Object> params,
                              List<AppNotice> appNotices) {
            // Clears pageLoading on every successful response, so reaching the bottom again can
            // request the next page.
            LoadingProgressDialog.cancelLoadingDialog();
            pageLoading = false;

            if (appNotices != null && appNotices.size() > 0) {
                newDiscoveryAdapter.getmNewList().addAll(appNotices);
                newDiscoveryAdapter.notifyDataSetChanged();
                // The next page starts from the last returned item's sequence.
                searchSequence = appNotices.get(appNotices.size() - 1).getSequence();
            } else if (searchSequence < lastSequence) {
                Toast.makeText(instance, "没有更多数据！", Toast.LENGTH_SHORT).show();
            }
            // Visibility follows the adapter's total count, not this response, so an empty later
            // page keeps the earlier results shown.
            if (newDiscoveryAdapter.getCount() == 0) {
                vgNewdiscoveryNonews.setVisibility(ViewGroup.VISIBLE);
                vgNewdiscoveryHavenews.setVisibility(ViewGroup.GONE);
            } else {
                vgNewdiscoveryNonews.setVisibility(ViewGroup.GONE);
                vgNewdiscoveryHavenews.setVisibility(ViewGroup.VISIBLE);
            }
        }

        @Override
        public void onFailure(String requestUri, String errorMessage) {
            // On failure the list and views stay as they were; only the dialog and paging flag are
            // reset, so the user can retry by scrolling or searching.
            LoadingProgressDialog.cancelLoadingDialog();
            pageLoading = false;
        }
    }
}
