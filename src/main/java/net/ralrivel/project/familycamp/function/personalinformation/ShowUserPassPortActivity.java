/*
 * Shows the user's current passport number, which is the account's mobile number, and offers a
 * button that opens the phone change screen. The number is refreshed in onResume, so returning
 * from that screen shows the latest mobile on the userInfo object.
 */
package net.ralrivel.project.familycamp.function.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;

import org.apache.commons.lang.StringUtils;

public class ShowUserPassPortActivity extends MainFrameActivity {
    private Button mChangeBtn;
    private TextView mTvTips, mShowNumber;
    ShowUserPassPortActivity instance;
    UserInfoEntity userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_passport_layout);
        instance = this;
        // Fetched once here; onResume reads the mobile from this same object instead of fetching
        // it again.
        userInfo = appContext.getUserInfo();
        initView();
        // Html.fromHtml renders the sup tag so the plus sign in the title appears as a
        // superscript.
        settitle(Html.fromHtml("<div>设置101<sup>+</sup>通行证</div>"));

    }

    private void initView() {
        mShowNumber = (TextView) instance.findViewById(R.id.tv_101_number_show);
        mTvTips = (TextView) instance.findViewById(R.id.tv_tips_show);
        mTvTips.setText(Html.fromHtml("<div>你当前的101<sup>+</sup>通行证为：</div>"));
        mChangeBtn = (Button) instance.findViewById(R.id.btn_change_bind_phone);
        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(instance, ChangeyPhoneActivity.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断显示手机
        if (StringUtils.isNotBlank(userInfo.getMobile())) {
            mShowNumber.setText("" + userInfo.getMobile());
        } else {
            mShowNumber.setText("未设置");
        }

    }

}
