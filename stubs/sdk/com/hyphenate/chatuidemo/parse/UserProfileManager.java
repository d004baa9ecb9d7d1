// Stand-in for the Hyphenate (环信) demo app's com.hyphenate.chatuidemo.parse.UserProfileManager:
// the app only asks it to fetch the current user's profile in the background. The stand-in has
// no profile server; it copies the chat user name and nick from EMClient on a worker thread.
package com.hyphenate.chatuidemo.parse;

import com.hyphenate.chat.EMClient;

/**
 * 用户资料管理（替身）
 */
public class UserProfileManager {

	// 当前用户名
	private String mCurrentUserName;

	// 当前用户昵称
	private String mCurrentUserNick;

	/**
	 * 后台取当前用户资料
	 */
	public void asyncGetCurrentUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userName = EMClient.getInstance().getCurrentUser();
				String nick = EMClient.getInstance().getCurrentUserNick();
				synchronized (UserProfileManager.this) {
					mCurrentUserName = userName;
					// 没有昵称时用用户名
					mCurrentUserNick = (nick == null || nick.length() == 0) ? userName : nick;
				}
			}
		}).start();
	}

	public synchronized String getCurrentUserName() {
		return mCurrentUserName;
	}

	public synchronized String getCurrentUserNick() {
		return mCurrentUserNick;
	}

	/**
	 * 退出时清空
	 */
	public synchronized void reset() {
		mCurrentUserName = null;
		mCurrentUserNick = null;
	}
}
