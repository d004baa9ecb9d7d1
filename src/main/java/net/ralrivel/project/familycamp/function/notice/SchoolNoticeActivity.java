/*
 * Lists school notices fetched page by page from appparentmessage/findAppParentMessageList.do in a
 * pull-to-refresh list, and opens the detail screen on tap. Every onResume and pull-down refresh
 * requests the first page with sequence 0 and direction 1, and a non-empty result rebuilds the
 * adapter. Loading more sends direction 2 from the last seen sequence and appends to the adapter.
 * endSequence, taken from the last entity of each non-empty page, is the cursor shared between
 * onSuccess and onLoadMore. The unread-count listener is registered in onResume and removed in
 * onStop.
 */
package net.ralrivel.project.familycamp.function.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.notice.adapter.NoticeAdapter;
import net.ralrivel.project.familycamp.function.notice.adapter.NoticeListEntity;
import net.ralrivel.project.familycamp.function.unreadnum.IUnReadNumChangedListener;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.widget.listview.XListView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;

public class SchoolNoticeActivity extends MainFrameActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, GenericServiceCallback<List<NoticeListEntity>>, IUnReadNumChangedListener {

    private XListView mXListView;
    private NoticeAdapter mNoticeAdapter;
    private Activity mActivity;
    /**
     * Paging cursor: sequence of the last notice received; stays 0 until a non-empty page arrives.
     */
    private int endSequence;

    private static String TAG = "=SchoolNoticeActivity=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        mActivity = this;
        settitle("网校通知");

        mXListView = (XListView) findViewById(R.id.activity_notice_xlistview);


    }

    @Override
    protected void onResume() {
        super.onResume();
        UnReadNumContext.getContext().registerUnReadNumChangedListener(UnReadNumTypeEnum.SchoolNotice.getValue(), this);
        // 获取消息列表
        initData(FindNoticeListTypeEnum.School101.getValue(),0,1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnReadNumContext.getContext().unRegisterUnReadNumChangedListener(UnReadNumTypeEnum.SchoolNotice.getValue(), this);
    }

    /**
     * Builds a new adapter for each first page, replacing the old list; load-more and item taps
     * are wired only here, so they stay off until a non-empty first page arrives.
     */
    private void init(List<NoticeListEntity> noticeListEntities) {
        mNoticeAdapter = new NoticeAdapter(this, noticeListEntities);
        mXListView.setAdapter(mNoticeAdapter);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
    }

    // 获取消息列表
    private void initData(int type, int sequence, int direction) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (appContext.getSybUserInfo() != null) {
            params.put("sybStudentId", appContext.getSybUserInfo().getStudent().getId());
        }
        if (appContext.getStudentUserInfo() != null) {
            params.put("studentId", appContext.getStudentUserInfo().getId());
        }
        params.put("type", type);
        params.put("sequence", sequence);
        params.put("direction", direction);
        CommonHttpUtil.sendPostRequest(mActivity,
                "appparentmessage/findAppParentMessageList.do", params, this,
                new TypeToken<List<NoticeListEntity>>() {
                });
    }

    @Override
    public void onRefresh() {
        initData(FindNoticeListTypeEnum.School101.getValue(),0,1);
    }

    @Override
    public void onLoadMore() {
        // Example: if the last page ended with sequence 57, the request sends sequence 57 with
        // direction 2.
        initData(FindNoticeListTypeEnum.School101.getValue(),endSequence,2);
    }

    /**
     * Stops both indicators because either a refresh or a load-more may be running.
     */
    private void onLoaded(XListView listview) {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        NoticeListEntity noticeListEntity = (NoticeListEntity) parent
                .getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, SchoolAndSystemNoticeInfoActivity.class);
        intent.putExtra("url", noticeListEntity.getUrl());
        // The detail screen cancels the status-bar notification with this id when it is positive.
        intent.putExtra("type", FindNoticeListTypeEnum.School101.getValue());
        intent.putExtra("title", "title");
        if(!TextUtils.isEmpty(noticeListEntity.getIntroduction())) {
            intent.putExtra("introduction", noticeListEntity.getIntroduction());
        }
        startActivity(intent);
    }

    @Override
    public void onSuccess(String requestUri, Map<String, Object> params, List<NoticeListEntity> entity) {
        Log.d(TAG, "=onSuccess=");
        // Unboxes the Integer put into the request params by initData.
        int direction = (int) params.get("direction");
        switch (direction) {
            case 1:
                if(entity!=null && !entity.isEmpty()) {
                    endSequence = entity.get(entity.size() - 1).getSequence();
                    init(entity);
                    onLoaded(mXListView);
                }else {
                    // An empty or null first page shows the empty-state layout instead of a list.
                    showNoDataLayout(
                            mActivity.getResources().getDrawable(
                                    R.drawable.face_sad), "这里空空的，什么都没有！");
                    onLoaded(mXListView);
                }
                break;
            case 2:
                if(entity!=null && !entity.isEmpty()) {
                    // The adapter exists here because load-more is enabled only after init has
                    // run.
                    mNoticeAdapter.addlist(entity);
                    endSequence = entity.get(entity.size() - 1).getSequence();
                    onLoaded(mXListView);
                }else {
                    // An empty page leaves endSequence unchanged, so the next load-more repeats
                    // the same request.
                    onLoaded(mXListView);
                }
                break;
        }

    }

    @Override
    public void onFailure(String requestUri, String errorMessage) {
        Log.d(TAG, "=onFailure=");
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Stops both indicators so a failed request does not leave the list spinning.
        showCommonToast(getResources().getString(R.string.common_network_error));
    }

    @Override
    public void onUnReadNumChanged(int unReadNumType, int unReadNum) {
    }
}
