// Stand-in for the Hyphenate (环信) chat SDK's com.hyphenate.chat.EMChatConfig: only the SDK
// version string the app reads.
package com.hyphenate.chat;

/**
 * SDK 配置（替身）
 */
public class EMChatConfig {

	// 替身的版本号
	public static final String VERSION = "3.3.0-standin";

	EMChatConfig() {
	}

	public String getVersion() {
		return VERSION;
	}
}
