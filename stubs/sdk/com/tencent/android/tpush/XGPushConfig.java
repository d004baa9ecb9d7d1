// Stand-in for the Tencent XG (信鸽) push SDK's com.tencent.android.tpush.XGPushConfig: only the
// debug switch the app sets; when on, XGPushManager logs what it does.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * 信鸽配置（替身）
 */
public class XGPushConfig {

	private static volatile boolean sDebug;

	public static void enableDebug(Context context, boolean debug) {
		sDebug = debug;
	}

	static boolean isDebug() {
		return sDebug;
	}
}
