// Stand-in for the Tencent XG (信鸽) push SDK's com.tencent.android.tpush.XGIOperateCallback: the
// result callback of XGPushManager.registerPush. onSuccess gets the device token (a String).
package com.tencent.android.tpush;

/**
 * 信鸽操作结果回调
 */
public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
