/*
 * Drives sign-in: onCreate wires the form, onResume may prefill it from preferences, and onClick
 * checks the input, registers the Xinge push service, then posts the credentials with the push
 * token to the login service, naming this activity as the callback. The login reply arrives in
 * onSuccess or onFailure. A successful reply is copied into the AppContext singleton and
 * preferences according to which student accounts are bound, and the user is routed to the main
 * screen, the phone-change screen or the account-binding screen. mCircleProgressDialog is shared
 * by these steps; it is dismissed on validation errors, on rejected logins and on network failure.
 */
package net.ralrivel.project.familycamp.function.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.BindingTypeEnum;
import net.ralrivel.project.familycamp.dictionary.IsInitTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.dictionary.StateTypeEnum;
import net.ralrivel.project.familycamp.entity.LoginEntity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.personalinformation.ChangeyPhoneActivity;
import net.ralrivel.project.familycamp.function.register.BingAccountActivity;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.familycamp.global.AppContext;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.NetWorkUtils;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.widget.dialog.CircleProgressDialog;

/**
 * Listens for its own button clicks and receives the typed login reply, so LoginActivity.this
 * serves as both the click listener and the HTTP callback.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends MainFrameActivity implements
		View.OnClickListener, GenericServiceCallback<LoginEntity> {

	/**
	 * Tag for the log lines written by the academic-year request callbacks.
	 */
	private final String TAG = LoginActivity.class.getSimpleName();
	private EditText mUserNameET;
	private EditText mPasswordET;
	private TextView resetPassword;
	private Button mLoginBtn;
	private String mUserName;
	private String mPassword;
	private PreferenceService mPreference;
	private CircleProgressDialog mCircleProgressDialog;
	/**
	 * Holds the login count from a successful reply; nothing shown here reads it.
	 */
	private int mLoginTime;
	private Activity activity;
	/**
	 * Intent extra "from"; when it is non-null and non-empty, onResume fills the form from the
	 * saved credentials.
	 */
	private String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		activity = this;
		settitle("登录");
		mUserNameET = (EditText) findViewById(R.id.user_name_et);
		mPasswordET = (EditText) findViewById(R.id.password_et);
		resetPassword = (TextView) findViewById(R.id.lost_reset_password);
		resetPassword.setOnClickListener(this);
		from = getIntent().getStringExtra("from");

		mLoginBtn = (Button) findViewById(R.id.login_bt);
		mLoginBtn.setOnClickListener(this);
		// Must be set here because onResume, which runs after onCreate, reads preferences through
		// appContext.
		appContext = AppContext.getInstance();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mPreference = appContext.getPreference();
		// When the screen was not opened with a "from" value, only the cursor is moved to the end
		// of the user name; nothing is prefilled.
		if (from == "" || from == null) {
			mUserNameET.setSelection(mUserNameET.getText().length());
			mUserNameET.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any edit to the user name empties the password field, so a stored or typed
					// password is not paired with another account.
					mPasswordET.setText("");
				}
			});
		} else {
			mUserNameET.setText(mPreference.getString("username", ""));
			// Cleared so that a later onResume on this same instance takes the branch above and
			// does not prefill again.
			from = "";
			mUserNameET.setSelection(mUserNameET.getText().length());
			mPasswordET.setText(mPreference.getString("password", ""));
			// Added after both fields are filled, so the programmatic setText calls above do not
			// trigger the watcher and wipe the restored password.
			mUserNameET.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					mPasswordET.setText("");
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The progress dialog is shown before validation, so each rejecting branch below must
		// dismiss it itself.
		case R.id.login_bt:
			// 圆形进度框
			mCircleProgressDialog = CircleProgressDialog
					.show(activity, "正在登录\n请稍候...", true);
			// 判断登录账号，密码
			if (mUserNameET.getText() == null
					|| TextUtils.isEmpty(mUserNameET.getText().toString()
							.trim())) {
				Toast.makeText(this, "账号不能为空", Toast.LENGTH_LONG).show();
				mCircleProgressDialog.dismiss();
			} else if (mPasswordET.getText() == null
					|| TextUtils.isEmpty(mPasswordET.getText().toString())) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
				mCircleProgressDialog.dismiss();
			} else if (!NetWorkUtils.checkNetWork(this)) {
				Toast.makeText(this, "网络连接错误,请连接后重试!", Toast.LENGTH_LONG).show();
				mCircleProgressDialog.dismiss();
			} else {
				mUserName = mUserNameET.getText().toString().trim();
				mPassword = mPasswordET.getText().toString().trim();

				// Declared final so both push-registration callbacks can add the token to the same
				// map before sending it.
				final Map<String, Object> parameMap = new HashMap<String, Object>();
				parameMap.put("userName", mUserName);
				parameMap.put("password", mPassword);
				parameMap.put("deviceId", appContext.getDeviceId_2());
				parameMap.put("deviceType", "1");
				// The login request is sent only from inside these callbacks, so it always waits
				// for the push registration to finish, whatever its outcome.
				appContext.registerXingeService(new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int flag) {
						String token = (String) data;
						parameMap.put("token", token);
						HttpUtil.sendRequest(
								"http://study.example/megrezmobile/user/login.do",
								parameMap, LoginActivity.this,
								LoginEntity.class);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Toast.makeText(LoginActivity.this, "推送登录失败",
								Toast.LENGTH_LONG).show();
						// Push registration failed, so the login still proceeds, sending an empty
						// token.
						parameMap.put("token", "");
						HttpUtil.sendRequest(
								"http://study.example/megrezmobile/user/login.do",
								parameMap, LoginActivity.this,
								LoginEntity.class);
					}
				});

			}
			break;
		case R.id.lost_reset_password:
			Intent resetIntent = new Intent();
			resetIntent.setClass(this, ResePasswordActivity.class);
			// Opens the reset-password screen with request code 1.
			startActivityForResult(resetIntent, 1);
			break;
		default:
			break;
		}
	}
	
	private void startActivityForResult(LoginActivity loginActivity,
			Class<ResePasswordActivity> resePasswordActivityClass) {
		from = getIntent().getStringExtra("from");
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-key event is handled; repeats and all other keys return false
		// without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			super.onKeyDown(keyCode, event);
			flag = true;
			if (mCircleProgressDialog != null
					&& mCircleProgressDialog.isShowing()) {
				mCircleProgressDialog.cancel();
			}
		}
		return flag;
	}

	/**
	 * 发送请求成功
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onSuccess(String request, Map<String, Object> params,
			LoginEntity loginEntity) {
		// Every branch below depends on this code: Success stores the session, and any other value
		// only shows a message.
		int resultCode = loginEntity.getResultCode();
		if (resultCode == ResultCodeEnum.Success.getValue()) {
			// 登陆成功
			mLoginTime = loginEntity.getLoginSize();
			appContext.setEffectiveDate(loginEntity.getDays());
			// 保存用户信息和服务器端登录时生成的sessionid
			appContext.setSessionId(loginEntity.getSessionId());
			appContext.setUserInfo(loginEntity.getParentUser());
			appContext.setSybClassLeaderId(loginEntity.getSybClassLeaderId());
			
			// 保存环信登录需要用到的用户名
			mPreference.save("key_hyphenat_user_name", loginEntity.getParentUser().getUserName());
			
			// A null mobile-bound user means no student account is linked yet, which sends the
			// user to the binding screen in the else branch.
			if (loginEntity.getMobileBindUser() != null) {

				appContext.setMobileBindUser(loginEntity.getMobileBindUser());

				// 先判断syb和xsb是否同时存在
				if ((loginEntity.getSyb() != null)
						&&(loginEntity.getStudentUser() != null)) {
					// 保存双平台
					appContext.setSybUserInfo(loginEntity.getSyb());
					appContext.setStudentUserInfo(loginEntity.getStudentUser());
					appContext.setKEY_SESSIONID(loginEntity.getSyb()
							.getKEY_SESSIONID());
					appContext
							.setBindingStudentType(BindingTypeEnum.BindingSybStudentAndXsbStudent
									.getValue());
					// 设置班级领导ID
					appContext.setClassLeaderId(loginEntity.getClassLeaderId());
					// 设置登录时间
					appContext.setSybStudentLastLoginTime(loginEntity.getSyb()
							.getSybStudentLastLoginTime());
					appContext.setStudentLastLoginTime(loginEntity
							.getStudentLastLoginTime());
					appContext.setIsInit(loginEntity.getSyb().getStudent()
							.getIsInit());
					appContext.setStateType(loginEntity.getSyb().getStudent()
							.getState());
					// Must follow setIsInit and setStateType, because it reads both values back
					// from appContext to decide whether to query the academic year.
					setExceptionClassAcademicYear();
					appContext
							.setXingeTag(loginEntity.getSyb().getStudent().getGradeCode());
					
				} else if ((loginEntity.getSyb() != null)
						&& (loginEntity.getStudentUser() == null)) {
					// 仅仅保存sybuserInfo
					appContext.setSybUserInfo(loginEntity.getSyb());
					appContext.setKEY_SESSIONID(loginEntity.getSyb()
							.getKEY_SESSIONID());
					appContext.setBindingStudentType(BindingTypeEnum.BindingSybStudent.getValue());
					appContext.setSybStudentLastLoginTime(loginEntity.getSyb()
							.getSybStudentLastLoginTime());
					appContext.setIsInit(loginEntity.getSyb().getStudent()
							.getIsInit());
					appContext.setStateType(loginEntity.getSyb().getStudent()
							.getState());
					setExceptionClassAcademicYear();
					appContext
							.setXingeTag(loginEntity.getSyb().getStudent().getGradeCode());
				} else if ((loginEntity.getSyb() == null)
						&& (loginEntity.getStudentUser() != null)) {
					// 仅仅保存xsbuserInfo
					appContext.setStudentUserInfo(loginEntity.getStudentUser());
					appContext
							.setBindingStudentType(BindingTypeEnum.BindingXsbStudent
									.getValue());
					appContext.setStudentLastLoginTime(loginEntity
							.getStudentLastLoginTime());
					// 设置班级领导ID
					appContext.setClassLeaderId(loginEntity.getClassLeaderId());
					appContext
							.setXingeTag(loginEntity.getStudentUser().getGradeCode());
				} 
				if (loginEntity.getMobileUserGrades() != null){
					appContext.setStudentUserGradeList(loginEntity.getMobileUserGrades());	
				}
				// The literal comes first, so a null OS field simply skips storing the version
				// entity.
				if ("android".equals(loginEntity.getMoblieOS()))
					appContext.setMobileVersionEntity(loginEntity
							.getMobileVersionEntity());
				// 如果为手机号（规则见StringUtil.isMobileNo方法）登录，保存相应的登录状态
				if (StringUtil.isMobileNo(mUserName)) {
					// Only set to true here; a non-mobile user name leaves any earlier stored
					// value unchanged.
					mPreference.save("isLoginByMobile", true);
				}
				mPreference.save("username", mUserName);
				mPreference.save("password", mPassword);
				// 保存登录时间
				mPreference.save("loginDate",
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

				// 保存登录成功标志
				appContext.initLoginSuccess();

				Intent intent;
				// The main screen is chosen only when the reply's parent user has a non-empty
				// mobile number and the stored user info also has one. Otherwise the phone-change
				// screen opens, marked with IsBing=fromLogin.
				if(loginEntity.getParentUser().getMobile() != null&&!loginEntity.getParentUser().getMobile().isEmpty()&&appContext.getUserInfo().getMobile() != null){
					intent = new Intent(this, MainFunctionActivity.class);
				}else{
					// 登录成功后的跳转
					intent = new Intent(this, ChangeyPhoneActivity.class);
					intent.putExtra("IsBing", "fromLogin");
				}
				
				// For any binding type other than 2, the Hyphenate login runs first. Its success
				// starts the chosen screen and finishes this one; its failure starts the screen
				// but leaves this activity in place.
				if(appContext.getBindingStudentType() != 2){
					
					// A final copy is needed because the anonymous callback cannot capture the
					// non-final intent variable.
					final Intent finalIntent = intent;
					// 调用环信的登录
					HyphenateLoginUtils.getInstance().login(appContext.getCurrentActivity(), new HyphenateLoginUtils.HyphenateLoginCallBack() {
						
						@Override
						public void successful() {
							startActivity(finalIntent);
							finish();
						}
						
						@Override
						public void failture(int code, String error) {
							
							startActivity(finalIntent);
							
						}
					});
				}else{
					// 登录成功后的跳转
					startActivity(intent);
					
				}
			} else {
				// 未绑定学生账号，保存账号密码后跳转到绑定页面
				mPreference.save("username", mUserName);
				mPreference.save("password", mPassword);

				// The entered user name is passed as the "mobile" extra, together with the
				// password, to the binding screen.
				Intent bindIntent = new Intent(this, BingAccountActivity.class);
				Toast.makeText(this, "您还未绑定学生账号，请先绑定学生账号",
						Toast.LENGTH_SHORT).show();

				bindIntent.putExtra("mobile", mUserName);
				bindIntent.putExtra("Password", mPassword);

				startActivity(bindIntent);

				finish();
			}
			
		} else {
			// 登录失败
			if(loginEntity.getResultCode() == ResultCodeEnum.NoValidateMobile.getValue()){
				// Both this branch and the NoRight branch show the server's message for the code,
				// the same as the final else; only a wrong user name or password gets a fixed
				// text.
				showCommonToast(appContext.getResultMessage(loginEntity
						.getResultCode()));
				}
			else if(loginEntity.getResultCode()==ResultCodeEnum.NoRight.getValue()){
				showCommonToast(appContext.getResultMessage(resultCode));
			}else if (loginEntity.getResultCode() == ResultCodeEnum.UsernameOrPasswordError.getValue()) {
				showCommonToast("用户名密码错误");
			}else{
				showCommonToast(appContext.getResultMessage(resultCode));
			}
				// Only a rejected login dismisses the dialog here; the success branches above
				// leave it to close with the activity.
				mCircleProgressDialog.dismiss();

		}
	}

	/**
	 * 发送请求失败
	 */
	@Override
	public void onFailure(String request, String errorMessage) {
		// 登录失败
		mCircleProgressDialog.dismiss();
		Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs the academic-year query only when both isInit and the state equal their Start values;
	 * in every other case it does nothing.
	 */
	private void setExceptionClassAcademicYear() {
		if (appContext.getIsInit() == IsInitTypeEnum.Start.getValue()
				&& appContext.getStateType() == StateTypeEnum.Start.getValue()) {
			CommonExperimentClassHttpUtil
					.sendPostRequest(
							this,
							"mobile/student/common/findSybStudentAcademicYear.do",
							null,
							new GenericServiceCallback<SybStudentAcademicYearEntity>() {

								@Override
								public void onSuccess(
										String requestUri,
										Map<String, Object> params,
										SybStudentAcademicYearEntity sybStudentAcademicYearEntity) {
									Log.e(TAG,
											"mobile/student/common/findSybStudentAcademicYear.do==onSuccess");
									// The experiment-class flag is true when the returned
									// academic-year list has at least one entry, and false
									// otherwise. In both cases the whole entity is stored
									// afterwards.
									if (!sybStudentAcademicYearEntity
											.getSybStudentAcademicYear()
											.isEmpty()
											&& sybStudentAcademicYearEntity
													.getSybStudentAcademicYear()
													.size() != 0)
										appContext
												.setExperimentClassInfo(true);
									else {
										appContext
												.setExperimentClassInfo(false);
									}
									appContext
											.setSybStudentAcademicYearEntity(sybStudentAcademicYearEntity);
								}

								@Override
								public void onFailure(String requestUri,
										String errorMessage) {
									// A failed query is only logged, so the experiment-class flag
									// and entity keep whatever values they had before.
									Log.e(TAG,
											"mobile/student/common/findSybStudentAcademicYear.do==onFailure");
								}
							}, SybStudentAcademicYearEntity.class);
		}
	}

}
