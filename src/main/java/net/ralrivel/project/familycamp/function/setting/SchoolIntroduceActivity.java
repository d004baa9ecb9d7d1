/*
 * Shows the school introduction screen opened from the about screen; onCreate keeps a self
 * reference, inflates a static layout and reuses the about title.
 */
package net.ralrivel.project.familycamp.function.setting;

import android.os.Bundle;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;

/**
 * 网校介绍页面
 *
 */
public class SchoolIntroduceActivity extends MainFrameActivity {
    SchoolIntroduceActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.activity_school_introduce);
        settitle("关于网校");
    }

}
