/*
 * Changes the account password. The confirm button first validates the three fields locally, and
 * it sends the update request only when the old entry matches the stored password and the new
 * entry is well-formed, changed and confirmed. The activity is its own click listener and response
 * callback, and a successful reply clears the saved password and logs the user out.
 */
package net.ralrivel.project.familycamp.function.personalinformation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.utils.StringUtil;

/**
 * 修改密码
 */
public class ChangerPasswordActivity extends MainFrameActivity implements
		View.OnClickListener,
		net.ralrivel.project.libs.network.http.GenericServiceCallback<CommonEntity> {
	public Button sure;
	public EditText entryPassword;
	public EditText entryNewPassword;
	public EditText entryPasswordAgainst;
	ChangerPasswordActivity instance;
	/**
	 * Loaded from preferences on each click and sent with the request as the old password.
	 */
	private String oldPassword;
	private String mOldp;
	private String nNewp;
	private PreferenceService mPreference;
	private static String TAG = "UpdatePasswordActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.change_password);
		settitle("修改密码");
		mPreference = appContext.getPreference();
		initview();
	}

	private void initview() {
		entryPassword = (EditText) instance.findViewById(R.id.entry_now_password);
		entryNewPassword = (EditText) instance.findViewById(R.id.entry_new_passaword);
		entryPasswordAgainst = (EditText) instance.findViewById(R.id.entry_new_passaword_against);
		sure = (Button) instance.findViewById(R.id.suren_bt);
		sure.setOnClickListener(instance);
	}

	@Override
	public void onClick(View v) {
		mOldp = entryPassword.getText().toString();
		nNewp = entryNewPassword.getText().toString();
		String confirmp = entryPasswordAgainst.getText().toString();
		// The whole string must be 6 to 14 characters drawn from word characters and the listed
		// punctuation. For example, "abc12" (5 characters) fails and "abc123" passes. Only the new
		// and confirm fields are matched against it.
		String regEx = "[\\w|\\.|\\,|\\!|\\@|\\#|\\%|\\^|\\&|\\*|\\(|\\)|\\-|\\+|\\~|\\`|\\'|\\;|\\:|\\?|\\<|\\>|\\{|\\}|\\[|\\]|\\/]{6,14}";
		Pattern p = Pattern.compile(regEx);
		Matcher m1 = p.matcher(nNewp);
		Matcher m2 = p.matcher(confirmp);
		if (v.getId() == R.id.suren_bt) {
			// The typed old password is compared with the saved one, so an empty saved value
			// rejects any non-empty entry.
			oldPassword = appContext.getPreference().getString(
					"password", "");
			//防止为空
			if (StringUtil.isNotEmpty(mOldp) && StringUtil.isNotEmpty(nNewp)&& StringUtil.isNotEmpty(confirmp)) {
				if (m1.matches() && m2.matches()) {
					if (!entryPassword.getText().toString().equals(oldPassword)) {
						showCommonToast("原密码不正确");
						return;
					} else if (mOldp.equals(nNewp)) {
						showCommonToast("新密码没修改");
						return;
					} else if (confirmp.equals(nNewp)) {
						iniaData();
					} else {
						showCommonToast("两次输入的新密码不一致");
					}
				} else {
					showCommonToast("密码格式错误");
				}
			}
			//不能为空
			if (StringUtil.isEmpty(mOldp) ||StringUtil.isEmpty(nNewp)|| StringUtil.isEmpty(confirmp)) {
				showCommonToast("密码不能为空");
			}
		}
	}

	private void iniaData() {
		if (entryNewPassword.getText().toString() == entryPassword.getText()
				.toString()) {
			showCommonToast("新密码与旧密码相同");
		} else {
			// deviceType goes as the integer 1, and the request goes through CommonHttpUtil with
			// this activity receiving the reply.
			Map<String, Object> params = new HashMap<String, Object>();
			String password = entryNewPassword.getText().toString();
			params.put("newPassword", password);
			params.put("oldPassword", oldPassword);
			params.put("deviceType", 1);
			CommonHttpUtil.sendRequest(this, "user/updatePassword.do", params, this,
					CommonEntity.class);
		}
	}

	@Override
	public void onSuccess(String requestUri, Map<String, Object> params,
			CommonEntity entity) {
		// Only Success and PersonalInformationNotChange produce feedback; other codes leave the
		// screen as it is.
		int resultCode = entity.getResultCode();
		if (resultCode == ResultCodeEnum.Success.getValue()) {
			showCommonToast("密码修改成功");
			// 清除本地密码
			mPreference.save("password", "");
			//退出登录
			appContext.loginOut();
			finish();
		} else if (resultCode == ResultCodeEnum.PersonalInformationNotChange
				.getValue()) {
			showCommonToast("新密码与原密码相同");
		}
	}

	@Override
	public void onFailure(String requestUri, String errorMessage) {
		// Any transport failure shows the shared network-error string, and the fields keep their
		// input.
		Toast.makeText(this, this.getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();

	}
}
