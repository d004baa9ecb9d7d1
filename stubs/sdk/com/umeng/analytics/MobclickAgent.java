// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: the app reports each screen's
// resume and pause; the stand-in sends nothing anywhere, it measures how long each screen was in
// front and logs it.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计（替身）
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	// 页面名 -> 开始时间
	private static final Map<String, Long> sResumeTimes = new HashMap<String, Long>();

	public static synchronized void onResume(Context context) {
		sResumeTimes.put(context.getClass().getName(), Long.valueOf(SystemClock.elapsedRealtime()));
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = sResumeTimes.remove(page);
		if (start != null) {
			Log.d(TAG, page + " " + (SystemClock.elapsedRealtime() - start.longValue()) + "ms");
		}
	}
}
