// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener: how a platform reports
// the end of an action (the stand-in's Platform.share always reports onError).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台动作的结果（替身）
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
