package net.ralrivel.project.familycamp.function.setting;

import android.os.Bundle;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;

/**
 * 精彩功能：介绍家长营的主要功能（内容在布局里）
 *
 */
public class FunctionPresentActivity extends MainFrameActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_present);
        settitle("精彩功能");
    }

}
