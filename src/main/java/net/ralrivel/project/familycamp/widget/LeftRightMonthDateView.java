/*
 * Shows one month from a bounded list, with left and right arrows that step through it. setDate
 * fills mMonthList with yyyy-MM strings from the start month up to the earlier of the end month
 * and the current month, leaving mMonthIndex on the last entry and mCurrentDate on that month.
 * show() then writes the label and enables or greys out each arrow based on the index. onClick
 * moves the index by one within the list, re-parses the chosen string into mCurrentDate, redraws
 * and passes the yyyy-MM string to the listener; init creates the list, and setDate only adds to
 * it.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.ralrivel.project.familycamp.R;

/**
 * 选择月份
 */
public class LeftRightMonthDateView extends FrameLayout implements android.view.View.OnClickListener {
    private OnMonthDateChangeListener mOnMonthDateChangeListener;

    private Context mContext;
    // 可选择的月份列表
    private ArrayList<String> mMonthList;
    //当前的月份索引
    private int mMonthIndex;

    private TextView mTv1, mTv2;
    private ImageButton mIbLeft, mIbRight;
    /**
     * sdf is the format for stored and reported values; ssdf only formats the label.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat ssdf = new SimpleDateFormat("yyyy年MM月");
    private RelativeLayout mRoot;
    private Date mCurrentDate;

    public interface OnMonthDateChangeListener {
        public void onMonthDateChanged(String currentMonth);
    }

    public void setOnMonthDateChangeListener(OnMonthDateChangeListener listener) {
        this.mOnMonthDateChangeListener = listener;
    }

    public Date getCurrentDate() {
        return mCurrentDate;
    }

    public LeftRightMonthDateView(Context context) {
        super(context);
        init(context);
    }

    public LeftRightMonthDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LeftRightMonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mMonthList = new ArrayList<>();

        mRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R
                .layout.left_right_select_date, null);
        mTv1 = (TextView) mRoot.findViewById(R.id.left_right_select_date_tv_text1);
        mTv2 = (TextView) mRoot.findViewById(R.id.left_right_select_date_tv_text2);
        mTv2.setVisibility(GONE);
        mIbLeft = (ImageButton) mRoot.findViewById(R.id.left_right_select_date_ib_left);
        mIbRight = (ImageButton) mRoot.findViewById(R.id.left_right_select_date_ib_right);
        mIbLeft.setOnClickListener(this);
        mIbRight.setOnClickListener(this);
        addView(mRoot);
    }

    /**
     * 设置可选择的月份
     *
     * @param startDate yyyy-MM
     * @param endDate   yyyy-MM
     */
    public void setDate(String startDate, String endDate) {
        Date nowDate = null;
        Date sDate = null;
        Date eDate = null;
        try {
            // Formatting and then re-parsing truncates the current time to the first of the month
            // at midnight, the same form the parsed start and end take, so the equality test in
            // the loop can match exactly.
            nowDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            sDate = sdf.parse(startDate);
            eDate = sdf.parse(endDate);
            mCurrentDate = sDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        while (mCurrentDate.getTime() <= eDate.getTime() && mCurrentDate.getTime() <= nowDate.getTime()) {
            mMonthList.add(sdf.format(mCurrentDate));
            //若当前月份已经和结束时间或自然时间一样,则结束循环
            if (mCurrentDate.getTime() == eDate.getTime() || mCurrentDate.getTime() == nowDate.getTime()) {
                // Breaking before addMonth keeps mMonthIndex equal to the last index and
                // mCurrentDate on the last added month; otherwise both would move one past the
                // list. With a start three months before the current month and a later end, the
                // loop adds four entries and stops with the index at 3.
                break;
            }
            mCurrentDate = addMonth(mCurrentDate, 1);//加一个月
            mMonthIndex++;
        }

        // If the start is after the end or after the current month, nothing is added, the index
        // stays 0 and show() greys out both arrows.
        show();
    }

    //判断月份展示代码
    private void show() {
        mTv1.setText(ssdf.format(mCurrentDate));
        if (mMonthIndex == 0) {
            mIbLeft.setImageDrawable(getResources().getDrawable(R.drawable.left_select));
            mIbLeft.setClickable(false);
        } else {
            mIbLeft.setImageDrawable(getResources().getDrawable(R.drawable.left_date_selector));
            mIbLeft.setClickable(true);
        }
        // At the last entry, which is the month set by the end date or by the current month, the
        // right arrow is greyed out and made unclickable.
        if (mMonthIndex >= mMonthList.size() - 1) {
            mIbRight.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_pressed));
            mIbRight.setClickable(false);
        } else {
            mIbRight.setImageDrawable(getResources().getDrawable(R.drawable.right_date_selector));
            mIbRight.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mIbLeft.getId()) {
            if (mMonthIndex > 0) {
                mMonthIndex--;
            }
        } else if (v.getId() == mIbRight.getId()) {
            if (mMonthIndex < mMonthList.size() - 1) {
                mMonthIndex++;
            }
        }
        try {
            // mCurrentDate is rebuilt from the selected string, so getCurrentDate returns the
            // first of the chosen month at midnight.
            mCurrentDate = sdf.parse(mMonthList.get(mMonthIndex));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        show();

        // The listener is called after every click that reaches here, even when the index was
        // already at a bound and did not change.
        if (mOnMonthDateChangeListener != null) {
            mOnMonthDateChangeListener.onMonthDateChanged(mMonthList.get(mMonthIndex));
        }

    }

    /**
     * 得到date
     *
     * @param date   日期
     * @param amount 增加的月份（正数表示后几个月，负数表示前几个月）
     * @return
     */
    private Date addMonth(Date date, int amount) { //返回哪个月
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.add rolls the year over, so one month after December gives January of the next
        // year; dates here are always the first of a month, so the day never shifts.
        calendar.add(Calendar.MONTH, amount);
        return calendar.getTime();
    }
}
