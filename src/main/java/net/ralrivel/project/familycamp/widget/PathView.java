/*
 * Draws a line chart of values scaled from 0 to a maximum over evenly spaced points. The chart has
 * four horizontal grid bands and one vertical grid line per point. Setters store colours, range
 * and point count, chart type, and labels with values, then invalidate; onDraw recomputes all
 * geometry from the current size. In line mode each point shows its label above it. In any other
 * mode the area under the line is filled, points show their rounded values, and labels are drawn
 * below the axis.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 学习路径折线图
 * 纵向为 0 到 max 的数值（百分比或分数），横向为 count 个点（一周 7 天，或若干次考试）
 * type 0：折线内部不填充，每个点上方显示该点的文字；
 * 其它 type：折线下方用填充色填满，点上方显示数值，点的文字显示在横轴下方（成绩趋势用 4）
 */
public class PathView extends View {

	/** 折线内部颜色不填充 */
	public static final int TYPE_LINE = 0;

	/** 纵向网格段数 */
	private static final int Y_GRID_COUNT = 4;

	private int mFillColor = Color.parseColor("#DDE8F6");
	private int mLineColor = Color.parseColor("#4A90E2");
	private int mPointColor = Color.parseColor("#4A90E2");
	private int mBgColor = Color.TRANSPARENT;

	/** 纵向最大值 */
	private int mMaxValue = 100;
	/** 横向点数 */
	private int mXCount = 7;
	/**
	 * Only TYPE_LINE is special; every other value selects filled mode.
	 */
	private int mType = TYPE_LINE;

	/**
	 * May be shorter than the point count; the line then stops at the last value while grid lines
	 * and labels continue.
	 */
	private float[] mValues;
	private String[] mLabels;

	private Paint mGridPaint;
	private Paint mLinePaint;
	private Paint mFillPaint;
	private Paint mPointPaint;
	private Paint mTextPaint;
	private Path mLinePath = new Path();
	private Path mFillPath = new Path();
	private float mDensity;

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDensity = getResources().getDisplayMetrics().density;

		mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGridPaint.setStyle(Paint.Style.STROKE);
		mGridPaint.setStrokeWidth(1);
		mGridPaint.setColor(Color.parseColor("#E0E0E0"));

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(2 * mDensity);
		mLinePaint.setStrokeJoin(Paint.Join.ROUND);

		mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFillPaint.setStyle(Paint.Style.FILL);

		mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPointPaint.setStyle(Paint.Style.FILL);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(11 * mDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置颜色
	 * @param fillColor 折线下方的填充色
	 * @param lineColor 折线颜色
	 * @param pointColor 节点颜色
	 * @param bgColor 背景色
	 */
	public void setColor(int fillColor, int lineColor, int pointColor, int bgColor) {
		mFillColor = fillColor;
		mLineColor = lineColor;
		mPointColor = pointColor;
		mBgColor = bgColor;
		invalidate();
	}

	/**
	 * 设置纵向最大值和横向点数
	 * @param max 最大值（百分比或分数的满值）
	 * @param count 点数
	 */
	public void setXCount(int max, int count) {
		mMaxValue = max;
		mXCount = count;
		invalidate();
	}

	/**
	 * 设置图形类型：0 折线内部不填充，其它填充
	 */
	public void setType(int type) {
		mType = type;
		invalidate();
	}

	/**
	 * 设置数据
	 * @param labels 每个点的文字
	 * @param values 每个点的数值（0 到 max），可为 null
	 */
	public void setData(String[] labels, float[] values) {
		mLabels = labels;
		mValues = values;
		invalidate();
	}

	/**
	 * 设置数据（成绩趋势：数值在前，文字在后）
	 * @param values 每个点的数值
	 * @param labels 每个点的文字
	 */
	public void setData(float[] values, String[] labels) {
		// Delegates with the arguments swapped; the two overloads differ only in parameter order.
		setData(labels, values);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to the full screen width and 160 dp, each resolved against the parent's measure
		// spec.
		int defaultWidth = getResources().getDisplayMetrics().widthPixels;
		int defaultHeight = (int) (160 * mDensity);
		setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
	}

	/** 横向点数：至少为设定点数，数据更多时按数据个数 */
	private int getPointCount() {
		// E.g. mXCount 7 with ten values gives 10 points; with five values it stays 7, leaving the
		// last two points without a line.
		int count = mXCount;
		if (mValues != null && mValues.length > count) {
			count = mValues.length;
		}
		return count;
	}

	private float getPointX(int index, int count, float left, float right) {
		if (count <= 1) {
			return (left + right) / 2;
		}
		// Points are evenly spaced: with left 40, right 640 and 7 points, index 3 lands at 40 +
		// 600 * 3 / 6 = 340. A single point sits in the middle.
		return left + (right - left) * index / (count - 1);
	}

	private float getPointY(float value, float top, float bottom) {
		float v = value;
		if (v < 0) {
			v = 0;
		}
		if (v > mMaxValue) {
			v = mMaxValue;
		}
		// Values are clamped to 0..max and then mapped with 0 at the bottom; e.g. max 100, top 30,
		// bottom 230 and value 75 give 230 - 200 * 0.75 = 80.
		return bottom - (bottom - top) * v / mMaxValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Transparent means no background is painted; the inner dot of each point then uses white
		// instead.
		if (mBgColor != Color.TRANSPARENT) {
			canvas.drawColor(mBgColor);
		}
		float textHeight = mTextPaint.getTextSize();
		boolean fill = mType != TYPE_LINE;
		// 24 dp side insets keep the end points and centred text inside the view; the top leaves
		// one text height plus 12 dp for labels above the highest point.
		float left = getPaddingLeft() + 24 * mDensity;
		float right = getWidth() - getPaddingRight() - 24 * mDensity;
		float top = getPaddingTop() + textHeight + 12 * mDensity;
		// 填充型的文字在横轴下方，需要留出位置
		float bottom = getHeight() - getPaddingBottom() - (fill ? textHeight + 12 * mDensity : 8 * mDensity);
		// Skips drawing when the padding and insets leave no plot area.
		if (right <= left || bottom <= top) {
			return;
		}

		// 横向网格线
		for (int i = 0; i <= Y_GRID_COUNT; i++) {
			// Four bands give five lines, at 0, 25, 50, 75 and 100 percent of the plot height.
			float y = top + (bottom - top) * i / Y_GRID_COUNT;
			canvas.drawLine(left, y, right, y, mGridPaint);
		}
		int count = getPointCount();
		// 纵向网格线，每个点一条
		for (int i = 0; i < count; i++) {
			float x = getPointX(i, count, left, right);
			canvas.drawLine(x, top, x, bottom, mGridPaint);
		}

		int valueCount = mValues == null ? 0 : mValues.length;
		if (valueCount > 0) {
			mLinePath.reset();
			mFillPath.reset();
			for (int i = 0; i < valueCount; i++) {
				float x = getPointX(i, count, left, right);
				float y = getPointY(mValues[i], top, bottom);
				if (i == 0) {
					mLinePath.moveTo(x, y);
					// The fill path starts on the axis below the first point so that, once closed,
					// it outlines the area under the line.
					mFillPath.moveTo(x, bottom);
				} else {
					mLinePath.lineTo(x, y);
				}
				// Every point, the first included, is added to the fill path, which gives a
				// vertical edge rising from the axis.
				mFillPath.lineTo(x, y);
			}
			// 填充区域：折线与横轴之间
			if (fill) {
				// Drops back to the axis under the last value, not the last grid point, so the
				// fill ends where the line ends.
				mFillPath.lineTo(getPointX(valueCount - 1, count, left, right), bottom);
				mFillPath.close();
				mFillPaint.setColor(mFillColor);
				canvas.drawPath(mFillPath, mFillPaint);
			}
			mLinePaint.setColor(mLineColor);
			canvas.drawPath(mLinePath, mLinePaint);
		}

		// 节点和文字
		for (int i = 0; i < count; i++) {
			float x = getPointX(i, count, left, right);
			String label = (mLabels != null && i < mLabels.length) ? mLabels[i] : null;
			if (i < valueCount) {
				float y = getPointY(mValues[i], top, bottom);
				mPointPaint.setColor(mPointColor);
				canvas.drawCircle(x, y, 4 * mDensity, mPointPaint);
				// Two concentric discs form a ring marker: a 4 dp disc in the point colour, then a
				// 2 dp disc in the background colour, or white.
				mPointPaint.setColor(mBgColor == Color.TRANSPARENT ? Color.WHITE : mBgColor);
				canvas.drawCircle(x, y, 2 * mDensity, mPointPaint);
				mTextPaint.setColor(mLineColor);
				if (fill) {
					// 点上方显示数值
					canvas.drawText(String.valueOf(Math.round(mValues[i])), x, y - 8 * mDensity, mTextPaint);
				} else if (label != null) {
					canvas.drawText(label, x, y - 8 * mDensity, mTextPaint);
				}
			}
			// In filled mode a label is drawn for every point, including points past the last
			// value, on a baseline one text height plus 6 dp below the axis.
			if (fill && label != null) {
				// 横轴下方显示文字
				mTextPaint.setColor(Color.GRAY);
				canvas.drawText(label, x, bottom + textHeight + 6 * mDensity, mTextPaint);
			}
		}
	}
}
