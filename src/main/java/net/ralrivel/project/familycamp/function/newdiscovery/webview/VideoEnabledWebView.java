package net.ralrivel.project.familycamp.function.newdiscovery.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 能全屏播放视频的 WebView，配合 VideoEnabledWebChromeClient 使用
 * 网页里的 html5 视频播完时，经 JS 接口通知 chrome client 退出全屏
 */
public class VideoEnabledWebView extends WebView {

	/** 注入页面的 JS 接口名 */
	private static final String JS_INTERFACE_NAME = "_VideoEnabledWebView";

	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
	private boolean addedJavascriptInterface;

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addedJavascriptInterface = false;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebChromeClient(WebChromeClient client) {
		getSettings().setJavaScriptEnabled(true);
		if (client instanceof VideoEnabledWebChromeClient) {
			this.videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
		}
		super.setWebChromeClient(client);
	}

	@Override
	public void loadUrl(String url) {
		addJavascriptInterface();
		super.loadUrl(url);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
			String encoding, String historyUrl) {
		addJavascriptInterface();
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	private void addJavascriptInterface() {
		if (!addedJavascriptInterface) {
			// 页面里的视频播完时调 _VideoEnabledWebView.notifyVideoEnd()
			addJavascriptInterface(new JavascriptInterfaceImpl(), JS_INTERFACE_NAME);
			addedJavascriptInterface = true;
		}
	}

	/**
	 * 给页面调用的接口（在 JS 线程调用，转到主线程处理）
	 */
	class JavascriptInterfaceImpl {
		@JavascriptInterface
		public void notifyVideoEnd() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (videoEnabledWebChromeClient != null) {
						videoEnabledWebChromeClient.onHideCustomView();
					}
				}
			});
		}
	}
}
