/*
 * An AlertDialog that shows an indeterminate progress bar and a message, built from a layout in
 * onCreate. Settings made before the views exist (message, max, cancelable) are held in fields and
 * applied in onCreate; later calls go straight to the views. The static show overloads create and
 * show a new dialog on each call. showLoadingProgressDialog and cancelLoadingDialog instead keep
 * one shared dialog in a static field and cancel any showing one before opening the next.
 */
package net.ralrivel.project.libs.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ralrivel.project.libs.R;

/**
 * 加载进度显示对话框
 */
public class LoadingProgressDialog extends AlertDialog {
	/**
	 * Shared dialog used by the static helpers; it is replaced on each showLoadingProgressDialog
	 * call and set to null only after a showing dialog is cancelled.
	 */
	public static LoadingProgressDialog mLoadingProgressDialog;

	private ProgressBar mProgress;
	private int mMax;
	private CharSequence mMessage;
	private TextView mMessageView;
	private boolean mIsCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog_view);
		
		mProgress = (ProgressBar) findViewById(R.id.loading_dialog_progressbar);
		mMessageView = (TextView) findViewById(R.id.loading_dialog_text);
		// mMax stays 0 unless setMax ran before creation, so a zero value skips the call;
		// mProgress now exists, so setMax passes the value to the bar.
		if (mMax > 0) {
			setMax(mMax);
		}
		if (mMessage != null) {
			setMessage(mMessage);
		}
		mProgress.setIndeterminate(true);
		
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);
		// Reapplies the flag given to the constructor or to setCancelable, while a touch outside
		// the dialog never dismisses it.
		setCancelable(mIsCancel);
		setCanceledOnTouchOutside(false);
	}

	public LoadingProgressDialog(Context context) {
		super(context);
	}

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingProgressDialog(Context context, CharSequence message) {
		this(context, message, false);
	}

	public LoadingProgressDialog(Context context, CharSequence message, boolean isCancel) {
		super(context);
		mMessage = message;
		mIsCancel = isCancel;
	}

	public static LoadingProgressDialog show(Context context, CharSequence message) {
		return show(context, message, false, null);
	}

	public static LoadingProgressDialog show(Context context, CharSequence message, boolean cancelable) {
		return show(context, message, cancelable, null);
	}

	public static LoadingProgressDialog show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// The one-argument constructor leaves mIsCancel false until setCancelable on the next
		// lines.
		LoadingProgressDialog dialog = new LoadingProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	public static LoadingProgressDialog getInstance(Context context) {
		// Returning false from onSearchRequested means a search request does not start while this
		// dialog is shown.
		LoadingProgressDialog dialog = new LoadingProgressDialog(context) {
			@Override
			public boolean onSearchRequested() {
				return false;
			}
		};
		dialog.setCancelable(false);
		dialog.setMax(5);
		return dialog;
	}

	public static LoadingProgressDialog getInstance(Context context, boolean isCancel) {
		LoadingProgressDialog dialog = new LoadingProgressDialog(context, "", isCancel) {
			@Override
			public boolean onSearchRequested() {
				return false;
			}
		};
		dialog.setMax(5);
		return dialog;
	}

	public void setMessage(CharSequence message) {
		super.setMessage(message);
		// A non-null mProgress means onCreate has run and mMessageView is set; before that the
		// message is kept in mMessage for onCreate.
		if (mProgress != null) {
			mMessageView.setText(message);
		} else {
			mMessage = message;
		}
	}

	@Override
	public void setCancelable(boolean isCancel) {
		super.setCancelable(isCancel);
		// Kept so onCreate can apply the same value when the dialog is first built.
		mIsCancel = isCancel;
		super.setCancelable(isCancel);
	}

	public void show(String msg) {
		if (msg != null) {
			setMessage(msg);
		}
		show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Toggles the progress bar's visibility to restart it, then shows the dialog.
	 */
	public void show() {
		// On the first show the bar does not exist yet, so the visibility toggle only happens when
		// the dialog is shown again.
		if (mProgress != null) {
			mProgress.setVisibility(View.INVISIBLE);
			mProgress.setVisibility(View.VISIBLE);
		}
		super.show();
	}

	/**
	 * Sets the maximum progress value; stored until the progress bar exists.
	 *
	 * @param max
	 *            the maximum value
	 */
	public void setMax(int max) {
		if (mProgress != null) {
			mProgress.setMax(max);
		} else {
			mMax = max;
		}
	}

	public static void showLoadingProgressDialog(Context context, boolean isCancel) {
		// Calling this twice in a row cancels the first dialog if it is showing, so the static
		// field ends up holding only the second.
		cancelLoadingDialog();
		mLoadingProgressDialog = new LoadingProgressDialog(context, context.getString(R.string.common_loading_dialog));
		mLoadingProgressDialog.setCancelable(isCancel);
		mLoadingProgressDialog.show();
	}

	public static void showLoadingProgressDialog(Context context, CharSequence message) {
		showLoadingProgressDialog(context, message, false);
	}

	public static void showLoadingProgressDialog(Context context, CharSequence message, boolean isCancel) {
		cancelLoadingDialog();
		mLoadingProgressDialog = new LoadingProgressDialog(context, message, isCancel);
		mLoadingProgressDialog.show();
	}

	/**
	 * Cancels the shared loading dialog if it is showing.
	 */
	public static void cancelLoadingDialog() {
		if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
			try {
				// If cancel throws, the exception is dropped and the field keeps its old
				// reference.
				mLoadingProgressDialog.cancel();
				mLoadingProgressDialog = null;
			} catch (Exception e) {
			}
		}
	}
}
