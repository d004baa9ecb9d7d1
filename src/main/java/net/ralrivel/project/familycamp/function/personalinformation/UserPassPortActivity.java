/*
 * Account hub that lists the passport, which is the mobile number, and the account name. Tapping
 * the passport row opens the read-only passport screen when a mobile is set, or the phone-binding
 * screen when it is not. onResume refreshes both rows from the userInfo captured in onCreate, so
 * returning from either screen redraws them.
 */
package net.ralrivel.project.familycamp.function.personalinformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;

import org.apache.commons.lang.StringUtils;

/**
 * @ClassName: UserPassPortActivity
 * @Description:101账号
 */
public class UserPassPortActivity extends MainFrameActivity {
    private RelativeLayout mUserPassPortRl;
    private RelativeLayout mUserAcountRl;
    private TextView mUserPassPortTv;
    private TextView mUserAccountTv;
    UserPassPortActivity instance;

    /**
     * Captured once in onCreate and read again by the click handler and by onResume.
     */
    UserInfoEntity userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpassport_layout);
        instance = this;
        userInfo = appContext.getUserInfo();
        initView();
        settitle("101账号");
    }

    /**
     * @Method initView
     * @Description 初始化
     */

    private void initView() {
        mUserPassPortRl = (RelativeLayout) instance.findViewById(R.id.user_passport_name_container_rl);
        mUserAcountRl = (RelativeLayout) instance.findViewById(R.id.user_passport_container_rl);
        mUserPassPortTv = (TextView) instance.findViewById(R.id.user_passport_name);
        mUserAccountTv = (TextView) instance.findViewById(R.id.user_account_tv);
        mUserPassPortRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs again on every tap, so after a phone is bound the same row leads
                // to the display screen instead.
                if (StringUtils.isNotBlank(userInfo.getMobile())) {
                    startActivity(new Intent(instance, ShowUserPassPortActivity.class));
                } else {
                    startActivity(new Intent(instance, ChangeyPhoneActivity.class));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A blank mobile shows the "未设置" placeholder.
        if (StringUtils.isNotBlank(userInfo.getMobile())) {
            mUserPassPortTv.setText("" + userInfo.getMobile());
        } else {
            mUserPassPortTv.setText("未设置");
        }
        // When the user name is the same as the mobile, the account row is hidden because it would
        // repeat the passport row. When there is no mobile, the comparison is false and the user
        // name is shown.
        if (userInfo.getUserName().equals(userInfo.getMobile())) {
            mUserAcountRl.setVisibility(View.GONE);
        } else {
            mUserAccountTv.setText(userInfo.getUserName());
        }


    }
}
