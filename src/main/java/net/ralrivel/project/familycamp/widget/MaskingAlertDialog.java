/*
 * Wraps an AlertDialog that is displayed as soon as it is constructed, filling the screen with a
 * mask image and a confirm button that dismisses it. Back presses and outside touches are ignored
 * until setCancelable(true) is called, and show() redisplays it after a dismiss.
 */
package net.ralrivel.project.familycamp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.libs.widget.dialog.CMDialog;

public class MaskingAlertDialog {

    private Context mContext;
    private AlertDialog mAlertDialog;
    private CMDialog mDialog;
    private CharSequence mConfirm;
    private CharSequence mCancel;
    private TextView tv;
    private CharSequence mTitle;
    private CharSequence mMessageView;

    public MaskingAlertDialog(Context context) {
        mContext = context;
        mAlertDialog = new AlertDialog.Builder(context, R.style.common_dialog_style).create();
        // The custom layout is set on the window only after show(), because showing the
        // AlertDialog installs its own content, which would replace a layout set earlier.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.mask_dialog_view_layout);
        window.setGravity(Gravity.FILL);
        window.setBackgroundDrawableResource(R.drawable.workonline_mask_img);
        window.findViewById(R.id.mask_dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean isCancelable) {
        mAlertDialog.setCancelable(isCancelable);
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

}
