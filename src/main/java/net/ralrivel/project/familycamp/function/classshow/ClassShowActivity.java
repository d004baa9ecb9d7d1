/*
 * Shows a student's class performance for one selected week: a completion ring, a percentage
 * label, an attendance count and a grid of per-subject results. onCreate finds the views, then
 * initWeekDate loads study sections from the app context into the week selector and turns the
 * current week's start and end dates into millisecond timestamps; with no sections it shows the
 * empty layout instead. Each week change recomputes both timestamps and calls initdata, which
 * posts them to the task service and, on success, fills the ring, the labels and a new
 * ClassShowAdapter. Tapping a subject's button opens ClassRoomActivity for that subject over the
 * same time range.
 */
package net.ralrivel.project.familycamp.function.classshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.StatusCodeEnum;
import net.ralrivel.project.familycamp.entity.StudySectionBean;
import net.ralrivel.project.familycamp.entity.WeekBean;
import net.ralrivel.project.familycamp.entity.workonline.WorkTaskEntity;
import net.ralrivel.project.familycamp.entity.workonline.WorkTaskTotalStatistics;
import net.ralrivel.project.familycamp.function.classshow.adapter.ClassShowAdapter;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.widget.DrawCircle;
import net.ralrivel.project.familycamp.widget.LeftRightWeekDateView;
import net.ralrivel.project.familycamp.widget.NavigationHorizontalScrollView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class ClassShowActivity extends MainFrameActivity implements ClassShowAdapter.OnCourseItemOnClickListener {

    private TextView class_number;
    private TextView attendAccount;
    private long startstamp;
    private long endstamp;
    private String specialtyCode;
    
    private NavigationHorizontalScrollView mHorizontalScrollView;
    private WeekBean mWeekBean;
    private String mSection;
    private int mWeekIndex;
    private String startDate;
    private String endDate;
    ClassShowActivity instance;
    private DrawCircle draCirlew;
    private GridView classGridView;
    private LinearLayout havedata;
    private RelativeLayout nodata;
    private TextView number;
    private boolean mIsWeekDate = true;
    private List<String> mEachDateList;
    private List<String> mEachWeekDateList;
    private List<StudySectionBean> mStudySectionBeanList;
    private ClassShowAdapter mCourseAdapter;
    LeftRightWeekDateView mLeftRightWeekDateView;

    /**
     * The loading dialog opened here is closed by the empty branch of initWeekDate or by either
     * initdata callback; initview must run before initWeekDate because that empty branch uses
     * nodata and havedata.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEachWeekDateList = Arrays.asList(getResources().getStringArray(R.array.each_date));
        instance = this;
        settitle("课堂表现");
        setContentView(R.layout.activity_student_class_show);
        LoadingProgressDialog.showLoadingProgressDialog(instance, true);
        initview();
        initWeekDate();
    }

    /**
     * 初始化周次选择器数据
     */
    private void initWeekDate() {
        mLeftRightWeekDateView = (LeftRightWeekDateView) instance.findViewById(R.id.class_show_weekdateview);
        // The listener overwrites both timestamps before calling initdata, so each request covers
        // the week just chosen; its parameters shadow the startDate and endDate fields, which are
        // left unchanged.
        mLeftRightWeekDateView.setOnWeekDateChangeListener(new LeftRightWeekDateView.OnWeekDateChangeListener() {
            @Override
            public void onWeekDateChanged(String section, int weekIndex, String startDate, String endDate) {
                startstamp = getstamp(startDate);
                endstamp = getstamp(endDate);
                initdata();

            }
        });
        mStudySectionBeanList = appContext.getExceptionClassStudySectionBeanList();
        // A null or empty section list leaves the selector without weeks, so the screen goes
        // straight to the no-data layout with the dialog dismissed.
        if (mStudySectionBeanList != null && !mStudySectionBeanList.isEmpty()){
            mLeftRightWeekDateView.setDate(mStudySectionBeanList);
            startDate = mLeftRightWeekDateView.getCurrentWeek().getStartDate();
            endDate = mLeftRightWeekDateView.getCurrentWeek().getEndDate();
            startstamp = getstamp(startDate);
            endstamp = getstamp(endDate);
        }else {
            LoadingProgressDialog.cancelLoadingDialog();
            nodata.setVisibility(View.VISIBLE);
            havedata.setVisibility(View.GONE);
        }


    }

    /**
     * Parses a yyyy-MM-dd string as midnight in the device's default time zone and returns epoch
     * milliseconds, which is the unit the request and the ClassRoomActivity extras carry.
     */
    private long getstamp(String data){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long timestamp = cal.getTimeInMillis();
        return timestamp;
    }

    /**
     * The lookups depend on setContentView having already run in onCreate; before that,
     * findViewById finds nothing.
     */
    private void   initview(){

        draCirlew = (DrawCircle) instance.findViewById(R.id.activity_classshow);
        class_number = (TextView) instance.findViewById(R.id.class_show_number);
        attendAccount = (TextView) instance.findViewById(R.id.attendCound);
        classGridView = (GridView) instance.findViewById(R.id.activity_class_show_gridview);
        nodata = (RelativeLayout) instance.findViewById(R.id.classshow_first_without_data);
        havedata =(LinearLayout) instance.findViewById(R.id.class_have_data);
    }

    /**
     * Sends the week range as startTime and endTime in milliseconds with taskType fixed to "1";
     * the callbacks update the views.
     */
    private void initdata(){
        Map<String, Object> params = new HashMap<>();
        params.put("startTime",startstamp);
        params.put("endTime",endstamp);
        params.put("taskType","1");
        CommonExperimentClassHttpUtil.sendRequest(getApplicationContext(),
                "mobile/student/task/findTask.do",
                params,
                new GenericServiceCallback<WorkTaskEntity>() {
                    @Override
                    public void onSuccess(String requestUri, Map<String, Object> params, WorkTaskEntity entity) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        // Responses whose status is not Success leave the views untouched.
                        if (entity.getStatus() == StatusCodeEnum.Success.getValue()) {
                            // Both the per-subject list and the totals must be present to show the
                            // data layout; if either is missing, the empty layout is shown.
                            if (entity.getSpecialtyRatio() != null && entity.getTotal() != null){
                                nodata.setVisibility(View.GONE);
                                havedata.setVisibility(View.VISIBLE);
                                WorkTaskTotalStatistics total = entity.getTotal();
                                // A zero task count is handled separately so the rate is never
                                // computed by dividing by zero.
                                if (total.getCount() == 0){
                                    draCirlew.setProgress(0);
                                    class_number.setText("0%");
                                }else {
                                    double  Completed = total.getCompleted();
                                    double Count = total.getCount();
                                    // Example: 3 completed of 4 gives 0.75, ring progress
                                    // (int)(0.75*290)=217 and label "75%"; 2 of 3 gives 0.666…, so
                                    // the casts truncate to 193 and "66%".
                                    Double completionRate = Completed/Count;
                                    int Ratio = (int)(completionRate*290);
                                    int cc = (int)(completionRate*100);
                                    String Tvratio =String.valueOf(cc);
                                    draCirlew.setProgress(Ratio);
                                    class_number.setText(Tvratio+"%");
                                }
                                attendAccount.setText(String.valueOf(total.getAttendCount()));
                                // A fresh adapter is built for every response; its constructor
                                // sorts the entity's subject list in place, and the click listener
                                // is attached right after.
                                mCourseAdapter = new ClassShowAdapter(ClassShowActivity.this,entity);
                                classGridView.setAdapter(mCourseAdapter);
                                mCourseAdapter.setOnCourseItemOnClickListener(ClassShowActivity.this);
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                                havedata.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onFailure(String requestUri, String errorMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        nodata.setVisibility(View.VISIBLE);
                        havedata.setVisibility(View.GONE);
                    }
                }
                ,WorkTaskEntity.class);
    }

    @Override
    public void onCourseItemOnClick(String specialtyCode, String specialtyName, int count) {
        Intent i = new Intent();
        i.putExtra("startstamp",startstamp);
        i.putExtra("endstamp",endstamp);
        i.putExtra("specialtyCode", specialtyCode);
        i.putExtra("title", specialtyName);
        i.setClass(instance, ClassRoomActivity.class);
        startActivity(i);
    }


}
