/*
 * Shows a student's online homework for one chosen week: completion statistics, a progress circle
 * and a grid of courses. onCreate binds the views and registers a week-change listener on the date
 * bar before handing it the study-section list. Each week change turns the week's first and last
 * day into millisecond bounds, stores them in startTime and endTime, and calls initdata. initdata
 * requests that week's tasks and, depending on the reply, fills the statistics through init, shows
 * a no-task placeholder, or shows a failure placeholder with a retry button. A course tile click
 * reuses the stored bounds to open the detail screen.
 */
package net.ralrivel.project.familycamp.function.workonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.StatusCodeEnum;
import net.ralrivel.project.familycamp.entity.StudySectionBean;
import net.ralrivel.project.familycamp.entity.workonline.WorkTaskEntity;
import net.ralrivel.project.familycamp.entity.workonline.WorkTaskTotalStatistics;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.workonline.adapter.CourseAdapter;
import net.ralrivel.project.familycamp.widget.CustomGridView;
import net.ralrivel.project.familycamp.widget.DrawCircle;
import net.ralrivel.project.familycamp.widget.LeftRightWeekDateView;
import net.ralrivel.project.familycamp.widget.MaskingAlertDialog;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.utils.DataConvert;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * Implements the adapter's click listener so that each course tile reports back to
 * onCourseItemOnClick.
 */
public class WorkOnlineActivity extends MainFrameActivity implements CourseAdapter.OnCourseItemOnClickListener {

    /** TAG. */
    private String TAG = "==WorkonlineActivity==";
    
    /** activity. */
    private Activity mActivity;
    
    /** 日期标题栏. */
    private LeftRightWeekDateView mLeftRightWeekDateView;
    
    /** 作业的gridView. */
    private CustomGridView functionGridView;
    
    /** 完成的任务数对应图片. */
    private DrawCircle completeCircle;
    
    /** 完成的任务占总任务的百分率. */
    private TextView percentageTV;
    
    /** 完成的任务/总任务. */
    private TextView fractionTV;
    
    /** 总完成的任务数. */
    private TextView completeCountTV;
    
    /** 学段数据集合. */
    private List<StudySectionBean> mStudySectionBeanList;

    /** 起始日时间戳 */
    private String startTime;

    /** 结束日时间戳 */
    private String endTime;

    /** 任务总统计. */
    private WorkTaskTotalStatistics entity;

    /** 课程Adapter. */
    private CourseAdapter mCourseAdapter;

    /** 无数据图层。 */
    private LinearLayout noDataLayout;
    
    /**
     * Holds the statistics and course grid; every branch that shows noDataLayout hides this view,
     * and the reverse.
     */
    private ScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        settitle("在线作业");
        setContentView(R.layout.activity_workonline);
        mScrollView = (ScrollView) findViewById(R.id.activity_workonline_scrollview);
        noDataLayout = (LinearLayout) findViewById(R.id.activity_workonline_course_nodatalayout);
        mLeftRightWeekDateView = (LeftRightWeekDateView) findViewById(R.id.activity_workonline_dataview);
        // The date bar is made focusable and takes focus at start, so initial focus lands on it
        // rather than on a view inside the scroll view.
        mLeftRightWeekDateView.setFocusable(true);
        mLeftRightWeekDateView.setFocusableInTouchMode(true);
        mLeftRightWeekDateView.requestFocus();
        functionGridView = (CustomGridView) findViewById(R.id.activity_workonline_course_gridview);
        completeCircle = (DrawCircle) findViewById(R.id.activity_workonline_completeness);
        percentageTV = (TextView) findViewById(R.id.activity_workonline_percentage);
        fractionTV = (TextView) findViewById(R.id.activity_workonline_fraction);
        completeCountTV = (TextView) findViewById(R.id.activit_workonline_completed_count);

        // 点击一周日期的切换
        mLeftRightWeekDateView.setOnWeekDateChangeListener(new LeftRightWeekDateView.OnWeekDateChangeListener() {
            @Override
            public void onWeekDateChanged(String year, int week, String firstDayOfWeek, String lastDayOfWeek) {
                // startTime is the first day's parsed time in milliseconds, written as a decimal
                // string, because the request and the detail intent both carry it as a string.
                startTime = String.valueOf(DataConvert.String2Date(firstDayOfWeek, "yyyy-MM-dd").getTime());
                // Adds 86,400,000 ms so that the end bound is the start of the day after the last
                // day. If the last day parses to T, endTime is T + 86400000, and the range covers
                // the whole last day.
                endTime = String.valueOf(24 * 60 * 60 * 1000 + DataConvert.String2Date(lastDayOfWeek, "yyyy-MM-dd").getTime());
                initdata(startTime, endTime);
            }
        });

        // Without study sections the date bar never gets data, so no week is loaded and the
        // no-data layer replaces the scroll view.
        mStudySectionBeanList = appContext.getExceptionClassStudySectionBeanList();
        if (mStudySectionBeanList != null && !mStudySectionBeanList.isEmpty()) {
            mLeftRightWeekDateView.setDate(mStudySectionBeanList);
            // The flag defaults to true and is saved as false before the dialog shows, so the
            // masking dialog appears only on the first open that has section data.
            boolean isFirstLogin = appContext.getPreference().getBoolean("first_open_workonline", true);
            if (isFirstLogin) {
                appContext.getPreference().save("first_open_workonline", false);
                MaskingAlertDialog maskingAlertDialog = new MaskingAlertDialog(mActivity);
                maskingAlertDialog.show();
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Only calls super; data is not reloaded when returning from the detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Expects getTotal() to be non-null; it is only reached from a successful reply whose
     * specialty ratio is set.
     */
    private void init(WorkTaskEntity mStudyTask) {
        entity = mStudyTask.getTotal();
        if (entity.getCount() != 0) {
            // Rounds to the nearest whole percent: 2 of 3 gives 0.6667 * 100 + 0.5 = 67.17, which
            // truncates to 67%. The zero-count branch avoids division by zero and shows "0"
            // without a percent sign.
            percentageTV.setText((int) (((float) entity.getCompleted() / entity.getCount()) * 100 + 0.5f) + "%");
        } else {
            percentageTV.setText("0");
        }
        fractionTV.setText(entity.getCompleted() + "/" + entity.getCount());
        completeCountTV.setText(String.valueOf(entity.getCompleted()));
        // A new adapter is built on each load and replaces the grid's previous contents.
        mCourseAdapter = new CourseAdapter(mActivity, mStudyTask);
        mCourseAdapter.setOnCourseItemOnClickListener(this);
        functionGridView.setAdapter(mCourseAdapter);
        if (entity.getCount() != 0) {
            // Scales completion to a 0–290 progress value using integer division: 2 of 3 gives 580
            // / 3 = 193. The zero check avoids an ArithmeticException.
            completeCircle.setProgress(entity.getCompleted() * 290 / entity.getCount());
        } else {
            completeCircle.setProgress(0);
        }
        
        // Posted rather than run directly, so the scroll back to the top happens after the queued
        // layout of the new grid content.
        mScrollView.post(new Runnable() {  
            public void run() {  
            	mScrollView.scrollTo(0, 0);   
            }  
        }); 
    }

    /**
     * The bounds are final so the retry button's listener can capture them and repeat this exact
     * request.
     */
    private void initdata(final String startDate,final String endDate) {

        // Both callbacks cancel this dialog, so every reply path closes it.
        LoadingProgressDialog.showLoadingProgressDialog(mActivity,true);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        params.put("taskType", "2");

        // The reply is deserialized into WorkTaskEntity before onSuccess receives it.
        CommonExperimentClassHttpUtil.sendRequest(getApplicationContext(),
            "mobile/student/task/findTask.do",
            params,
            new GenericServiceCallback<WorkTaskEntity>() {
            
            	@Override
                public void onSuccess(String requestUri, Map<String, Object> params,
                    WorkTaskEntity entity) {

                    // Cancelled before branching; the last branch goes through onFailure, which
                    // cancels the dialog a second time.
                    LoadingProgressDialog.cancelLoadingDialog();
                    // Success with a null specialty ratio means the week has no tasks; a status
                    // other than success is shown like a failed request, with a retry button.
                    if (entity.getStatus() == StatusCodeEnum.Success.getValue()
                        && entity.getSpecialtyRatio() != null) {
                        noDataLayout.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                        init(entity);
                    } else if (entity.getStatus() == StatusCodeEnum.Success.getValue()
                        && entity.getSpecialtyRatio() == null) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                        // Clearing first keeps repeated empty weeks from stacking placeholder
                        // views.
                        noDataLayout.removeAllViews();
                        View view = View.inflate(mActivity, R.layout.common_no_data, null);
                        ImageView ivNodata = (ImageView) view.findViewById(R.id.iv_nodata);
                        ivNodata.setImageDrawable(getResources().getDrawable(R.drawable.face_sad));
                        TextView tvNodata = (TextView) view.findViewById(R.id.tv_nodata);
                        tvNodata.setText(getResources().getString(R.string.activity_workonline_no_task_data));
                        noDataLayout.addView(view);
                    } else {
                        // Passes the status on as a message so that an unsuccessful status shares
                        // the failure placeholder and its retry button.
                        onFailure(requestUri, "status " + entity.getStatus());
                    }
                }

            	@Override
                public void onFailure(String requestUri, String errorMessage) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Log.e(TAG, "==onFailure==" + errorMessage);
                    noDataLayout.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                    noDataLayout.removeAllViews();
                    View view = View.inflate(mActivity, R.layout.common_no_data, null);
                    ImageView ivNodata = (ImageView) view.findViewById(R.id.iv_nodata);
                    ivNodata.setImageDrawable(getResources().getDrawable(R.drawable.face_sad));
                    TextView tvNodata = (TextView) view.findViewById(R.id.tv_nodata);
                    tvNodata.setText(getResources().getString(R.string.common_get_data_failure));
                    // Only the failure placeholder shows this button. It retries the captured
                    // bounds of the failed request, even if the user has moved to another week
                    // since.
                    Button btn = (Button) view.findViewById(R.id.btn_nodata);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initdata(startDate, endDate);
                        }
                    });
                    noDataLayout.addView(view);
                }
            }, WorkTaskEntity.class);
    }

    @Override
    public void onCourseItemOnClick(String specialtyCode, String specialtyName, int count) {
        Intent intent = new Intent(this, WorkOnlineInfoActivity.class);
        intent.putExtra("specialtyCode", specialtyCode);
        intent.putExtra("specialtyName", specialtyName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("count", count);
        startActivity(intent);
    }

    /**
     * 
     * @comment 去掉文本下划线 
     * @see android.text.style.UnderlineSpan#updateDrawState(android.text.TextPaint)
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.main_color));
            ds.setUnderlineText(false); //去掉下划线
        }
    }

}
