/*
 * Screen that shows one week's viewing records for the student, fetched over HTTP and drawn once
 * the response arrives. onCreate reads the week and section from the intent, starts the request in
 * initData and sets the content view. A successful reply then runs three steps in order:
 * initStudyRecordDetailData drops empty groups and totals the records, initPathData builds the
 * chart values from the day counts, and initView binds the views from that prepared state. The
 * loading dialog shown in initData is closed on every success, error and failure path. onClick
 * only toggles the path chart.
 */
package net.ralrivel.project.familycamp.function.coursedetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import net.ralrivel.project.familycamp.function.coursedetail.list.CourseListAdapter;
import net.ralrivel.project.familycamp.widget.ListViewForScrollView;
import net.ralrivel.project.familycamp.widget.PathView;
import net.ralrivel.project.familycamp.widget.slidemenu.FootPrint;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class CourseDetailActivity extends MainFrameActivity implements View.OnClickListener, GenericServiceCallback<StudyRecordDetailListEntity>{
	private static String TAG = "CourseDetailActivity";
	/**
	 * 听课详情请求地址
	 */
	private static String STUDY_RECORD_DETAIL_LIST_REQUEST="studyrecord/studyRecordDetailList.do";
	private RelativeLayout contentView;
	private PathView mCoursePathView;
	private ImageButton mCoursePathBtn;
	/**
	 * Whether the path chart is shown; false at start, so the first click on the button calls
	 * showView.
	 */
	private boolean mIsExpend=false;
	private RelativeLayout hasDataLayout;
	private LinearLayout noDataLayout;
	private TextView mListTotalCount;
	private int mWeekIndex;
	private String mSection;
	/**
	 * Sum of records across all kept groups; initView uses 0 here to choose the no-data layout.
	 */
	private int mTotalCount=0;
	private ListViewForScrollView mListView;
	private CourseListAdapter mCourseListAdapter;
	private LinearLayout showData;
	/**
	 * Day values after calculateFinishPercent, paired with mCourseCountsStr as the two data arrays
	 * for the PathView.
	 */
	private float[] mCourseDayCounts;
	private String[] mCourseCountsStr;
	/**
	 * Groups from the response; empty or null groups are removed in place before the view is
	 * built.
	 */
	private List<StudyRecordDetailMobileEntity> mStudyRecordDetailMobileList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = (RelativeLayout) View.inflate(this, R.layout.main_course_detail_list, null);
		showData = (LinearLayout)contentView.findViewById(R.id.course_show_data);
		
		settitle("听课详情");
		setControlVisible(View.VISIBLE, View.VISIBLE);
		
		Intent intent = getIntent();
		// A missing extra gives week 0, while a missing section leaves mSection null and sends a
		// null academicYear.
		mWeekIndex = (int) intent.getIntExtra("weekIndex", 0);
		mSection = intent.getStringExtra("section");

		initData();		
		setContentView(contentView);
	}
	/**
	 * 加载数据
	 */
	private void initData(){
		// Opened here and closed in onSuccess or onFailure, so every callback path must cancel it.
		LoadingProgressDialog.showLoadingProgressDialog(this, true);
		Map<String, Object> params=new HashMap<String, Object>();
		int activityType = ActivityTypeEnum.Video.getValue();
		// Numbers go in as strings through +"" concatenation, e.g. week 3 becomes "3".
		params.put("weekIndex", mWeekIndex+"");
		params.put("academicYear", mSection);
		params.put("activityType", activityType+"");
		// The userId parameter is sent only when a student user is logged in; otherwise the
		// request goes without it.
		if(appContext.getStudentUserInfo() != null){
			params.put("userId", appContext.getStudentUserInfo().getId());
		}
		CommonHttpUtil.sendRequest(this, STUDY_RECORD_DETAIL_LIST_REQUEST, params, this, StudyRecordDetailListEntity.class);
	}
	/**
	 * 初始化听课数据详情
	 */
	private void initStudyRecordDetailData(){
		// A null list leaves mTotalCount at 0, so initView then shows the no-data layout.
		if(mStudyRecordDetailMobileList == null){
			return;
		}
		// A ListIterator is used so groups can be removed while walking the list. Example: groups
		// holding 3 records, an empty list and null give mTotalCount 3 and keep only the first
		// group.
		ListIterator<StudyRecordDetailMobileEntity> listIterator = mStudyRecordDetailMobileList.listIterator();
		while (listIterator.hasNext()) {
			StudyRecordDetailMobileEntity mobileEntity = (StudyRecordDetailMobileEntity) listIterator.next();
			List<StudyRecordDetailEntity> detailList = mobileEntity.getStudyRecords();
			if (detailList != null && !detailList.isEmpty()) {
				int count = detailList.size();
				mTotalCount += count;
			} else {
				listIterator.remove();
			}
		}
	}
	
	private void initPathData(float[] counts){
		// Each day count is passed to calculateFinishPercent with 7200 (2*60*60) as its second
		// argument.
		mCourseDayCounts = calculateFinishPercent(counts, 2*60*60);
		mCourseCountsStr = getShowData(ActivityTypeEnum.Video.getValue(), counts);
	}
	
	/**
	 * Finds views through the activity, so the content view set in onCreate must be in place when
	 * the response arrives.
	 */
	private void initView(){
		
		mCoursePathBtn = (ImageButton) findViewById(R.id.main_course_detail_list_btn);
		mCoursePathBtn.setOnClickListener(this);
		
		mCoursePathView = (PathView) findViewById(R.id.main_course_detail_list_path);
		mCoursePathView.setColor(getResources().getColor(R.color.foot_print_course_color_purple_sheep), 
				getResources().getColor(R.color.foot_print_course_color_purple_deep), 
				getResources().getColor(R.color.foot_print_course_color_purple_deep), Color.WHITE);
		// The chart is drawn for 7 entries, matching the seven day values.
		mCoursePathView.setXCount(100, 7);
		mCoursePathView.setType(0);
		mCoursePathView.setData(mCourseCountsStr, mCourseDayCounts);
		
		hasDataLayout = (RelativeLayout) findViewById(R.id.main_course_detail_list_have_data);
		noDataLayout = (LinearLayout) findViewById(R.id.main_course_detail_list_have_nodata);
	
		if(0 == mTotalCount){
			hasDataLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			
			ImageView ivNodata = (ImageView) findViewById(R.id.main_course_detail_list_have_nodata_iv);
			ivNodata.setImageDrawable(getResources().getDrawable(R.drawable.face_sad));
			TextView tvNodata = (TextView) findViewById(R.id.main_course_detail_list_have_nodata_tv);
			tvNodata.setText(getResources().getString(R.string.Foot_print_no_detail));
		}else{
			noDataLayout.setVisibility(View.GONE);
			hasDataLayout.setVisibility(View.VISIBLE);
			
			mListTotalCount = (TextView) findViewById(R.id.main_course_detail_list_total_count);
			mListTotalCount.setText(getCountString(mTotalCount));
			
			// Empty groups were already pruned, so each FootPrint gets a non-empty record list.
			// Each FootPrint is added to showData, which was taken straight from contentView in
			// onCreate.
			for (int i = 0; i < mStudyRecordDetailMobileList.size(); i++) {
				FootPrint item = new FootPrint(this, mStudyRecordDetailMobileList.get(i).getStudyRecords(), 1, mStudyRecordDetailMobileList.get(i).getSpecialtyName(),0);
				item.setOrientation(LinearLayout.VERTICAL);
				mStudyRecordDetailMobileList.get(i).getCount();
				showData.addView(item);
			}
		}
	}
	
	
	/**
	 * Fills the record count into the format string resource, as CourseListAdapter does for each
	 * group.
	 */
	private String getCountString(int count){
		String data = getResources().getString(R.string.main_course_detail_specialty_count);
		return String.format(data, count);
	}
	
	@Override
	public void onClick(View v) {
		// Both branches set the same white background; only the show/hide call differs before the
		// flag flips.
		if(v.getId() == mCoursePathBtn.getId()){
			if(mIsExpend){
				mCoursePathBtn.setBackgroundColor(getResources().getColor(R.color.white));
				hiddenView(mCoursePathView);
			}else{
				mCoursePathBtn.setBackgroundColor(getResources().getColor(R.color.white));
				showView(mCoursePathView);
			}
			mIsExpend = !mIsExpend;
		}
	}
	
	@Override
	public void onSuccess(String requestUri, Map<String, Object> params, StudyRecordDetailListEntity entity) {
		// Any non-success code skips all view setup and only shows the error for that code.
		if(entity.getResultCode() == ResultCodeEnum.Success.getValue()){
			mStudyRecordDetailMobileList = entity.getStudyRecordDetailMobilePOList();
			StudyRecordEntity studyRecordEntity = entity.getStudyRecordMobilePO();
			// Bails out when the record is missing, since getDayCounts below needs it; a null list
			// counts as no records.
			if(studyRecordEntity == null){
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(this, "加载数据异常,请稍候重试!", Toast.LENGTH_LONG).show();
				return;
			}
			initStudyRecordDetailData();
			// Day counts come from the record object checked just above, so initPathData never
			// gets a null record.
			initPathData(studyRecordEntity.getDayCounts());
			initView();
		}else{
			showErrorMessage(entity.getResultCode());
		}
		// Reached on success and on error codes; the null-record branch cancels on its own before
		// returning.
		LoadingProgressDialog.cancelLoadingDialog();
	}
	@Override
	public void onFailure(String requestUri, String message) {
		LoadingProgressDialog.cancelLoadingDialog();
		Toast.makeText(this, getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
	}
	
}
