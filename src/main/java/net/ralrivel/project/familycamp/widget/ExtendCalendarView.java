/*
 * Draws a month grid on a custom View: a row of weekday names, one row per week and a legend row
 * that counts marked days. setCalendarData sets the month to its first day at midnight and keeps
 * the day numbers of marked dates inside that month. onMeasure sizes the view from the week-row
 * count, and onDraw places each day by its offset from the first weekday. Every row uses one cell
 * height of 36 dp, and each cell is one seventh of the inner width.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 考勤月历
 * 按周排出一个月的日期（周日在前），学习过的日期用圆点标出，最下面一行是图例
 */
public class ExtendCalendarView extends View {

	/**
	 * Indexed by column, so column 0 is Sunday, matching getFirstOffset.
	 */
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private static final int MARK_COLOR = Color.parseColor("#FF9A3C");

	/** 所显示月份的第一天 */
	private Calendar mMonth;
	/** 本月学习过的日期（几号） */
	private Set<Integer> mMarkedDays = new HashSet<Integer>();

	private Paint mTextPaint;
	private Paint mMarkPaint;
	private float mDensity;

	public ExtendCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Density turns the dp sizes used here (text 14, cell 36, gaps 3, 5 and 10) into pixels.
		mDensity = getResources().getDisplayMetrics().density;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * mDensity);
		mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMarkPaint.setStyle(Paint.Style.FILL);
		mMarkPaint.setColor(MARK_COLOR);
		// The current month is shown, without marks, until setCalendarData is called.
		setMonth(new Date());
	}

	private void setMonth(Date month) {
		mMonth = Calendar.getInstance();
		mMonth.setTime(month == null ? new Date() : month);
		// Moving to day 1 at midnight makes DAY_OF_WEEK give the weekday the month starts on.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mMonth.set(Calendar.HOUR_OF_DAY, 0);
		mMonth.set(Calendar.MINUTE, 0);
		mMonth.set(Calendar.SECOND, 0);
		mMonth.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 设置月份和学习过的日期
	 * @param month 要显示的月份（其中任意一天）
	 * @param markedDays 学习过的日期，不在该月的忽略
	 */
	public void setCalendarData(Date month, List<Date> markedDays) {
		setMonth(month);
		mMarkedDays.clear();
		// A null list just clears the marks. Null dates are skipped, and dates outside the month's
		// year and month are dropped. The set stores each day once, so two dates on the 5th count
		// as one day.
		if (markedDays != null) {
			Calendar day = Calendar.getInstance();
			for (Date date : markedDays) {
				if (date == null) {
					continue;
				}
				day.setTime(date);
				if (day.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR) && day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH)) {
					mMarkedDays.add(day.get(Calendar.DAY_OF_MONTH));
				}
			}
		}
		// 行数随月份变化，需重新测量
		requestLayout();
		invalidate();
	}

	/** 本月第一天前面空出的格数（周日为第一列） */
	private int getFirstOffset() {
		// Calendar numbers SUNDAY as 1 through SATURDAY as 7, so this gives 0 to 6; a month that
		// starts on a Wednesday leaves 3 empty cells.
		return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private int getDaysOfMonth() {
		return mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 日期行数 */
	private int getWeekRows() {
		// Rounds the cell count up to whole weeks: offset 3 with 31 days gives (3 + 31 + 6) / 7 =
		// 5 rows, offset 6 with 31 days gives 6, and a 28-day month starting on Sunday gives 4.
		return (getFirstOffset() + getDaysOfMonth() + 6) / 7;
	}

	private float getCellHeight() {
		return 36 * mDensity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		// With no width limit the screen width is used.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// 星期行 + 日期行 + 图例行
		int height = (int) (getCellHeight() * (getWeekRows() + 2)) + getPaddingTop() + getPaddingBottom();
		// For example, density 2 and 5 week rows give 72 * 7 = 504 px plus padding; resolveSize
		// caps this at an AT_MOST limit and replaces it under EXACTLY.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
		float cellHeight = getCellHeight();
		float top = getPaddingTop();
		// A third of the text size moves the baseline down so the text sits roughly centred on the
		// cell's middle.
		float textOffset = mTextPaint.getTextSize() / 3;

		// 星期行
		mTextPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK_NAMES[i], left + cellWidth * i + cellWidth / 2, top + cellHeight / 2 + textOffset, mTextPaint);
		}

		// 日期
		int offset = getFirstOffset();
		int days = getDaysOfMonth();
		// The dot is as large as the smaller cell side allows, less 3 dp.
		float radius = Math.min(cellWidth, cellHeight) / 2 - 3 * mDensity;
		for (int day = 1; day <= days; day++) {
			// Counts cells from the grid's first cell; offset 3 and day 10 give index 12, column
			// 12 % 7 = 5 (Friday) and row 12 / 7 + 1 = 2, where the +1 skips the weekday row.
			int index = offset + day - 1;
			float cx = left + cellWidth * (index % 7) + cellWidth / 2;
			float cy = top + cellHeight * (index / 7 + 1) + cellHeight / 2;
			if (mMarkedDays.contains(day)) {
				canvas.drawCircle(cx, cy, radius, mMarkPaint);
				// The dot is drawn before the number, so the white number appears on top of it.
				mTextPaint.setColor(Color.WHITE);
			} else {
				mTextPaint.setColor(Color.DKGRAY);
			}
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
		}

		// 图例
		float legendY = top + cellHeight * (getWeekRows() + 1) + cellHeight / 2;
		// The legend uses the row after the last week row, which onMeasure made room for, with its
		// dot centred in the first column.
		float legendX = left + cellWidth / 2;
		canvas.drawCircle(legendX, legendY, 5 * mDensity, mMarkPaint);
		mTextPaint.setColor(Color.GRAY);
		// Left alignment starts the label just right of the legend dot; the count is the number of
		// distinct marked days.
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("已学习（" + mMarkedDays.size() + "天）", legendX + 10 * mDensity, legendY + textOffset, mTextPaint);
		// Centre alignment is restored because the weekday and day drawing in the next onDraw
		// depends on it.
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}
}
