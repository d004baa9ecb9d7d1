/*
 * Draws a thin rounded progress track with a percent label to its right, both centred vertically.
 * setProgress clamps the value to 0–100 and redraws only when it changes. onMeasure asks for at
 * least 20dp of height plus padding. onDraw reserves the label's measured width plus a 6dp gap on
 * the right, then fills the track in proportion to the progress.
 */
package net.ralrivel.project.familycamp.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比文字的水平进度条（0-100）
 */
public class MProgressBar extends View {

	/** 最大进度 */
	private static final int MAX = 100;

	/** 底色 */
	private static final int BACKGROUND_COLOR = Color.parseColor("#DDDDDD");

	/** 进度颜色 */
	private static final int PROGRESS_COLOR = Color.parseColor("#21C483");

	/** 文字颜色 */
	private static final int TEXT_COLOR = Color.parseColor("#FFFFFF");

	/**
	 * Starts at 0 and is only changed through setProgress, so it stays within 0..MAX.
	 */
	private int mProgress;

	private Paint mPaint;

	private Paint mTextPaint;

	/**
	 * The rect and bounds are reused on every draw, so onDraw allocates no new ones.
	 */
	private RectF mRect = new RectF();

	private Rect mTextBounds = new Rect();

	public MProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(TEXT_COLOR);
		// Multiplying 12 by scaledDensity gives a 12sp text size that follows the user's font
		// scale.
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 设置进度，超出范围时取边界值
	 * 
	 * @param progress
	 *            0-100
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > MAX) {
			progress = MAX;
		}
		// Equal values are skipped to avoid needless redraws.
		if (mProgress != progress) {
			mProgress = progress;
			invalidate();
		}
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minHeight = (int) (20 * getResources().getDisplayMetrics().density);
		int height = resolveSize(minHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = mProgress + "%";
		mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
		float textGap = 6 * getResources().getDisplayMetrics().density;

		float left = getPaddingLeft();
		// Example: a 300px-wide view with no padding, density 2 and a 40px-wide "50%" label gives
		// a 12px gap, so the track ends at 248px.
		float right = getWidth() - getPaddingRight() - mTextBounds.width() - textGap;
		float centerY = getHeight() / 2f;
		float barHeight = 4 * getResources().getDisplayMetrics().density;
		// On very narrow views the track shrinks to zero width instead of running backwards.
		if (right < left) {
			right = left;
		}
		// 底色
		mPaint.setColor(BACKGROUND_COLOR);
		mRect.set(left, centerY - barHeight / 2, right, centerY + barHeight / 2);
		canvas.drawRoundRect(mRect, barHeight / 2, barHeight / 2, mPaint);
		// 进度
		mPaint.setColor(PROGRESS_COLOR);
		// Continuing the example, progress 50 ends the fill at 124px; the float arithmetic keeps
		// fractional pixels.
		mRect.right = left + (right - left) * mProgress / MAX;
		canvas.drawRoundRect(mRect, barHeight / 2, barHeight / 2, mPaint);
		// 百分比
		canvas.drawText(text, right + textGap,
				centerY + mTextBounds.height() / 2f, mTextPaint);
	}
}
