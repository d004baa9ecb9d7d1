// Stand-in for the Tencent XG (信鸽) push SDK's com.tencent.android.tpush.XGPushManager.
// Push is a sign-in-like service, so this is a plain stand-in that lets the app run:
// - registerPush answers on the main looper with a device token (40 hex chars, made once and
//   kept in SharedPreferences "xg_push_standin"), or onFail when there is no network;
// - setTag reports its result (an empty tag fails) as a FEEDBACK broadcast;
// - unregisterPush forgets the token.
// How a push reaches the app: as a broadcast to the app's own package with action
// ACTION_PUSH_MESSAGE and the extras EXTRA_TITLE / EXTRA_CUSTOM_CONTENT (the
// custom content is the JSON the app reads: messageType, targetId, url, specialtyCode, messageId).
// The app's receiver builds new XGPushTextMessage(intent) from it and hands that to
// AppContext.reciveXingeMessage. Tag results come as ACTION_FEEDBACK with EXTRA_FEEDBACK_TYPE
// FEEDBACK_SET_TAG, EXTRA_ERROR_CODE (0 = ok) and EXTRA_TAG_NAME (for AppContext.onSetTagResult).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 信鸽推送管理（替身）
 */
public class XGPushManager {

	private static final String TAG = "XGPushManager";

	// 推送消息广播
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	// 操作结果广播
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	// 推送消息：标题
	public static final String EXTRA_TITLE = "title";
	// 推送消息：自定义内容（JSON）
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	// 操作结果：类型
	public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
	// 操作结果：错误码，0 为成功
	public static final String EXTRA_ERROR_CODE = "error_code";
	// 操作结果：标签名
	public static final String EXTRA_TAG_NAME = "tag_name";
	// 操作结果类型：设置标签
	public static final String FEEDBACK_SET_TAG = "setTag";

	// 错误码：网络不可用
	public static final int ERROR_NETWORK = 10004;
	// 错误码：标签为空
	public static final int ERROR_EMPTY_TAG = 10005;

	private static final String PREF_NAME = "xg_push_standin";
	private static final String KEY_TOKEN = "token";

	/**
	 * 注册推送，主线程异步回调：成功时 data 为设备 token
	 */
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		final boolean connected = isConnected(context);
		final String token = connected ? getOrCreateToken(context) : null;
		log("registerPush " + (connected ? token : "no network"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (connected) {
					callback.onSuccess(token, 0);
				} else {
					callback.onFail(null, ERROR_NETWORK, "网络不可用");
				}
			}
		});
	}

	/**
	 * 反注册推送：清掉 token
	 */
	public static void unregisterPush(Context context) {
		log("unregisterPush");
		prefs(context).edit().remove(KEY_TOKEN).commit();
	}

	/**
	 * 设置标签，结果以 ACTION_FEEDBACK 广播发给本应用
	 */
	public static void setTag(Context context, String tagName) {
		int code = TextUtils.isEmpty(tagName) ? ERROR_EMPTY_TAG : 0;
		log("setTag " + tagName + " -> " + code);
		Intent intent = new Intent(ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_FEEDBACK_TYPE, FEEDBACK_SET_TAG);
		intent.putExtra(EXTRA_ERROR_CODE, code);
		intent.putExtra(EXTRA_TAG_NAME, tagName);
		context.sendBroadcast(intent);
	}

	/**
	 * 取设备 token，没有就生成一个并保存
	 */
	private static synchronized String getOrCreateToken(Context context) {
		SharedPreferences sp = prefs(context);
		String token = sp.getString(KEY_TOKEN, null);
		if (TextUtils.isEmpty(token)) {
			token = sha1Hex(context.getPackageName() + ":" + UUID.randomUUID());
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	private static String sha1Hex(String text) {
		try {
			byte[] bytes = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// SHA-1 总是有的；万一没有，用去掉横线的 UUID
			return UUID.randomUUID().toString().replace("-", "");
		}
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static void log(String msg) {
		if (XGPushConfig.isDebug()) {
			Log.d(TAG, msg);
		}
	}
}
