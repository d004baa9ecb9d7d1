// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out a Platform by name. The
// stand-in's platforms share nothing (see Platform.share).
package cn.sharesdk.framework;

/**
 * ShareSDK 入口（替身）
 */
public class ShareSDK {

	/** 按名字取平台，如 QZone、Wechat、WechatMoments、SinaWeibo */
	public static Platform getPlatform(String name) {
		return new Platform(name) {
		};
	}
}
