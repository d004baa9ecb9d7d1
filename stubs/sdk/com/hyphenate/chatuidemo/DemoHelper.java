// Stand-in for the Hyphenate (环信) demo app's com.hyphenate.chatuidemo.DemoHelper, the glue the
// app uses around EMClient: init, the chat user (whose local database is open), the logged-in
// check, logout and the user-profile manager. Only the members this app calls.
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

	private final UserProfileManager mUserProfileManager = new UserProfileManager();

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
	public void init(Context context) {
		EMClient.getInstance().init(context);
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
	public void setCurrentUserName(String userName) {
		DemoDBManager.getInstance().setUser(userName);
	}

	public UserProfileManager getUserProfileManager() {
		return mUserProfileManager;
	}

	/**
	 * 退出环信：退出成功后关掉本地库
	 * @param unbindDeviceToken 是否解绑推送
	 * @param callback 回调（主线程）
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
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
