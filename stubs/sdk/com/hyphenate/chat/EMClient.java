// Stand-in for the Hyphenate (环信) chat SDK's com.hyphenate.chat.EMClient. Chat is a sign-in
// service, so this stand-in only keeps the login state: login answers onSuccess asynchronously on
// the main looper unless the user name or password is empty (then onError), and the logged-in
// user is kept in SharedPreferences like the SDK's auto-login, so isLoggedInBefore() survives a
// restart. Only the members this app (and the demo helpers here) call.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

/**
 * 环信客户端（替身）
 */
public class EMClient {

	// 错误码：用户名为空
	public static final int ERROR_INVALID_USER_NAME = 101;
	// 错误码：密码为空
	public static final int ERROR_INVALID_PASSWORD = 102;
	// 错误码：未调用 init
	public static final int ERROR_NOT_INITIALIZED = 1;

	private static final String PREF_NAME = "hyphenate_standin";
	private static final String KEY_CURRENT_USER = "current_user";

	private static EMClient instance;

	private Context mContext;

	// 当前登录用户，null 为未登录
	private String mCurrentUser;

	private final EMGroupManager mGroupManager = new EMGroupManager();

	private final EMChatManager mChatManager = new EMChatManager();

	private final EMChatConfig mChatConfig = new EMChatConfig();

	private EMClient() {
	}

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	/**
	 * 初始化，读回上次登录的用户（自动登录）
	 */
	public synchronized void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mCurrentUser = prefs().getString(KEY_CURRENT_USER, null);
	}

	/**
	 * 登录，结果在主线程异步回调
	 */
	public void login(final String userName, final String password, final EMCallBack callback) {
		final int errorCode;
		final String errorMessage;
		synchronized (this) {
			if (mContext == null) {
				errorCode = ERROR_NOT_INITIALIZED;
				errorMessage = "EMClient 未初始化";
			} else if (TextUtils.isEmpty(userName)) {
				errorCode = ERROR_INVALID_USER_NAME;
				errorMessage = "用户名不能为空";
			} else if (TextUtils.isEmpty(password)) {
				errorCode = ERROR_INVALID_PASSWORD;
				errorMessage = "密码不能为空";
			} else {
				errorCode = 0;
				errorMessage = null;
				mCurrentUser = userName;
				prefs().edit().putString(KEY_CURRENT_USER, userName).commit();
			}
		}
		// Replies come on the main thread here; the Hyphenate SDK calls back on its own worker
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (errorCode == 0) {
					callback.onSuccess();
				} else {
					callback.onError(errorCode, errorMessage);
				}
			}
		});
	}

	/**
	 * 退出登录，结果在主线程异步回调
	 */
	public void logout(boolean unbindToken, final EMCallBack callback) {
		// unbindToken is ignored here; the SDK uses it to unbind the device's push token.
		synchronized (this) {
			mCurrentUser = null;
			if (mContext != null) {
				prefs().edit().remove(KEY_CURRENT_USER).commit();
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	/**
	 * 之前是否已登录（未退出）
	 */
	public synchronized boolean isLoggedInBefore() {
		return mCurrentUser != null;
	}

	/**
	 * 更新当前用户昵称（替身不存昵称），未登录或昵称为 null 时返回 false
	 */
	public synchronized boolean updateCurrentUserNick(String nick) {
		return mCurrentUser != null && nick != null;
	}

	public EMGroupManager groupManager() {
		return mGroupManager;
	}

	public EMChatManager chatManager() {
		return mChatManager;
	}

	public EMChatConfig getChatConfig() {
		return mChatConfig;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
