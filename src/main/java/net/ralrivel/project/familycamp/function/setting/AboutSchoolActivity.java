/*
 * Builds the about screen. onCreate stores a self reference, sets the layout and title, then calls
 * initview. initview looks up views through that reference, fills the hotline, email and version
 * labels, and registers this activity as the click listener for two rows. onClick routes those
 * rows by view id to the school introduction and user feedback screens, each started with a fresh
 * Intent.
 */
package net.ralrivel.project.familycamp.function.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;

/**
 * 关于网校页面
 *
 */
public class AboutSchoolActivity extends MainFrameActivity implements View.OnClickListener {
    /**
     * Set in onCreate before initview runs, because initview calls findViewById and
     * setOnClickListener through it.
     */
    AboutSchoolActivity instance;
    RelativeLayout school_Introduce;
    RelativeLayout user_feedback;
    private TextView mTvPhone, mTvServer;
    private TextView mTvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.activity_aboutschool);
        settitle("关于网校");
        initview();

    }

    private void initview() {
        school_Introduce=(RelativeLayout) instance.findViewById(R.id.school_introduce);
        school_Introduce.setOnClickListener(instance);

        mTvPhone = (TextView)instance.findViewById(R.id.about_phone);
        // Html.fromHtml renders the font tag, so only the label part is grey and the number keeps
        // the default text color.
        String st = "<font color='#969696'>客服热线：</font>4000000000";
        mTvPhone.setText(Html.fromHtml(st));
        mTvServer = (TextView)instance.findViewById(R.id.about_server);
        String at = "<font color='#969696'>客服邮箱：</font>service@school.example";
        mTvServer.setText(Html.fromHtml(at));

        user_feedback=(RelativeLayout) instance.findViewById(R.id.user_feedback);
        user_feedback.setOnClickListener(instance);
        mTvVersion = (TextView) instance.findViewById(R.id.tv_versionCode);
        // The version label is a fixed string, so the screen always shows "V 4.1.0" whatever
        // package is installed.
        String currentVersionName = "4.1.0";
        mTvVersion.setText("V " + currentVersionName);

    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.school_introduce:
                i.setClass(instance,SchoolIntroduceActivity.class);
                startActivity(i);
                break;
            case R.id.user_feedback:
                i.setClass(instance, UserFeekbackActivity.class);
                startActivity(i);

            default:
                break;
        }
    }
}
