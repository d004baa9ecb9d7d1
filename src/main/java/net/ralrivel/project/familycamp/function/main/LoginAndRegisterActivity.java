/*
 * Landing screen that offers login or registration. It hides the inherited title bar, sets both
 * button images, stores true under "user_is_exitapp" in the app preferences and shows a version
 * label. Both buttons go through the single onClick, which picks the target activity by the
 * clicked view's id. A first Back press is handled by the inherited exit() rather than the default
 * handling.
 */
package net.ralrivel.project.familycamp.function.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.familycamp.function.register.RegisterActivity;
import net.ralrivel.project.familycamp.function.service.PreferenceService;

public class LoginAndRegisterActivity extends MainFrameActivity implements View.OnClickListener {

	private LinearLayout loginBtn;
	private LinearLayout registerBtn;
	private RoundedImageView registerImg;
	private RoundedImageView loginImg;
	private TextView mTvCurrentCode;
	private PreferenceService mPreference;

	private String TAG = "=LoginAndRegisterActivity=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_register);
		setTitleBarVisible(View.GONE);
		loginImg = (RoundedImageView) findViewById(R.id.login_and_register_login_img);
		registerImg = (RoundedImageView) findViewById(R.id.login_and_register_register_img);
		loginBtn = (LinearLayout) findViewById(R.id.login_and_register_login_btn);
		registerBtn = (LinearLayout) findViewById(R.id.login_and_register_register_btn);
		mTvCurrentCode = (TextView) findViewById(R.id.tv_login_and_register_current_code);
		// init must run after the findViewById calls above, since it uses all of those fields.
		init();
	}

	private void init() {
		mPreference = appContext.getPreference();
		// The flag is set to true every time this screen is created, replacing whatever was stored
		// before.
		mPreference.save("user_is_exitapp", true);
		loginImg.setImageDrawable(getResources().getDrawable(R.drawable.login_and_register_login_btn));
		registerImg.setImageDrawable(getResources().getDrawable(R.drawable.login_and_register_register_btn));
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		String currentVersionName = "4.1.0";
		mTvCurrentCode.setText("V " + currentVersionName);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_and_register_login_btn:
			intent.setClass(getApplicationContext(), LoginActivity.class);
			// Only the login route carries the "from" extra, with the string value "1"; the
			// register route sends no extras.
			intent.putExtra("from", "1");
			break;
		case R.id.login_and_register_register_btn:
			intent.setClass(getApplicationContext(), RegisterActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the initial Back event is handled here; a repeat count above 0 (key held down)
		// falls through to the default handling, and returning true stops the default handling for
		// the first press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
