package net.ralrivel.project.familycamp.function.newdiscovery;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.AppNoticeTypeEnum;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.entity.AppNotice;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.unreadnum.IUnReadNumChangedListener;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.widget.CommonToast;
import net.ralrivel.project.familycamp.widget.listview.XListView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class NewDiscoveryActivity extends MainFrameActivity implements
		IUnReadNumChangedListener {

	NewDiscoveryActivity instance;

	// 需要展示的新消息类型
	private int showNoticeType;

	private LinearLayout noDataLayout;

	private String TAG = "==NewDiscoveryActivity==";

	private XListView lvActivity;

	private NewDiscoveryAdapter activityAdapter;

	RelativeLayout vgActivityHaveNews;

	LinearLayout vgActivityNoNews;

	// 列表条目点击处理监听器
	private NewDiscoveryItemClickListener newDiscoveryItemClickListener;

	// 传到服务器接口取数据的参数
	private int PARAMSVALUE;
	private static String PARAMSKEY = "type";

	private HistoryMsgCallBack historyMsgCallBack;

	private NewMsgCallBack newMsgCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newdiscovery);
		instance = this;
		newDiscoveryItemClickListener = new NewDiscoveryItemClickListener(this);
		historyMsgCallBack = new HistoryMsgCallBack();
		newMsgCallBack = new NewMsgCallBack();
		// A positive "type" extra is used as the notification id to cancel; 0 or a missing extra
		// cancels nothing.
		if (getIntent().getIntExtra("type", 0) > 0) {
			NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nManager.cancel(getIntent().getIntExtra("type", 0));
		}
		showType();
		initView();
		// When IsInit is Stop the list is hidden, a no-data view is shown and no request is sent,
		// so activityAdapter stays null.
		if (AppContext.getInstance().getIsInit() == IsInitTypeEnum.Stop.getValue()) {
			noDataLayout.setVisibility(View.VISIBLE);
			lvActivity.setVisibility(View.GONE);
			vgActivityNoNews.setVisibility(View.GONE);

			noDataLayout.removeAllViews();
			View view = View.inflate(this, R.layout.common_no_data, null);
			ImageView iv_nodata = (ImageView) view
					.findViewById(R.id.iv_nodata);
			iv_nodata.setImageDrawable(getResources().getDrawable(
					R.drawable.face_sad));
			TextView tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
			tv_nodata
					.setText(getResources().getString(
							R.string.student_count_is_not_stated)
							+ getResources().getString(
									R.string.student_count_is_not_stated_1));
			noDataLayout.addView(view);
		} else {
			initData();
		}
	}

	private void showType() {
		showNoticeType = getIntent().getIntExtra("readUnnumType", 0);
		String title = null;
		// Maps the readUnnumType extra (3, 4 or 5) to a title, the request "type" value and an
		// unread-count listener. Any other value leaves title null and PARAMSVALUE 0.
		switch (showNoticeType) {
		case 3:
			title = UnReadNumTypeEnum.SchoolActivity.getLabel();
			PARAMSVALUE = AppNoticeTypeEnum.Activity.getValue();
			UnReadNumContext.getContext().registerUnReadNumChangedListener(
					UnReadNumTypeEnum.SchoolActivity.getValue(), this);
			break;
		case 4:
			title = UnReadNumTypeEnum.EduNews.getLabel();
			PARAMSVALUE = AppNoticeTypeEnum.Notice.getValue();
			// 监听本类（教育资讯）的未读变化，原来误注册成了精彩课程
			UnReadNumContext.getContext().registerUnReadNumChangedListener(
					UnReadNumTypeEnum.EduNews.getValue(), this);
			break;
		case 5:
			title = UnReadNumTypeEnum.ExcellentCourse.getLabel();
			PARAMSVALUE = AppNoticeTypeEnum.Course.getValue();
			// 监听本类（精彩课程）的未读变化，原来误注册成了教育资讯
			UnReadNumContext.getContext().registerUnReadNumChangedListener(
					UnReadNumTypeEnum.ExcellentCourse.getValue(), this);

			break;

		default:
			break;
		}

		settitle(title);

	}

	private void initView() {

		EditText etSearchWordActivity = (EditText) findViewById(R.id.et_search_word);
		Button btnActivitySearch = (Button) findViewById(R.id.btn_search_appnotice);
		btnActivitySearch
				.setOnClickListener(new OnSearchBtnClickListener(
						showNoticeType, etSearchWordActivity));
		etSearchWordActivity.setOnKeyListener(new OnSearchKeyListener(
				showNoticeType));

		vgActivityHaveNews = (RelativeLayout) findViewById(R.id.vg_newdiscovery_havenews);
		vgActivityNoNews = (LinearLayout) findViewById(R.id.vg_newdiscovery_nonews);
		noDataLayout = (LinearLayout) findViewById(R.id.tv_newdiscovery_no_state_layout);

		TextView tvActivityNoTip = (TextView) vgActivityNoNews
				.findViewById(R.id.tv_newdiscovery_nodata);
		// UnReadNumTypeEnum.parse must return non-null for showNoticeType, or this line throws.
		tvActivityNoTip.setText("还没有"
				+ UnReadNumTypeEnum.parse(showNoticeType).getLabel() + "相关消息哦");

		// 初始化列表
		lvActivity = (XListView) findViewById(R.id.lv_appnotice);

	}

	private void initData() {

		LoadingProgressDialog.showLoadingProgressDialog(instance, false);

		// Empty strings are sent for missing user ids so both keys are always present in the
		// first-page request.
		Map<String, Object> params = new HashMap<String, Object>(3);
		params.put(PARAMSKEY, PARAMSVALUE);

		if (appContext.getSybUserInfo() != null) {
			params.put("sybStudentId", appContext.getSybUserInfo().getStudent()
					.getId());
		} else {
			params.put("sybStudentId", "");
		}
		if (appContext.getStudentUserInfo() != null) {
			params.put("studentId", appContext.getStudentUserInfo().getId());
		} else {
			params.put("studentId", "");
		}

		CommonHttpUtil.sendPostRequest(instance,
				"appnotice/findFirstTimeNotice.do", params,
				newMsgCallBack, new TypeToken<List<AppNotice>>() {
				});
	}

	private void onLoaded(XListView listview) {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	private void toSearchActivity(EditText etSearchWord, int appNoticeType) {
		String searchWord = etSearchWord.getText().toString();
		if (TextUtils.isEmpty(searchWord)) {
			new CommonToast(instance).show("关键字不能为空！");
		} else {
			if (activityAdapter != null && activityAdapter.getCount() > 0) {
				// The first item is taken as the newest; passing its sequence plus one, for
				// example 120 gives 121, sets the search's upper bound.
				long lastSequence = activityAdapter.getItem(0).getSequence();
				Intent searchIntent = new Intent();
				searchIntent.setClass(instance,
						NewDiscoverySearchActivity.class);
				// Converts the unread-count type to the notice type the search screen expects; an
				// unmatched type adds no appNoticeType extra.
				if (appNoticeType == UnReadNumTypeEnum.SchoolActivity
						.getValue()) {
					searchIntent.putExtra("appNoticeType",
							AppNoticeTypeEnum.Activity.getValue());
				} else if (appNoticeType == UnReadNumTypeEnum.EduNews
						.getValue()) {
					searchIntent.putExtra("appNoticeType",
							AppNoticeTypeEnum.Notice.getValue());
				} else if (appNoticeType == UnReadNumTypeEnum.ExcellentCourse
						.getValue()) {
					searchIntent.putExtra("appNoticeType",
							AppNoticeTypeEnum.Course.getValue());
				}
				searchIntent.putExtra("lastSequence", (lastSequence + 1));
				searchIntent.putExtra("searchWord", searchWord);
				startActivity(searchIntent);
			} else {
				Toast.makeText(instance, "无数据", Toast.LENGTH_LONG).show();
			}
		}
	}

	class OnSearchBtnClickListener implements View.OnClickListener {

		private int appNoticeType;
		private EditText etSearchWord;

		public OnSearchBtnClickListener(int appNoticeType, EditText etSearchWord) {
			this.appNoticeType = appNoticeType;
			this.etSearchWord = etSearchWord;
		}

		@Override
		public void onClick(View v) {
			toSearchActivity(etSearchWord, appNoticeType);
		}

	}

	class OnSearchKeyListener implements View.OnKeyListener {
		private int appNoticeType;

		public OnSearchKeyListener(int appNoticeType) {
			this.appNoticeType = appNoticeType;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			EditText etSearchWord = (EditText) v;
			boolean result = false;
			// Only ENTER on key down starts a search, so the matching key-up does not start a
			// second one.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				toSearchActivity(etSearchWord, appNoticeType);
				result = true;
			}
			return result;
		}

	}

	class AppNoticeXListViewListener implements XListView.IXListViewListener {

		private NewDiscoveryAdapter newDiscoveryAdapter;

		private int appNoticeType;

		public AppNoticeXListViewListener(
				NewDiscoveryAdapter newDiscoveryAdapter, int appNoticeType) {
			this.newDiscoveryAdapter = newDiscoveryAdapter;
			this.appNoticeType = appNoticeType;
		}

		@Override
		public void onRefresh() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", appNoticeType + "");

			// Refresh asks for notices newer than the top item's sequence; getItem(0) assumes the
			// list is not empty.
			params.put("lastSequence", newDiscoveryAdapter.getItem(0)
					.getSequence());

			if (appContext.getSybUserInfo() != null) {
				params.put("sybStudentId", appContext.getSybUserInfo()
						.getStudent().getId());
			}
			if (appContext.getStudentUserInfo() != null) {
				params.put("studentId", appContext.getStudentUserInfo().getId());
			}

			CommonHttpUtil
					.sendPostRequest(instance,
							"appnotice/findNewNotice.do", params,
							newMsgCallBack, new TypeToken<List<AppNotice>>() {
							});
		}

		@Override
		public void onLoadMore() {
			// Load-more pages from the last item's sequence; an empty adapter makes lastItem -1.
			int lastItem = newDiscoveryAdapter.getCount() - 1;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", appNoticeType + "");
			params.put("startSequence", newDiscoveryAdapter.getItem(lastItem)
					.getSequence());

			if (appContext.getSybUserInfo() != null) {
				params.put("sybStudentId", appContext.getSybUserInfo()
						.getStudent().getId());
			}
			if (appContext.getStudentUserInfo() != null) {
				params.put("studentId", appContext.getStudentUserInfo().getId());
			}

			CommonHttpUtil
					.sendPostRequest(instance,
							"appnotice/findHistoryNotice.do", params,
							historyMsgCallBack,
							new TypeToken<List<AppNotice>>() {
							});
		}
	}

	class NewMsgCallBack implements GenericServiceCallback<List<AppNotice>> {

		@Override
		public void onSuccess(String requestUri, Map<String, Object> params,
				List<AppNotice> appNotices) {
			LoadingProgressDialog.cancelLoadingDialog();
			// Reads "type" back from the sent params to choose which unread counter to clear;
			// PARAMSKEY must match the key used in the request.
			int type = Integer.valueOf(params.get(PARAMSKEY).toString());
			if (appNotices != null && appNotices.size() > 0) {
				if (activityAdapter != null) {
					// Newer notices are prepended so the list stays newest first.
					activityAdapter.getmNewList().addAll(0, appNotices);
					activityAdapter.notifyDataSetChanged();
				} else {
					// The first non-empty response creates the adapter and attaches the pull
					// listeners, so refresh and load-more are never wired before data exists.
					activityAdapter = new NewDiscoveryAdapter(
							NewDiscoveryActivity.this, appNotices, lvActivity);
					lvActivity.setPullLoadEnable(true);
					lvActivity.setAdapter(activityAdapter);
					lvActivity.setXListViewListener(new AppNoticeXListViewListener(
							activityAdapter, PARAMSVALUE));
					lvActivity
							.setOnItemClickListener(newDiscoveryItemClickListener);
				}
			} else {
				// The empty view is shown only if nothing has ever loaded; an empty refresh keeps
				// the current list.
				if (activityAdapter == null || activityAdapter.getCount() == 0) {
					vgActivityHaveNews.setVisibility(View.GONE);
					vgActivityNoNews.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
			}
			onLoaded(lvActivity);
			if (type == AppNoticeTypeEnum.Activity.getValue()) {
				UnReadNumContext.getContext().clearUnReadNumNotNotify(
						UnReadNumTypeEnum.SchoolActivity.getValue());
			} else if (type == AppNoticeTypeEnum.Notice.getValue()) {
				UnReadNumContext.getContext().clearUnReadNumNotNotify(
						UnReadNumTypeEnum.EduNews.getValue());
			} else {
				UnReadNumContext.getContext().clearUnReadNumNotNotify(
						UnReadNumTypeEnum.ExcellentCourse.getValue());
			}
		}

		@Override
		public void onFailure(String requestUri, String errorMessage) {
			LoadingProgressDialog.cancelLoadingDialog();
			System.out.println(errorMessage);
		}

	}

	class HistoryMsgCallBack implements GenericServiceCallback<List<AppNotice>> {

		@Override
		public void onSuccess(String requestUri, Map<String, Object> params,
				List<AppNotice> appNotices) {
			if (appNotices != null && appNotices.size() > 0) {
				// Older notices are appended at the end; activityAdapter is assumed non-null
				// because load-more exists only after it was created.
				activityAdapter.getmNewList().addAll(appNotices);
				activityAdapter.notifyDataSetChanged();
			}

			if (activityAdapter.getCount() == 0) {
				vgActivityHaveNews.setVisibility(View.GONE);
				vgActivityNoNews.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
			onLoaded(lvActivity);
		}

		@Override
		public void onFailure(String requestUri, String errorMessage) {
			System.out.println(errorMessage);
		}
	}

	public int getNewDiscoveryTypt() {
		return showNoticeType;
	}

	@Override
	public void onUnReadNumChanged(int unReadNumType, int unReadNum) {
		// Each change notification adds one to that type's unread count instead of using the given
		// unReadNum.
		UnReadNumContext.getContext().plusOneUnReadNum(unReadNumType);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UnReadNumContext.getContext().unRegisterUnReadNumChangedListener(
				UnReadNumTypeEnum.SchoolActivity.getValue(), this);
		UnReadNumContext.getContext().unRegisterUnReadNumChangedListener(
				UnReadNumTypeEnum.EduNews.getValue(), this);
		UnReadNumContext.getContext().unRegisterUnReadNumChangedListener(
				UnReadNumTypeEnum.ExcellentCourse.getValue(), this);
	}

}
