// Stand-in for the Hyphenate (环信) demo app's com.hyphenate.chatuidemo.parse.UserProfileManager:
// the app only asks it to fetch the current user's profile in the background and never reads it.
// Chat is a plain stand-in here: there is no profile server, so there is nothing to fetch.
package com.hyphenate.chatuidemo.parse;

/**
 * 用户资料管理（替身）
 */
public class UserProfileManager {

	/**
	 * 后台取当前用户资料（替身没有资料服务器，不取）
	 */
	public void asyncGetCurrentUserInfo() {
	}
}
