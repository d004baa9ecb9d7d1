/*
 * Message tab with two panels, notices and messages, switched by two tabs through
 * OnMessageFragmentChangeListener, which also records the choice in mCurrentIndex. Six entry rows
 * come from the parallel ROW_IDS, ROW_TYPES and ROW_ACTIVITYS arrays, and refreshUnReadNum fills
 * their badges from counts held by the hosting MainFunctionActivity. The notice panel also lists
 * per-subject first unread homework notices: onResume calls loadWorkNotice, which for an account
 * passing the experiment-class check posts two requests whose callbacks fill mWorkNotices and
 * report the unread total to the host.
 */
package net.ralrivel.project.familycamp.function.index.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BaseFragment;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.common.FamilyCampConstant;
import net.ralrivel.project.familycamp.function.index.home.listener.IsShowWorkNoticeSignListener;
import net.ralrivel.project.familycamp.function.index.message.listener.IsShowMessageSignListener;
import net.ralrivel.project.familycamp.function.index.message.listener.IsShowNoticeSignListener;
import net.ralrivel.project.familycamp.function.index.message.listener.OnMessageFragmentChangeListener;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.message.ContactListActivity;
import net.ralrivel.project.familycamp.function.message.MessageActivity;
import net.ralrivel.project.familycamp.function.newspager.MsgViewpagerActivity;
import net.ralrivel.project.familycamp.function.notice.ClassNoticeActivity;
import net.ralrivel.project.familycamp.function.notice.SchoolNoticeActivity;
import net.ralrivel.project.familycamp.function.notice.SystemNoticeActivity;
import net.ralrivel.project.familycamp.function.worknotice.FirstUnReadWorkNoticeEntity;
import net.ralrivel.project.familycamp.function.worknotice.WorkNoticeInfoActivity;
import net.ralrivel.project.familycamp.function.worknotice.adapter.WorkNoticeAdapter;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;

/**
 * 消息页签，分两个子页：
 * 0 通知：系统通知、网校通知、班级通知，以及各科首条未读作业通知；
 * 1 消息：班主任留言、系统消息、通讯录
 */
public class MessageFragment extends BaseFragment implements OnMessageFragmentChangeListener,
		IsShowNoticeSignListener, IsShowMessageSignListener {

	private static final String TAG = "MessageFragment";

	/** 子页：通知 */
	public static final int FRAGMENT_NOTICE = 0;
	/** 子页：消息 */
	public static final int FRAGMENT_MESSAGE = 1;

	/** 各行，与 ROW_TYPES、ROW_ACTIVITYS 一一对应 */
	private static final int[] ROW_IDS = { R.id.fragment_message_system_notice,
			R.id.fragment_message_school_notice, R.id.fragment_message_class_notice,
			R.id.fragment_message_teacher_msg, R.id.fragment_message_message,
			R.id.fragment_message_contact };

	/** 各行的未读类型，null 为不计未读 */
	private static final UnReadNumTypeEnum[] ROW_TYPES = { UnReadNumTypeEnum.SystemNotice,
			UnReadNumTypeEnum.SchoolNotice, UnReadNumTypeEnum.ClassNotice, UnReadNumTypeEnum.TeacherMsg,
			UnReadNumTypeEnum.Message, null };

	/** 各行打开的页面 */
	private static final Class<?>[] ROW_ACTIVITYS = { SystemNoticeActivity.class, SchoolNoticeActivity.class,
			ClassNoticeActivity.class, MsgViewpagerActivity.class, MessageActivity.class,
			ContactListActivity.class };

	/**
	 * Badge views at the same index as ROW_IDS, filled in onCreateView; index 4 is the system
	 * message row whose badge is handed to appContext.
	 */
	private TextView[] mRowNumTVs = new TextView[ROW_IDS.length];

	private View mNoticeTab;
	private View mMessageTab;
	private TextView mNoticeSignTV;
	private TextView mMessageSignTV;
	private View mNoticePanel;
	private View mMessagePanel;

	/** 作业通知 */
	private View mWorkNoticeLayout;
	private ListView mWorkNoticeListView;
	/**
	 * Backing list shared with mWorkNoticeAdapter; it is cleared and refilled in place and never
	 * reassigned, so the adapter keeps seeing the same object.
	 */
	private List<FirstUnReadWorkNoticeEntity> mWorkNotices = new ArrayList<FirstUnReadWorkNoticeEntity>();
	private WorkNoticeAdapter mWorkNoticeAdapter;

	/**
	 * Kept on the fragment instance, so a recreated view reopens the last chosen panel; it starts
	 * on the notice panel.
	 */
	private int mCurrentIndex = FRAGMENT_NOTICE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message, container, false);

		mNoticeTab = rootView.findViewById(R.id.fragment_message_tab_notice);
		mMessageTab = rootView.findViewById(R.id.fragment_message_tab_message);
		mNoticeSignTV = (TextView) rootView.findViewById(R.id.fragment_message_tab_notice_sign);
		mMessageSignTV = (TextView) rootView.findViewById(R.id.fragment_message_tab_message_sign);
		mNoticePanel = rootView.findViewById(R.id.fragment_message_notice_panel);
		mMessagePanel = rootView.findViewById(R.id.fragment_message_message_panel);
		mNoticeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the listener method so tab selection, panel visibility and
				// mCurrentIndex change together.
				OnMessageFragmentChangeListener(FRAGMENT_NOTICE);
			}
		});
		mMessageTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnMessageFragmentChangeListener(FRAGMENT_MESSAGE);
			}
		});

		for (int i = 0; i < ROW_IDS.length; i++) {
			// Final copy so each row's listener captures its own target class.
			final Class<?> cls = ROW_ACTIVITYS[i];
			View row = rootView.findViewById(ROW_IDS[i]);
			TextView labelTV = (TextView) row.findViewById(R.id.main_function_entry_row_label);
			// A null type, here only the contacts row at index 5, has no enum label, so fixed text
			// is used instead.
			if (ROW_TYPES[i] != null) {
				labelTV.setText(ROW_TYPES[i].getLabel());
			} else {
				labelTV.setText("通讯录");
			}
			mRowNumTVs[i] = (TextView) row.findViewById(R.id.main_function_entry_row_num);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 班级通知是实验班功能，与首页按钮0-3同样校验
					if (cls == ClassNoticeActivity.class
							&& !((MainFunctionActivity) getActivity()).checkExperimentClass(true)) {
						return;
					}
					// Rows other than class notice reach here without any check.
					startActivity(new Intent(activity, cls));
				}
			});
		}
		// 系统消息的角标交给 AppContext，MessageActivity 清零后把它隐藏
		appContext.setMessageUnreadNum(mRowNumTVs[4]);

		mWorkNoticeLayout = rootView.findViewById(R.id.fragment_message_work_notice_layout);
		mWorkNoticeListView = (ListView) rootView.findViewById(R.id.fragment_message_work_notice_list);
		// The empty view takes the list's place whenever the adapter has no rows.
		mWorkNoticeListView.setEmptyView(rootView.findViewById(R.id.fragment_message_work_notice_empty));
		mWorkNoticeAdapter = new WorkNoticeAdapter(activity, mWorkNotices);
		mWorkNoticeListView.setAdapter(mWorkNoticeAdapter);
		mWorkNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mWorkNotices directly, which holds because the adapter was
				// built on the same list and no header views are added here.
				FirstUnReadWorkNoticeEntity entity = mWorkNotices.get(position);
				Intent intent = new Intent(activity, WorkNoticeInfoActivity.class);
				intent.putExtra("specialtyCode", entity.getSpecialtyCode());
				intent.putExtra("specialtyName", entity.getSpecialtyName());
				// The notice type is passed as the string form of the enum's int value, not as an
				// int extra.
				intent.putExtra("appNoticeType", String.valueOf(UnReadNumTypeEnum.WorkNotice.getValue()));
				startActivity(intent);
			}
		});

		// Applies the saved index to the freshly inflated tabs and panels; without it both panels
		// keep the visibility set in the layout.
		OnMessageFragmentChangeListener(mCurrentIndex);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 看完作业通知回来，重新取首条未读和未读数
		loadWorkNotice();
	}

	/**
	 * 切换子页
	 */
	@Override
	public void OnMessageFragmentChangeListener(int fragmentIndex) {
		// Any index other than 0 or 1 deselects both tabs and hides both panels.
		mCurrentIndex = fragmentIndex;
		mNoticeTab.setSelected(fragmentIndex == FRAGMENT_NOTICE);
		mMessageTab.setSelected(fragmentIndex == FRAGMENT_MESSAGE);
		mNoticePanel.setVisibility(fragmentIndex == FRAGMENT_NOTICE ? View.VISIBLE : View.GONE);
		mMessagePanel.setVisibility(fragmentIndex == FRAGMENT_MESSAGE ? View.VISIBLE : View.GONE);
	}

	/**
	 * 通知子页的标记：有未读时显示
	 */
	@Override
	public void ShowNoticeSign(int isRead) {
		// Only a positive count shows the marker; for example 3 shows it, while 0 or a negative
		// value hides it.
		mNoticeSignTV.setVisibility(isRead > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 消息子页的标记：有未读时显示
	 */
	@Override
	public void ShowMessageSign(int isRead) {
		// Same rule as the notice marker: only a positive count shows it.
		mMessageSignTV.setVisibility(isRead > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 按库里的未读数刷新各行角标
	 */
	public void refreshUnReadNum() {
		// Needs onCreateView to have filled mRowNumTVs and the fragment to be attached, since
		// getActivity() is cast and dereferenced.
		MainFunctionActivity host = (MainFunctionActivity) getActivity();
		for (int i = 0; i < ROW_TYPES.length; i++) {
			if (ROW_TYPES[i] != null) {
				MainFunctionActivity.showUnReadNum(mRowNumTVs[i], host.getUnReadNum(ROW_TYPES[i].getValue()));
			} else {
				// The contacts row never shows a badge.
				mRowNumTVs[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 作业通知（实验班）：各科首条未读通知和未读总数；不是可用的实验班账号时不显示
	 */
	public void loadWorkNotice() {
		// Called from onResume, so it runs each time the fragment resumes, for example after
		// returning from WorkNoticeInfoActivity.
		MainFunctionActivity host = (MainFunctionActivity) getActivity();
		// An account failing the check gets a hidden, emptied list and a zero count sent to the
		// host, so notices from an earlier load do not linger.
		if (!host.checkExperimentClass(false)) {
			mWorkNoticeLayout.setVisibility(View.GONE);
			mWorkNotices.clear();
			mWorkNoticeAdapter.notifyDataSetChanged();
			((IsShowWorkNoticeSignListener) host).ShowNewWorkNotice(0);
			return;
		}
		// The two requests run independently; the list and the count can arrive in either order,
		// and one may fail while the other succeeds.
		mWorkNoticeLayout.setVisibility(View.VISIBLE);
		// Both requests send an empty parameter map; the TypeToken tells the helper which type to
		// parse the reply into.
		CommonExperimentClassHttpUtil.sendPostRequest(activity,
				FamilyCampConstant.FIND_FIRST_UNREAD_TASK_NOTIFY_DO_URL, new HashMap<String, Object>(),
				new FirstUnReadWorkNoticeCallback(), new TypeToken<List<FirstUnReadWorkNoticeEntity>>() {
				});
		CommonExperimentClassHttpUtil.sendPostRequest(activity,
				FamilyCampConstant.FIND_UNREAD_TASK_NOTIFY_COUNT_DO_URL, new HashMap<String, Object>(),
				new UnreadWorkNoticeCountCallback(), new TypeToken<Integer>() {
				});
	}

	/**
	 * 各科首条未读作业通知
	 */
	class FirstUnReadWorkNoticeCallback implements GenericServiceCallback<List<FirstUnReadWorkNoticeEntity>> {

		@Override
		public void onSuccess(String url, Map<String, Object> params, List<FirstUnReadWorkNoticeEntity> list) {
			// A reply arriving after the fragment is detached is dropped, so no views or host of a
			// gone fragment are touched.
			if (!isAdded()) {
				return;
			}
			mWorkNotices.clear();
			// A null list empties the shown notices rather than keeping the old ones.
			if (list != null) {
				mWorkNotices.addAll(list);
			}
			mWorkNoticeAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(String url, String errorMsg) {
			// On failure the previous list stays on screen; only a log line is written.
			Log.e(TAG, "findFirstUnreadTaskNotify failure: " + errorMsg);
		}
	}

	/**
	 * 未读作业通知数，交给主界面显示标记
	 */
	class UnreadWorkNoticeCountCallback implements GenericServiceCallback<Integer> {

		@Override
		public void onSuccess(String url, Map<String, Object> params, Integer count) {
			// Same detachment guard; after it, a null count is reported as 0, and the host must
			// implement IsShowWorkNoticeSignListener or the cast throws.
			if (!isAdded()) {
				return;
			}
			((IsShowWorkNoticeSignListener) getActivity()).ShowNewWorkNotice(count == null ? 0 : count);
		}

		@Override
		public void onFailure(String url, String errorMsg) {
			Log.e(TAG, "findUnreadTaskNotifyCount failure: " + errorMsg);
		}
	}
}
