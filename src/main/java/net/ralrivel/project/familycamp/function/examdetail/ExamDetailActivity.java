/*
 * Shows exam details for one week of an academic year. onCreate reads the week index and year from
 * the launching intent, inflates the layout and has initData post a request with this activity as
 * the callback. On a successful reply, onSuccess runs three steps in a fixed order.
 * initStudyRecordDetailData prunes empty specialties and sums mTotalCount, initPathData fills the
 * two arrays the path chart draws, and initView picks the no-data or has-data layout. After that,
 * the path button shows or hides the chart through onClick, tracked by mIsExpend.
 */
package net.ralrivel.project.familycamp.function.examdetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ActivityTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailListEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailMobileEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordEntity;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.examdetail.list.ExamListAdapter;
import net.ralrivel.project.familycamp.widget.ListViewForScrollView;
import net.ralrivel.project.familycamp.widget.PathView;
import net.ralrivel.project.familycamp.widget.slidemenu.FootPrint;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 考试详情
 */
public class ExamDetailActivity extends MainFrameActivity implements View.OnClickListener,GenericServiceCallback<StudyRecordDetailListEntity>{
    
    /**获取数据的Action**/
    private static String STUDY_RECORD_DETAIL_LIST_REQUEST = "studyrecord/studyRecordDetailList.do";
    private static String TAG="ExamDetailActivity";
    
    /* 根布局 */
    private RelativeLayout contentView;
    
    /* 路径按钮 */
    private ImageButton mExamPathBtn;
    
    /* 标志 */
    private boolean mIsExpend = false;
    
    /* 路径显示 */
    private PathView mExamPathView;
    
    /* 列表总数 */
    private TextView mListTotalCount;
    
    /* 周概要计数数组 */
    private float[] mExamDayCounts;
    
    /* 周概要提示数组 */
    private  String[] mExamCountsStr;
    
    /* 接收的数据列表 */
    private List<StudyRecordDetailMobileEntity> mStudyRecordDetailMobileList;
    
    /* 考试列表数据适配器类 */
    private ExamListAdapter mExamListAdapter;

    private ListViewForScrollView mListView;
    
    /* 总次数 */
    private int mTotalCount = 0;
    
    /* 有数据的布局 */
    private RelativeLayout hasDataLayout;
    
    /* 无数据的布局 */
    private LinearLayout noDataLayout;
    
    /* 展示数据的布局 */
    private LinearLayout showData;
    
    /* 接收的第几周信息  */
    private int mWeekIndex;
    
    /* 接收的学年信息 */
    private String mSection;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and kept in contentView, so showData can be looked
        // up before setContentView attaches the layout at the end of onCreate.
        contentView = (RelativeLayout)View.inflate(this, R.layout.main_exam_detail_list, null);
        showData = (LinearLayout) contentView.findViewById(R.id.exam_show_data);
        settitle("考试详情");
        setControlVisible(0, 0);
        
        Intent intent = getIntent();
        // A missing weekIndex extra falls back to 0. A missing section leaves mSection null, and
        // that null is then put into the request as academicYear.
        mWeekIndex = intent.getIntExtra("weekIndex", 0);
        mSection = intent.getStringExtra("section");
        initData();
        // initView later finds its views through the activity's findViewById, which searches the
        // content view set here.
        setContentView(contentView);
    }
    
    /**
     * 获取数据
     */
    private void initData(){
        LoadingProgressDialog.showLoadingProgressDialog(this, true);
        Map<String, Object> params = new HashMap<String, Object>();
        //得到活动的类型
        int activityType = ActivityTypeEnum.Exam.getValue();
        // Every value except userId is sent as a string; weekIndex and activityType become text by
        // concatenation with an empty string.
        params.put("weekIndex", ""+mWeekIndex);
        params.put("academicYear", mSection);
        params.put("activityType", activityType+"");
        Log.i(TAG, "根据第几周、学年以及类型获取数据的参数："+"weekIndex="+mWeekIndex+",academicYear="+mSection+",activityType="+activityType);
        // userId is added only when the student info is present; otherwise the request goes
        // without it.
        if(appContext.getStudentUserInfo() != null){
            params.put("userId", appContext.getStudentUserInfo().getId());
        }
        // The reply is parsed as StudyRecordDetailListEntity and arrives in onSuccess or onFailure
        // below, and both of those close the loading dialog opened above.
        CommonHttpUtil.sendRequest(ExamDetailActivity.this, STUDY_RECORD_DETAIL_LIST_REQUEST, params, this, StudyRecordDetailListEntity.class);
    }
    
    /**
     * Reads mTotalCount, the pruned list and both path arrays, so initStudyRecordDetailData and
     * initPathData must run first.
     */
    private void initView(){
        mExamPathBtn = (ImageButton) findViewById(R.id.main_exam_detail_list_btn);
        mExamPathBtn.setOnClickListener(this);
        mExamPathView = (PathView) findViewById(R.id.main_exam_detail_list_path);
        mExamPathView.setColor(getResources().getColor(R.color.foot_print_course_color_green_sheep), getResources().getColor(R.color.foot_print_course_color_green_deep), getResources().getColor(R.color.foot_print_course_color_green_deep), Color.WHITE);
        mExamPathView.setXCount(100, 7);
        mExamPathView.setType(0);
        mExamPathView.setData(mExamCountsStr,mExamDayCounts);
        hasDataLayout = (RelativeLayout) findViewById(R.id.main_exam_detail_list_count_has_data);
        noDataLayout = (LinearLayout) findViewById(R.id.main_exam_detail_list_count_has_nodata);
        // mTotalCount stays zero when the list was null or every specialty had no records, so the
        // loop below is only reached with a non-null, pruned list.
        if(mTotalCount == 0){
            hasDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            
            ImageView ivNodata = (ImageView) findViewById(R.id.main_exam_detail_list_count_has_nodata_iv);
            Drawable drawable=getResources().getDrawable(R.drawable.face_sad);
            ivNodata.setImageDrawable(drawable);
            TextView tvNodata = (TextView) findViewById(R.id.main_exam_detail_list_count_has_nodata_tv);
            tvNodata.setText(getResources().getString(R.string.Foot_print_no_detail));
        }else{
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            mListTotalCount = (TextView) findViewById(R.id.main_exam_detail_list_total_count);
            mListTotalCount.setText(getCountString(mTotalCount));
            // Appends one FootPrint view per remaining specialty to showData in list order,
            // passing that specialty's records and name.
            for (int i = 0 ;i<mStudyRecordDetailMobileList.size();i++){
                //每个专业添加一个足迹项
                FootPrint footPrintItem=new FootPrint(ExamDetailActivity.this, mStudyRecordDetailMobileList.get(i).getStudyRecords(), 3,mStudyRecordDetailMobileList.get(i).getSpecialtyName(), 0);
                footPrintItem.setOrientation(LinearLayout.VERTICAL);
                showData.addView(footPrintItem);
            }
        }
    }
    
    /**
     * Fills the count resource string through String.format with count as its only argument.
     */
    private String getCountString(int count){
        String data = getResources().getString(R.string.main_exam_download_detail_specialty_count);
        return String.format(data, count);
    }
    @Override
    public void onClick(View v) {
        // Both branches set the same white background, so only the chart's visibility changes.
        // mIsExpend flips after each click so the next click does the opposite.
        if(v.getId() == mExamPathBtn.getId()){
            if(mIsExpend){
                mExamPathBtn.setBackgroundColor(getResources().getColor(R.color.white));
                hiddenView(mExamPathView);
            }else{
                mExamPathBtn.setBackgroundColor(getResources().getColor(R.color.white));
                showView(mExamPathView);
            }
            mIsExpend = !mIsExpend;
        }
    }
    
    /**
     * 初始化学习记录详情数据
     */
    private void initStudyRecordDetailData(){
        // A null list leaves mTotalCount untouched, which is what sends initView into the no-data
        // branch.
        if(mStudyRecordDetailMobileList == null){
            return;
        }
        //判断某个专业下有数据的专业，没有数据的删除掉
        // 使用 listIterator 进行遍历对象时，修改列表可以正常使用。
        ListIterator<StudyRecordDetailMobileEntity> listIterator=mStudyRecordDetailMobileList.listIterator();
        StudyRecordDetailMobileEntity mobileEntity;
        // For example, specialties holding 3, 0 and 2 records leave two entries in the list and
        // add 5 to mTotalCount. The field is added to, not reset, on each call.
        while(listIterator.hasNext()){
            mobileEntity=listIterator.next();
            List<StudyRecordDetailEntity> detailList = mobileEntity.getStudyRecords();
            if(detailList == null || detailList.isEmpty()){
                listIterator.remove();
            }else{
                int count = detailList.size();
                mTotalCount += count;
            }
        }
    }
    
    /* 初始路径数据 */
    private void initPathData(float[] dayCounts){
        // Both helpers receive the raw day counts from the summary; getShowData is also keyed by
        // the exam activity type.
        mExamDayCounts = calculateFinishPercent(dayCounts,10);
        /* 根据周概述类型，得到周概述提示数据 */
        mExamCountsStr = getShowData(ActivityTypeEnum.Exam.getValue(), dayCounts);
    }

    @Override
    public void onSuccess(String requestUri, Map<String, Object> params,
            StudyRecordDetailListEntity entity) {
        //判断返回值是否正确
        if(entity.getResultCode() == ResultCodeEnum.Success.getValue()){
            this.mStudyRecordDetailMobileList = entity.getStudyRecordDetailMobilePOList();
            StudyRecordEntity studyRecordEntity = entity.getStudyRecordMobilePO();
            // The early return happens whenever the summary is missing, with or without a list, so
            // getDayCounts is only reached with a non-null studyRecordEntity.
            if(studyRecordEntity == null) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(ExamDetailActivity.this, "加载数据异常,请稍候重试!",Toast.LENGTH_LONG).show();
                return;
            }
            // The order matters: pruning fills mTotalCount and the path step fills the arrays
            // before initView reads them.
            initStudyRecordDetailData();
            initPathData(studyRecordEntity.getDayCounts());
            initView();
        }else{
            showErrorMessage(entity.getResultCode());
        }
        // Reached on both the success branch and the error-code branch, so the dialog closes
        // either way.
        LoadingProgressDialog.cancelLoadingDialog();
    }

    @Override
    public void onFailure(String requestUri, String errorMessage) {
        // A network failure only closes the dialog and shows a toast; no layout is chosen, so
        // neither the data view nor the no-data view is made visible.
        LoadingProgressDialog.cancelLoadingDialog();
        Toast.makeText(ExamDetailActivity.this,getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();   
    }
}
