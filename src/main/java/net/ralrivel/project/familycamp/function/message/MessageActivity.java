package net.ralrivel.project.familycamp.function.message;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.UnReadNumTypeEnum;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.familycamp.service.NativeDBService;
import net.ralrivel.project.libs.widget.PullToRefreshProxyView;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * Lists the messages stored on the device and clears the message unread count when opened.
 */
public class MessageActivity extends MainFrameActivity {
	private PullToRefreshProxyView mPullToRefreshProxyView;
	private MessageAdapter mAdapter;
	private AppContext mInstance;
	private String mUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = AppContext.getInstance();
		mUserId = mInstance.getUserInfo().getId();
		// 用框架的标题栏（原来调的是 Activity.setTitle，标题栏不显示）
		settitle(getResources().getString(R.string.message));
		setContentView(R.layout.activity_message);
		mPullToRefreshProxyView = (PullToRefreshProxyView) findViewById(R.id.PullRefreshView);
		mPullToRefreshProxyView.setDataEmptyTextResource(R.string.message_no_data);
		loadNativeMessageData();
		clearUnReadNum();
	}
	
	private void clearUnReadNum(){
		Map<String,String> params = new HashMap<>();
		params.put("userId", mUserId);
		params.put("num", "0");
		params.put("type", UnReadNumTypeEnum.Message.getValue()+"");
		// The badge is hidden only when the local update succeeds, so the badge and the stored
		// count stay in agreement.
		if (NativeDBService.updateUnReadNum(params)) {
			mInstance.getMessageUnreadNum().setVisibility(View.GONE);
		}
	}

	private void loadNativeMessageData() {
		LoadingProgressDialog.showLoadingProgressDialog(this, true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mUserId);
		// The adapter loads its data itself from the named NativeDBService call, ten items per
		// page.
		params.put("pageSize", "10");
		mAdapter = new MessageAdapter(this, "NativeDBService.findMessage", params, null);
		mPullToRefreshProxyView.setAdapter(mAdapter);
		// The dialog closes right after the adapter is set; it is not held open for any later data
		// load.
		LoadingProgressDialog.cancelLoadingDialog();
	}
}
