/*
 * Shows a student's study record for one week or one day as a four-part chart plus four count
 * texts. onCreate loads colors and the layout, then initWeekDate wires the week selector and the
 * date strip, and initViewData zeroes the views and requests the current week when one exists.
 * Each week change or date tap ends in initViewDataByWeekDate, which sends a request with this
 * activity as the callback. onSuccess zeroes the views again and fills them from the returned
 * list, and onFailure shows a toast. mIsWeekDate is shared by these paths and is passed to the
 * chart and to the percent text.
 */
package net.ralrivel.project.familycamp.function.record;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ActivityTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.StudyRecordEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordListEntity;
import net.ralrivel.project.familycamp.entity.StudySectionBean;
import net.ralrivel.project.familycamp.entity.WeekBean;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.record.list.DateNavigationAdapter;
import net.ralrivel.project.familycamp.widget.LeftRightWeekDateView;
import net.ralrivel.project.familycamp.widget.NavigationHorizontalScrollView;
import net.ralrivel.project.familycamp.widget.QuantityView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.utils.DataConvert;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class RecordActivity extends MainFrameActivity implements GenericServiceCallback<StudyRecordListEntity> {
	private static String TAG = "RecordActivity";
	/** 本周学习-学习记录**/
	private static String STUDY_RECORD_LIST_REQUEST = "studyrecord/studyRecordList.do";
	/**
	 * Index order 0 to 3 (lessons, questions, exams, downloads) must match the slots fillData
	 * writes and the order of mQuantityColors.
	 */
	private String[] mQuantityTypeTexts = {"听课","做题","考试","下载"};
	private LeftRightWeekDateView mLeftRightWeekDateView;
	private List<StudySectionBean> mStudySectionBeanList;
	private WeekBean mWeekBean;
	/**
	 * Dates of the selected week; a tap at strip position p > 0 reads entry p - 1.
	 */
	private List<String> mEachDateList;
	/**
	 * Strip labels from the each_date array, where position 0 stands for the whole week.
	 */
	private List<String> mEachWeekDateList;
	/** 日期列表**/
	private NavigationHorizontalScrollView mHorizontalScrollView;
	
	private QuantityView mQuantityView;
	private TextView mCourseTxt;//听课课时
	private TextView mQuestionTxt;//题目总数
	private TextView mExamTxt;//考试次数
	private TextView mDownLoadTxt;//下载总数

	/**
	 * True while the whole week is shown, false after a single date is picked.
	 */
	private boolean mIsWeekDate = true;
	private int[]  mQuantityColors;//颜色分布

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Colors in the same slot order as mQuantityTypeTexts.
		mQuantityColors = new int[] {getResources().getColor(R.color.darkcyan),
				getResources().getColor(R.color.chocolate),
				getResources().getColor(R.color.gold),
				getResources().getColor(R.color.green)};
		// 标题放在框架的标题栏里（settitle），Activity.setTitle 不会显示
		settitle(getResources().getString(R.string.record));
		// Must come before initWeekDate and initView, which look up views in this layout.
		setContentView(R.layout.left_menu_record);

		// Loaded before initWeekDate because the strip adapter is built from it.
		mEachWeekDateList = Arrays.asList(getResources().getStringArray(R.array.each_date));
		// initWeekDate sets mWeekBean, which initViewData needs, so this order matters.
		initWeekDate();
        initViewData();
	}


	/**
	 * 周次日期选中监听
	 */
	private void initWeekDate() {
		mLeftRightWeekDateView = (LeftRightWeekDateView) findViewById(R.id.left_menu_record_leftrightweekdateview);
		// A week change resets to week mode, rebuilds the strip so it shows the week again, and
		// requests that week's totals with no date.
		mLeftRightWeekDateView.setOnWeekDateChangeListener(new LeftRightWeekDateView.OnWeekDateChangeListener() {

			@Override
			public void onWeekDateChanged(String section, int weekIndex,
					String startDate, String endDate) {
				mWeekBean = mLeftRightWeekDateView.getCurrentWeek();
				mEachDateList = DataConvert.getIntervalDate(startDate,endDate,null);
				mIsWeekDate = true;
				// The scroll view is only found when sections exist, so it can be null here.
				if (null != mHorizontalScrollView) {
					DateNavigationAdapter adapter = new DateNavigationAdapter(RecordActivity.this, mEachWeekDateList);
			        mHorizontalScrollView.setAdapter(adapter);
				}
				initViewDataByWeekDate(weekIndex, section, null);
			}
		});
		mStudySectionBeanList = appContext.getStudySectionBeanList();
		// With no sections, the scroll view and mWeekBean stay null. initViewData then
		// skips the record request and the screen shows zero counts.
		if (null != mStudySectionBeanList && !mStudySectionBeanList.isEmpty()) {
			mLeftRightWeekDateView.setDate(mStudySectionBeanList);
			mWeekBean = mLeftRightWeekDateView.getCurrentWeek();
			mEachDateList = DataConvert.getIntervalDate(mWeekBean.getStartDate(), mWeekBean.getEndDate(), null);
			mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById
					(R.id.left_menu_record_horizontal_scrollview);
			mHorizontalScrollView.setImageView((ImageView) findViewById(R.id.left_menu_record_pre_btn), 
					(ImageView) findViewById(R.id.left_menu_record_next_btn));
			// Only registered in this branch, where mWeekBean is set, so initEachDate can rely on
			// it.
			mHorizontalScrollView.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {
				
				@Override
				public void click(int position) {
					//0表示本周，1实际点击的是第一个日期
					initEachDate(position);
				}
			});
			DateNavigationAdapter adapter = new DateNavigationAdapter(this, mEachWeekDateList);
	        mHorizontalScrollView.setAdapter(adapter);
		}
	}
	
	/**
	 * 每天学习数据
	 * @param position
	 */
	private void initEachDate(int position) {
		// Position 0 requests the whole week with a null date. Position 3, for example, requests
		// the date at mEachDateList index 2.
		if (position == 0) {
			initViewDataByWeekDate(mWeekBean.getWeekIndex(), mWeekBean.getSection(),null);
			mIsWeekDate = true;
		}else {
			initViewDataByWeekDate(mWeekBean.getWeekIndex(), mWeekBean.getSection(),mEachDateList.get(position - 1));
			mIsWeekDate = false;
		}
	}
	
	/* 
	 * 初始化数据
	 */
	private void initViewData() {
		// Zero the views first, so the screen shows zero counts even when no request is sent.
		initView();
        if (null != mWeekBean) {
            initViewDataByWeekDate(mWeekBean.getWeekIndex(), mWeekBean.getSection(), null);
        }
	}
	
	/**
	 * Resets the chart to zeros with no labels and sets all four texts to a zero count. It runs on
	 * create and before every fill in onSuccess.
	 */
	private void initView(){
		//图形
		mQuantityView = (QuantityView) findViewById(R.id.left_menu_record_quantity);
		mQuantityView.setQuantity(new float[] {0,0,0,0}, 
				mQuantityColors, 
				mQuantityTypeTexts ,new String[]{}, mIsWeekDate);
		//文字
		mCourseTxt = (TextView) findViewById(R.id.left_menu_record_course_txt);
		mQuestionTxt = (TextView) findViewById(R.id.left_menu_record_question_txt);
		mExamTxt = (TextView) findViewById(R.id.left_menu_record_exam_txt);
		mDownLoadTxt = (TextView) findViewById(R.id.left_menu_record_download_txt);
		mCourseTxt.setText(appContext.getShowTime(0));
		mQuestionTxt.setText(getQuestionCountString(0));
		mExamTxt.setText(getExamDownLoadCountString(0));
		mDownLoadTxt.setText(getExamDownLoadCountString(0));
	}
	
	/**
	 * 根据周日期，每天日期获取学习记录
	 */
	private void initViewDataByWeekDate(int weekIndex, String section, String eachDate) {
		// The dialog stays up until onSuccess or onFailure cancels it.
		LoadingProgressDialog.showLoadingProgressDialog(this, true);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("weekIndex", weekIndex + "");
		params.put("academicYear", section);
		// A null date asks for the whole week rather than one day.
		params.put("date", eachDate);
		if (null != appContext.getStudentUserInfo()) {
			// userId is only sent when student info is present.
			params.put("userId", appContext.getStudentUserInfo().getId());
		}
		// Passing this as the callback routes the reply to onSuccess or onFailure.
		CommonHttpUtil.sendRequest(this, STUDY_RECORD_LIST_REQUEST, params, this, StudyRecordListEntity.class);
	}

	/**
	 * 组装统计数据
	 * @param studyRecordMobilePOList
	 */
	private void fillViewData(List<StudyRecordEntity> studyRecordMobilePOList) {
		// An empty or null list leaves the chart and texts as initView reset them, at zero.
		if (null != studyRecordMobilePOList && !studyRecordMobilePOList.isEmpty()) {
			//各项数据
			float[] tQuantitys = new float[4];
			// Slots start at 0 and null. A type missing from the list keeps them, and a later
			// record of the same type overwrites an earlier one.
			String[] tTypeNums = new String[4];
			for (StudyRecordEntity studyRecordEntity : studyRecordMobilePOList) {
				fillData(studyRecordEntity,tQuantitys,tTypeNums);
			}
			//刷新
			mQuantityView.setQuantity(
					tQuantitys, 
					mQuantityColors, 
					mQuantityTypeTexts ,tTypeNums,mIsWeekDate);
		}
	}
	
	@SuppressLint("UseValueOf")
	private void fillData(StudyRecordEntity studyRecordEntity,
			float[] quantitys,
			String[] typeNums) {
		int activityType = studyRecordEntity.getActivityType();
		float target = studyRecordEntity.getTarget();
		float count = studyRecordEntity.getCount();
		// intValue truncates toward zero, so a count of 2.7 shows as 2.
		Float p = new Float(count);
		int countNum = p.intValue();
		//比例
		if (activityType != ActivityTypeEnum.Exam.getValue()
				&& Float.compare(target, 0f) == 0) {
			return;
		}
		// Both helpers come from the base class; the same percent and text go to the slot chosen
		// below.
		float pathPercent = getPathPercent(activityType, count, target);
		String pathPercentTxt  = getPathPercentTxt(activityType,count,target,mIsWeekDate);
		//显示
		if (activityType == ActivityTypeEnum.Video.getValue()) {//听课课时
			mCourseTxt.setText(appContext.getShowTime(countNum));
			quantitys[0] = pathPercent;
			typeNums[0] = pathPercentTxt;
		}
		if (activityType == ActivityTypeEnum.Test.getValue()) {//做题
			mQuestionTxt.setText(getQuestionCountString(countNum));
			quantitys[1] = pathPercent;
			typeNums[1] = pathPercentTxt;
		}
		if (activityType == ActivityTypeEnum.Exam.getValue()) {//考试
			mExamTxt.setText(getExamDownLoadCountString(countNum));
			quantitys[2] = pathPercent;
			typeNums[2] = pathPercentTxt;
		}
		if (activityType == ActivityTypeEnum.DownLoad.getValue()) {//下载
			mDownLoadTxt.setText(getExamDownLoadCountString(countNum));
			quantitys[3] = pathPercent;
			typeNums[3] = pathPercentTxt;
		}
	}



	/**
	 * 题目总数文字
	 */
	private String getQuestionCountString(int num) {
		String data = this.getResources().getString(R.string.main_question_detail_content_total_count);
		// The resource string is a format pattern that takes the count as its single argument.
		return String.format(data, num);
	}

	/**
	 * 考试次数、下载总数文字
	 */
	private String getExamDownLoadCountString(int num) {
		String data = this.getResources().getString(R.string.main_exam_download_detail_content_count);
		// The same pattern is shared by the exam and download texts, so both read alike.
		return String.format(data, num);
	}
	
	@Override
	public void onSuccess(String requestUri, Map<String, Object> params, StudyRecordListEntity entity) {
		// Only a success code touches the views; any other code is shown through the base class's
		// showErrorMessage.
		if(entity.getResultCode() == ResultCodeEnum.Success.getValue()){
			List<StudyRecordEntity> studyRecordMobilePOList = entity.getStudyRecordMobilePOList();
			// 先归零，这一周（天）没有的类型不再显示上一次的数据
			initView();
			//数据
			fillViewData(studyRecordMobilePOList);
		}else {
			showErrorMessage(entity.getResultCode());
		}
		// Cancelled on both branches, so the dialog shown in initViewDataByWeekDate never stays up
		// after a reply.
		LoadingProgressDialog.cancelLoadingDialog();
	}
	

	@Override
	public void onFailure(String requestUri, String errorMessage) {
		// A failed request leaves the previous counts on screen and only closes the dialog and
		// shows the error toast.
		LoadingProgressDialog.cancelLoadingDialog();
		Toast.makeText(this, this.getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
	}
}
