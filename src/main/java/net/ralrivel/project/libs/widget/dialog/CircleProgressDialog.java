/*
 * A loading dialog with a spinner and a message. An instance inflates its layout only in onCreate,
 * so setters store values in fields until then, and onCreate applies them once the views exist.
 * The static show overloads that take a window type build a plain CMDialog instead, placed using
 * the static gravity and y offset. A single static instance is managed by showCircleProgressDialog
 * and cancelCircleProgressDialog, and each show cancels the previous one if it is still showing.
 */
package net.ralrivel.project.libs.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ralrivel.project.libs.R;

public class CircleProgressDialog extends AlertDialog
{

    /**
     * Static, so setGravity on any instance changes the placement for every later CMDialog built
     * by the type-taking show overloads; instances of this class never read it.
     */
    private static int mYOffset = 350;

    private static int mGravity = 81;

    private ProgressBar mProgress;

    private TextView mMessageView;

    /**
     * Message, max, drawable and indeterminate values are held here only until onCreate creates
     * the views; after that the setters write to the views directly.
     */
    private CharSequence mMessage;

    /**
     * Remembered so that onCreate can reapply the cancelable flag after building the content.
     */
    private boolean mIsCancel;

    private int mMax;

    private Drawable mIndeterminateDrawable;

    private boolean mIndeterminate;

    /**
     * The one dialog shared by the static show and cancel helpers.
     */
    private static CircleProgressDialog mCircleProgressDialog;

    public CircleProgressDialog(Context context)
    {
        super(context);
    }

    public CircleProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public CircleProgressDialog(Context context, CharSequence message)
    {
        this(context, message, false);
    }

    public CircleProgressDialog(Context context, CharSequence message, boolean isCancel)
    {
        super(context);
        mMessage = message;
        mIsCancel = isCancel;
    }

    public static CircleProgressDialog show(Context context, CharSequence message)
    {
        return show(context, message, false, null);
    }

    /**
     * Returns a CMDialog, not this class; the type is applied as the window type before showing.
     */
    public static CMDialog show(Context context, CharSequence message, int type)
    {
        return show(context, message, false, null, type);
    }

    public static CircleProgressDialog show(Context context, CharSequence message, boolean cancelable)
    {
        return show(context, message, cancelable, null);
    }

    /**
     * The message is held in a field and shown once show triggers onCreate.
     */
    public static CircleProgressDialog show(Context context, CharSequence message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        CircleProgressDialog dialog = new CircleProgressDialog(context);
        dialog.setMessage(message);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        dialog.show();

        return dialog;
    }

    public static CMDialog show(Context context, CharSequence message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener, int type)
    {

        // Unlike the instance path, this content is inflated immediately, so no onCreate buffering
        // is involved.
        CMDialog dialog = new CMDialog(context, R.style.common_dialog_style);

        // 得到加载view
        LayoutInflater factory = LayoutInflater.from(context);
        View dialogView = factory.inflate(R.layout.circle_dialog_view, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_text);
        titleView.setText(message);

        dialog.setContentView(dialogView);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        // Window attributes are adjusted in place: gravity and y offset come from the static
        // fields, and width comes from a dimension resource.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = mGravity;
        wl.y = mYOffset;
        wl.width = context.getResources().getDimensionPixelOffset(R.dimen.common_dialog_circle_width);
        dialog.getWindow().setAttributes(wl);

        // 加载对话框
        dialog.getWindow().setType(type);
        dialog.show();

        return dialog;
    }

    /**
     * Builds a dialog that is not cancelable by default, with max stored as 5 until onCreate
     * applies it.
     */
    public static CircleProgressDialog getInstance(Context context)
    {
        CircleProgressDialog dialog = new CircleProgressDialog(context)
        {
            @Override
            public boolean onSearchRequested()
            {
                // Don't search in place for this activity
                return false;
            }
        };

        // 默认是不可以点击取消
        dialog.setCancelable(false);
        dialog.setMax(5);
        return dialog;
    }

    public static CircleProgressDialog getInstance(Context context, boolean isCancel)
    {
        CircleProgressDialog dialog = new CircleProgressDialog(context, "", isCancel)
        {
            @Override
            public boolean onSearchRequested()
            {
                // Don't search in place for this activity
                return false;
            }
        };

        dialog.setMax(5);
        return dialog;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }

    @Override
    public void show()
    {
        // mProgress exists only after onCreate, so this visibility toggle happens only when an
        // already-created dialog is shown again.
        if (mProgress != null)
        {
            mProgress.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    /**
     * A null message keeps whatever message was set before.
     */
    public void show(String msg)
    {
        if (msg != null)
            setMessage(msg);
        this.show();
    }

    /**
     * mProgress圈
     * 
     * @param context
     */
    public static void showCircleProgressDialog(Context context, boolean isCancel)
    {
        // Closes the previous shared dialog if it is showing; if it is not showing, the field is
        // simply overwritten.
        cancelCircleProgressDialog();
        mCircleProgressDialog = new CircleProgressDialog(context, context.getString(R.string.common_loading_dialog));
        mCircleProgressDialog.setCancelable(isCancel);
        mCircleProgressDialog.show();
    }

    /**
     * mProgress圈
     * 
     * @param context
     */
    public static void showCircleProgressDialog(Context context, CharSequence message)
    {
        showCircleProgressDialog(context, message, false);
    }

    /**
     * mProgress圈
     * 
     * @param context
     */
    public static void showCircleProgressDialog(Context context, CharSequence message, boolean isCancel)
    {
        cancelCircleProgressDialog();
        mCircleProgressDialog = new CircleProgressDialog(context, message, isCancel);
        mCircleProgressDialog.show();
    }

    /**
     * The field is cleared only after cancel returns normally; if cancel throws, the exception is
     * ignored and the reference stays.
     */
    public static void cancelCircleProgressDialog()
    {
        if (mCircleProgressDialog != null && mCircleProgressDialog.isShowing())
        {
            try
            {
                mCircleProgressDialog.cancel();
                mCircleProgressDialog = null;
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_dialog_view);

        mProgress = (ProgressBar) findViewById(R.id.dialog_progressbar);
        mMessageView = (TextView) findViewById(R.id.dialog_text);

        // By now mProgress is set, so these setters forward to the views instead of storing values
        // again; a max of 0 or less is skipped.
        if (mMax > 0)
        {
            setMax(mMax);
        }
        if (mIndeterminateDrawable != null)
        {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }
        if (mMessage != null)
        {
            setMessage(mMessage);
        }
        // The spinner is made indeterminate every time the dialog is created.
        mProgress.setIndeterminate(true);
        Window w = getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        w.setAttributes(wl);
        // Reapplies the stored flag, and touches outside the dialog never cancel it.
        setCancelable(mIsCancel);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 
     * @param gravity
     * @param yoffset
     */
    public void setGravity(int gravity, int yoffset)
    {
        mGravity = gravity;
        mYOffset = yoffset;
    }

    /**
     * Before onCreate this returns the stored value; afterwards it returns the progress bar's
     * value.
     */
    public int getMax()
    {
        if (mProgress != null)
        {
            return mProgress.getMax();
        }
        return mMax;
    }

    public void setMax(int max)
    {
        if (mProgress != null)
        {
            mProgress.setMax(max);
        }
        else
        {
            mMax = max;
        }
    }

    public void setIndeterminateDrawable(Drawable d)
    {
        if (mProgress != null)
        {
            mProgress.setIndeterminateDrawable(d);
        }
        else
        {
            mIndeterminateDrawable = d;
        }
    }

    public void setIndeterminate(boolean indeterminate)
    {
        if (mProgress != null)
        {
            mProgress.setIndeterminate(indeterminate);
        }
        else
        {
            mIndeterminate = indeterminate;
        }
    }

    public boolean isIndeterminate()
    {
        if (mProgress != null)
        {
            return mProgress.isIndeterminate();
        }
        return mIndeterminate;
    }

    /**
     * mProgress stands in for "views exist" here, since both views are found together in onCreate.
     */
    @Override
    public void setMessage(CharSequence message)
    {
        if (mProgress != null)
        {
            mMessageView.setText(message);
        }
        else
        {
            mMessage = message;
        }
    }

    /**
     * Stores the flag as well as applying it, so onCreate can restore it after the layout is
     * built.
     */
    @Override
    public void setCancelable(boolean isCancel)
    {
        mIsCancel = isCancel;
        super.setCancelable(mIsCancel);
    }

}
