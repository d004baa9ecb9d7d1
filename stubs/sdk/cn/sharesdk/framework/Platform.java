// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: Platform.ShareParams, the share
// parameters the app builds (ShareSDKUtils), and the share call of a platform. The stand-in
// shares nothing: share() logs what it was given (tag "ShareSDK") and reports an error to the
// platform's PlatformActionListener saying so.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

/**
 * 分享平台（替身）：不分享，只记下收到的参数并回报“没有分享”
 */
public abstract class Platform {

	/** 分享类型：网页 */
	public static final int SHARE_WEBPAGE = 4;

	/** 动作：分享 */
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private PlatformActionListener mListener;

	protected Platform(String name) {
		mName = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * 分享（替身）：记下参数，回报错误“没有分享”
	 */
	public void share(ShareParams params) {
		String text = "ShareSDK stand-in: nothing shared to " + mName + ": " + params;
		Log.i("ShareSDK", text);
		if (mListener != null) {
			mListener.onError(this, ACTION_SHARE, new UnsupportedOperationException(text));
		}
	}

	/**
	 * 分享参数
	 */
	public static class ShareParams {

		private final HashMap<String, Object> mParams = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			mParams.put("shareType", Integer.valueOf(shareType));
		}

		public void setTitle(String title) {
			mParams.put("title", title);
		}

		public void setText(String text) {
			mParams.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			mParams.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			mParams.put("url", url);
		}

		@Override
		public String toString() {
			return mParams.toString();
		}
	}
}
