/*
 * A dialog whose back key runs two optional callbacks instead of the default cancel: first the
 * cancel action, then the dismiss hook. Because super.onBackPressed is never called, back does
 * nothing when neither is set. The search key is also suppressed, and clear drops both callbacks.
 */
package net.ralrivel.project.libs.widget.dialog;

import android.app.Dialog;
import android.content.Context;

public class CMDialog extends Dialog
{

    protected CancelAction mCancel;

    protected DismissDialog mDismissDialog;

    protected CMDialog(Context context)
    {
        super(context);
    }

    public CMDialog(Context context, int theme)
    {
        super(context, theme);
    }

    /**
     * With no callbacks set, the back key leaves the dialog open; a DismissDialog hook is needed
     * for back to close it.
     */
    @Override
    public void onBackPressed()
    {
        if (mCancel != null)
        {
            mCancel.cacel();
        }

        if (mDismissDialog != null)
        {
            mDismissDialog.dismissDialog();
        }
    }

    @Override
    public boolean onSearchRequested()
    {
        // Don't search in place for this dialog
        return false;
    }

    /**
     * Drops both callbacks, after which the back key no longer cancels or dismisses.
     */
    public void clear()
    {
        mCancel = null;
        mDismissDialog = null;
    }

    public interface CancelAction
    {
        public void cacel();
    }

    /**
     * 设置取消的监听
     * 
     * @param cancelAction
     */
    public void setCancelAction(CancelAction cancelAction)
    {
        mCancel = cancelAction;
    }

    public CancelAction getCancelAction()
    {
        return mCancel;
    }

    public interface DismissDialog
    {
        public void dismissDialog();
    }

    /**
     * 统一关闭对话框
     * 
     * @param dismiss
     */
    public void setDismiss(DismissDialog dismiss)
    {
        mDismissDialog = dismiss;
    }
}
