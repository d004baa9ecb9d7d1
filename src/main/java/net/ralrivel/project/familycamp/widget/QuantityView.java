/*
 * Draws a segmented progress ring in the left half of the view and a legend in the right half. The
 * ring is split into equal arcs, one per entry in the values array. Each arc shows a faint
 * full-length track and a solid part proportional to its percentage. The centre shows the average
 * of the clamped percentages, captioned for a week or a day. setQuantity replaces every array and
 * requests a redraw. The colours, names and value texts may be shorter than the values; missing
 * entries fall back to gray, empty text or a computed value.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 足迹完成量
 * 圆环按类型等分成几段（听课、做题、考试、下载），每段按完成百分比用该类型颜色填充；
 * 圆环中间显示本周（或当天）的平均完成量，右侧为各类型的名称和完成情况
 */
public class QuantityView extends View {

	/** 每段之间的间隔角度 */
	private static final float GAP_ANGLE = 4f;

	/**
	 * Its length decides how many ring segments and legend rows are drawn; the other arrays are
	 * indexed against it.
	 */
	private float[] mValues = new float[0];
	private int[] mColors = new int[0];
	private String[] mTypeTexts = new String[0];
	private String[] mValueTexts = new String[0];
	private boolean mIsWeekDate = true;

	private Paint mArcPaint;
	private Paint mTextPaint;
	private Paint mDotPaint;
	private RectF mArcRect = new RectF();
	private float mDensity;

	public QuantityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDensity = getResources().getDisplayMetrics().density;
		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(14 * mDensity);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(13 * mDensity);

		mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 设置完成量
	 * @param values 各类型完成百分比（0-100）
	 * @param colors 各类型颜色
	 * @param typeTexts 各类型名称
	 * @param valueTexts 各类型完成情况文字，可为空数组或含 null
	 * @param isWeekDate true 为周数据，false 为某一天的数据
	 */
	public void setQuantity(float[] values, int[] colors, String[] typeTexts, String[] valueTexts, boolean isWeekDate) {
		mValues = values;
		mColors = colors;
		mTypeTexts = typeTexts;
		mValueTexts = valueTexts;
		mIsWeekDate = isWeekDate;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultWidth = getResources().getDisplayMetrics().widthPixels;
		int defaultHeight = (int) (170 * mDensity);
		setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
	}

	private int getColor(int index) {
		if (index < mColors.length) {
			return mColors[index];
		}
		return Color.GRAY;
	}

	private float getValue(int index) {
		// Negative and NaN values become 0 and anything over 100 becomes 100, so arcs never
		// overrun their segment and the average stays within 0..100.
		float value = mValues[index];
		if (value < 0 || Float.isNaN(value)) {
			return 0;
		}
		return value > 100 ? 100 : value;
	}

	/** 某类型的完成情况文字，没有时按百分比（周）或 0（天）显示 */
	private String getValueText(int index) {
		if (index < mValueTexts.length && mValueTexts[index] != null) {
			return mValueTexts[index];
		}
		if (mIsWeekDate) {
			// Week data without a text shows the clamped value truncated to an integer (66.7
			// becomes 66%); day data without a text shows 0.
			return (int) getValue(index) + "%";
		}
		return "0";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		int partCount = mValues.length;
		float stroke = mArcPaint.getStrokeWidth();
		// 圆环占左半边
		float diameter = Math.min(height, width / 2f) - stroke - 8 * mDensity;
		// The diameter is capped by the height and by half the width, minus the stroke and an 8 dp
		// margin. E.g. 720 x 340 px content at density 2 gives min(340, 360) - 28 - 16 = 296.
		if (diameter <= 0) {
			return;
		}
		// The centre sits a quarter of the way across the content width, in the middle of the left
		// half.
		float cx = getPaddingLeft() + width / 4f;
		float cy = getPaddingTop() + height / 2f;
		mArcRect.set(cx - diameter / 2, cy - diameter / 2, cx + diameter / 2, cy + diameter / 2);

		float total = 0;
		if (partCount > 0) {
			float partSweep = 360f / partCount;
			for (int i = 0; i < partCount; i++) {
				// Segments start at the top (-90 degrees) and run clockwise, each trimmed by half
				// the gap at both ends. With four parts the slots are 90 degrees and the arcs are
				// 86 degrees, starting at -88, 2, 92 and 182.
				float start = -90f + i * partSweep + GAP_ANGLE / 2;
				float sweep = partSweep - GAP_ANGLE;
				int color = getColor(i);
				// 底色：同色浅色
				mArcPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
				// An alpha of 60 out of 255 draws the same hue as a light track under the
				// completed part.
				canvas.drawArc(mArcRect, start, sweep, false, mArcPaint);
				// 完成部分
				float value = getValue(i);
				total += value;
				if (value > 0) {
					mArcPaint.setColor(color);
					// The solid arc covers value percent of the segment: a value of 50 in an
					// 86-degree segment sweeps 43 degrees.
					canvas.drawArc(mArcRect, start, sweep * value / 100f, false, mArcPaint);
				}
			}
		} else {
			mArcPaint.setColor(Color.LTGRAY);
			// With no values, a full light-gray circle is drawn in place of the segments.
			canvas.drawArc(mArcRect, 0, 360, false, mArcPaint);
		}

		// 圆环中间：周/天，平均完成量
		int average = partCount > 0 ? Math.round(total / partCount) : 0;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(12 * mDensity);
		canvas.drawText(mIsWeekDate ? "本周完成" : "当天完成", cx, cy - 4 * mDensity, mTextPaint);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(18 * mDensity);
		// The average of the clamped values, rounded: 40, 60, 100 and 0 give 50%. With no values
		// it shows 0%.
		canvas.drawText(average + "%", cx, cy + 18 * mDensity, mTextPaint);

		// 右侧图例：色点、类型名称、完成情况
		if (partCount == 0) {
			return;
		}
		float legendLeft = getPaddingLeft() + width / 2f + 8 * mDensity;
		// Rows are 28 dp high unless that does not fit the height, in which case they share the
		// height equally.
		float rowHeight = Math.min(28 * mDensity, height / (float) partCount);
		// Centres the block of rows on the ring's vertical centre; firstRow is the middle of the
		// first row.
		float firstRow = cy - rowHeight * partCount / 2 + rowHeight / 2;
		mTextPaint.setTextSize(13 * mDensity);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		// 完成情况文字对齐在最长的类型名称之后
		float typeWidth = 0;
		// Widths are measured first so that every value text starts at the same x, after the
		// widest type name.
		for (int i = 0; i < partCount; i++) {
			String type = i < mTypeTexts.length && mTypeTexts[i] != null ? mTypeTexts[i] : "";
			typeWidth = Math.max(typeWidth, mTextPaint.measureText(type));
		}
		for (int i = 0; i < partCount; i++) {
			float rowY = firstRow + i * rowHeight;
			mDotPaint.setColor(getColor(i));
			canvas.drawCircle(legendLeft + 5 * mDensity, rowY, 5 * mDensity, mDotPaint);
			String type = i < mTypeTexts.length && mTypeTexts[i] != null ? mTypeTexts[i] : "";
			mTextPaint.setColor(Color.DKGRAY);
			// Placing the baseline a third of the text size below the row centre roughly centres
			// the text on the dot.
			float baseLine = rowY + mTextPaint.getTextSize() / 3;
			canvas.drawText(type, legendLeft + 16 * mDensity, baseLine, mTextPaint);
			mTextPaint.setColor(getColor(i));
			// The value text starts 8 dp after the widest name: 16 dp indent, plus that width,
			// plus 8 dp.
			canvas.drawText(getValueText(i), legendLeft + 24 * mDensity + typeWidth, baseLine, mTextPaint);
		}
	}
}
