package net.ralrivel.project.familycamp.function.newdiscovery.webview;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 支持全屏视频的 WebChromeClient
 * 网页视频进入全屏时（onShowCustomView）隐藏普通布局 nonVideoLayout，把视频视图放进 videoLayout；
 * 退出全屏（onHideCustomView / 返回键 onBackPressed）时复原。全屏切换经 ToggledFullscreenCallback 通知界面。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/**
	 * 全屏切换回调
	 */
	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;
	private VideoEnabledWebView webView;

	private boolean isVideoFullscreen;
	private FrameLayout videoViewContainer;
	private CustomViewCallback videoViewCallback;

	private ToggledFullscreenCallback toggledFullscreenCallback;

	/**
	 * @param activityNonVideoView 非全屏时显示的布局（含 WebView）
	 * @param activityVideoView    全屏视频的容器，平时隐藏
	 * @param loadingView          视频缓冲时显示的视图
	 * @param webView              所属的 WebView
	 */
	public VideoEnabledWebChromeClient(View activityNonVideoView,
			ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
		this.isVideoFullscreen = false;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (view instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) view;
			View focusedChild = frameLayout.getFocusedChild();

			this.isVideoFullscreen = true;
			this.videoViewContainer = frameLayout;
			this.videoViewCallback = callback;

			// 隐藏普通布局，把视频放进全屏容器
			activityNonVideoView.setVisibility(View.INVISIBLE);
			activityVideoView.addView(videoViewContainer, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			activityVideoView.setVisibility(View.VISIBLE);

			if (focusedChild instanceof VideoView) {
				// 原生 VideoView：直接监听播放完成
				VideoView videoView = (VideoView) focusedChild;
				videoView.setOnPreparedListener(this);
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
			} else if (webView != null && webView.getSettings().getJavaScriptEnabled()
					&& focusedChild instanceof SurfaceView) {
				// html5 视频：注入 JS，播完时经接口通知退出全屏
				String js = "javascript:";
				js += "var _ve_html5_video_last;";
				js += "var _ve_html5_video = document.getElementsByTagName('video')[0];";
				js += "if (_ve_html5_video != undefined && _ve_html5_video != _ve_html5_video_last) {";
				js += "_ve_html5_video_last = _ve_html5_video;";
				js += "function _ve_html5_video_ended() {";
				js += "_VideoEnabledWebView.notifyVideoEnd();";
				js += "}";
				js += "_ve_html5_video.addEventListener('ended', _ve_html5_video_ended);";
				js += "}";
				webView.loadUrl(js);
			}

			if (toggledFullscreenCallback != null) {
				toggledFullscreenCallback.toggledFullscreen(true);
			}
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onShowCustomView(View view, int requestedOrientation,
			CustomViewCallback callback) {
		onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		if (isVideoFullscreen) {
			// 复原普通布局
			activityVideoView.setVisibility(View.INVISIBLE);
			activityVideoView.removeView(videoViewContainer);
			activityNonVideoView.setVisibility(View.VISIBLE);

			// 通知网页全屏已退出
			if (videoViewCallback != null) {
				videoViewCallback.onCustomViewHidden();
			}

			isVideoFullscreen = false;
			videoViewContainer = null;
			videoViewCallback = null;

			if (toggledFullscreenCallback != null) {
				toggledFullscreenCallback.toggledFullscreen(false);
			}
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 视频缓冲完，隐藏加载视图
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onHideCustomView();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 返回 false 让 VideoView 按默认方式报错
		return false;
	}

	/**
	 * 返回键：全屏时退出全屏并返回 true，否则返回 false（界面自己处理返回）
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
