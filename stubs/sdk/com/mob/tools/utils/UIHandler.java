// Stand-in for the mob tools' com.mob.tools.utils.UIHandler: runs a Handler.Callback on the main
// thread after a delay, which is all the app asks of it.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程消息（替身）
 */
public class UIHandler {

	/**
	 * 延时在主线程把 msg 交给 callback
	 */
	public static boolean sendMessageDelayed(Message msg, long delayMillis, Handler.Callback callback) {
		Handler handler = new Handler(Looper.getMainLooper(), callback);
		return handler.sendMessageDelayed(msg, delayMillis);
	}
}
