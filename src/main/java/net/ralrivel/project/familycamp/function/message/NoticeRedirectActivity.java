package net.ralrivel.project.familycamp.function.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.ralrivel.project.familycamp.base.BaseActivity;
import net.ralrivel.project.familycamp.function.login.LoginActivity;
import net.ralrivel.project.familycamp.function.main.SplashActivity;
import net.ralrivel.project.familycamp.global.AppContext;

/**
 * Entry point from a message notification; it opens the requested screen, or the splash screen
 * when no one is logged in.
 */
public class NoticeRedirectActivity extends Activity {
    AppContext appContext = AppContext.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must hold startActivityName; without any extras this line throws.
        String startActivityName = bundle.getString("startActivityName");

        if(appContext.getMessageNotification() != null) {
            // Resets the notification count once the user has opened it.
            appContext.getMessageNotification().number = 0;
        }

        if (appContext.getUserInfo() == null) {
            BaseActivity currentActivity = appContext.getCurrentActivity();
            // Opening the splash screen during login would start a second login flow, so this
            // activity just closes.
            if (currentActivity instanceof LoginActivity) {
                this.finish();
                return;
            }

            // The same intent is reused so its extras pass on to the next screen.
            intent.setClass(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isMessage",true);
        }else {
            intent.setClassName(this, startActivityName);
        }
        startActivity(intent);

        this.finish();
    }

}
