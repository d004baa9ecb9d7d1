package net.ralrivel.project.familycamp.function.newdiscovery;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.entity.AppNotice;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.common.FamilyCampConstant;
import net.ralrivel.project.familycamp.function.newdiscovery.webview.VideoEnabledWebChromeClient;
import net.ralrivel.project.familycamp.function.newdiscovery.webview.VideoEnabledWebView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.utils.NetWorkUtils;
import net.ralrivel.project.libs.widget.dialog.ConfirmAlertDialog;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 发现详情
 * 列表点击时带 appNoticeId、title、introduction、imagePath、videoId，推送点开时只带 appNoticeId、videoId；
 * 都按 id 从服务器（appnotice/findById.do）取全文显示在网页里，有视频的按网络情况播放（同通知页面），
 * 标题栏右边的分享按钮打开分享对话框，把分享参数交给所选平台（ShareSDK 替身不分享，回报失败）
 */
public class NewDiscoveryInfoActivity extends MainFrameActivity implements PlatformActionListener,
		Handler.Callback {

	/** 页面里视频播放器的脚本 */
	private static final String JS_PLAY = "javascript:var player = eduplayer.getPlayer('v_player_video_div'); player.play();";

	/** 分享结果 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	private NewDiscoveryInfoActivity instance;
	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;
	private LinearLayout nonVideoLayout;

	private String appNoticeId;
	private String appNoticeTitle;
	private String introduction;
	private String imagePath;
	private String videoId;
	/** 已取到的发现，取到前为 null */
	private AppNotice mAppNotice;
	/** 把分享结果转到主线程 */
	private Handler mHandler;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mHandler = new Handler(Looper.getMainLooper(), this);
		settitle("发现详情");
		setContentView(R.layout.activity_new_discovery_info);

		appNoticeId = getIntent().getStringExtra("appNoticeId");
		appNoticeTitle = getIntent().getStringExtra("title");
		introduction = getIntent().getStringExtra("introduction");
		imagePath = getIntent().getStringExtra("imagePath");
		videoId = getIntent().getStringExtra("videoId");

		// 标题栏右边的分享按钮
		View shareView = View.inflate(this, R.layout.share_btn_layout, null);
		ImageButton btnShare = (ImageButton) shareView.findViewById(R.id.new_discovery_info_header_share_btn);
		btnShare.setImageResource(R.drawable.notice_title_share);
		btnShare.setOnClickListener(new OnShareBtnClickListener());
		setTitleRightView(shareView);

		webView = (VideoEnabledWebView) findViewById(R.id.new_discovery_info_webview);
		nonVideoLayout = (LinearLayout) findViewById(R.id.new_discovery_info_nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.new_discovery_info_fullscreen_video_layout);
		View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 页面加载完，有视频时按网络情况播放
				if (progress == 100 && mAppNotice != null && !TextUtils.isEmpty(videoId)) {
					playVideo();
				}
			}
		};
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				if (fullscreen) {
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		webView.setWebChromeClient(webChromeClient);
		WebSettings settings = webView.getSettings();
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);

		loadAppNotice();
	}

	/**
	 * 按 id 取发现全文
	 */
	private void loadAppNotice() {
		LoadingProgressDialog.showLoadingProgressDialog(instance, false);
		Map<String, Object> params = new HashMap<String, Object>(3);
		params.put("appNoticeId", appNoticeId);
		if (appContext.getSybUserInfo() != null) {
			params.put("sybStudentId", appContext.getSybUserInfo().getStudent().getId());
		}
		if (appContext.getStudentUserInfo() != null) {
			params.put("studentId", appContext.getStudentUserInfo().getId());
		}
		CommonHttpUtil.sendPostRequest(instance, "appnotice/findById.do", params,
				new FindAppNoticeCallBack(), AppNotice.class);
	}

	/**
	 * 显示发现：标题、日期、正文，放进网页
	 */
	private void showAppNotice(AppNotice appNotice) {
		mAppNotice = appNotice;
		// 服务器的值为准，没有时用列表带来的
		if (!TextUtils.isEmpty(appNotice.getTitle())) {
			appNoticeTitle = appNotice.getTitle();
		}
		if (!TextUtils.isEmpty(appNotice.getIntroduction())) {
			introduction = appNotice.getIntroduction();
		}
		if (!TextUtils.isEmpty(appNotice.getImagePath())) {
			imagePath = appNotice.getImagePath();
		}
		if (!TextUtils.isEmpty(appNotice.getVideoId())) {
			videoId = appNotice.getVideoId();
		}
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"utf-8\"/>");
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head><body>");
		html.append("<h3>").append(TextUtils.htmlEncode(appNoticeTitle == null ? "" : appNoticeTitle)).append("</h3>");
		if (appNotice.getCreateTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			html.append("<p style=\"color:#999999\">").append(sdf.format(appNotice.getCreateTime())).append("</p>");
		}
		if (!TextUtils.isEmpty(imagePath)) {
			html.append("<img style=\"width:100%\" src=\"").append(TextUtils.htmlEncode(imagePath)).append("\"/>");
		}
		if (appNotice.getContent() != null) {
			html.append(appNotice.getContent());
		}
		html.append("</body></html>");
		// 正文里的相对地址按门户根路径解析
		webView.loadDataWithBaseURL(FamilyCampConstant.APPROOTHTTP,
				html.toString(), "text/html", "utf-8", null);
	}

	/**
	 * 播放视频：WiFi 直接播，移动网络先确认
	 */
	private void playVideo() {
		if (NetWorkUtils.checkWifiNetWork(instance)) {
			webView.loadUrl(JS_PLAY);
		} else if (NetWorkUtils.checkNetWork(instance)) {
			final ConfirmAlertDialog mConfirmAlertDialog = new ConfirmAlertDialog(
					instance, 0, R.string.network_confirm_watch_video,
					R.string.network_confirm_yes, R.string.network_confirm_no);
			mConfirmAlertDialog.setCancelable(false);
			mConfirmAlertDialog.showDialog(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.loadUrl(JS_PLAY);
					mConfirmAlertDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mConfirmAlertDialog.dismiss();
				}
			});
		}
	}

	class FindAppNoticeCallBack implements GenericServiceCallback<AppNotice> {
		@Override
		public void onSuccess(String requestUri, Map<String, Object> params, AppNotice appNotice) {
			LoadingProgressDialog.cancelLoadingDialog();
			if (appNotice == null || appNotice.getId() == null) {
				showCommonToast("该内容已不存在");
				return;
			}
			showAppNotice(appNotice);
		}

		@Override
		public void onFailure(String requestUri, String errorMessage) {
			LoadingProgressDialog.cancelLoadingDialog();
			showCommonToast("加载失败，请稍后重试");
		}
	}

	/**
	 * 分享按钮：取到发现后打开分享对话框
	 */
	class OnShareBtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mAppNotice == null) {
				showCommonToast("内容加载中，请稍后再分享");
				return;
			}
			OnSharePlatformClickListener listener = new OnSharePlatformClickListener();
			ShareDialog shareDialog = new ShareDialog(instance, R.style.notice_share_dialog, listener);
			// 点了平台后要关掉对话框
			listener.shareDialog = shareDialog;
			shareDialog.show();
		}
	}

	/**
	 * 分享对话框的四个按钮：按按钮选平台，把这条发现的分享参数交给 ShareSDK
	 */
	class OnSharePlatformClickListener implements View.OnClickListener {
		private ShareDialog shareDialog;

		@Override
		public void onClick(View v) {
			String platformName;
			switch (v.getId()) {
			case R.id.btn_share_qzone:
				platformName = "QZone";
				break;
			case R.id.btn_share_weixin:
				platformName = "Wechat";
				break;
			case R.id.btn_share_friend_circle:
				platformName = "WechatMoments";
				break;
			default:
				platformName = "SinaWeibo";
				break;
			}
			shareDialog.dismiss();
			Platform.ShareParams sp = ShareSDKUtils.getShareParams(Platform.SHARE_WEBPAGE, appNoticeTitle,
					introduction, TextUtils.isEmpty(imagePath) ? ShareSDKUtils.IMAGE_URL : imagePath,
					ShareSDKUtils.SITE_URL);
			Platform platform = ShareSDK.getPlatform(platformName);
			platform.setPlatformActionListener(instance);
			platform.share(sp);
		}
	}

	// 分享结果可能在别的线程回来，转到主线程提示
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		sendShareResult(1, platform);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		sendShareResult(2, t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendShareResult(3, platform);
	}

	private void sendShareResult(int result, Object obj) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = result;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != MSG_ACTION_CCALLBACK) {
			return false;
		}
		switch (msg.arg1) {
		case 1:
			Toast.makeText(instance, R.string.share_completed, Toast.LENGTH_LONG).show();
			break;
		case 2: {
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)) {
				Toast.makeText(instance, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_LONG).show();
			} else if ("QQClientNotExistException".equals(expName)) {
				Toast.makeText(instance, R.string.ssdk_qq_client_inavailable, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(instance, R.string.share_failed, Toast.LENGTH_LONG).show();
			}
		}
			break;
		case 3:
			Toast.makeText(instance, R.string.share_canceled, Toast.LENGTH_LONG).show();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 全屏播放时返回键先退出全屏
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!webChromeClient.onBackPressed()) {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		nonVideoLayout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}
}
