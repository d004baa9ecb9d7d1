/*
 * Shows a student's exam and attendance statistics one month at a time. onCreate works out the
 * selectable month range from the student's grade periods, and the month picker then drives
 * loading: each selected month sends an attendance-list request, and its successful reply fills
 * the score summary, the specialty tabs and the attendance figures. That same reply starts a
 * second, exam-list request for the first specialty, whose reply draws the score trend line. Both
 * requests report back to this activity, which tells them apart by request address. mDate (the
 * selected month) and mSpecialtyList are shared by the reply handlers, the tab click handler and
 * the day-count calculation.
 */
package net.ralrivel.project.familycamp.function.studyreport;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.AttendentListEntity;
import net.ralrivel.project.familycamp.entity.ExamEntity;
import net.ralrivel.project.familycamp.entity.ExamScoreEntity;
import net.ralrivel.project.familycamp.entity.SpecialtyMobileEntity;
import net.ralrivel.project.familycamp.entity.UserGradeEntity;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.common.FamilyCampConstant;
import net.ralrivel.project.familycamp.function.studyreport.list.NavigationAdapter;
import net.ralrivel.project.familycamp.widget.DrawCircle;
import net.ralrivel.project.familycamp.widget.ExtendCalendarView;
import net.ralrivel.project.familycamp.widget.LeftRightMonthDateView;
import net.ralrivel.project.familycamp.widget.NavigationHorizontalScrollView;
import net.ralrivel.project.familycamp.widget.PathView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.utils.DataConvert;
import net.ralrivel.project.libs.utils.DateUtils;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 考试统计页面
 */
public class ExamStaticsActivity extends MainFrameActivity implements View.OnClickListener, GenericServiceCallback<AttendentListEntity> {
    private static String TAG = "StudyReportFragment";
    private LeftRightMonthDateView mLeftRightMonthDateView;
    private DrawCircle mRoundProgressBar;
    private TextView mAverageScore;
    private TextView mSpecialtyHaveTest;
    private TextView mHaveTest;
    private TextView mNationalAverageScore;
    private ImageButton studyGrade;
    private TextView mStudygradeComment;
    private LinearLayout mSpecialtyParentLinearLayout;
    private LinearLayout mExamScoreParentLinearLayout;
    private LinearLayout mSpecialNoDataLinearLayout;
    private ImageButton studyAttendance;
    private ExtendCalendarView mExtendCalendarView;
    private TextView mStudyDays;
    private TextView mAttendanceRate;
    /**
     * Expanded state of the score section (mIsExpend) and the attendance calendar (mIsExpend2);
     * both start collapsed and are flipped once per click in onClick.
     */
    private boolean mIsExpend = false;
    private boolean mIsExpend2 = false;
    private ScrollView mScrollView;
    /**
     * One pattern serves both to parse the picker's month strings and to format mDate back into
     * year and month for requests.
     */
    private String DEFAULT_DATE_FORMAT = "yyyy-MM";
    private SimpleDateFormat mFormat;
    /**
     * Earliest start and latest end across all grade periods, reduced to yyyy-MM; they stay null
     * when the student has no grade periods.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * The month currently shown; monthDays, the specialty tab handler and the attendance calendar
     * all read it, so it must be set before any of them run.
     */
    private Date mDate;
    private List<SpecialtyMobileEntity> mSpecialtyList;
    private NavigationHorizontalScrollView mHorizontalScrollView;
    private PathView mstudyGradeView;
    private List<Date> mDateList;
    /**
     * Used only to post the calendar scroll so that it runs after the pending layout pass.
     */
    private Handler handler = new Handler();
    /**
     * Holds the day count from the most recent monthDays call; it is overwritten on every call.
     */
    private int monthDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFormat must exist before the month picker listener is registered, because that listener
        // parses with it.
        mFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.CHINA);
        settitle(getResources().getString(R.string.exam_statics));
        setContentView(R.layout.activity_study_report);
        // The range must be computed before initMonthDate hands it to the picker, and
        // initMonthDate already sends the first data request.
        calculateMonthDate();
        initMonthDate();

        initView();
    }


    /**
     * Scans every grade period for the smallest start and the largest end using plain string
     * comparison, which orders correctly only when all timestamps share one zero-padded year-first
     * layout.
     */
    private void calculateMonthDate() {
        List<UserGradeEntity> userGradeList = appContext.getStudentUserGradeList();
        if (userGradeList == null || userGradeList.isEmpty()) {
            return;
        }

        ListIterator<UserGradeEntity> listIterator = userGradeList.listIterator();
        // Seeds both bounds from the first entry; the iterator visits that entry again, which
        // leaves the result unchanged.
        mStartDate = userGradeList.get(0).getStartTime();
        mEndDate = userGradeList.get(0).getEndTime();
        while (listIterator.hasNext()) {
            UserGradeEntity entity = listIterator.next();
            String startTime = entity.getStartTime();
            String endTime = entity.getEndTime();

            if (mStartDate.compareTo(startTime) > 0) {
                mStartDate = startTime;
            }

            if (mEndDate.compareTo(endTime) < 0) {
                mEndDate = endTime;
            }
        }

        // Cuts both bounds down to month precision, the form the month picker is given.
        mStartDate = getFormatDateString(mStartDate);
        mEndDate = getFormatDateString(mEndDate);
    }

    /**
     * 根据传入的日期字符串来解析日期,再转换成yyyy-MM格式的
     *
     * @param dateStr 字符串型日期
     * @return yyyy-MM格式的日期
     */
    private String getFormatDateString(String dateStr) {
        // Parses with the yyyy-MM pattern and formats with the same pattern, so the result carries
        // only year and month.
        return DateUtils.date2String(DEFAULT_DATE_FORMAT, DataConvert.String2Date(dateStr, DEFAULT_DATE_FORMAT));
    }

    private void initMonthDate() {
        mLeftRightMonthDateView = (LeftRightMonthDateView) findViewById(R.id.left_menu_study_report_leftrightmonthdateview);

        mLeftRightMonthDateView.setDate(mStartDate, mEndDate);

        // When a parse fails, the exception is thrown before mDate is assigned, so the previous
        // month stays selected and nothing is reloaded.
        mLeftRightMonthDateView.setOnMonthDateChangeListener(new LeftRightMonthDateView.OnMonthDateChangeListener() {
            @Override
            public void onMonthDateChanged(String date) {
                try {
                    mDate = mFormat.parse(date);
                    initParams(mDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.i(TAG, "String类型日期转为Date类型转换异常", e);
                }
            }
        });

        // The first month shown is whatever the picker reports as current once its range is set,
        // and it is loaded at once.
        mDate = mLeftRightMonthDateView.getCurrentDate();

        initParams(mDate);
    }

    private void initParams(Date date) {
        String dateStr = DateUtils.date2String(DEFAULT_DATE_FORMAT, date);
        // Splits the yyyy-MM string at the hyphen; the month goes through Integer.parseInt and
        // back to text, which drops the leading zero, so "03" is sent as "3".
        initData(dateStr.substring(0, dateStr.indexOf("-")), Integer.parseInt(dateStr.substring(dateStr.indexOf("-") + 1)) + "");
    }

    /**
     * 获取数据
     *
     * @param year  年
     * @param month 月
     */
    private void initData(String year, String month) {
        // Sized for year, month and userId; userId is left out when no student info is available.
        Map<String, Object> params = new HashMap<String, Object>(3);
        params.put("year", year);
        params.put("month", month);
        if (null != appContext.getStudentUserInfo()) {
            params.put("userId", appContext.getStudentUserInfo().getId());
        }
        Log.i(TAG, "获取数据的参数:year=" + year + ",month=" + month);
        CommonHttpUtil.sendRequest(this, attendentListUri, params, this, AttendentListEntity.class);
        // The loading dialog shown here is closed in onSuccess or onFailure, whichever one the
        // request ends in.
        LoadingProgressDialog.showLoadingProgressDialog(this, true);
    }

    /**
     * monthDays is computed from mDate, not from the year and month arguments, so callers must
     * pass the same month mDate holds. The reply comes back as AttendentListEntity, and onSuccess
     * reads only its exam list.
     */
    private void initExamScore(String year, String month, String specialtyCode) {
        LoadingProgressDialog.showLoadingProgressDialog(this, true);
        Map<String, Object> params = new HashMap<String, Object>();

        int monthDays = monthDays();
        params.put("year", year);
        params.put("month", month);
        params.put("monthDays", monthDays);
        params.put("specialtyCode", specialtyCode);
        if (null != appContext.getStudentUserInfo()) {
            params.put("userId", appContext.getStudentUserInfo().getId());
        }
        Log.e(TAG, "获取考试数据的参数:year=" + year + ",month=" + month + ",monthDays=" + monthDays + ",specialtyCode=" + specialtyCode);
        CommonHttpUtil.sendRequest(this, userExamListUri, params, this, AttendentListEntity.class);

    }

    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.activity_exam_static_scrollview);
        mRoundProgressBar = (DrawCircle) findViewById(R.id.avggrade_paogressBar);
        mAverageScore = (TextView) findViewById(R.id.studyreport_average_score);
        mSpecialtyHaveTest = (TextView) findViewById(R.id.studyreport_specialty_have_test);
        mHaveTest = (TextView) findViewById(R.id.studyreport_have_test);
        mNationalAverageScore = (TextView) findViewById(R.id.studyreport_national_average_score);

        studyGrade = (ImageButton) findViewById(R.id.studygrade_btn);
        studyGrade.setOnClickListener(this);
        mStudygradeComment = (TextView) findViewById(R.id.tv_studygrade_comment);
        mStudygradeComment.setText(Html.fromHtml("<big>进步趋势</big><font color='#999999'>（取每套试卷的第一次成绩）</font>"));
        mSpecialtyParentLinearLayout = (LinearLayout) findViewById(R.id.left_menu_study_report_specialty_parent);

        mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById(R.id.left_menu_study_report_horizontal_scrollview);
        mHorizontalScrollView.setImageView((ImageView) findViewById(R.id.left_menu_study_report_pre_btn),
                (ImageView) findViewById(R.id.left_menu_study_report_next_btn));
        // position indexes mSpecialtyList, the same list handed to the adapter in fillData, and
        // the month is taken from mDate, so a tab click reloads scores for the month on screen.
        mHorizontalScrollView.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {
            @Override
            public void click(int position) {
                String specialtyCode = mSpecialtyList.get(position).getSpecialtyCode();
                Log.i(TAG, "specialtyCode=" + specialtyCode);

                String dateStr = DateUtils.date2String(DEFAULT_DATE_FORMAT, mDate);
                initExamScore(dateStr.substring(0, dateStr.indexOf("-")), Integer.parseInt(dateStr.substring(dateStr.indexOf("-") + 1)) + "", specialtyCode);
            }
        });

        mExamScoreParentLinearLayout = (LinearLayout) findViewById(R.id.left_menu_study_report_exam_score_parent);
        mstudyGradeView = (PathView) findViewById(R.id.studygrade_path);
        mstudyGradeView.setColor(getResources().getColor(R.color.exam_static_course_color_orange_sheep),
                getResources().getColor(R.color.exam_static_course_color_orange_deep),
                getResources().getColor(R.color.exam_static_course_color_orange_deep),
                getResources().getColor(R.color.common_third_background_color));
        mstudyGradeView.setType(4);
        mSpecialNoDataLinearLayout = (LinearLayout) findViewById(R.id.left_menu_study_report_nodata);

        studyAttendance = (ImageButton) findViewById(R.id.studyattendance_btn);
        studyAttendance.setOnClickListener(this);
        mExtendCalendarView = (ExtendCalendarView) findViewById(R.id.left_menu_study_report_extendcalendarview);
        mStudyDays = (TextView) findViewById(R.id.study_days);
        mAttendanceRate = (TextView) findViewById(R.id.attendance_rate);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent; each button toggles only its own section, and the flag
        // is flipped after the views change.
        if (v.getId() == studyGrade.getId()) {
            if (mIsExpend) {
                studyGrade.setImageResource(R.drawable.long_btn_normal);
                hiddenView(mSpecialtyParentLinearLayout);
                hiddenView(mExamScoreParentLinearLayout);
                hiddenView(mStudygradeComment);
            } else {
                studyGrade.setImageResource(R.drawable.long_btn_selecter);
                showView(mSpecialtyParentLinearLayout);
                showView(mExamScoreParentLinearLayout);
                showView(mStudygradeComment);
            }
            mIsExpend = !mIsExpend;
        }
        if (v.getId() == studyAttendance.getId()) {
            if (mIsExpend2) {
                studyAttendance.setImageResource(R.drawable.long_btn_normal);
                // Scrolls back to the top before hiding the calendar, so the view does not stay at
                // an offset that no longer exists.
                mScrollView.scrollTo(0, 0);
                hiddenView(mExtendCalendarView);
            } else {
                studyAttendance.setImageResource(R.drawable.long_btn_selecter);
                showView(mExtendCalendarView);
                // measure(0, 0) uses unspecified size in both directions to obtain a height before
                // layout. The scroll is posted so it runs after the now-visible calendar has been
                // laid out.
                mExtendCalendarView.measure(0, 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.scrollTo(0, mExtendCalendarView.getMeasuredHeight());
                    }
                });
            }
            mIsExpend2 = !mIsExpend2;
        }
    }


    /**
     * Moves one month forward and then sets day 0, which rolls back to the last day of the
     * selected month. For a February in a non-leap year this gives March, then day 0, which is the
     * 28th, so it returns 28.
     */
    private int monthDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        monthDay = calendar.get(Calendar.DAY_OF_MONTH);
        return monthDay;
    }


    @SuppressLint("SimpleDateFormat")
    private void fillData(AttendentListEntity entity, String year, String month) {
        ExamEntity exam = entity.getStudyRecordStatistics();
        if (exam != null) {
            // Scales a 0–100 average onto the 0–290 range the progress ring uses; an average of 80
            // gives 80*290/100 = 232.
            mRoundProgressBar.setProgress(exam.getExamScoreAvg() * 290 / 100);
            // A zero average is shown as the "none" text instead of a zero score.
            if (exam.getExamScoreAvg() == 0) {
                mAverageScore.setText("无");
            } else {
                mAverageScore.setText(Html.fromHtml(exam.getExamScoreAvg() + "<small><small><small>分</small></small></small>"));
            }

            mSpecialtyHaveTest.setText(Html.fromHtml("<font color='#999999'><small>已考:</small></font>" + exam.getHasSpecialtyNum() + "<font color='#999999'><small>科</small></font>"));
            mHaveTest.setText(Html.fromHtml("<font color='#999999'><small>已考:</small></font>" + exam.getExamNum() + "<font color='#999999'><small>次</small></font>"));
            mNationalAverageScore.setText(Html.fromHtml("<font color='#999999'><small>全国平均成绩:</small></font>" + exam.getExamScoreCountryAvg() + "<font color='#999999'><small>分</small></font>"));
        }

        mSpecialtyList = entity.getSpecialtyMobilePOList();
        // A new adapter replaces the tabs on every month load, so the tab positions always match
        // the current mSpecialtyList.
        mHorizontalScrollView.setAdapter(new NavigationAdapter(this, mSpecialtyList));
        // The first specialty's scores load automatically as soon as the list arrives. An empty or
        // null specialty list shows the no-data view instead.
        if (mSpecialtyList != null && !mSpecialtyList.isEmpty()) {
            // Scores for the first specialty load as soon as the list arrives, using the year and
            // month of the request that produced it.
            initExamScore(year, month, mSpecialtyList.get(0).getSpecialtyCode());
        } else {
            fillExamPath(null);
        }

        List<String> list = entity.getDateList();
        // Rebuilt on every load, so calendar marks from a previous month never carry over.
        mDateList = new ArrayList<Date>();
        if (list == null || list.isEmpty()) {
            initAttendanceData(0);
        } else {

            for (String dateStr : list) {
                // Attendance days arrive as yyyy-MM-dd strings. An entry that fails to parse is
                // logged and not marked on the calendar, but it is still counted in list.size()
                // below.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = sdf.parse(dateStr);
                    mDateList.add(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.i(TAG, "日期转换!", e);
                }
            }
            //考勤
            initAttendanceData(list.size());

        }
    }

    /**
     * The rate is days over the month's length, rounded half up by adding 0.5 before the int cast.
     * For example, 20 of 30 days gives 66.67 + 0.5, truncated to 67%, and 7 of 30 gives 23.83,
     * truncated to 23%.
     */
    private void initAttendanceData(int days) {

        int monthday = monthDays();
        mStudyDays.setText(Html.fromHtml(days + "<small><small><small>天</small></small></small>"));
        String data = (int) (days * 100f / monthday + 0.5f) + "%";
        mAttendanceRate.setText(data);
        // The calendar marks the days in mDateList within the month held in mDate.
        mExtendCalendarView.setCalendarData(mDate, mDateList);


    }

    /**
     * A null or empty list hides the trend line and shows the no-data panel; otherwise each score
     * becomes one point, labelled by its month.
     */
    private void fillExamPath(List<ExamScoreEntity> list) {
        if (list == null || list.isEmpty()) {
            mSpecialNoDataLinearLayout.setVisibility(View.VISIBLE);
            mstudyGradeView.setVisibility(View.GONE);
        } else {
            // Sorting happens in place and reorders the caller's list.
            orderByMonth(list);
            int length = list.size();
            mstudyGradeView.setXCount(100, length);
            mSpecialNoDataLinearLayout.setVisibility(View.GONE);
            mstudyGradeView.setVisibility(View.VISIBLE);
            float[] scores = new float[length];
            String[] examNames = new String[length];
            for (int i = 0; i < length; i++) {
                ExamScoreEntity entity = list.get(i);
                scores[i] = entity.getFinalScore();
                examNames[i] = String.format(getResources().getString(R.string.study_report_month_str), entity.getMonth());
            }
            mstudyGradeView.setData(scores, examNames);
        }
    }

    /**
     * Shifts months 1–6 up by 100 so they sort after months 7–12, which orders the list by a
     * school year that begins in July, and then shifts them back. For example, months 9, 3 and 11
     * become 9, 103 and 11, sort to 9, 11 and 103, and end as 9, 11 and 3.
     */
    private void orderByMonth(List<ExamScoreEntity> list) {
        int diff = 100;
        for (ExamScoreEntity en : list) {
            if (en.getMonth() >= 1 && en.getMonth() <= 6) {
                en.setMonth(en.getMonth() + diff);
            }
        }
        Collections.sort(list, new Comparator<ExamScoreEntity>() {
            @Override
            public int compare(ExamScoreEntity lhs, ExamScoreEntity rhs) {
                // Subtraction cannot overflow here, because month values stay below 107 during the
                // sort.
                return lhs.getMonth() - rhs.getMonth();
            }
        });
        for (ExamScoreEntity en : list) {
            if (en.getMonth() > 100) {
                en.setMonth(en.getMonth() - diff);
            }
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onSuccess(String requestUri, Map<String, Object> params, AttendentListEntity entity) {
        // 按请求的完整地址（CommonHttpUtil 用的门户根 + 接口）分辨应答；其它地址或失败码走 showErrorMessage，
        // 加载框都会关闭
        String appRootHttp = FamilyCampConstant.APPROOTHTTP;
        int resultCode = entity.getResultCode();
        if (requestUri.equalsIgnoreCase(appRootHttp + attendentListUri) && resultCode == ResultCodeEnum.Success.getValue()) {
            // Year and month are read back from the request's own params map, where initData
            // stored them as strings.
            fillData(entity, (String) params.get("year"), (String) params.get("month"));
        } else if (requestUri.equalsIgnoreCase(appRootHttp + userExamListUri) && resultCode == ResultCodeEnum.Success.getValue()) {
            // This reply only redraws the trend line; the summary, tabs and attendance keep what
            // the attendance-list reply set.
            fillExamPath(entity.getUserExamList());
        } else {
            showErrorMessage(resultCode);
        }
        LoadingProgressDialog.cancelLoadingDialog();
    }

    /**
     * On a network failure the screen keeps whatever the previous month showed. The loading dialog
     * is closed, and a generic network error toast is shown.
     */
    @Override
    public void onFailure(String requestUri, String errorMessage) {
        Log.e(TAG, "=requestUri=" + requestUri + "=errorMessage=" + errorMessage);
        LoadingProgressDialog.cancelLoadingDialog();
        Toast.makeText(this, getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
    }

    // 获取考勤数据
    private static String attendentListUri = "attendent/attendentList.do";

    // 获取考试数据
    private static String userExamListUri = "userexam/userExamList.do";
}
