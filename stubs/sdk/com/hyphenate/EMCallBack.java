// Stand-in for the Hyphenate (环信) chat SDK's com.hyphenate.EMCallBack: the result callback of
// EMClient.login / logout. Only what this app calls or implements.
package com.hyphenate;

/**
 * 环信操作结果回调
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
