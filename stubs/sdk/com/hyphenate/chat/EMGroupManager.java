// Stand-in for the Hyphenate (环信) chat SDK's com.hyphenate.chat.EMGroupManager: the app only asks
// it to load the local groups into memory after a login. Chat is a plain stand-in here: it keeps
// no group data, so there is nothing to load.
package com.hyphenate.chat;

/**
 * 群组管理（替身）
 */
public class EMGroupManager {

	EMGroupManager() {
	}

	/**
	 * 加载本地群组到内存（替身不存群组，没有可加载的）
	 */
	public void loadAllGroups() {
	}
}
