// Stand-in for the Hyphenate (环信) chat SDK's com.hyphenate.chat.EMChatManager: the app only asks
// it to load the local conversations after a login; the stand-in keeps no messages, it only
// records that the load happened (cleared again on logout).
package com.hyphenate.chat;

/**
 * 会话管理（替身）
 */
public class EMChatManager {

	// 本地会话是否已加载
	private boolean mLoaded;

	EMChatManager() {
	}

	/**
	 * 加载本地会话到内存
	 */
	public synchronized void loadAllConversations() {
		mLoaded = true;
	}

	public synchronized boolean isLoaded() {
		return mLoaded;
	}

	synchronized void clear() {
		mLoaded = false;
	}
}
