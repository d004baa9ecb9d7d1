/*
 * Builds confirm and confirm/cancel dialogs on top of a CMDialog created with a shared style. The
 * constructors resolve the title, message and button texts, either from resource ids or from given
 * text. Each show method then inflates a layout, fills in those texts, wires the buttons and shows
 * the dialog. show uses a single button; showDialog uses two, and its one-listener forms make both
 * the cancel button and the back key run the cancel action and then dismiss. The last message view
 * is kept so that setMessage can update text that is already on screen.
 */
package net.ralrivel.project.libs.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.ralrivel.project.libs.R;

public class ConfirmAlertDialog
{

    private Context mContext;

    private CMDialog mDialog;

    /**
     * Holds the message text, not a view.
     */
    private CharSequence mMessageView;

    private CharSequence mTitle;

    private CharSequence mConfirm;

    private CharSequence mCancel;

    /**
     * The message view from the most recent show call; it is null before any show, so setMessage
     * then only stores the text.
     */
    private TextView tv;

    /**
     * Leaves the title, message and button texts null; with a null title, show and the
     * two-listener showDialog hide the title row.
     */
    public ConfirmAlertDialog(Context context)
    {
        mContext = context;
        mDialog = new CMDialog(mContext, R.style.common_dialog_style);
    }

    public ConfirmAlertDialog(Context context, CharSequence title, CharSequence message)
    {
        mContext = context;
        mTitle = title;
        mMessageView = message;
        mConfirm = mContext.getText(R.string.confirm);
        mCancel = mContext.getText(R.string.cancel);
        mDialog = new CMDialog(mContext, R.style.common_dialog_style);
    }

    public ConfirmAlertDialog(Context context, int titleID, int messageID)
    {
        mContext = context;
        mTitle = mContext.getText(titleID);
        mMessageView = mContext.getText(messageID);
        mConfirm = mContext.getText(R.string.confirm);
        mCancel = mContext.getText(R.string.cancel);
        mDialog = new CMDialog(mContext, R.style.common_dialog_style);
    }

    public ConfirmAlertDialog(Context context, CharSequence title, CharSequence message, CharSequence confirm,
            CharSequence cancel)
    {
        mContext = context;
        mTitle = title;
        mMessageView = message;
        mConfirm = confirm;
        mCancel = cancel;
        mDialog = new CMDialog(mContext, R.style.common_dialog_style);
    }

    /**
     * A title id of 0 means no title, so the show variants that check for a null title hide the
     * title row and its divider.
     */
    public ConfirmAlertDialog(Context context, int titleID, int messageID, int confirmID, int cancelID)
    {
        mContext = context;
        if (titleID != 0)
        {
            mTitle = mContext.getText(titleID);
        }
        else
        {
            mTitle = null;
        }
        mMessageView = mContext.getText(messageID);
        mConfirm = mContext.getText(confirmID);
        mCancel = mContext.getText(cancelID);
        mDialog = new CMDialog(mContext, R.style.common_dialog_style);
    }

    /**
     * No cancel text is resolved, so this suits the single-button show.
     */
    public ConfirmAlertDialog(Context context, int titleID, int messageID, int confirmID)
    {
        mContext = context;
        mTitle = mContext.getText(titleID);
        mMessageView = mContext.getText(messageID);
        mConfirm = mContext.getText(confirmID);
        mDialog = new CMDialog(mContext, R.style.common_dialog_style);
    }

    public ConfirmAlertDialog(Context context, int titleID, int messageID, String messageTime, int confirmID)
    {
        mContext = context;
        mTitle = mContext.getText(titleID);
        if (messageTime == null)
        {
            mMessageView = mContext.getText(messageID);
        }
        else
        {
            // Concatenating turns the message into a plain String, so any styling from the
            // resource text is lost.
            mMessageView = mContext.getText(messageID) + messageTime;
        }
        mConfirm = mContext.getText(confirmID);
        mDialog = new CMDialog(mContext, R.style.common_dialog_style);
    }

    public void clear()
    {
        // Only the context is dropped; the dialog and the stored texts are kept.
        mContext = null;
    }

    public CMDialog getDialog()
    {
        return mDialog;
    }

    /**
     * Single-button form: the confirm text goes on button1, and the dialog stays open after a tap
     * unless the listener dismisses it. Touches outside the dialog never close it.
     */
    public void show(View.OnClickListener mListener)
    {
        // 得到加载view
        LayoutInflater factory = LayoutInflater.from(mContext);
        View dialogView = factory.inflate(R.layout.confirm_dialog_view, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        if (mTitle != null)
        {
            titleView.setText(mTitle);
        }
        else
        {
            titleView.setVisibility(View.GONE);
            View dView = dialogView.findViewById(R.id.title_devider);
            dView.setVisibility(View.GONE);
        }
        tv = (TextView) dialogView.findViewById(R.id.dialog_text);
        tv.setText(mMessageView);
        Button confirm = (Button) dialogView.findViewById(R.id.dialog_button1);
        confirm.setText(mConfirm);
        confirm.setOnClickListener(mListener);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void setType()
    {
        // Must be called before the dialog is shown; the system-alert window type needs the app to
        // hold the overlay permission.
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    /**
     * Two-listener form: confirm is on button2 and cancel on button1, both handled by the caller.
     * No dismiss hook is set here, so the back key behaves as the CMDialog callbacks were last
     * configured.
     */
    public void showDialog(View.OnClickListener mListener1, View.OnClickListener mListener2)
    {
        // 得到加载view
        LayoutInflater factory = LayoutInflater.from(mContext);
        View dialogView = factory.inflate(R.layout.confirm_cancel_dialog_view, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        if (mTitle != null)
        {
            titleView.setText(mTitle);
        }
        else
        {
            titleView.setVisibility(View.GONE);
            View dView = dialogView.findViewById(R.id.title_devider);
            dView.setVisibility(View.GONE);
        }
        tv = (TextView) dialogView.findViewById(R.id.dialog_text);
        tv.setText(mMessageView);
        Button confirm = (Button) dialogView.findViewById(R.id.dialog_button2);
        confirm.setText(mConfirm);
        confirm.setOnClickListener(mListener1);

        Button cancel = (Button) dialogView.findViewById(R.id.dialog_button1);
        cancel.setText(mCancel);
        cancel.setOnClickListener(mListener2);
        mDialog.setContentView(dialogView);
        mDialog.show();
    }

    /**
     * Unlike the two-listener form, the title row is always shown. The cancel button runs any
     * cancel action and then dismisses; the dismiss hook makes the back key do the same, since
     * CMDialog.onBackPressed calls the cancel action first.
     */
    public void showDialog(View.OnClickListener mListener)
    {
        // 得到加载view
        LayoutInflater factory = LayoutInflater.from(mContext);
        View dialogView = factory.inflate(R.layout.confirm_cancel_dialog_view, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        titleView.setText(mTitle);
        tv = (TextView) dialogView.findViewById(R.id.dialog_text);
        tv.setText(mMessageView);
        Button confirm = (Button) dialogView.findViewById(R.id.dialog_button2);
        confirm.setText(mConfirm);
        confirm.setOnClickListener(mListener);

        Button cancel = (Button) dialogView.findViewById(R.id.dialog_button1);
        cancel.setText(mCancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mDialog.getCancelAction() != null)
                {
                    mDialog.getCancelAction().cacel();
                }
                ConfirmAlertDialog.this.dismiss();
            }
        });

        mDialog.setDismiss(new CMDialog.DismissDialog()
        {

            @Override
            public void dismissDialog()
            {
                ConfirmAlertDialog.this.dismiss();
            }
        });

        mDialog.setContentView(dialogView);
        mDialog.show();
    }

    /**
     * Same wiring as the one-listener showDialog, with the confirm button enabled or disabled by
     * isEnable.
     */
    public void showDialog(View.OnClickListener mListener, boolean isEnable)
    {
        // 得到加载view
        LayoutInflater factory = LayoutInflater.from(mContext);
        View dialogView = factory.inflate(R.layout.confirm_cancel_dialog_view, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        titleView.setText(mTitle);
        tv = (TextView) dialogView.findViewById(R.id.dialog_text);
        tv.setText(mMessageView);
        Button confirm = (Button) dialogView.findViewById(R.id.dialog_button2);
        confirm.setText(mConfirm);
        confirm.setOnClickListener(mListener);
        confirm.setEnabled(isEnable);

        Button cancel = (Button) dialogView.findViewById(R.id.dialog_button1);
        cancel.setText(mCancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mDialog.getCancelAction() != null)
                {
                    mDialog.getCancelAction().cacel();
                }
                ConfirmAlertDialog.this.dismiss();
            }
        });

        mDialog.setDismiss(new CMDialog.DismissDialog()
        {

            @Override
            public void dismissDialog()
            {
                ConfirmAlertDialog.this.dismiss();
            }
        });

        mDialog.setContentView(dialogView);
        mDialog.show();
    }

    /**
     * Does nothing when there is no dialog or it is not showing.
     */
    public void dismiss()
    {
        if (mDialog != null)
        {
            if (mDialog.isShowing())
            {
                mDialog.dismiss();
            }
        }
    }

    public void setCancelable(boolean flag)
    {
        mDialog.setCancelable(flag);
    }

    /**
     * 设置取消的监听
     * 
     * @param cancelAction
     */
    public void setCancelAction(CMDialog.CancelAction cancelAction)
    {
        mDialog.setCancelAction(cancelAction);
    }

    /**
     * Stores the text for later shows and, if a message view already exists, updates it at once.
     */
    public void setMessage(String message)
    {
        mMessageView = message;
        if (tv != null)
        {
            tv.setText(message);
        }
    }

    /**
     * Reports false when no dialog exists.
     */
    public boolean isShowing()
    {
        return (mDialog != null) ? (mDialog.isShowing()) : false;
    }

}
