// Stand-in for the Hyphenate (环信) demo app's com.hyphenate.chatuidemo.DemoHelper, the glue the
// app uses around EMClient: init, the current user name, the logged-in check, logout and the
// user-profile manager. Only the members this app calls.
package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.parse.UserProfileManager;

/**
 * 环信帮助类（替身）
 */
public class DemoHelper {

	private static DemoHelper instance;

	private Context mAppContext;

	// 当前用户名（登录前设置）
	private String mUserName;

	private UserProfileManager mUserProfileManager;

	private DemoHelper() {
	}

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 初始化环信
	 */
	public synchronized void init(Context context) {
		mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		EMClient.getInstance().init(mAppContext);
		mUserName = EMClient.getInstance().getCurrentUser();
		mUserProfileManager = new UserProfileManager();
	}

	/**
	 * 是否已登录环信
	 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 设置当前用户名，本地库随之换到这个用户
	 */
	public synchronized void setCurrentUserName(String userName) {
		mUserName = userName;
		DemoDBManager.getInstance().setUser(userName);
	}

	public synchronized String getCurrentUserName() {
		return mUserName;
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (mUserProfileManager == null) {
			mUserProfileManager = new UserProfileManager();
		}
		return mUserProfileManager;
	}

	/**
	 * 退出环信：退出成功后清掉当前用户、资料和本地库
	 * @param unbindDeviceToken 是否解绑推送
	 * @param callback 回调（主线程）
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				synchronized (DemoHelper.this) {
					mUserName = null;
					getUserProfileManager().reset();
				}
				DemoDBManager.getInstance().closeDB();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}
}
