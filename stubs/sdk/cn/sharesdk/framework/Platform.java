// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: only Platform.ShareParams, the share
// parameters the app builds (ShareSDKUtils). Sharing itself is not part of the stand-in.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 分享平台（替身）
 */
public abstract class Platform {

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
