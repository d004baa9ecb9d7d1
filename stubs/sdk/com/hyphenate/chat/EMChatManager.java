// Stand-in for the Hyphenate (环信) chat SDK's com.hyphenate.chat.EMChatManager: the app only asks
// it to load the local conversations after a login. Chat is a plain stand-in here: it keeps no
// messages, so there is nothing to load.
package com.hyphenate.chat;

/**
 * 会话管理（替身）
 */
public class EMChatManager {

	EMChatManager() {
	}

	/**
	 * 加载本地会话到内存（替身不存消息，没有可加载的）
	 */
	public void loadAllConversations() {
	}
}
