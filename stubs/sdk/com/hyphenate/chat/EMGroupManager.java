// Stand-in for the Hyphenate (环信) chat SDK's com.hyphenate.chat.EMGroupManager: the app only asks
// it to load the local groups into memory after a login; the stand-in keeps no group data, it
// only records that the load happened (cleared again on logout).
package com.hyphenate.chat;

/**
 * 群组管理（替身）
 */
public class EMGroupManager {

	// 本地群组是否已加载
	private boolean mLoaded;

	EMGroupManager() {
	}

	/**
	 * 加载本地群组到内存
	 */
	public synchronized void loadAllGroups() {
		mLoaded = true;
	}

	public synchronized boolean isLoaded() {
		return mLoaded;
	}

	synchronized void clear() {
		mLoaded = false;
	}
}
