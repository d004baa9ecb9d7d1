/*
 * Shows the user agreement screen: on creation it inflates the introduction layout and sets the
 * frame title to the agreement label.
 */
package net.ralrivel.project.familycamp.function.register;

import android.os.Bundle;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;

public class RegistertEplainActivity extends MainFrameActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_introduce);
        settitle("用户协议");
    }
}
