/*
 * Splits study sections into numbered weeks and lets the user step through them with left and
 * right arrows. setDate builds mWeekList and picks the week that contains today, or else the last
 * week. It then calls show() and notifies the listener; onClick moves mWeekIndex by one, updates
 * mCurrentWeek and does the same. show() labels the current week as this week or by its number,
 * shows its date range and sets each arrow's image and clickability. mCurrentWeek and mWeekIndex
 * must point at the same list entry, since show() reads the week while the arrows read the index.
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
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.entity.StudySectionBean;
import net.ralrivel.project.familycamp.entity.WeekBean;

/**
 * 选择第几周
 *
 */
public class LeftRightWeekDateView extends FrameLayout implements android.view.View.OnClickListener {
    private OnWeekDateChangeListener mOnWeekDateChangeListener;
    private Context mContext;
    // 可选择的周列表
    private ArrayList<WeekBean> mWeekList;
    //当前的周的索引
    private int mWeekIndex;

    private TextView mTv1, mTv2;
    private ImageButton mIbLeft, mIbRight;
    /**
     * Week dates are stored, compared and reported as yyyy-MM-dd strings in this format; each is
     * parsed back to a Date at local midnight whenever it is compared.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private RelativeLayout mRoot;
    private WeekBean mCurrentWeek;
    //是否显示日期
    private boolean mShowDate = true;

    public interface OnWeekDateChangeListener {
        void onWeekDateChanged(String currentMonth, int weekIndex, String startDate, String endDate);
    }

    public void setOnWeekDateChangeListener(OnWeekDateChangeListener listener) {
        this.mOnWeekDateChangeListener = listener;
    }

    public WeekBean getCurrentWeek() {
        return mCurrentWeek;
    }

    public LeftRightWeekDateView(Context context) {
        super(context);
        init(context);
    }

    public LeftRightWeekDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftRightWeekDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        mWeekList = new ArrayList<>();

        mRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.left_right_select_date, null);
        mTv1 = (TextView) mRoot.findViewById(R.id.left_right_select_date_tv_text1);
        mTv2 = (TextView) mRoot.findViewById(R.id.left_right_select_date_tv_text2);
        mIbLeft = (ImageButton) mRoot.findViewById(R.id.left_right_select_date_ib_left);
        mIbRight = (ImageButton) mRoot.findViewById(R.id.left_right_select_date_ib_right);
        mIbLeft.setOnClickListener(this);
        mIbRight.setOnClickListener(this);
        addView(mRoot);
    }

    /**
     * 设置可选择的星期
     *
     * @param studySectionBeanList 学段
     */
    public void setDate(List<StudySectionBean> studySectionBeanList) {
        Date nowDate = new Date();
        Date startWeekIndex = null;
        for (int i = 0; i < studySectionBeanList.size(); i++) {
            StudySectionBean studySectionBean = studySectionBeanList.get(i);
            Date sectionStartDate = null;
            Date sectionEndDate = null;
            try {
                sectionStartDate = sdf.parse(studySectionBean.getStartDate());
                sectionEndDate = sdf.parse(studySectionBean.getEndDate());
                startWeekIndex = sectionStartDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // diffDate counts days inclusively, so a section running from a Monday to the Sunday
            // thirteen days later gives 14 days and 2 weeks; days left over after the last whole
            // week are not listed, so 20 days give 2 weeks.
            int weeks = diffDate(sectionEndDate, sectionStartDate) / 7;
            for (int j = 0; j < weeks; j++) {
                WeekBean weekBean = new WeekBean();
                weekBean.setSection(studySectionBean.getSection());
                // Week j of a section starts 7*j days after the section start and ends 6 days
                // later; numbering restarts at 1 in each section.
                weekBean.setStartDate(sdf.format(startWeekIndex));
                weekBean.setEndDate(sdf.format(addDate(startWeekIndex, 6)));
                weekBean.setWeekIndex(j + 1);
                mWeekList.add(weekBean);
                startWeekIndex = addDate(startWeekIndex, 7);
                Date startDate = null;
                Date endDate = null;
                try {
                    startDate = sdf.parse(weekBean.getStartDate());
                    startDate = addDate(startDate, -1);
                    endDate = sdf.parse(weekBean.getEndDate());
                    endDate = addDate(endDate, 1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each bound is widened by one day and compared strictly against the current time.
                // The break ends only this section's loop, so weeks after the matching one in this
                // section are not listed, while later sections are still processed.
                if (nowDate.before(endDate) && nowDate.after(startDate)) {
                    //找到包含当前日期的周存入
                    mCurrentWeek = weekBean;
                    break;
                }
            }
        }
        // With no week containing today, the last week is selected; with no weeks at all nothing
        // is shown or notified.
        if (mWeekList.isEmpty()) {
            return;
        }
        if (mCurrentWeek == null) {
            //取出最后一条数据
            mCurrentWeek = mWeekList.get(mWeekList.size() - 1);
            mWeekIndex = mWeekList.size() - 1;
        } else {
            // The index is looked up from the matched bean, so the arrows and onClick start from
            // the same entry that show() labels.
            mWeekIndex = mWeekList.indexOf(mCurrentWeek);
        }

        show(nowDate);
        if (mOnWeekDateChangeListener != null) {
            mOnWeekDateChangeListener.onWeekDateChanged(mCurrentWeek.getSection(), mCurrentWeek.getWeekIndex(),
                    mCurrentWeek.getStartDate(), mCurrentWeek.getEndDate());
        }
    }

    private void show(Date nowDate) {
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(mCurrentWeek.getStartDate());
            startDate = addDate(startDate, -1);
            endDate = sdf.parse(mCurrentWeek.getEndDate());
            endDate = addDate(endDate, 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The same widened test as in setDate decides whether the label reads this week or the
        // week number.
        if (nowDate.before(endDate) && nowDate.after(startDate)) {
            mTv1.setText("本周");
        } else {
            mTv1.setText("第" + mCurrentWeek.getWeekIndex() + "周");
        }
        if (mShowDate) {
            mTv2.setText(mCurrentWeek.getStartDate() + " 至 " + mCurrentWeek.getEndDate());
        } else {
            mTv2.setVisibility(GONE);
        }
        if (mWeekIndex == 0) {
            mIbLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_pressed));
            mIbLeft.setClickable(false);
        } else {
            mIbLeft.setImageDrawable(getResources().getDrawable(R.drawable.left_date_selector));
            mIbLeft.setClickable(true);
        }
        // The right arrow is enabled only when a later week exists and the shown week is not the
        // one containing today, so stepping right halts on the current week.
        if (mWeekIndex != mWeekList.size() - 1 && (!nowDate.before(endDate) || !nowDate.after(startDate))) {
            mIbRight.setImageDrawable(getResources().getDrawable(R.drawable.right_date_selector));
            mIbRight.setClickable(true);
        } else {
            mIbRight.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_pressed));
            mIbRight.setClickable(false);
        }
    }

    /**
     * 两个日期相差天数
     *
     * @param date     date1 结束日期
     * @param otherDay 平移日期
     * @return
     */
    private int diffDate(Date date, Date otherDay) {
        long diff = 0;
        // 86,400,000 ms per day; integer division drops a partial day and the +1 makes the count
        // inclusive, so equal dates give 1 and dates six days apart give 7. A null date is caught
        // and 0 is returned, so that section adds no weeks.
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        try {
            diff = date.getTime() - otherDay.getTime();
            diff = diff / nd + 1;// 换算differday
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) diff;
    }

    /**
     * @param date   日期
     * @param amount 增加的日期天数（正数表示后几个日期，负数表示前几个日期）
     * @return
     */
    private Date addDate(Date date, int amount) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.DATE moves by calendar days across month and year ends, so adding 7 to the 28th
        // of a 30-day month gives the 5th of the next month.
        calendar.add(Calendar.DATE, amount);
        return calendar.getTime();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mIbLeft.getId()) {
            if (mWeekIndex > 0) {
                mWeekIndex--;
            } else {
                // At the first week the click returns without redrawing or notifying the listener;
                // the right arrow returns the same way at the last week.
                return;
            }
            mCurrentWeek = mWeekList.get(mWeekIndex);
            show(new Date());
            if (mOnWeekDateChangeListener != null) {
                mOnWeekDateChangeListener.onWeekDateChanged(mCurrentWeek.getSection(), mCurrentWeek.getWeekIndex(), mCurrentWeek.getStartDate(), mCurrentWeek.getEndDate());
            }
        } else if (v.getId() == mIbRight.getId()) {
            if (mWeekIndex < mWeekList.size() - 1) {
                mWeekIndex++;
            } else {
                return;
            }
            mCurrentWeek = mWeekList.get(mWeekIndex);
            show(new Date());
            if (mOnWeekDateChangeListener != null) {
                mOnWeekDateChangeListener.onWeekDateChanged(mCurrentWeek.getSection(), mCurrentWeek.getWeekIndex(), mCurrentWeek.getStartDate(), mCurrentWeek.getEndDate());
            }
        }
    }
}
