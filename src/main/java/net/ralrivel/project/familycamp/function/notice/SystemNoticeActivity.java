/*
 * Shows a pageable list of system notices. Each resume and each pull-to-refresh posts a request
 * with sequence 0 and direction 1, and each load-more posts endSequence with direction 2. The
 * response comes back to this activity through onSuccess or onFailure. onSuccess reads direction
 * from its params map: direction 1 builds a new adapter, and direction 2 appends to the current
 * one. endSequence, taken from the last entity of each non-empty page, links one request to the
 * next, and tapping a row opens SchoolAndSystemNoticeInfoActivity with that notice's fields.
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
import net.ralrivel.project.familycamp.function.notice.adapter.NoticeListEntity;
import net.ralrivel.project.familycamp.function.notice.adapter.SystemNoticeAdapter;
import net.ralrivel.project.familycamp.function.unreadnum.IUnReadNumChangedListener;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.widget.listview.XListView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 系统信息页面
 */
public class SystemNoticeActivity extends MainFrameActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener, GenericServiceCallback<List<NoticeListEntity>>, IUnReadNumChangedListener {
    private Activity mActivity;
    private XListView mXListView;
    private SystemNoticeAdapter systemnoticeadapter;
    private static String TAG = "=SystemNoticeActivity=";
    // 分页用变量
    private int endSequence = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);

        settitle("系统通知");

        mActivity = this;

        mXListView = (XListView) findViewById(R.id.activity_system_notice_xlistview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister call in onStop. Every resume also reloads the first page, so
        // coming back to the screen replaces the list.
        UnReadNumContext.getContext().registerUnReadNumChangedListener(UnReadNumTypeEnum.SystemNotice.getValue(), this);

        initData(FindNoticeListTypeEnum.System.getValue(), 0, 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnReadNumContext.getContext().unRegisterUnReadNumChangedListener(UnReadNumTypeEnum.SystemNotice.getValue(), this);
    }

    /**
     * Called for each direction-1 response, so a refresh swaps in a new adapter over the new list
     * rather than merging, and sets the listeners again.
     */
    private void init(List<NoticeListEntity> noticeListEntities) {
        systemnoticeadapter = new SystemNoticeAdapter(this, noticeListEntities);
        mXListView.setAdapter(systemnoticeadapter);
        mXListView.setPullLoadEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
    }

    private void initData(int type, int sequence, int direction) {
        LoadingProgressDialog.showLoadingProgressDialog(mActivity, false);

        // Each id is added only when its user info is present, so a request may carry
        // sybStudentId, studentId, both or neither. type, sequence and direction are always sent.
        Map<String, Object> params = new HashMap<String, Object>(5);
        if (appContext.getSybUserInfo() != null) {
            params.put("sybStudentId", appContext.getSybUserInfo().getStudent().getId());
        }
        if (appContext.getStudentUserInfo() != null) {
            params.put("studentId", appContext.getStudentUserInfo().getId());
        }
        params.put("type", type);
        params.put("sequence", sequence);
        params.put("direction", direction);
        CommonHttpUtil.sendPostRequest(this, "appparentmessage/findAppParentMessageList.do", params, this,
                new TypeToken<List<NoticeListEntity>>() {
                });
    }

    @Override
    public void onRefresh() {
        initData(FindNoticeListTypeEnum.System.getValue(), 0, 1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last loaded notice: if the previous page ended at sequence
        // 37, this sends sequence 37 with direction 2.
        initData(FindNoticeListTypeEnum.System.getValue(), endSequence, 2);
    }

    /**
     * Shared final step of every onSuccess branch: stops both list indicators and sets the
     * refresh-time label.
     */
    private void onLoaded(XListView listview) {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the list view's adapter, at the position the view reports.
        NoticeListEntity noticeListEntity = (NoticeListEntity) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, SchoolAndSystemNoticeInfoActivity.class);
        intent.putExtra("url", noticeListEntity.getUrl());
        intent.putExtra("type", FindNoticeListTypeEnum.System.getValue());
        intent.putExtra("title", noticeListEntity.getTitle());
        // Introduction is added only when it is non-empty, so the opened screen may receive no
        // such extra.
        if (!TextUtils.isEmpty(noticeListEntity.getIntroduction())) {
            intent.putExtra("introduction", noticeListEntity.getIntroduction());
        }
        startActivity(intent);
    }

    @Override
    public void onSuccess(String requestUri, Map<String, Object> params, List<NoticeListEntity> entity) {
        Log.e(TAG, "=onSuccess=");
        LoadingProgressDialog.cancelLoadingDialog();
        // Any direction value other than 1 or 2 matches no case, leaving the dialog closed but the
        // list indicators running.
        switch ((Integer) params.get("direction")) {
            case 1:
                if (entity != null && !entity.isEmpty()) {

                    // endSequence changes only on non-empty pages, so an empty load-more keeps the
                    // old value and the next load-more repeats the same request.
                    endSequence = entity.get(entity.size() - 1).getSequence();
                    init(entity);
                    onLoaded(mXListView);
                } else {
                    // An empty first page shows the placeholder and stops the spinners.
                    showNoDataLayout(getResources().getDrawable(R.drawable.face_sad), "这里空空的，什么都没有！");
                    onLoaded(mXListView);
                }
                break;
            case 2:
                if (entity != null && !entity.isEmpty()) {
                    endSequence = entity.get(entity.size() - 1).getSequence();
                    // Appends to the adapter created by the latest direction-1 response.
                    systemnoticeadapter.addList(entity);
                    onLoaded(mXListView);
                } else {
                    onLoaded(mXListView);
                }
                break;
        }
    }

    @Override
    public void onFailure(String requestUri, String errorMessage) {
        Log.e(TAG, "=onFailure=");
        // The dialog is closed and the list refresh and load-more indicators are stopped.
        LoadingProgressDialog.cancelLoadingDialog();
        // Unlike onLoaded, this leaves the refresh-time label unchanged.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    @Override
    public void onUnReadNumChanged(int unReadNumType, int unReadNum) {
    }
}
