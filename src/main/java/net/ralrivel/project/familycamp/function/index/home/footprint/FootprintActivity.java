/*
 * Shows a screen that inflates its own layout, sets a fixed title and places a new MainFragment
 * into the activity_footprint_control container.
 */
package net.ralrivel.project.familycamp.function.index.home.footprint;

import android.os.Bundle;
import android.view.View;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.function.main.MainFragment;

public class FootprintActivity extends MainFrameActivity{

    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){

        mRootView = View.inflate(this, R.layout.activity_footprint, null);
        setContentView(mRootView);
        settitle("学习足迹");

        // Using replace instead of add swaps out any fragment already in the container rather than
        // stacking on top of it.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_footprint_control, new MainFragment())
                .commit();
    }
}
