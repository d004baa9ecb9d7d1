// Stand-in for the Tencent XG (信鸽) push SDK's com.tencent.android.tpush.service.XGPushService,
// the push service the app starts itself on MIUI and Flyme. The stand-in holds no connection
// (pushes arrive as broadcasts, see XGPushManager); it stays started and logs its start.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 信鸽推送服务（替身）
 */
public class XGPushService extends Service {

	private static final String TAG = "XGPushService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "started " + startId);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// 不提供绑定
		return null;
	}
}
