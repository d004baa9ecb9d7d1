/*
 * Sends a new real name for the logged-in user to the server and, on success, updates the cached
 * user info and closes. The button listener builds the request from the trimmed text plus the
 * device and session values. The typed callback then maps the reply's result code to a toast.
 */
package net.ralrivel.project.familycamp.function.personalinformation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;

/**
 * 修改用户名
 */
public class ChangeUserNameActivity extends MainFrameActivity {
	private EditText entryName;
	private String Name;
	/**
	 * Holds this activity so the anonymous listener and callback can reach findViewById and
	 * finish.
	 */
	private ChangeUserNameActivity instance;
	private Button makeSure;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_change_username);
		settitle("修改用户姓名");
		initview();
	}

	private void initview() {
		entryName = (EditText) instance.findViewById(R.id.entry_user_name);
		makeSure = (Button) instance.findViewById(R.id.make_user_name);
		makeSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is kept in a field because the callback reads it again when the
				// reply arrives. An empty entry is not rejected here and is sent as an empty
				// string.
				Name = entryName.getText().toString().trim();
				Map<String, Object> params = new HashMap<String, Object>();
				
				params.put("realName", Name);
				params.put("deviceId", appContext.getDeviceId_2());
				// deviceType is sent as the string "1".
				params.put("deviceType", "1");
				params.put("sessionId", appContext.getSessionId());
				HttpUtil.sendRequest("http://study.example/megrezmobile/user/changeRealName.do",
						params, new GenericServiceCallback<CommonEntity>() {

					@Override
					public void onSuccess(String requestUri,
							Map<String, Object> params, CommonEntity entity) {
						// Result codes other than the three handled cases produce no message and
						// leave the screen open.
						ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
						switch (resultCodeEnum) {
						case Success:
							showCommonToast("修改成功");
							UserInfoEntity user = appContext.getUserInfo();
							user.setRealName(Name);
							instance.finish();
							break;
						case ParameterException:
							showCommonToast("参数异常");
							break;
						case Failure:
							showCommonToast("修改失败 ，请稍候重试");
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(String requestUri,
							String errorMessage) {
						
					}
				}, CommonEntity.class);
			}
		});
	}
}
