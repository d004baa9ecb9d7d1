/*
 * Shows one specialty's work notices page by page and reports the unread ones on each page as
 * read. onCreate sets up the list around the shared mNotifyList, which the adapter displays, and
 * then requests page 1. Pull-to-refresh asks for page 1 again, and pull-up asks for mPageNo + 1.
 * Each successful response replaces (page 1) or extends the list, decides whether more pages can
 * be loaded and toggles the no-data layer. It then passes the page to setNoticeRead, which sends
 * the unread ids in a second request.
 */
package net.ralrivel.project.familycamp.function.worknotice;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.StatusCodeEnum;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.common.FamilyCampConstant;
import net.ralrivel.project.familycamp.function.worknotice.adapter.WorkNoticeInfoAdapter;
import net.ralrivel.project.familycamp.widget.listview.XListView;
import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 作业通知详情：列出某专业的作业通知（分页，下拉刷新、上拉加载），并把其中未读的设为已读。
 * 由消息页的作业通知行或作业通知推送（extras specialtyCode、appNoticeType "9"）打开。
 */
public class WorkNoticeInfoActivity extends MainFrameActivity implements XListView.IXListViewListener {

	private static String TAG = "==WorkNoticeInfoActivity==";

	/**
	 * Set first thing in onCreate; used as the context for requests and the loading dialog, and as
	 * the list's listener.
	 */
	private WorkNoticeInfoActivity instance;

	/** 专业代码 */
	private String specialtyCode;

	/** 通知列表 */
	private XListView mListView;

	/** 无数据图层 */
	private LinearLayout noDataLayout;

	private TextView noDataTv;

	private WorkNoticeInfoAdapter mAdapter;

	/** 已加载的通知 */
	private List<TaskNotifyEntity> mNotifyList = new ArrayList<TaskNotifyEntity>();

	/** 已加载到的页码 */
	private int mPageNo = 0;

	/**
	 * Parsed from the same PAGESIZE text that loadNotices sends as pageSize, so a full page can be
	 * recognised by its item count; PAGESIZE must be integer text or Integer.parseInt throws
	 * NumberFormatException.
	 */
	private int mPageSize = Integer.parseInt(FamilyCampConstant.PAGESIZE);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Read once here and reused as the specialtyCode parameter of both requests.
		specialtyCode = getIntent().getStringExtra("specialtyCode");
		String specialtyName = getIntent().getStringExtra("specialtyName");
		if (specialtyName != null) {
			settitle(specialtyName + "作业通知");
		} else {
			settitle("作业通知");
		}
		setContentView(R.layout.activity_worknotice_info);
		// 销毁通知栏提醒，通知id即appNoticeType
		NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// When the extra is absent nothing is cancelled; when present it must be integer text,
		// since Integer.valueOf throws NumberFormatException otherwise.
		if (getIntent().getStringExtra("appNoticeType") != null) {
			notification.cancel(Integer.valueOf(getIntent().getStringExtra("appNoticeType")));
		}
		mListView = (XListView) findViewById(R.id.activity_worknotice_info_xlistview);
		noDataLayout = (LinearLayout) findViewById(R.id.activity_worknotice_info_nodata);
		noDataTv = (TextView) findViewById(R.id.activity_worknotice_info_nodata_tv);
		// The adapter keeps a reference to mNotifyList itself, so loadNotices changes that same
		// list and then only calls notifyDataSetChanged; assigning a new list to the field would
		// leave the adapter showing the old one.
		mAdapter = new WorkNoticeInfoAdapter(instance, mNotifyList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// Pull-up loading stays off until a response brings a full page, so an empty or short
		// first page never offers a next page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(instance);
		// Shown only for the first load; refresh and load-more rely on the list's own header and
		// footer animations, which onLoaded stops.
		LoadingProgressDialog.showLoadingProgressDialog(instance, true);
		loadNotices(1);
	}

	/**
	 * 加载一页通知；第1页替换列表，其余页追加
	 */
	private void loadNotices(final int pageNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("specialtyCode", specialtyCode);
		// The page number goes out as text, like pageSize, which is already the PAGESIZE string.
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", FamilyCampConstant.PAGESIZE);
		CommonExperimentClassHttpUtil.sendPostRequest(instance, FamilyCampConstant.FIND_TASK_NOTIFY_DO_URL, params,
				new GenericServiceCallback<TaskNotifyListEntity>() {

					@Override
					public void onSuccess(String requestUri, Map<String, Object> params, TaskNotifyListEntity entity) {
						// The dialog and the animations are stopped before the status check, so
						// they end whatever the response status is.
						LoadingProgressDialog.cancelLoadingDialog();
						onLoaded();
						// A non-success status leaves the list, mPageNo and the pull-up setting
						// unchanged, so the next pull-up asks for the same page again.
						if (entity.getStatus() != StatusCodeEnum.Success.getValue()) {
							showCommonToast(getResources().getString(R.string.common_get_data_failure));
							return;
						}
						List<TaskNotifyEntity> items = entity.getItems();
						// A missing items list counts as an empty page, so the code below never
						// dereferences null and a refresh that returns nothing empties the list.
						if (items == null) {
							items = new ArrayList<TaskNotifyEntity>();
						}
						// Page 1 clears first, so a refresh replaces the shown notices instead of
						// appending duplicates.
						if (pageNo == 1) {
							mNotifyList.clear();
						}
						mNotifyList.addAll(items);
						// mPageNo moves only on success, and onLoadMore adds one to it. For
						// example, with mPageSize 10, a page of 10 items keeps pull-up on and a
						// page of 4 turns it off. If the last page holds exactly 10, the next
						// request returns 0 items and then turns it off.
						mPageNo = pageNo;
						mAdapter.notifyDataSetChanged();
						// 满一页才可能还有下一页
						mListView.setPullLoadEnable(items.size() >= mPageSize);
						// Checked on the whole list, not on this page, so a later empty page keeps
						// earlier notices visible while an empty page 1 shows the no-data text.
						if (mNotifyList.isEmpty()) {
							noDataTv.setText(getResources().getString(R.string.class_worknotice_no_data));
							noDataLayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							noDataLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
						// Only this page's items are passed, so load-more does not report earlier
						// pages again, while a refresh reports page 1 afresh.
						setNoticeRead(items);
					}

					@Override
					public void onFailure(String requestUri, String errorMessage) {
						Log.e(TAG, "==findTaskNotify onFailure==" + errorMessage);
						LoadingProgressDialog.cancelLoadingDialog();
						onLoaded();
						// With nothing loaded, the failure text goes into the same no-data layer
						// that empty results use; otherwise the loaded notices stay and only a
						// toast appears.
						if (mNotifyList.isEmpty()) {
							noDataTv.setText(getResources().getString(R.string.common_get_data_failure));
							noDataLayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							showCommonToast(getResources().getString(R.string.common_get_data_failure));
						}
					}
				}, TaskNotifyListEntity.class);
	}

	/**
	 * 把本页未读通知设为已读；列表仍以红点标出本次打开时新到的通知
	 */
	private void setNoticeRead(List<TaskNotifyEntity> items) {
		// Builds a comma-separated list of unread ids, adding a comma before every id except the
		// first; for example, unread a and b with read c give "a,b".
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getStatus() == TaskNotifyEntity.STATUS_UNREAD) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(items.get(i).getId());
			}
		}
		// A page without unread notices sends no request at all.
		if (ids.length() == 0) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("specialtyCode", specialtyCode);
		params.put("notifyIds", ids.toString());
		// The result is only logged; neither callback touches mNotifyList or the views, so a
		// failed marking shows nothing to the user.
		CommonExperimentClassHttpUtil.sendPostRequest(instance, FamilyCampConstant.SET_TASK_NOTIFY_READ_DO_URL, params,
				new GenericServiceCallback<CommonExperimentClassEntity>() {

					@Override
					public void onSuccess(String requestUri, Map<String, Object> params, CommonExperimentClassEntity entity) {
						Log.i(TAG, "==setTaskNotifyRead==" + entity.getStatus());
					}

					@Override
					public void onFailure(String requestUri, String errorMessage) {
						Log.e(TAG, "==setTaskNotifyRead onFailure==" + errorMessage);
					}
				}, CommonExperimentClassEntity.class);
	}

	/**
	 * 结束下拉刷新和上拉加载的动画
	 */
	private void onLoaded() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The header's last-refresh label is reset after every finished load, including failed
		// ones.
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Always restarts from page 1, which clears the list once the response succeeds.
		loadNotices(1);
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last one that loaded successfully.
		loadNotices(mPageNo + 1);
	}
}
