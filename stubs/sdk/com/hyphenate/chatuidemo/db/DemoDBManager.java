// Stand-in for the Hyphenate (环信) demo app's com.hyphenate.chatuidemo.db.DemoDBManager, the
// per-user local chat database. The app only closes it before switching the chat user; the
// stand-in keeps no chat data, it tracks which user's database is open (set by
// DemoHelper.setCurrentUserName) and drops it on closeDB().
package com.hyphenate.chatuidemo.db;

import android.util.Log;

/**
 * 环信本地库管理（替身）
 */
public class DemoDBManager {

	private static final String TAG = "DemoDBManager";

	private static DemoDBManager instance;

	// 当前打开的库名，null 为未打开
	private String mDbName;

	private DemoDBManager() {
	}

	public static synchronized DemoDBManager getInstance() {
		if (instance == null) {
			instance = new DemoDBManager();
		}
		return instance;
	}

	/**
	 * 换到某个用户的库
	 */
	public synchronized void setUser(String userName) {
		mDbName = userName == null ? null : userName + "_demo.db";
	}

	/**
	 * 关闭当前库
	 */
	public synchronized void closeDB() {
		if (mDbName != null) {
			Log.d(TAG, "close " + mDbName);
		}
		mDbName = null;
	}
}
