package net.ralrivel.project.familycamp.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.DemoHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.android.tpush.service.XGPushService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BaseActivity;
import net.ralrivel.project.familycamp.db.DBBaseService;
import net.ralrivel.project.familycamp.dictionary.BooleanEnum;
import net.ralrivel.project.familycamp.dictionary.MessageTypeEnum;
import net.ralrivel.project.familycamp.dictionary.NoticeTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.entity.AppNotice;
import net.ralrivel.project.familycamp.entity.MobileBindUser;
import net.ralrivel.project.familycamp.entity.MobileVersionEntity;
import net.ralrivel.project.familycamp.entity.StudySectionBean;
import net.ralrivel.project.familycamp.entity.SybEntity;
import net.ralrivel.project.familycamp.entity.ToggleButtonEntity;
import net.ralrivel.project.familycamp.entity.UserGradeEntity;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.entity.UserMsgLog;
import net.ralrivel.project.familycamp.entity.UserMsgSequence;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.main.SplashActivity;
import net.ralrivel.project.familycamp.function.newdiscovery.NewDiscoveryInfoActivity;
import net.ralrivel.project.familycamp.function.newspager.MsgViewpagerActivity;
import net.ralrivel.project.familycamp.function.newspager.UserMsgLogUtil;
import net.ralrivel.project.familycamp.function.notice.ClassNoticeInfoActivity;
import net.ralrivel.project.familycamp.function.notice.FindNoticeListTypeEnum;
import net.ralrivel.project.familycamp.function.notice.SchoolAndSystemNoticeInfoActivity;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.familycamp.function.unreadnum.UnReadNumContext;
import net.ralrivel.project.familycamp.function.worknotice.WorkNoticeInfoActivity;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearInfoEntity;
import net.ralrivel.project.familycamp.helper.HttpURLConnHelper;
import net.ralrivel.project.familycamp.service.NativeDBService;
import net.ralrivel.project.familycamp.service.UserMsgLogService;
import net.ralrivel.project.familycamp.service.UserMsgSequenceService;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.utils.AndroidUtils;
import net.ralrivel.project.libs.utils.DataConvert;
import net.ralrivel.project.libs.utils.NotificationUtil;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.utils.UploadDownloadImgUtils;
import net.ralrivel.project.libs.widget.ImgGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class AppContext extends Application {
	public final static String CHARSET = "UTF-8"; // 设置默认字符编码
	private static final String TAG = "AppContext";
	/** 登录时间记录的键名 */
	private static final String LOGINTIMETAB = "logintimetab";

	public static String currentUserNick = "";
	
	private boolean cancleUpdate;
	private int effectiveDate;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	public String getSybClassLeaderId() {
		return sybClassLeaderId;
	}

	public void setSybClassLeaderId(String sybClassLeaderId) {
		this.sybClassLeaderId = sybClassLeaderId;
	}

	private String sybClassLeaderId;
	private MobileBindUser mobileBindUser;

	public MobileBindUser getMobileBindUser() {
		return mobileBindUser;
	}

	public void setMobileBindUser(MobileBindUser mobileBindUser) {
		this.mobileBindUser = mobileBindUser;
	}

	/**
	 * Falls back to a new instance built with "new" only until onCreate sets mInstance to the real
	 * Application. An instance made that way has no base context, so platform calls made through
	 * it would not work.
	 */
	public static AppContext getInstance() {
		if (mInstance == null) {
			mInstance = new AppContext();
		}
		return mInstance;
	}

	private static AppContext mInstance;// 由于AppContext生命周期持续时间很长

	/**
	 * Only this app's own process entry is checked. It counts as background only at
	 * IMPORTANCE_BACKGROUND, so any other importance level counts as foreground. If the process is
	 * not in the list, the result is false (foreground).
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Get a system property
	 * 
	 * @param propName
	 * @return property value or null
	 */
	public static String getSystemProperty(final String propName) {
		String line;
		BufferedReader input = null;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			// The stream is closed here and again in the finally block. The second close only logs
			// if it fails, so a failure there never replaces the value already read.
			input.close();
		} catch (IOException ex) {
			Log.e(TAG, "Unable to read sysprop " + propName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(TAG, "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}
	private TextView mBindMobileTV;

	public TextView getBindMobileTV() {
		return mBindMobileTV;
	}

	public void setBindMobileTV(TextView bindMobileTV) {
		mBindMobileTV = bindMobileTV;
	}

	private boolean mReceiveMessageFlag;// 消息接收开关

	public boolean isReceiveMessageFlag() {
		return mReceiveMessageFlag;
	}

	public void setReceiveMessageFlag(boolean receiveMessageFlag) {
		this.mReceiveMessageFlag = receiveMessageFlag;
	}

	public boolean isCancleUpdate() {
		return cancleUpdate;
	}

	public void setCancleUpdate(boolean cancleUpdate) {
		this.cancleUpdate = cancleUpdate;
	}

	public String getNow() {
		Date date = new Date();
		return sdf.format(date);
	}

	public int getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(int effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	private TextView mNewVersionTV;

	public void setNewVersionTV(TextView newVersionTV) {
		this.mNewVersionTV = newVersionTV;
	}

	public void setNewVersionTVVisibility(int visibility) {
		if (null != mNewVersionTV) {
			mNewVersionTV.setVisibility(visibility);
		}
	}

	private static Context mContext;

	public Context getContext() {
		return mContext;
	}

	private List<Activity> needFinishActivityList;

	public void addNeedFinishActivityList(Activity needFinishActivity) {
		needFinishActivityList.add(needFinishActivity);
	}

	private int bindingStudentType;
	private TextView mMessageUnreadNum;
	private String currentFragmentName;

	public TextView getMessageUnreadNum() {
		return mMessageUnreadNum;
	}

	public void setMessageUnreadNum(TextView mMessageUnreadNum) {
		this.mMessageUnreadNum = mMessageUnreadNum;
	}

	public String getCurrentFragmentName() {
		return currentFragmentName;
	}

	public void setCurrentFragmentName(String currentFragmentName) {
		this.currentFragmentName = currentFragmentName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The singleton and the static context are set first. Everything below, and any
		// getInstance() caller, depends on them.
		mInstance=this;
		mContext = getApplicationContext();
		needFinishActivityList = new ArrayList<Activity>();
		setDeviceId(AndroidUtils.getDeviceId(mContext));
		// 基本表情图片：聊天里的 "/#&" 加三位键
		faces = new HashMap<String, BitmapDrawable>();
		faces.put("001", (BitmapDrawable) getResources().getDrawable(R.drawable.face_smile));
		faces.put("002", (BitmapDrawable) getResources().getDrawable(R.drawable.face_sad));
		DBBaseService.initializeInstance(this);// 初始化该类
		// The stored keyboard height is read once at startup. It is 0 if no height was ever saved.
		mSoftKeyboardHeight = getPreference().getInt("softKeyboardHeight", 0);

		// MultiDex is installed both here and in attachBaseContext, and super.onCreate() is called
		// twice in this method. Keep the chat helper init last, after the database and preferences
		// are ready.
		MultiDex.install(this);
		super.onCreate();
		DemoHelper.getInstance().init(getApplicationContext());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed in attachBaseContext, before any class from a secondary dex
		// is loaded.
		MultiDex.install(this);

	}

	public String getDeviceId_2() {
		return mDeviceId;
	}

	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public String getSessionId() {

		return mSessionId;
	}

	public void setSessionId(String mSessionId) {
		this.mSessionId = mSessionId;
	}

	public String getKEY_SESSIONID() {
		return KEY_SESSIONID;
	}

	public void setKEY_SESSIONID(String kEY_SESSIONID) {
		KEY_SESSIONID = kEY_SESSIONID;
	}

	public UserInfoEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}

	private String mDeviceId;
	private String mSessionId;
	private String KEY_SESSIONID;
	private UserInfoEntity userInfo;
	public final String PREF_USERNAME = "username";

	public PreferenceService getPreference() {
		if (mPreference == null) {
			mPreference = PreferenceService.getInstance(mContext);
		}
		return mPreference;
	}

	/**
	 * 个人头像储存位置
	 */
	private final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	/**
	 * Folder for downloaded avatars on external storage. loadUserImage creates it on first save.
	 */
	private final File FILE_LOCAL = new File(FILE_SDCARD, "familycamp/headerImg/");

	private PreferenceService mPreference;

	public void setSplashActivity(SplashActivity activity) {
		mSplashActivity = activity;
	}

	private SplashActivity mSplashActivity;
	private BaseActivity mCurrentActivity;

	public void closeApp() {

		// 关闭通知栏
		cleanNotification(NoticeTypeEnum.MessageNotice.getValue());
		// The home intent is started from mCurrentActivity before the null check below. The app
		// then sends itself to the launcher and finishes the tracked activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mCurrentActivity.startActivity(intent);
		if (mCurrentActivity != null) {
			mCurrentActivity.finish();
			mCurrentActivity = null;
		}
	}

	// 基本表情图片
	private Map<String, BitmapDrawable> faces;

	public Map<String, BitmapDrawable> getFaces() {
		return faces;
	}

	private ImgGetter imgGetter;
	private MobileVersionEntity mobileVersionEntity;// 移动端版本信息
	private UserInfoEntity studentUserInfo;// 学员信息
	private List<UserGradeEntity> studentUserGradeList;// 学员某一届成绩
	/**
	 * 是否是实验班学习区间信息页面
	 */
	private boolean isExperimentClassInfo;

	public BaseActivity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentActivity(BaseActivity currentActivity) {
		mCurrentActivity = currentActivity;
	}

	/**
	 * 获取表情图片
	 * 
	 * @return
	 */
	public ImgGetter getImgGetter() {
		if (imgGetter == null) {
			imgGetter = new ImgGetter(mSplashActivity);
		}
		return imgGetter;
	}

	/**
	 * 获取输入法键盘高度
	 * 
	 * @return
	 */
	public int getSoftKeyboardHeight() {
		return mSoftKeyboardHeight;
	}

	/** 输入法键盘高度 */
	private int mSoftKeyboardHeight;

	/**
	 * 设置输入法键盘高度
	 * 
	 * @param softKeyboardHeight
	 */
	public void setSoftKeyboardHeight(int softKeyboardHeight) {
		mSoftKeyboardHeight = softKeyboardHeight;
	}

	public MobileVersionEntity getMobileVersionEntity() {
		return mobileVersionEntity;
	}

	public void setMobileVersionEntity(MobileVersionEntity mobileVersionEntity) {
		this.mobileVersionEntity = mobileVersionEntity;
	}

	public UserInfoEntity getStudentUserInfo() {
		return studentUserInfo;
	}

	public void setStudentUserInfo(UserInfoEntity studentUserInfo) {
		this.studentUserInfo = studentUserInfo;
	}

	public List<UserGradeEntity> getStudentUserGradeList() {
		return studentUserGradeList;
	}

	public void setStudentUserGradeList(
			List<UserGradeEntity> studentUserGradeList) {
		this.studentUserGradeList = studentUserGradeList;
	}

	public SybStudentAcademicYearEntity getSybStudentAcademicYearEntity() {
		return sybStudentAcademicYearEntity;
	}

	public void setSybStudentAcademicYearEntity(
			SybStudentAcademicYearEntity sybStudentAcademicYearEntity) {
		this.sybStudentAcademicYearEntity = sybStudentAcademicYearEntity;
	}

	private SybStudentAcademicYearEntity sybStudentAcademicYearEntity;
	/**
	 * 学员有效学期
	 */
	private TextView mEffectiveDateTV;

	public void setEffectiveDateTV(TextView effectiveDateTV) {
		this.mEffectiveDateTV = effectiveDateTV;
	}

	public boolean isExperimentClassInfo() {
		return isExperimentClassInfo;
	}

	public void setExperimentClassInfo(boolean isExperimentClassInfo) {
		this.isExperimentClassInfo = isExperimentClassInfo;
	}

	public void setEffectiveDateTV(int day) {
		if (null != mEffectiveDateTV) {
			if (day > 0) {
				mEffectiveDateTV.setText("账号到期    还有" + day + "天");
			} else if (day == 0) {
				mEffectiveDateTV.setText("账号已经到期");
			} else {
				mEffectiveDateTV.setText("账号已经过期");
			}
		}
	}

	public Notification getNotifation() {
		if (messageNotification == null) {
			messageNotification = new Notification();
			messageNotification.icon = R.drawable.new_app_icon;// 小图标
			messageNotification.sound = Uri
					.parse("android.resource://com.sun.alex/raw/dida");// 加载声音文件
			messageNotification.flags = 32;
			messageNotification.flags = Notification.FLAG_ONGOING_EVENT;
			messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后销毁
			messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			messageNotification.defaults = Notification.DEFAULT_SOUND;
			messageNotification.defaults = Notification.DEFAULT_SOUND;
			messageNotification.defaults = Notification.DEFAULT_VIBRATE;
			messageNotification.defaults = Notification.DEFAULT_ALL;
			messageNotification.defaults = Notification.DEFAULT_ALL;
		}
		return messageNotification;
	}
	private Notification messageNotification;
	private NotificationManager mManager;

	public Notification getMessageNotification() {
		return messageNotification;
	}

	public void setMessageNotification(Notification messageNotification) {
		this.messageNotification = messageNotification;
	}

	public void setNotificationManager(NotificationManager manager) {
		this.mManager = manager;
	}

	public void cleanNotification(int noticeType) {

		if (mManager == null) {
			mManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The notice type value is used as the notification id, so only the notification posted
		// with that same id is removed.
		mManager.cancel(noticeType);

	}

	/**
	 * Sends a push message to a handler by its "messageType" field. It returns quietly when the
	 * custom content is empty or has no messageType. A missing "url", "specialtyCode" or
	 * "messageId" throws JSONException, which is caught and printed at the end.
	 */
	public void reciveXingeMessage(XGPushTextMessage textMessage) {
		String notificationAction = textMessage.getCustomContent();
		if (notificationAction == null || notificationAction.length() == 0) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(notificationAction);
			if (obj.isNull("messageType")) {
				return;
			}
			int messageType = obj.getInt("messageType");
			if (messageType == MessageTypeEnum.NewDiscovery.getValue()) {
				// 服务器提供的发现id
				String appNoticeId = obj.getString("targetId");
				// At most three entries go in: appNoticeId, plus sybStudentId and studentId when
				// those users are known.
				Map<String, Object> params = new HashMap<String, Object>(3);
				params.put("appNoticeId", appNoticeId);
				if (null != getSybUserInfo()) {
					params.put("sybStudentId", getSybUserInfo().getStudent()
							.getId());
				}
				if (null != getStudentUserInfo()) {
					params.put("studentId", getStudentUserInfo().getId());
				}
				CommonHttpUtil.sendPostRequest(mContext,
						"appnotice/findById.do", params,
						new FindAppNoticeByIdCallback(), AppNotice.class);
			} else if (messageType == MessageTypeEnum.TeacherMsg.getValue()) {// 班主任消息

				// 班主任消息
				UserMsgSequenceService userMsgSequenceService = new UserMsgSequenceService();
				// Only messages after the last stored sequence are asked for (the row is made at
				// login, initLoginSuccess).
				long lastSequence = userMsgSequenceService.findUnique(
						getUserInfo().getId()).getLastSequence();

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("lastSequence", lastSequence);
				if (null != getStudentUserInfo()) {
					params.put("studentId", getStudentUserInfo().getId());
				}
				CommonHttpUtil.sendPostRequest(mContext,
						"message/findNewMessage.do", params,
						new FindNewTeacherMsgsCallback(),
						new TypeToken<List<UserMsgLog>>() {
						});

			} else if (messageType == MessageTypeEnum.School101.getValue()) {// 网校通知

				// When the unread-count context handles the change itself, it returns true and
				// nothing more happens here.
				if (UnReadNumContext
						.getContext()
						.notifyUnReadNumChanged(
								UnReadNumTypeEnum.SchoolNotice.getValue(), 1)) {
					// 当是自己的UnReadNumContext消息时，返回TRUE，以下代码不执行
					return;
				}
				// In the foreground on the main screen, the badge count is bumped directly. A
				// notification is posted in both branches either way.
				if (!isBackground(mContext)
						&& mCurrentActivity
								.getComponentName()
								.getClassName()
								.equals("net.ralrivel.project.familycamp.function.main.MainFunctionActivity")) {// 当前如果是主界面
					((MainFunctionActivity) mCurrentActivity)
							.onUnReadNumChanged(
									UnReadNumTypeEnum.SchoolNotice.getValue(), 1);

					String url = obj.getString("url");
					NotificationUtil notificationUtil = new NotificationUtil(
							mContext);
					HashMap<String, String> infoParams = new HashMap<String, String>();
					infoParams.put("url", url);
					infoParams.put(
							"appNoticeType",
							String.valueOf(FindNoticeListTypeEnum.School101
									.getValue()));
					// The list type value is also the notification id, so a newer school notice
					// replaces the older one.
					notificationUtil.notify(
							FindNoticeListTypeEnum.School101.getValue(),
							textMessage.getTitle(), "101家长营收到一条网校通知",
							R.drawable.new_app_icon,
							SchoolAndSystemNoticeInfoActivity.class, infoParams);
				} else {// 当前页面不是主界面，通知栏通知

					String url = obj.getString("url");
					NotificationUtil notificationUtil = new NotificationUtil(
							mContext);
					HashMap<String, String> infoParams = new HashMap<String, String>();
					infoParams.put("url", url);
					infoParams.put(
							"appNoticeType",
							String.valueOf(FindNoticeListTypeEnum.School101
									.getValue()));
					notificationUtil.notify(
							FindNoticeListTypeEnum.School101.getValue(),
							textMessage.getTitle(), "101家长营收到一条网校通知",
							R.drawable.new_app_icon,
							SchoolAndSystemNoticeInfoActivity.class, infoParams);

				}
			} else if (messageType == MessageTypeEnum.SystemMsg.getValue()) {// 系统消息

				if (UnReadNumContext
						.getContext()
						.notifyUnReadNumChanged(
								UnReadNumTypeEnum.SystemNotice.getValue(), 1)) {
					// 当是自己的UnReadNumContext消息时，返回TRUE，以下代码不执行
					return;
				}
				if (!isBackground(mContext)
						&& mCurrentActivity
								.getComponentName()
								.getClassName()
								.equals("net.ralrivel.project.familycamp.function.main.MainFunctionActivity")) {// 当前如果是主界面
					((MainFunctionActivity) mCurrentActivity)
							.onUnReadNumChanged(
									UnReadNumTypeEnum.SystemNotice.getValue(), 1);

					String url = obj.getString("url");
					NotificationUtil notificationUtil = new NotificationUtil(
							mContext);
					HashMap<String, String> infoParams = new HashMap<String, String>();
					infoParams.put("url", url);
					infoParams.put(
							"appNoticeType",
							String.valueOf(FindNoticeListTypeEnum.System
									.getValue()));
					notificationUtil.notify(
							FindNoticeListTypeEnum.System.getValue(),
							textMessage.getTitle(), "101家长营收到一条系统通知",
							R.drawable.new_app_icon,
							SchoolAndSystemNoticeInfoActivity.class, infoParams);
				} else {// 当前页面不是主界面，通知栏通知

					String url = obj.getString("url");
					NotificationUtil notificationUtil = new NotificationUtil(
							mContext);
					HashMap<String, String> infoParams = new HashMap<String, String>();
					infoParams.put("url", url);
					infoParams.put(
							"appNoticeType",
							String.valueOf(FindNoticeListTypeEnum.System
									.getValue()));
					notificationUtil.notify(
							FindNoticeListTypeEnum.System.getValue(),
							textMessage.getTitle(), "101家长营收到一条系统通知",
							R.drawable.new_app_icon,
							SchoolAndSystemNoticeInfoActivity.class, infoParams);

				}
			} else if (messageType == MessageTypeEnum.TaskNotify.getValue()) {
					//作业通知
				if (UnReadNumContext
						.getContext()
						.notifyUnReadNumChanged(
								UnReadNumTypeEnum.WorkNotice.getValue(), 1)){
					
					 return;
				 }
				if (!isBackground(mContext)
						&& mCurrentActivity
								.getComponentName()
								.getClassName()
								.equals("net.ralrivel.project.familycamp.function.main.MainFunctionActivity")) {// 当前如果是主界面
					((MainFunctionActivity) mCurrentActivity)
							.onUnReadNumChanged(
									UnReadNumTypeEnum.WorkNotice.getValue(), 1);
					NotificationUtil notificationUtil = new NotificationUtil(
							mContext);
					HashMap<String, String> infoParams = new HashMap<String, String>();
					infoParams.put("specialtyCode", obj.getString("specialtyCode"));
					infoParams.put(
							"appNoticeType",
							String.valueOf(UnReadNumTypeEnum.WorkNotice.getValue()));
					notificationUtil.notify(
							UnReadNumTypeEnum.WorkNotice.getValue(),
							textMessage.getTitle(), "101家长营收到一条作业通知",
							R.drawable.new_app_icon,
							WorkNoticeInfoActivity.class, infoParams);
				} else {// 当前页面不是主界面，通知栏通知
					
					 NotificationUtil notificationUtil = new
					 NotificationUtil(mContext); 
					 HashMap<String, String> infoParams= new HashMap<String,	String>(); 
					 infoParams.put("specialtyCode",obj.getString("specialtyCode")); 
					 infoParams.put("appNoticeType", String.valueOf(UnReadNumTypeEnum.WorkNotice.getValue())); 
					 notificationUtil.notify(UnReadNumTypeEnum.WorkNotice.getValue(), 
					 textMessage.getTitle(), "101家长营收到一条作业通知",
					 R.drawable.new_app_icon,WorkNoticeInfoActivity.class,infoParams);
					 
				}
				// Work notices end here. Both branches post to the same notification id.
				return;
			} else if (messageType == MessageTypeEnum.KlassMsg.getValue()) {
				if(UnReadNumContext
						.getContext()
						.notifyUnReadNumChanged(
								UnReadNumTypeEnum.ClassNotice.getValue(), 1)){
					return;
				}
				if(!isBackground(mContext)
						&& mCurrentActivity
						.getComponentName()
						.getClassName()
						.equals("net.ralrivel.project.familycamp.function.main.MainFunctionActivity")){
					((MainFunctionActivity)mCurrentActivity)
					.onUnReadNumChanged(
							UnReadNumTypeEnum.ClassNotice.getValue(),1);
					
					NotificationUtil notificationUtil =new NotificationUtil(
							mContext);
					
					HashMap<String,String> infoParams=new HashMap<String,String>();
					infoParams.put("messageId",obj.getString("messageId"));
					notificationUtil.notify(
							UnReadNumTypeEnum.ClassNotice.getValue(),
							textMessage.getTitle(), "101家长营收到一条班级通知",
							R.drawable.new_app_icon,
							ClassNoticeInfoActivity.class, infoParams);
				}else{
					NotificationUtil notificationUtil = new NotificationUtil(
							mContext);
					HashMap<String, String> infoParams = new HashMap<String, String>();
					infoParams.put("messageId", obj.getString("messageId"));
					notificationUtil.notify(
							UnReadNumTypeEnum.ClassNotice.getValue(),
							textMessage.getTitle(), "101家长营收到一条班级通知",
							R.drawable.new_app_icon,
							ClassNoticeInfoActivity.class, infoParams);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setXingeTag(String tag) {
		XGPushManager.setTag(mContext, tag);
	}

	/**
	 * A code of 0 means the tag was set. Any other code shows a long toast.
	 */
	public void onSetTagResult(int code, String tagName) {
		if (code != 0) {
			// 返回0表示成功，如果失败，可以重试，或者记录错误码错误信息
			Log.i(TAG, "设置标签失败");
			Toast.makeText(mContext, "消息推送服务出问题，可能接收不到推送信息", Toast.LENGTH_LONG)
			.show();
		}
	}

	/**
	 * 注册信鸽推送
	 * @param xGIOperateCallback 回调
	 */
	public void registerXingeService(XGIOperateCallback xGIOperateCallback) {
	    
	    /**
	     * 初始化
	     */
	    XGPushConfig.enableDebug(this, false);
	    XGPushManager.registerPush(mContext,xGIOperateCallback);
	    
	    // Starts the push service on its own on MIUI V6 and later, and on Flyme builds. The
	    // version name must look like "V" followed by digits, for example "V8" gives 8, which is
	    // at least 6. Any other form after "V" throws NumberFormatException.
	    String miui_version_code=getSystemProperty("ro.miui.ui.version.name");
	    if(miui_version_code!=null&&miui_version_code.length()>1){
	    	String version_str=miui_version_code.substring(0);
	    	//判断是什么符号开头，是否为V开头
	    	if(version_str.startsWith("V")){
	    		//截取V后面的数字并转String
	    		String  str_version=version_str.substring(1);
	    		//String转int
	    		int  int_verson=Integer.valueOf(str_version).intValue();
	    		//版本 大于
	    		if(int_verson>=6){
	    			Intent intent=new Intent(mContext,XGPushService.class);
	    			mContext.startService(intent);
	    		}
	    	}
	    	
	    }
	    
	    String flyme=getSystemProperty("ro.build.display.id");
	    if(flyme!=null&&flyme.toLowerCase().contains("flyme")){
	    	Intent intent=new Intent(mContext,XGPushService.class);
	    	mContext.startService(intent);
	    }
	    
	  }

	/**
	 * 用户注销后的系统处理
	 */
	public void loginOut() {

		setUserInfo(null);
		setStudentUserInfo(null);
		setStudentUserGradeList(null);
		stopAccountDueMessageThead();
		stopLoginLogThead();

		toggleButtonMap = null;// 设置项
		cleanNotification(NoticeTypeEnum.MessageNotice.getValue());// 取消通知栏

		if (!mCurrentActivity
				.getComponentName()
				.getClassName()
				.equals("net.ralrivel.project.familycamp.function.main.LoginAndRegisterActivity")) {
			if (mCurrentActivity != mSplashActivity) {
				Intent intent = new Intent(mSplashActivity,
						SplashActivity.class);
				mCurrentActivity.startActivity(intent);
			} else {
				Intent intent = new Intent(mSplashActivity, LoginActivity.class);
				mSplashActivity.startActivity(intent);
			}
			if (null != messageNotification) {
				messageNotification.number = 0;
			}
		}
	}

	/**
	 * 用户登录成功后的系统初始化
	 */
	public void initLoginSuccess() {
		// 加载用户头像
		loadUserImage();
		// 获取本地设置
		getToggleButtonMap();
		// 用于账号到期提示
		startAccountDueMessageThead();

		// 设置消息接收开关flag
		ToggleButtonEntity toggleButtonEntity = getToggleButtonEntity(ToggleButtonTypeEnum.Message
				.getValue());
		// Message receiving is on unless a stored setting says otherwise. A missing setting counts
		// as on.
		if (null != toggleButtonEntity
				&& BooleanEnum.True.getValue() != toggleButtonEntity.getState()) {
			setReceiveMessageFlag(false);
		} else {
			setReceiveMessageFlag(true);
		}

		// 完成未读消息缓存设置
		String userId = AppContext.getInstance().getUserInfo().getId();
		UnReadNumContext.init(userId);// 无论如何都初始化一下
		// 班主任留言的 sequence 记录，每个用户一行（原来没有地方插入，班主任消息推送取它时为 null）
		UserMsgSequenceService userMsgSequenceService = new UserMsgSequenceService();
		if (userMsgSequenceService.findUnique(userId) == null) {
			UserMsgSequence userMsgSequence = new UserMsgSequence();
			userMsgSequence.setUserId(userId);
			userMsgSequenceService.insert(userMsgSequence);
		}
		PreferenceService mPreference = AppContext.getInstance()
				.getPreference();

		// This flag is kept per user, so firstLoginInit runs once for each account on this device.
		// After that, initData is used.
		boolean haveInitedUnReadNumAgo = mPreference.getBoolean(
				"haveInitedUnreadnum_" + userId, false);
		if (!haveInitedUnReadNumAgo) {
			UnReadNumContext.getContext().firstLoginInit();
			mPreference.save("haveInitedUnreadnum_" + userId, true);
		} else {
			UnReadNumContext.getContext().initData();
		}

	}

	/**
	 * 加载用户头像信息
	 */
	private void loadUserImage() {
		final String resourceImagePath = NativeDBService
				.findUserResourceImage(userInfo.getId());
		final String userImagePath = userInfo.getImagePath();
		// The avatar is downloaded again only when no local copy is recorded, or when the server
		// image path has changed since the local copy was saved.
		if (StringUtil.isEmpty(resourceImagePath)
				|| (StringUtil.isNotEmpty(resourceImagePath) && !resourceImagePath
						.equals(userImagePath))) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					StringBuilder str = new StringBuilder();
					str.append("imagePath=" + userImagePath);// url参数
					str.append("&deviceId=" + mDeviceId);
					str.append("&sessionId=" + mSessionId);
					String urlStr = "https://study.service.example/mobile/picture/viewImage.do";// url地址

					byte[] img = HttpURLConnHelper.doPostSubmit(urlStr,
							str.toString());// 获取图片资源

					// An empty or null response stops here. No file is written and no database row
					// is changed.
					if (img != null && img.length != 0) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0,
								img.length);// 将图片转为bitmap类型
						String imgName = StringUtil.getUUID() + ".png";// 保存图片文件名
						// 判断头像目录是否存在
						if (!FILE_LOCAL.exists()) {
							FILE_LOCAL.mkdirs();
						}
						// The database row is written only after the file is saved, so the row
						// never points at a file that is missing. The file name is stored without
						// the folder.
						boolean isSaved = UploadDownloadImgUtils.saveLocalImg(
								FILE_LOCAL + "/" + imgName, bitmap);// 保存图片至本地
						if (isSaved) {
							if (StringUtil.isEmpty(resourceImagePath)) {
								ContentValues contentValues = new ContentValues();
								contentValues.put("id",
										StringUtil.getUUID());
								contentValues
										.put("userId", userInfo.getId());
								contentValues.put("imagePath",
										userInfo.getImagePath());
								contentValues.put("nativeImagePath", imgName);
								NativeDBService.insertUserImage(contentValues);
							} else {
								NativeDBService.updateUserImage(
										userInfo.getId(),
										userInfo.getImagePath(), imgName);
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 加载本地用户头像
	 * 
	 * @return
	 */
	public Bitmap loadLocalImg() {
		return UploadDownloadImgUtils
				.loadLocalImg(
						FILE_LOCAL + "/",
						NativeDBService.findNativeUserImage(userInfo.getId()));
	}

	/** 设置项key，value键值对 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, ToggleButtonEntity> toggleButtonMap;

	/**
	 * 获取设置项
	 */
	public void getToggleButtonMap() {
		// The map is rebuilt from scratch for each call. NewFind settings are always left out.
		toggleButtonMap = new HashMap<Integer, ToggleButtonEntity>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userInfo.getId());
		List<ToggleButtonEntity> toggleButtonList = NativeDBService
				.findToggleButtonState(params);// 查询本地根据用户Id所有的设置项
		if (toggleButtonList != null) {
			for (ToggleButtonEntity toggleButtonEntity : toggleButtonList) {
				if (toggleButtonEntity.getType() != ToggleButtonTypeEnum.NewFind
						.getValue()) {
					toggleButtonMap.put(toggleButtonEntity.getType(),
							toggleButtonEntity);
				}
			}
		}
	}

	/**
	 * 获取设置项
	 * 
	 * @param type
	 * @return
	 */
	public ToggleButtonEntity getToggleButtonEntity(int type) {
		// This throws NullPointerException before getToggleButtonMap has run, or after loginOut,
		// which sets the map to null.
		return toggleButtonMap.get(type);
	}

	/**
	 * 设置微课堂的设置开关状态
	 * 
	 * @param type
	 * @param state
	 */
	public void setToggleButtonState(int type, int state) {
		ToggleButtonEntity toggleButtonEntity = toggleButtonMap.get(type);
		if (null != toggleButtonEntity) {
			toggleButtonEntity.setState(state);
		}
	}

	/**
	 * 获取微课堂的设置开关开启的数量
	 * 
	 * @return
	 */
	public int getToggleButtonCheckedNum() {
		int i = 0;
		if (null != toggleButtonMap && !toggleButtonMap.isEmpty()) {
			Iterator<Integer> iterator = toggleButtonMap.keySet().iterator();
			while (iterator.hasNext()) {
				ToggleButtonEntity toggleButtonEntity = toggleButtonMap
						.get(iterator.next());
				if (null != toggleButtonEntity) {
					// ReceiveAlert is left out of the count. Only settings whose state equals
					// BooleanEnum.True are counted.
					if (toggleButtonEntity.getType() != ToggleButtonTypeEnum.ReceiveAlert
							.getValue()
							&& toggleButtonEntity.getState() == BooleanEnum.True
									.getValue()) {
						i++;
					}
				}
			}
			Log.i("AppContext", "接收设置开启的数：result=" + i);
		} else {
			Log.i("AppContext", "接收设置开启的数：result=" + i);
		}
		return i;
	}

	// 用于账号到期提示
	private AccountDueMessageThead mAccountDueMessageThead;
	private int isInit;
	/** 记录系统所处在的状态 */
	private int stateType;

	/**
	 * 登录成功后执行该方法来启动临近过期提示
	 */
	private void startAccountDueMessageThead() {
		// At most one reminder thread is running at a time. A new one can start only after stop
		// has set the field back to null.
		if (null == mAccountDueMessageThead) {
			mAccountDueMessageThead = new AccountDueMessageThead();
			mAccountDueMessageThead.setAppContext(getInstance());
			mAccountDueMessageThead.setAccountDueMessageRun(true);
			mAccountDueMessageThead.start();
		}
	}

	/**
	 * 注销的时候要停掉过期提示任务
	 */
	public void stopAccountDueMessageThead() {
		if (null != mAccountDueMessageThead) {
			// The thread is interrupted and its run flag cleared, so it stops whether it is
			// sleeping or looping.
			mAccountDueMessageThead.interrupt();
			mAccountDueMessageThead.setAccountDueMessageRun(false);
			mAccountDueMessageThead = null;
		}
	}

	/**
	 * 启动每日一次登录
	 */
	private LoginLogThead mLoginLogThead;

	public void startLoginLogThead() {
		String time = getPreference().getString(LOGINTIMETAB, null);
		// Both branches save today's date. The login-log thread starts only when the stored date
		// is missing or differs from today, so it runs once per day.
		if (time != null && time.equals(DataConvert.getCurrentDayTime())) {
			getPreference().save(LOGINTIMETAB,
					DataConvert.getCurrentDayTime());
		} else {
			getPreference().save(LOGINTIMETAB,
					DataConvert.getCurrentDayTime());
			if (null == mLoginLogThead) {
				mLoginLogThead = new LoginLogThead();
				mLoginLogThead.setAppContext(getInstance());
				mLoginLogThead.setLoginLogRun(true);
				mLoginLogThead.start();
			}
		}
	}

	public void stopLoginLogThead() {
		if (null != mLoginLogThead) {
			mLoginLogThead.interrupt();
			mLoginLogThead.setLoginLogRun(false);
			mLoginLogThead = null;
		}
	}

	/**
	 * 根据ResultCode获取对应的Message信息
	 * 
	 * @param resultCode
	 * @return
	 */
	public String getResultMessage(int resultCode) {
		String msg = getResources().getString(
				ResultCodeEnum.parse(resultCode).getLabelCode());
		return msg;
	}

	/**
	 * 获取课程真实的学习区间
	 * 
	 * @return
	 */
	public List<StudySectionBean> getExceptionClassStudySectionBeanList() {
		// This throws NullPointerException if no academic year entity has been set. It returns
		// null, not an empty list, when there are no entries.
		List<SybStudentAcademicYearInfoEntity> userExceptionClassGradeList = getSybStudentAcademicYearEntity()
				.getSybStudentAcademicYear();// 用户实验班集合
		List<StudySectionBean> list = null;// 初始化结果list
		StudySectionBean studySectionBean;// 单个学习区间
		if (null != userExceptionClassGradeList
				&& !userExceptionClassGradeList.isEmpty()) {
			list = new ArrayList<StudySectionBean>();
			for (SybStudentAcademicYearInfoEntity sybStudentAcademicYearInfoEntity : userExceptionClassGradeList) {
				studySectionBean = new StudySectionBean();// 初始化学习区间对象
				studySectionBean.setSection(""
						+ sybStudentAcademicYearInfoEntity.getAcademicYear());// 设置学习区间名称（学年）
				studySectionBean.setStartDate(DataConvert
						.DateToString(sybStudentAcademicYearInfoEntity
										.getStartTime(),
								DataConvert.LONG_DATE_FORMAT_1));// 设置起始时间
				studySectionBean.setEndDate(DataConvert.DateToString(
						sybStudentAcademicYearInfoEntity.getEndTime(),
						DataConvert.LONG_DATE_FORMAT_1));// 设置结束时间
				list.add(studySectionBean);// 添加到学习区间集合中

			}
		}

		return list;
	}

	/**
	 * 获取课程真实的学习区间
	 * 
	 * @return
	 */
	public List<StudySectionBean> getStudySectionBeanList() {
		List<UserGradeEntity> userGradeList = getStudentUserGradeList();// 用户学习成绩集合
		List<StudySectionBean> list = null;// 初始化结果list
		StudySectionBean studySectionBean;// 单个学习区间
		// Returns null for a null or empty grade list. Callers have to check for null.
		if (null != userGradeList && !userGradeList.isEmpty()) {
			list = new ArrayList<StudySectionBean>();
			for (UserGradeEntity userGradeEntity : userGradeList) {
				studySectionBean = new StudySectionBean();// 初始化学习区间对象
				studySectionBean.setSection("" + userGradeEntity.getAcademicYear());// 设置学习区间名称（学年）
				studySectionBean.setStartDate(userGradeEntity.getStartTime());// 设置起始时间
				studySectionBean.setEndDate(userGradeEntity.getEndTime());// 设置结束时间
				list.add(studySectionBean);// 添加到学习区间集合中

			}
		}

		return list;
	}

	/**
	 * 按整小时格式化分钟数
	 * 
	 * @param minute
	 * @return
	 */
	@SuppressLint("UseValueOf")
	public String getShowTime(int minute) {
		// Whole hours only, for example 135 minutes gives 2.
		return String.format(
				getResources().getString(R.string.common_show_time_format),
				new Integer(minute / 60));
	}

	/**
	 * 按小时和剩余分钟格式化分钟数
	 * 
	 * @param minute
	 * @return
	 */
	public String getDetailShowTime(int minute) {
		// Gives hours and the minutes left over, for example 135 minutes gives 2 and 15.
		return String.format(
				getResources()
						.getString(R.string.common_detail_show_time_format),
				new Integer(minute / 60),
				new Integer((minute - (minute / 60 * 60))));
	}

	/**
	 * 登录时间
	 */
	private int loginTime;

	public int getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(int loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * 微课堂用户信息
	 */
	private SybEntity sybUserInfo;

	public SybEntity getSybUserInfo() {
		return sybUserInfo;
	}

	public void setSybUserInfo(SybEntity sybUserInfo) {
		this.sybUserInfo = sybUserInfo;
	}

	public int getBindingStudentType() {
		return bindingStudentType;
	}

	public void setBindingStudentType(int bindingStudentType) {
		this.bindingStudentType = bindingStudentType;
	}

	public int getIsInit() {
		return isInit;
	}

	public void setIsInit(int isInit) {
		this.isInit = isInit;
	}

	public int getStateType() {
		return stateType;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	/**
	 * 标记用户是否登录环信
	 */
	private int isLoginHyphenate;

	public int getIsLoginHyphenate() {
		return isLoginHyphenate;
	}

	public void setIsLoginHyphenate(int isLoginHyphenate) {
		this.isLoginHyphenate = isLoginHyphenate;
	}

	public Date getSybStudentLastLoginTime() {
		return sybStudentLastLoginTime;
	}

	public void setSybStudentLastLoginTime(Date sybStudentLastLoginTime) {
		this.sybStudentLastLoginTime = sybStudentLastLoginTime;
	}

	public Date getStudentLastLoginTime() {
		return studentLastLoginTime;
	}

	public void setStudentLastLoginTime(Date studentLastLoginTime) {
		this.studentLastLoginTime = studentLastLoginTime;
	}

	public String getClassLeaderId() {
		return classLeaderId;
	}

	public void setClassLeaderId(String classLeaderId) {
		this.classLeaderId = classLeaderId;
	}


	private Date sybStudentLastLoginTime;// 微课堂学生上一次登录时间
	private Date studentLastLoginTime;// 非微课堂（实验班）学生上一次登录时间
	private String classLeaderId;// 用户班级班长ID

	/**
	 * 获取服务器最新班主任消息回调
	 * 
	 */
	class FindNewTeacherMsgsCallback implements
			GenericServiceCallback<List<UserMsgLog>> {
		@Override
		public void onSuccess(String requestUri, Map<String, Object> params,
				List<UserMsgLog> t) {// 返回数据成功
			if (null == t || t.isEmpty()) {
				return;
			}
			// The sequence that was sent with the request, read back from the params to compare.
			long lastSequence = (Long) params.get("lastSequence");
			// Messages pulled from the server are marked as sent.
			UserMsgLogUtil.setSendStatusSuccess(t);// 不足以说明所有都发送成功了，但是可以作担保，因为你总不能直接从服务器上拉取自己没有的数据吧

			// The server list is reversed so the newest message comes last. The last element is
			// then used as the highest sequence.
			Collections.reverse(t);// 将服务器返回的消息顺序反置，变成最新的排在最下面的顺序

			UserMsgLogService userMsgLogService = new UserMsgLogService();
			for (int i = 0; i < t.size(); i++) {
				// A message id that is already stored is skipped, so delivering the same push
				// twice creates no duplicate rows.
				if (!userMsgLogService.isExist(t.get(i).getId()))// 如果本地不存在该消息时
				{
					userMsgLogService.create(t.get(i));// 存进数据库的消息一定是发送成功了的，不需要修改相关标志
				}

			}
			long newLastSequence = t.get(t.size() - 1).getSequence();
			// The stored sequence only moves forward, never back.
			if (newLastSequence > lastSequence) {// >表示新数据
				UserMsgSequenceService userMsgSequenceService = new UserMsgSequenceService();
				userMsgSequenceService.updateLastSequence(newLastSequence,
						userInfo.getId());
			}
			if (mCurrentActivity
					.getComponentName()
					.getClassName()
					.equals("net.ralrivel.project.familycamp.function.newspager.MsgViewpagerActivity")) {

				MsgViewpagerActivity msgViewpagerActivity = (MsgViewpagerActivity) mCurrentActivity;
				msgViewpagerActivity.refreshNewMsgs(t);

			} else {// 当前页面不在消息界面
				if (UnReadNumContext.getContext().notifyUnReadNumChanged(
						UnReadNumTypeEnum.TeacherMsg.getValue(), 1)) {
					// 当是自己的UnReadNumContext消息时，返回TRUE，以下代码不执行
					return;
				}
				if (!isBackground(mContext)
						&& mCurrentActivity
								.getComponentName()
								.getClassName()
								.equals("net.ralrivel.project.familycamp.function.main.MainFunctionActivity")) {// 当前如果是主界面
					((MainFunctionActivity) mCurrentActivity)
							.onUnReadNumChanged(
									UnReadNumTypeEnum.TeacherMsg.getValue(), 1);
				}
				// 未读数上面 notifyUnReadNumChanged 已加一（原来在主界面时又加一次）；
				// 通知栏通知和别的消息类型一样，不在主界面、在后台时也发
				NotificationUtil notificationUtil = new NotificationUtil(
						mContext);
				UserMsgLog userMsgLog = t.get(t.size() - 1);
				// The newest sequence, cut to an int, is used as the notification id. Each new
				// batch therefore gets its own notification.
				notificationUtil.notify(
						Long.valueOf(userMsgLog.getSequence()).intValue(),
						"101家长营", "101家长营收到[" + t.size() + "条]班主任消息",
						R.drawable.new_app_icon, MsgViewpagerActivity.class,
						null);

			}

		}

		@Override
		public void onFailure(String requestUri, String message) {
			return;
		}

	}

	/**
	 * 获取服务器发现消息回调
	 * 
	 */
	class FindAppNoticeByIdCallback implements GenericServiceCallback<AppNotice> {
		@Override
		public void onSuccess(String requestUri, Map<String, Object> params,
				AppNotice t) {// 返回数据成功
			// This assumes a logged-in user and a non-null notice. A null result throws
			// NullPointerException here.
			t.setUserId(getInstance().getUserInfo().getId());

			int unReadNumType = UnReadNumContext.getContext()
					.connectionAppNoticeToUnReadNumType(t.getType());
			if (UnReadNumContext.getContext().notifyUnReadNumChanged(
					unReadNumType, 1)) {
				// 当是自己的UnReadNumContext消息时，返回TRUE，以下代码不执行
				return;
			}
			if (!isBackground(mContext)
					&& mCurrentActivity
							.getComponentName()
							.getClassName()
							.equals("net.ralrivel.project.familycamp.function.main.MainFunctionActivity")) {// 当前如果是主界面
				((MainFunctionActivity) mCurrentActivity)
						.onUnReadNumChanged(unReadNumType, 1);
				NotificationUtil notificationUtil = new NotificationUtil(
						mContext);
				HashMap<String, String> infoParams = new HashMap<String, String>();
				infoParams.put("appNoticeId", t.getId());
				infoParams.put("videoId", t.getVideoId());

				// 通知 id 用未读类型（3/4/5），不与系统(1)、网校(2)通知相撞；同一类的新发现替换旧的
				notificationUtil.notify(unReadNumType, t.getTitle(), "101家长营收到一条新发现消息", R.drawable.new_app_icon,
						NewDiscoveryInfoActivity.class, infoParams);
			} else {// 当前页面不是主界面，通知栏通知
				NotificationUtil notificationUtil = new NotificationUtil(
						mContext);
				HashMap<String, String> infoParams = new HashMap<String, String>();
				infoParams.put("appNoticeId", t.getId());
				infoParams.put("videoId", t.getVideoId());

				notificationUtil.notify(unReadNumType, t.getTitle(), "101家长营收到一条新发现消息", R.drawable.new_app_icon,
						NewDiscoveryInfoActivity.class, infoParams);
			}
		}

		@Override
		public void onFailure(String requestUri, String message) {
			return;
		}
	}

}
