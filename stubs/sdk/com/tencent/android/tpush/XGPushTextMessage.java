// Stand-in for the Tencent XG (信鸽) push SDK's com.tencent.android.tpush.XGPushTextMessage: a
// push as the app sees it. Built by the app's receiver from an XGPushManager.ACTION_PUSH_MESSAGE
// broadcast (extras EXTRA_TITLE and EXTRA_CUSTOM_CONTENT, see XGPushManager).
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * 信鸽透传消息（替身）
 */
public class XGPushTextMessage {

	// 标题
	private final String mTitle;

	// 自定义内容（JSON）
	private final String mCustomContent;

	public XGPushTextMessage(Intent intent) {
		mTitle = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
		mCustomContent = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getCustomContent() {
		return mCustomContent;
	}
}
