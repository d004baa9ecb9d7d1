/*
 * Wraps a Toast that has a custom layout of two text lines. The layout is built once in the
 * constructor and reused by every show call. Each call rewrites the shared text views before
 * showing, so the line count and visibility set by the last call stay in place for the next.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.project.familycamp.R;

public class CommonToast {
    private TextView msg1Text;
    private TextView msg2Text;
    private Toast mToast;
    private Context context;

    public CommonToast(Context context) {
        this.context = context;
        View layout=LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        msg1Text=(TextView)layout.findViewById(R.id.common_toast_msg1);
        msg2Text=(TextView)layout.findViewById(R.id.common_toast_msg2);
        mToast=new Toast(context);
        // The toast is centred, then shifted by the pixel offsets x 5 and y 200.
        mToast.setGravity(Gravity.CENTER, 5, 200);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(layout);
    }
    public void show(String msg1){
        msg1Text.setText(msg1);
        msg1Text.setSingleLine(false);
        // Hidden for the one-message form; show(msg1, msg2) makes it visible again.
        msg2Text.setVisibility(View.GONE);
        mToast.show();
    }
    public void show(String msg1, String msg2){
        msg1Text.setText(msg1);
        // In the two-message form the first message is kept to one line; the one-message form lets
        // it wrap.
        msg1Text.setSingleLine(true);
        msg2Text.setText(msg2);
        msg2Text.setVisibility(View.VISIBLE);
        mToast.show();
    }
}
