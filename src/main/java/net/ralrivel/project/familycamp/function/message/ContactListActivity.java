package net.ralrivel.project.familycamp.function.message;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.easeui.manager.ClassTeacherContactInfoEntity;
import com.hyphenate.easeui.manager.ContactInfoEntity;
import com.hyphenate.easeui.manager.ParentContactInfoEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.libs.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.libs.widget.tabindicator.ViewPagerIndicatorView;

/**
 * 联系人列表
 */
public class ContactListActivity extends MainFrameActivity implements
		TabIndicatorView.OnIndicateChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Screen that shows the teacher and parent contacts of the user's class in two tabs, loaded
	 * once from the server when the activity is created.
	 */
	private String TAG = "==ContactListActivity==";
	private View teacherView, parentView;
	private ListView teacherListView;
	private ListView parentListView;
	private GroupsAdapter teacherAdapter;
	private ParentsAdapter parentAdapter;
	private ViewPagerIndicatorView mViewPagerIndicatorView;
	private LinearLayout teacherListNotData;
	private LinearLayout parentListNotData;
	private Activity activity;
	private ContactListActivity instance;
	private String titleStr = "人员信息";

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		settitle(titleStr);
		activity = this;
		instance = this;
		// Registered with the manager so that finishAllActivity can close this screen together
		// with the other message screens.
		MessageActivityManager.getInstance().addActivity(activity);
		// Back goes through the manager, not plain finish(), so the activity is also dropped from
		// the manager's list; onKeyDown does the same for the hardware key.
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageActivityManager.getInstance().finishActivity(activity);
			}
		});
		mViewPagerIndicatorView = (ViewPagerIndicatorView) this
				.findViewById(R.id.activity_contact_list_indicator_view);

		// Both tabs inflate the same layout, so each later findViewById must be called on its own
		// container view rather than on the activity.
		teacherView = LayoutInflater.from(this).inflate(
				R.layout.activity_contactlist_viewpagerindicatorview_container,
				null, true);
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_contactlist_viewpagerindicatorview_container,
				null, true);

		// LinkedHashMap keeps insertion order, so the teacher tab is always first and the parent
		// tab second; a HashMap would let the tab order vary.
		Map<String, View> map = new LinkedHashMap<String, View>();
		map.put("老师", teacherView);
		map.put("家长", parentView);

		mViewPagerIndicatorView.setupLayout(map);
		mViewPagerIndicatorView.setIndicateChangeListener(this);

		teacherListNotData = (LinearLayout) teacherView
				.findViewById(R.id.activity_contactlist_nodata_layout);
		parentListNotData = (LinearLayout) parentView
				.findViewById(R.id.activity_contactlist_nodata_layout);

		teacherListView = (ListView) teacherView
				.findViewById(R.id.activity_contactlist_listview);
		parentListView = (ListView) parentView
				.findViewById(R.id.activity_contactlist_listview);

		// Called last because the request callback fills the list views found above.
		initData();
	}

	/**
	 * Fills the title count and both tabs from the server result; a null entity leaves the screen
	 * with its plain title and no adapters.
	 */
	private void init(ContactInfoEntity contactInfoEntity) {
		if (contactInfoEntity != null) {

			if (contactInfoEntity.getKlassTeachers() != null
					&& contactInfoEntity.getKlassLeader() != null) {
				// the class leader is counted once more unless already among the teachers
				boolean flag = false;
				for (ClassTeacherContactInfoEntity classTeacherContactInfoEntity : contactInfoEntity
						.getKlassTeachers()) {
					if (classTeacherContactInfoEntity.getTeacherId().equals(
							contactInfoEntity.getKlassLeader().getId())) {
						flag = true;
					}
				}
				// Example: 5 teachers and 30 parents give 35 when the leader is one of the
				// teachers, and 36 when the leader is extra.
				if (flag) {
					// This runs before GroupsAdapter is built, because that adapter inserts the
					// leader into the same teacher list and would change its size.
					int shipcount = contactInfoEntity.getKlassTeachers().size()
							+ contactInfoEntity.getParentCount();
					settitle(titleStr + "(" + shipcount + ")");
				} else {
					int shipcount = contactInfoEntity.getKlassTeachers().size()
							+ contactInfoEntity.getParentCount() + 1;
					settitle(titleStr + "(" + shipcount + ")");
				}
			}
			// An empty or null list sets no adapter, so the tab keeps whatever its layout shows by
			// default.
			if (contactInfoEntity.getKlassTeachers() != null
					&& contactInfoEntity.getKlassTeachers().size() != 0) {
				teacherAdapter = new GroupsAdapter(activity,
						contactInfoEntity.getKlassTeachers(),
						contactInfoEntity.getKlassLeader(), teacherListView);
				teacherAdapter
						.setOnGroupAdapterItemOnClickListener(new GroupsAdapter.OnGroupAdapterItemOnClickListener() {

							@Override
							public void onGroupItemOnClick(
									ClassTeacherContactInfoEntity info, int position) {
							}
						});
				teacherListView.setAdapter(teacherAdapter);
			}
			if (contactInfoEntity.getParentList() != null
					&& contactInfoEntity.getParentList().size() != 0) {
				parentAdapter = new ParentsAdapter(activity,
						contactInfoEntity.getParentList(), parentListView);
				parentAdapter
						.setOnParentsAdapterItemOnClickListener(new ParentsAdapter.OnParentsAdapterItemOnClickListener() {

							@Override
							public void onParentsItemOnClick(
									ParentContactInfoEntity info) {
							}
						});
				parentListView.setAdapter(parentAdapter);
			}
		}
	}

	/**
	 * Requests the contact data for the logged-in user's name; the loading dialog is closed on
	 * both success and failure.
	 */
	private void initData() {
		LoadingProgressDialog.showLoadingProgressDialog(activity, false);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", AppContext.getInstance().getUserInfo()
				.getUserName());
		CommonExperimentClassHttpUtil.sendPostRequest(activity,
				"mobile/instantmessaging/getGroupAndMembersForParent.do",
				params, new GenericServiceCallback<ContactInfoEntity>() {
					@Override
					public void onSuccess(String requestUri,
							Map<String, Object> params,
							ContactInfoEntity entity) {
						Log.e(TAG, "=initHyphenateFriendShips=onSuccess=");
						LoadingProgressDialog.cancelLoadingDialog();
						// On failure init is never called, so the title keeps no count and both
						// tabs stay unfilled.
						init(entity);
					}

					@Override
					public void onFailure(String requestUri,
							String errorMessage) {
						Log.e(TAG, "=initHyphenateFriendShips=onFailure=");
						LoadingProgressDialog.cancelLoadingDialog();
					}
				}, ContactInfoEntity.class);
	}

	@Override
	public void onTabChanged(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(TAG, "=onItemClick=");
	}

	/**
	 * Back is consumed here (true) so the default handling does not run after the manager has
	 * already finished the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnFlag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MessageActivityManager.getInstance().finishActivity(activity);
			returnFlag = true;
			break;
		default:
			returnFlag = super.onKeyDown(keyCode, event);
			break;
		}
		return returnFlag;
	}
}
