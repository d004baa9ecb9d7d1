/*
 * Routes push broadcasts by their action. A pushed message goes to AppContext.reciveXingeMessage,
 * and a set-tag feedback goes to AppContext.onSetTagResult. Other actions, and feedback of other
 * types, are ignored.
 */
package net.ralrivel.project.familycamp.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送接收器（在 AndroidManifest 里注册）：
 * 透传消息交给 AppContext.reciveXingeMessage（设置里关了消息接收时不处理），
 * 设置标签的结果交给 AppContext.onSetTagResult
 */
public class XGPushReceiver extends BroadcastReceiver {

	private static final String TAG = "XGPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		AppContext appContext = AppContext.getInstance();
		String action = intent.getAction();
		if (XGPushManager.ACTION_PUSH_MESSAGE.equals(action)) {
			// 消息接收开关（登录时按设置项设好）
			if (!appContext.isReceiveMessageFlag()) {
				Log.i(TAG, "消息接收已关闭，不处理推送");
				return;
			}
			// The message object is built from the broadcast intent only after the receive switch
			// has been checked.
			appContext.reciveXingeMessage(new XGPushTextMessage(intent));
		} else if (XGPushManager.ACTION_FEEDBACK.equals(action)
				&& XGPushManager.FEEDBACK_SET_TAG.equals(intent.getStringExtra(XGPushManager.EXTRA_FEEDBACK_TYPE))) {
			// A missing error-code extra is passed on as 0, together with the tag name from the
			// intent.
			appContext.onSetTagResult(intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, 0),
					intent.getStringExtra(XGPushManager.EXTRA_TAG_NAME));
		}
	}
}
