/*
 * Walks a user through putting a mobile number on their account, either binding a first number or
 * replacing the current one. The typed number is validated, and a picture code is fetched from the
 * server and shown in a dialog. The answer is checked locally against the salted MD5 value sent
 * with the picture, then an SMS code is requested and a 120-second resend countdown starts.
 * Finally the number and SMS code go to the bind or change endpoint. Whether the account already
 * has a number, read once in initView, picks both the endpoint and the bindType sent with the
 * requests, while phone_edit, code_edit, bindType and imageNumberCode carry state between these
 * asynchronous steps.
 */
package net.ralrivel.project.familycamp.function.personalinformation;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.BooleanEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.function.main.MainFunctionActivity;
import net.ralrivel.project.familycamp.function.register.data.ImageViewCodeEntity;
import net.ralrivel.project.familycamp.function.service.PreferenceService;
import net.ralrivel.project.libs.entity.CommonEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpUtil;
import net.ralrivel.project.libs.utils.MD5Util;
import net.ralrivel.project.libs.utils.StringUtil;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

import org.apache.commons.lang.StringUtils;

public class ChangeyPhoneActivity extends MainFrameActivity implements
		OnClickListener {
	/**
	 * Set to this in onCreate and used as the Context and click listener throughout.
	 */
	ChangeyPhoneActivity instance;
	public EditText entryPhone, entryCode;
	public Button nextStep;
	public TextView getCode, restTime;
	private RelativeLayout get_phonecode;
	private PreferenceService mPreference;
	UserInfoEntity userInfo;
	private TextView mTvAcountExplain, mTvSkipPager;
	private TextView textShow;
	/**
	 * phone_edit and code_edit hold the trimmed text last read from the two inputs, and later
	 * requests send these stored values rather than rereading the views. from is the "IsBing"
	 * intent extra: null selects the change-or-set layout and finishing on success, while any
	 * value selects the bind layout with a skip link and opening the main screen on success.
	 */
	private String phone_edit, code_edit, from;
	/**
	 * Set in initView from the stored mobile, not from the intent: true sends onClick to bind(),
	 * false to change().
	 */
	private boolean isBing = true;// true为绑定手机号，false为更改手机号
	/**
	 * Follows isBing, giving "4" when no mobile is stored and "6" otherwise; sent as type to the
	 * picture-code request and as bindType to the SMS request.
	 */
	private String bindType;//4绑定手机号码6修改登录手机号码
	/**
	 * 120 seconds in milliseconds, the length of the SMS resend countdown.
	 */
	private final long MILLISINFUTURE = 120 * 1000;
	private ImageView imageCode;
	/**
	 * Server value for the current picture code, replaced whenever a new picture is fetched, so
	 * the dialog checks the answer against the latest picture.
	 */
	private String imageNumberCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance must be set before initView, which looks up every view through it.
		instance = this;
		// Read once here: its mobile decides the layout and isBing in initView, and the success
		// handlers write the new number back into this same object.
		userInfo = appContext.getUserInfo();
		mPreference = appContext.getPreference();
		setContentView(R.layout.change_phone);
		from = getIntent().getStringExtra("IsBing");
		initView();
	}

	/**
	 * 初始化化布局
	 * 
	 * @Method　ChangeyPhoneActivity.java　initView()
	 * @return void
	 * @scope private
	 */
	private void initView() {
		entryPhone = (EditText) instance.findViewById(R.id.entry_now_phone);
		entryCode = (EditText) instance.findViewById(R.id.entry_code);

		nextStep = (Button) instance.findViewById(R.id.change_suren_bt);
		nextStep.setOnClickListener(instance);

		restTime = (TextView) instance.findViewById(R.id.rest_time);
		getCode = (TextView) instance.findViewById(R.id.get_code);
		get_phonecode = (RelativeLayout) instance
				.findViewById(R.id.get_phonecode);
		get_phonecode.setOnClickListener(instance);
		mTvAcountExplain = (TextView) instance.findViewById(R.id.tv_bind_explain);

		textShow=(TextView) instance.findViewById(R.id.bing_userphone);
		mTvSkipPager=(TextView) instance.findViewById(R.id.tv_bing_jump);
		mTvSkipPager.setOnClickListener(instance);
		textShow.setText(Html.fromHtml("<div>阿幺说:绑定后你将拥有101<sup>+</sup>通行证,手机号作为101教育账号,登录更方便。</div>"));
		// Three layouts: no extra and a stored mobile gives the change screen; no extra and no
		// mobile gives the set-up screen with the explanation text; any extra gives the bind
		// screen with its explain text and skip link.
		if ((from == null)) {
			if (StringUtils.isNotBlank(userInfo.getMobile())) {//能查找到手机号
				settitle("更换手机号");
				textShow.setVisibility(View.GONE);
				mTvSkipPager.setVisibility(View.GONE);
				mTvAcountExplain.setVisibility(View.GONE);
				nextStep.setText("下一步");
			}else {
				settitle(Html.fromHtml("<div>设置101<sup>+</sup>通行证</div>"));
				textShow.setVisibility(View.VISIBLE);
				mTvSkipPager.setVisibility(View.GONE);
				mTvAcountExplain.setVisibility(View.GONE);
				nextStep.setText("下一步");
			}
		} else {
			settitle("绑定手机号");
			textShow.setVisibility(View.GONE);
			mTvAcountExplain.setVisibility(View.VISIBLE);
			mTvSkipPager.setVisibility(View.VISIBLE);
			nextStep.setText("下一步");
		}

		// Checked apart from the layout choice, so a null or empty mobile counts as not bound.
		// Example: mobile "" gives isBing true and bindType "4".
		if (userInfo.getMobile() == null || userInfo.getMobile().length() == 0) {
			isBing = true;// 手机号为空，用户没绑定手机
			bindType="4";
		} else {
			isBing = false;// 用户已绑定过手机
			bindType="6";
		}
	}

	@Override
	public void onClick(View v) {
		// Both inputs are read on every click before the switch, so the handlers below and the
		// methods they call use the text as it is at this tap.
		phone_edit = entryPhone.getText().toString().trim();
		code_edit = entryCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.get_phonecode:
			// The same phone checks guard both buttons, so only a well-formed number reaches the
			// picture-code request.
			if (phone_edit == null || phone_edit.length() == 0) {
				Toast.makeText(instance, "请输入手机号!", Toast.LENGTH_SHORT).show();
			} else if (!isMobileNO(phone_edit)) {
				Toast.makeText(instance, "请输入正确的的手机号!", Toast.LENGTH_SHORT)
						.show();
			} else {
				requestImageCode();
			}
			break;
		case R.id.change_suren_bt:

			if (phone_edit == null || phone_edit.length() == 0) {
				Toast.makeText(instance, "请输入手机号！", Toast.LENGTH_SHORT).show();
			} else if (!isMobileNO(phone_edit)) {
				Toast.makeText(instance, "请输入正确的的手机号！", Toast.LENGTH_SHORT)
						.show();
			} else if (code_edit == null || code_edit.length() == 0) {
				Toast.makeText(instance, "请输入验证码！", Toast.LENGTH_SHORT).show();
			} else {
				// The loading dialog shown here is cancelled in both the success and failure
				// callbacks of bind() and change().
				if (isBing) {
					LoadingProgressDialog.showLoadingProgressDialog(instance, true);
					bind();
				} else {
					LoadingProgressDialog.showLoadingProgressDialog(instance, true);
					change();
				}
			}

			break;
		case R.id.tv_bing_jump:
			
			// Opens the main screen without finishing this one.
			startActivity(new Intent(this,MainFunctionActivity.class));
			break;
		}

	}

	/**
	 * 请求图形验证码弹出的dialog
	 * @param entity 
	 * 
	 * @Method　ChangeyPhoneActivity.java　showImageCodeDialog()
	 * @return void
	 * @scope private
	 */
	private void showImageCodeDialog(ImageViewCodeEntity entity) {
		
		// A new dialog is built on each successful first request. Its views are local except
		// imageCode, which is kept in the field so requestImageCodeAgain can swap its bitmap.
		View view = View.inflate(this, R.layout.dialog_request_imageviewcode, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_common_style);
		dialog.setContentView(view);
		dialog.show();
		final EditText entryCodeEt = (EditText) view.findViewById(R.id.et_entry_code);
		imageCode = (ImageView) view.findViewById(R.id.iv_show_ImageCode);
		Button btnCancle = (Button) view.findViewById(R.id.btn_dialog_cancle);
		Button btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
		
		
		imageNumberCode = entity.getCode();

		// The picture arrives as Base64 text and is decoded to bytes, then to a Bitmap.
		String imgData = entity.getBase64Image();
		byte[] imgBytes = Base64.decode(imgData.getBytes(),
				Base64.DEFAULT);
		Bitmap codeBitmap = BitmapFactory.decodeByteArray(imgBytes, 0,
				imgBytes.length);
		imageCode.setImageBitmap(codeBitmap);
		// Tapping the picture fetches a fresh one into the same dialog without closing it.
		imageCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestImageCodeAgain();
			}
		});
		
		btnCancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
	btnSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lowercasing before hashing makes the check ignore the case the user typed.
				String entryImageCode = entryCodeEt.getText().toString().toLowerCase().trim();
				
				if (entryImageCode != null && !StringUtil.isEmpty(entryImageCode)){
					String md5Slat = "MD5_SALT_PLACEHOLDER";
					// The answer is hashed with MD5Util and the salt above and compared with the
					// server value, so a wrong answer makes no request. Only a match sends the SMS
					// request, which carries the plain answer as its code.
					String md5Code = MD5Util.md5(entryImageCode, md5Slat);
					// On a mismatch the dialog stays open, so the user can retry or tap the
					// picture for a new one.
					if (imageNumberCode.equals(md5Code)) {
						initCode(entryImageCode);
						dialog.dismiss();
					} else {
						showCommonToast("验证码不正确");
					}

				} else {
					showCommonToast("请输入验证码");
				}
				
			}
		});
	}
	/**
	 * 获取图形验证码
	 * 
	 * @Method　ChangeyPhoneActivity.java　requestImageCodeAgain()
	 * @return void
	 * @scope private
	 */
	private void requestImageCodeAgain() {
		// Rereads the phone field so the new picture is requested for the number as it now stands.
		// The response is drawn into imageCode, which is assigned only once showImageCodeDialog
		// has run.
		phone_edit = entryPhone.getText().toString().trim();
		Map<String, Object> parmas = new HashMap<String, Object>(1);
		parmas.put("mobile", phone_edit);
		parmas.put("type", bindType);
		HttpUtil.sendRequest("http://api.example/megrezmobile/bind/randImage.do", parmas,
				new GenericServiceCallback<ImageViewCodeEntity>() {
					@Override
					public void onSuccess(String requestUri,
							Map<String, Object> params,
							ImageViewCodeEntity entity) {
						ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
						
						switch (resultCodeEnum) {
						case Success:

							// Hash and bitmap are replaced together, keeping the dialog's check in
							// step with the picture on screen.
							imageNumberCode = entity.getCode();

							String imgData = entity.getBase64Image();
							byte[] imgBytes = Base64.decode(imgData.getBytes(),
									Base64.DEFAULT);
							Bitmap codeBitmap = BitmapFactory.decodeByteArray(imgBytes, 0,
									imgBytes.length);
							imageCode.setImageBitmap(codeBitmap);

							break;
						case NoValidateMobile:
							showCommonToast("登录手机号未验证");

							break;
						case HadMobile:
							showCommonToast("手机号码已存在");

							break;

						default:
							// Unlike requestImageCode, other result codes show the server's own
							// message here.
							showCommonToast(entity.getMessage());

							break;
						}

					}

					@Override
					public void onFailure(String requestUri, String errorMessage) {
						showCommonToast("网络不给力，请稍候重试");
					}

				}, ImageViewCodeEntity.class);
	}

	/**
	 * /请求验证码
	 * 
	 * @Method　ChangeyPhoneActivity.java　requestImageCode()
	 * @return void
	 * @scope private
	 */
	private void requestImageCode() {

		// First request of the flow: on success it opens the dialog, and any other result only
		// shows a toast.
		phone_edit = entryPhone.getText().toString().trim();
		Map<String, Object> parmas = new HashMap<String, Object>(1);
		parmas.put("mobile", phone_edit);
		parmas.put("type", bindType);
		HttpUtil.sendRequest("http://api.example/megrezmobile/bind/randImage.do", parmas,
				new GenericServiceCallback<ImageViewCodeEntity>() {
					@Override
					public void onSuccess(String requestUri,
							Map<String, Object> params, ImageViewCodeEntity entity) {
					

						ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
						

						switch (resultCodeEnum) {
						case Success:

							showImageCodeDialog(entity);

							break;
						case NoValidateMobile:
							showCommonToast("登录手机号未验证");

							break;
						case HadMobile:
							showCommonToast("手机号码已存在");

							break;

						default:
							showCommonToast("失败");

							break;
						}
					}

					@Override
					public void onFailure(String requestUri, String errorMessage) {
						showCommonToast("网络不给力，请稍候重试");
					}

				}, ImageViewCodeEntity.class);
	}

	/**
	 * Submits the new number with the SMS code for an account that already has one; unlike bind(),
	 * it also sends deviceType "1".
	 */
	private void change() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone_edit);
		params.put("code", code_edit);
		params.put("sessionId", appContext.getSessionId());
		params.put("deviceType", "1");
		params.put("deviceId", appContext.getDeviceId_2());

		HttpUtil.sendRequest("http://api.example/megrezmobile/user/changeMobile.do", params, new GenericServiceCallback<CommonEntity>() {
			@Override
			public void onSuccess(String requestUri,
					Map<String, Object> params, CommonEntity entity) {
				
				int resultCode = entity.getResultCode();
				// The spinner from onClick is cancelled before any result branch runs, so every
				// outcome clears it.
				LoadingProgressDialog.cancelLoadingDialog();
				if (resultCode == ResultCodeEnum.PersonalInformationNotChange.getValue()) {
					showCommonToast("该手机号已经和当前账号绑定");
				} else if (resultCode == ResultCodeEnum.HadBindMobile.getValue()) {
					showCommonToast("手机号已被绑定");
				} else if (resultCode == ResultCodeEnum.WrongCaptcha.getValue()) {
					showCommonToast("验证码不正确");
				} else if (resultCode == ResultCodeEnum.ExpiredCaptcha.getValue()) {
					showCommonToast("验证码已过期");
				} else if (resultCode == ResultCodeEnum.HadMobile.getValue()) {
					showCommonToast("手机号已被使用");
				} else if (resultCode == ResultCodeEnum.Success.getValue()) {
					// On success the saved username, the valid-mobile flag and the cached mobile
					// are all set to the new number.
					mPreference.save("username", phone_edit);// 重新给用户名赋值
					userInfo.setIsValidMobile(BooleanEnum.True.getValue());
					userInfo.setMobile(phone_edit);// 重新修改userInfo信息
					// Without the extra the screen simply closes; with it the main screen is
					// opened.
					if(from == null)
					{						
					showCommonToast("您可以用新的手机号登录了");
					finish();
					}
					else
					{
						// 进入APP主界面
						startActivity(new Intent(ChangeyPhoneActivity.this,
								MainFunctionActivity.class));
					}
				} else {
					// Any unlisted result code shows the server's message.
					Toast.makeText(ChangeyPhoneActivity.this,
							entity.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onFailure(String requestUri, String errorMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
			}

		}, CommonEntity.class);
	}

	// 绑定手机
	private void bind() {

		// Binds a first number to the account with the SMS code, session and device id. Result
		// handling mirrors change(), except that most errors show text from
		// appContext.getResultMessage.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone_edit);
		params.put("code", code_edit);
		params.put("sessionId", appContext.getSessionId());
		params.put("deviceId", appContext.getDeviceId_2());

		HttpUtil.sendRequest("http://api.example/megrezmobile/bind/bindingMobile.do", params, new GenericServiceCallback<CommonEntity>() {
			@Override
			public void onSuccess(String requestUri,
					Map<String, Object> params, CommonEntity entity) {
				
				LoadingProgressDialog.cancelLoadingDialog();
				int resultCode = entity.getResultCode();
				if (resultCode == ResultCodeEnum.PersonalInformationNotChange.getValue()) {
					Toast.makeText(ChangeyPhoneActivity.this,
							"该手机号已经和当前账号绑定", Toast.LENGTH_SHORT).show();
				} else if (resultCode == ResultCodeEnum.HadBindMobile.getValue()) {
					Toast.makeText(ChangeyPhoneActivity.this, appContext.getResultMessage(resultCode),
							Toast.LENGTH_LONG).show();
				} else if (resultCode == ResultCodeEnum.WrongCaptcha.getValue()) {
					Toast.makeText(ChangeyPhoneActivity.this,appContext.getResultMessage(resultCode),
							Toast.LENGTH_LONG).show();
				} else if (resultCode == ResultCodeEnum.ExpiredCaptcha.getValue()) {
					Toast.makeText(ChangeyPhoneActivity.this,appContext.getResultMessage(resultCode),
							Toast.LENGTH_LONG).show();
				} else if (resultCode == ResultCodeEnum.HadMobile.getValue()) {
					Toast.makeText(ChangeyPhoneActivity.this, appContext.getResultMessage(resultCode),
							Toast.LENGTH_LONG).show();
				} else if (resultCode == ResultCodeEnum.Success.getValue()) {
					mPreference.save("username", phone_edit);// 重新给用户名赋值
					userInfo.setIsValidMobile(BooleanEnum.True.getValue());// 重新修改userInfo信息
					userInfo.setMobile(phone_edit);
					if(from == null)
					{						
					showCommonToast("您可以用新的手机号登录了");	
					finish();
					}
					else
					{
						// 进入APP主界面
						startActivity(new Intent(ChangeyPhoneActivity.this,
								MainFunctionActivity.class));
					}
				} else {
					// Any unlisted result code gets a fixed text rather than the server's message.
					Toast.makeText(ChangeyPhoneActivity.this, "未知错误",
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(String requestUri, String errorMessage) {
				LoadingProgressDialog.cancelLoadingDialog();
			}

		}, CommonEntity.class);

	}

	/**
	 * // 判断是否是手机号正则表达式
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {

		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. Example: "13000000000" is
		// 13 plus nine digits and matches; "16000000000" fails on the prefix, and "1300000000",
		// with only ten digits, fails on length.
		Pattern p = Pattern
				.compile("^((13)|(15)|(17)|(14)|(18))\\d{9}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();

	}

	/**
	 * 获取手机验证码，请求参数：mobile 手机号，bindType 绑定流程类型，code 图片验证码
	 * 
	 * @param userCode
	 *            图片验证码
	 */
	private void initCode(String userCode) {

		
		// Sends phone_edit as last read, together with the plain picture-code answer; the
		// countdown starts only when the server reports the SMS as sent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone_edit);
		params.put("bindType", bindType);
		params.put("code", userCode);
		HttpUtil.sendRequest("http://api.example/megrezmobile/bind/sendSms.do", params,
				new GenericServiceCallback<CommonEntity>() {

					@Override
					public void onSuccess(String requestUri,
							Map<String, Object> params, CommonEntity entity) {
						ResultCodeEnum resultCodeEnum = ResultCodeEnum.parse(entity.getResultCode());
						

						switch (resultCodeEnum) {
						case Success:

							showCommonToast("验证码已发送");
							// The timer, not this callback, makes the send area unclickable,
							// starting from its ticks.
							new CaptchaCountDownTimer(
									MILLISINFUTURE, 1000).start();
							break;
						case HadMobile:
							showCommonToast("手机号已存在");
						
							break;
						case Failure:
							showCommonToast("失败");

							break;
						case ParameterException:
							showCommonToast("参数异常");
							break;
						case HadBindMobile:
							showCommonToast("手机号已经被绑定");
							break;
						case TokenIsEmpty:
							showCommonToast("手机号已被使用");
							break;
						case SystemException:
							showCommonToast("系统异常");

							break;
						// The server refuses resends within its own interval; the text names two
						// minutes, matching MILLISINFUTURE.
						case OptionFrequent:
							showCommonToast("距离上次发送不到2分钟，请稍候发送");

							break;
						default:
							showCommonToast("失败");

							break;
						}

					}

					@Override
					public void onFailure(String requestUri, String errorMessage) {
						
						// A network failure leaves the send area clickable, since no timer was
						// started.
						showCommonToast("请稍后重试");
					}

				}, CommonEntity.class);

	}

	/**
	 * While running it swaps the send label for a remaining-seconds text, and it restores the
	 * label when done.
	 */
	class CaptchaCountDownTimer extends CountDownTimer {

		public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on each tick stops the send area from starting another request while the
			// countdown runs.
			get_phonecode.setClickable(false);
			getCode.setVisibility(View.GONE);
			restTime.setVisibility(View.VISIBLE);
			// Integer division truncates, so 119400 ms left shows as 119.
			restTime.setText((millisUntilFinished / 1000) + "秒后可重新发送");
		}

		@Override
		public void onFinish() {
			// Re-enables sending and relabels the control for a repeat request.
			get_phonecode.setClickable(true);
			restTime.setVisibility(View.GONE);
			getCode.setVisibility(View.VISIBLE);
			getCode.setText("重新获取验证码");
		}

	}

}
