package net.ralrivel.project.familycamp.function.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.commons.lang.StringUtils;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BackHandledInterface;
import net.ralrivel.project.familycamp.base.BaseFragment;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ShowFragmentEnum;
import net.ralrivel.project.familycamp.dictionary.StateTypeEnum;
import net.ralrivel.project.familycamp.dictionary.StudentStateTypeEnum;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.entity.MobileVersionEntity;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.function.index.discovery.DiscoveryFragment;
import net.ralrivel.project.familycamp.function.index.home.HomeFragment;
import net.ralrivel.project.familycamp.function.index.home.listener.IsShowWorkNoticeSignListener;
import net.ralrivel.project.familycamp.function.index.message.MessageFragment;
import net.ralrivel.project.familycamp.function.index.myinfo.MyinfoFragment;
import net.ralrivel.project.familycamp.function.record.RecordActivity;
import net.ralrivel.project.familycamp.function.studyreport.ExamStaticsActivity;
import net.ralrivel.project.familycamp.function.target.TargetActivity;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.widget.slidemenu.SlideMenu;
import net.ralrivel.project.familycamp.widget.slidemenu.activity.SlideActivityBase;

/**
 * 主界面：首页、消息、发现、我的四个页签（编号同 ShowFragmentEnum），左侧滑出菜单（学习记录、学习目标、学习报告）
 * 启动参数 isMessage 为 true 时直接打开消息页签
 */
public class MainFunctionActivity extends MainFrameActivity implements SlideActivityBase, BackHandledInterface,
		IsShowWorkNoticeSignListener {

	private static final String TAG = "MainFunctionActivity";

	/** 页签编号，与 ShowFragmentEnum.parse 的编号一致 */
	private static final int TAB_HOME = 1;
	private static final int TAB_MESSAGE = 2;

	private static final String KEY_CURRENT_TAB = "currentTab";

	/** 页签按钮，按编号 1-4 的顺序 */
	private static final int[] TAB_IDS = { R.id.main_function_tab_home, R.id.main_function_tab_message,
			R.id.main_function_tab_discovery, R.id.main_function_tab_myinfo };

	/** 页签标题，按编号 1-4 的顺序 */
	private static final String[] TAB_TITLES = { "首页", "消息", "发现", "我的" };

	/** 消息页签上计入的未读类型（作业通知另由服务器的未读数计入） */
	private static final int[] NOTICE_TYPES = { UnReadNumTypeEnum.SystemNotice.getValue(),
			UnReadNumTypeEnum.SchoolNotice.getValue(), UnReadNumTypeEnum.ClassNotice.getValue() };
	private static final int[] MESSAGE_TYPES = { UnReadNumTypeEnum.TeacherMsg.getValue(),
			UnReadNumTypeEnum.Message.getValue() };

	/** 发现页签上计入的未读类型 */
	private static final int[] DISCOVERY_TYPES = { UnReadNumTypeEnum.SchoolActivity.getValue(),
			UnReadNumTypeEnum.EduNews.getValue(), UnReadNumTypeEnum.ExcellentCourse.getValue() };

	/** 侧滑菜单 */
	private SlideMenu mSlideMenu;

	/** 标题栏是否随主内容一起滑动 */
	private boolean mSlidingActionBarEnabled = true;

	/** 当前选中的页签 fragment（我的页签不是 BaseFragment，为 null） */
	private BaseFragment mSelectedFragment;

	private int mCurrentTab = TAB_HOME;

	private TextView mMessageNumTV;

	private TextView mDiscoveryNumTV;

	/** 左菜单：账号有效期 */
	private TextView mEffectiveDateTV;

	/** 左菜单：绑定手机 */
	private TextView mBindMobileTV;

	/** 未读作业通知数（服务器） */
	private int mWorkNoticeNum;

	private Handler mHandler = new Handler();

	private Runnable mRefreshUnReadNumRunnable = new Runnable() {
		@Override
		public void run() {
			refreshUnReadNum();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_function);
		// 已登录进入主界面，下次启动不再显示引导页，并可自动登录
		appContext.getPreference().save("loginDateFirst", false);
		appContext.getPreference().save("user_is_exitapp", false);

		initTitle();
		initTabs();

		mSlideMenu = new SlideMenu(this);
		setBehindContentView(R.layout.main_left_menu);
		initLeftMenu();

		int tab = TAB_HOME;
		if (savedInstanceState != null) {
			tab = savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_HOME);
		} else if (getIntent().getBooleanExtra("isMessage", false)) {
			// 从消息通知进来，直接到消息页签
			tab = TAB_MESSAGE;
		}
		initFragments();
		showTab(tab);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 把侧滑菜单套在页面外面：标题栏随动时套整个页面，否则只套内容区
		View content;
		if (mSlidingActionBarEnabled) {
			content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		} else {
			content = findViewById(R.id.activity_mainfragment_content);
		}
		mSlideMenu.attachToView(content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshLeftMenu();
		refreshUnReadNum();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CURRENT_TAB, mCurrentTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mRefreshUnReadNumRunnable);
	}

	/**
	 * 标题栏：左边的按钮开合侧滑菜单
	 */
	private void initTitle() {
		mBackBtn.setImageResource(R.drawable.main_function_menu_btn);
		titleContentLeftGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/**
	 * 底部页签
	 */
	private void initTabs() {
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int tab = i + 1;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		mMessageNumTV = (TextView) findViewById(R.id.main_function_tab_message_num);
		mDiscoveryNumTV = (TextView) findViewById(R.id.main_function_tab_discovery_num);

		// 有新版本时“我的”页签上显示标记（设置在“我的”里面）
		TextView newVersionTV = (TextView) findViewById(R.id.main_function_tab_myinfo_new);
		appContext.setNewVersionTV(newVersionTV);
		appContext.setNewVersionTVVisibility(hasNewVersion() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 服务器上的版本是否比本机新
	 */
	private boolean hasNewVersion() {
		MobileVersionEntity mobileVersionEntity = appContext.getMobileVersionEntity();
		if (mobileVersionEntity == null) {
			return false;
		}
		try {
			int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			return mobileVersionEntity.getMobileVersion() > currentVersionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "versionCode", e);
			return false;
		}
	}

	/**
	 * 左菜单：账号有效期、绑定手机，以及学习记录、学习目标、学习报告（学生版功能）
	 */
	private void initLeftMenu() {
		View menu = mSlideMenu.getMenu();
		mEffectiveDateTV = (TextView) menu.findViewById(R.id.main_left_menu_effective_date);
		mBindMobileTV = (TextView) menu.findViewById(R.id.main_left_menu_bind_mobile);
		appContext.setEffectiveDateTV(mEffectiveDateTV);
		appContext.setBindMobileTV(mBindMobileTV);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与首页按钮4-5相同的学生版校验
				if (!checkStudentVersion()) {
					return;
				}
				Class<?> cls;
				if (v.getId() == R.id.main_left_menu_record) {
					cls = RecordActivity.class;
				} else if (v.getId() == R.id.main_left_menu_target) {
					cls = TargetActivity.class;
				} else {
					cls = ExamStaticsActivity.class;
				}
				mSlideMenu.showContent(false);
				startActivity(cls);
			}
		};
		menu.findViewById(R.id.main_left_menu_record).setOnClickListener(listener);
		menu.findViewById(R.id.main_left_menu_target).setOnClickListener(listener);
		menu.findViewById(R.id.main_left_menu_study_report).setOnClickListener(listener);
	}

	/**
	 * 刷新左菜单：有效期只对学生版有意义，绑定手机显示号码或未绑定
	 */
	private void refreshLeftMenu() {
		int bindingType = appContext.getBindingStudentType();
		if (bindingType == BindingTypeEnum.BindingXsbStudent.getValue()
				|| bindingType == BindingTypeEnum.BindingSybStudentAndXsbStudent.getValue()) {
			mEffectiveDateTV.setVisibility(View.VISIBLE);
			appContext.setEffectiveDateTV(appContext.getEffectiveDate());
		} else {
			mEffectiveDateTV.setVisibility(View.GONE);
		}
		UserInfoEntity userInfo = appContext.getUserInfo();
		if (userInfo != null && StringUtils.isNotBlank(userInfo.getMobile())) {
			mBindMobileTV.setText("已绑定手机：" + userInfo.getMobile());
		} else {
			mBindMobileTV.setText("未绑定手机");
		}
	}

	/**
	 * 首页、消息、发现三个页签先建好（隐藏），角标和作业通知数一进来就有；“我的”用到时再建
	 */
	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (ShowFragmentEnum showFragment : ShowFragmentEnum.values()) {
			if (showFragment != ShowFragmentEnum.MyInfoFragment && fm.findFragmentByTag(showFragment.name()) == null) {
				Fragment fragment = createFragment(showFragment);
				ft.add(R.id.main_function_fragment_container, fragment, showFragment.name());
				ft.hide(fragment);
			}
		}
		ft.commitAllowingStateLoss();
		// 立即执行，随后 showTab 按 tag 能找到它们
		fm.executePendingTransactions();
	}

	private Fragment createFragment(ShowFragmentEnum showFragment) {
		switch (showFragment) {
		case HomeFragment:
			return new HomeFragment();
		case MessageFragment:
			return new MessageFragment();
		case DiacoveryFragment:
			return new DiscoveryFragment();
		default:
			return new MyinfoFragment();
		}
	}

	/**
	 * 切换页签（编号同 ShowFragmentEnum）
	 */
	public void showTab(int tab) {
		ShowFragmentEnum showFragment = ShowFragmentEnum.parse(tab);
		if (showFragment == null) {
			showFragment = ShowFragmentEnum.HomeFragment;
			tab = TAB_HOME;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (ShowFragmentEnum other : ShowFragmentEnum.values()) {
			Fragment fragment = fm.findFragmentByTag(other.name());
			if (other != showFragment && fragment != null) {
				ft.hide(fragment);
			}
		}
		Fragment fragment = fm.findFragmentByTag(showFragment.name());
		if (fragment == null) {
			fragment = createFragment(showFragment);
			ft.add(R.id.main_function_fragment_container, fragment, showFragment.name());
		} else {
			ft.show(fragment);
		}
		// 选中的 BaseFragment 显示时会自己调 setSelectedFragment
		mSelectedFragment = null;
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();

		mCurrentTab = tab;
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == tab - 1);
		}
		settitle(TAB_TITLES[tab - 1]);
	}

	private Fragment findTabFragment(ShowFragmentEnum showFragment) {
		return getSupportFragmentManager().findFragmentByTag(showFragment.name());
	}

	/**
	 * 某类未读数（未登录初始化时为 0）
	 */
	public int getUnReadNum(int unReadNumType) {
		UnReadNumContext unReadNumContext = UnReadNumContext.getContext();
		if (unReadNumContext == null) {
			return 0;
		}
		return unReadNumContext.getUnReadNum(unReadNumType);
	}

	private int getUnReadNum(int[] unReadNumTypes) {
		int num = 0;
		for (int type : unReadNumTypes) {
			num += getUnReadNum(type);
		}
		return num;
	}

	/**
	 * 角标：0 隐藏，超过 99 显示 99+
	 */
	public static void showUnReadNum(TextView numTV, int num) {
		if (numTV == null) {
			return;
		}
		if (num > 0) {
			numTV.setText(num > 99 ? "99+" : String.valueOf(num));
			numTV.setVisibility(View.VISIBLE);
		} else {
			numTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 按库里的未读数刷新页签角标、消息页的两个标记和各行角标
	 */
	private void refreshUnReadNum() {
		int noticeNum = getUnReadNum(NOTICE_TYPES);
		int messageNum = getUnReadNum(MESSAGE_TYPES);
		showUnReadNum(mMessageNumTV, noticeNum + messageNum + mWorkNoticeNum);
		showUnReadNum(mDiscoveryNumTV, getUnReadNum(DISCOVERY_TYPES));

		Fragment fragment = findTabFragment(ShowFragmentEnum.MessageFragment);
		if (fragment != null && fragment.getView() != null) {
			MessageFragment messageFragment = (MessageFragment) fragment;
			messageFragment.ShowNoticeSign(noticeNum + mWorkNoticeNum);
			messageFragment.ShowMessageSign(messageNum);
			messageFragment.refreshUnReadNum();
		}
		fragment = findTabFragment(ShowFragmentEnum.DiacoveryFragment);
		if (fragment != null && fragment.getView() != null) {
			((DiscoveryFragment) fragment).refreshUnReadNum();
		}
	}

	/**
	 * 在主界面时收到新消息（AppContext 调用）：UnReadNumContext 已把这条计入，
	 * 等这次处理完再按库里的数刷新角标
	 */
	public void onUnReadNumChanged(int unReadNumType, int unReadNum) {
		Log.i(TAG, "onUnReadNumChanged type=" + unReadNumType + " num=" + unReadNum);
		if (unReadNumType == UnReadNumTypeEnum.WorkNotice.getValue()) {
			// 作业通知的未读以服务器为准，重新取
			Fragment fragment = findTabFragment(ShowFragmentEnum.MessageFragment);
			if (fragment != null && fragment.getView() != null) {
				((MessageFragment) fragment).loadWorkNotice();
			}
		}
		mHandler.post(mRefreshUnReadNumRunnable);
	}

	/**
	 * 未读作业通知数（消息页取到服务器的数后回调）
	 */
	@Override
	public void ShowNewWorkNotice(int count) {
		mWorkNoticeNum = count;
		refreshUnReadNum();
	}

	/**
	 * 实验班功能的校验，与首页按钮0-3（HomeFunctionBtnAdapter）相同：
	 * 绑定了实验班学生，账号已激活、已启用，且有实验班信息
	 * @param showToast 不通过时是否提示原因
	 */
	public boolean checkExperimentClass(boolean showToast) {
		int bindingType = appContext.getBindingStudentType();
		String msg1;
		String msg2 = null;
		if (bindingType == 0) {
			msg1 = getString(R.string.student_count_has_not_info);
			msg2 = getString(R.string.student_count_is_not_stated_1);
		} else if (bindingType == BindingTypeEnum.BindingXsbStudent.getValue()) {
			msg1 = getString(R.string.home_join_imformation_class);
			msg2 = getString(R.string.common_customer_service_phone);
		} else if (appContext.getIsInit() != IsInitTypeEnum.Start.getValue()) {
			msg1 = getString(R.string.student_count_is_not_stated);
			msg2 = getString(R.string.student_count_is_not_stated_1);
		} else if (appContext.getStateType() != StateTypeEnum.Start.getValue()) {
			msg1 = getString(R.string.student_count_has_stop);
		} else if (!appContext.isExperimentClassInfo()) {
			msg1 = getString(R.string.student_count_has_not_info);
			msg2 = getString(R.string.put_in_by_pc);
		} else {
			return true;
		}
		if (showToast) {
			if (msg2 == null) {
				showCommonToast(msg1);
			} else {
				showCommonToast(msg1, msg2);
			}
		}
		return false;
	}

	/**
	 * 学生版功能的校验，与首页按钮4-5（HomeFunctionBtnAdapter）相同：绑定了学生版学生且没有过期
	 */
	public boolean checkStudentVersion() {
		int bindingType = appContext.getBindingStudentType();
		if (bindingType == 0) {
			showCommonToast(getString(R.string.student_count_has_not_info),
					getString(R.string.student_count_is_not_stated_1));
			return false;
		}
		if (bindingType == BindingTypeEnum.BindingSybStudent.getValue()) {
			showCommonToast(getString(R.string.home_join_101_school),
					getString(R.string.common_customer_service_phone));
			return false;
		}
		if (appContext.getStudentUserInfo().getState() == StudentStateTypeEnum.Overdue.getValue()) {
			showCommonToast(getString(R.string.student_count_has_stop));
			return false;
		}
		return true;
	}

	/**
	 * 换了关注的孩子（重新绑定广播）：各页签按新孩子重建，左菜单和角标刷新
	 */
	@Override
	protected void reBinding() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (ShowFragmentEnum showFragment : ShowFragmentEnum.values()) {
			Fragment fragment = fm.findFragmentByTag(showFragment.name());
			if (fragment != null) {
				ft.remove(fragment);
			}
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		mWorkNoticeNum = 0;
		initFragments();
		showTab(mCurrentTab);
		refreshLeftMenu();
		mHandler.post(mRefreshUnReadNumRunnable);
	}

	/**
	 * 返回键：菜单开着先收起；否则交给当前页签（关闭它的加载框），再按两次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mSlideMenu.isMenuShowing()) {
				mSlideMenu.showContent();
				return true;
			}
			if (mSelectedFragment != null) {
				mSelectedFragment.onKeyDown(keyCode, event);
			}
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		this.mSelectedFragment = selectedFragment;
	}

	// ---------------- SlideActivityBase ----------------

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlideMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(int layoutResId) {
		setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public SlideMenu getSlideMenu() {
		return mSlideMenu;
	}

	/**
	 * 须在 onCreate 里调用（onPostCreate 时套上侧滑菜单）
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mSlidingActionBarEnabled = b;
	}

	@Override
	public void showSecondaryMenu() {
		mSlideMenu.showSecondaryMenu();
	}

	@Override
	public void showMenu() {
		mSlideMenu.showMenu();
	}

	@Override
	public void showContent() {
		mSlideMenu.showContent();
	}

	@Override
	public void toggle() {
		mSlideMenu.toggle();
	}
}
