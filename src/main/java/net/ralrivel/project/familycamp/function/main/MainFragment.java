/*
 * Shows a weekly study summary for the current student: a quantity chart over four activity types
 * (course, questions, exams, downloads) plus a seven-point path chart and a total for each type.
 * The week selector drives everything: its current week, or any change to it, stores mWeekIndex
 * and mSection, then initViewDataByWeekDate posts them to the study-record endpoint with this
 * fragment as the callback. onSuccess first resets every section to its no-data state through
 * initView, then fillViewData routes each returned record by activity type into one chart slot and
 * one path view. Clicking a section opens its detail activity for the same week, and onResume
 * refetches that week except on the first resume after onCreate.
 */
package net.ralrivel.project.familycamp.function.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.BaseFragmentTesting;
import net.ralrivel.project.familycamp.dictionary.ActivityTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.entity.StudyRecordEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordListEntity;
import net.ralrivel.project.familycamp.entity.StudySectionBean;
import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.familycamp.entity.WeekBean;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.coursedetail.CourseDetailActivity;
import net.ralrivel.project.familycamp.function.downloaddetail.DownloadDetailActivity;
import net.ralrivel.project.familycamp.function.examdetail.ExamDetailActivity;
import net.ralrivel.project.familycamp.function.questiondetail.QuestionDetailActivity;
import net.ralrivel.project.familycamp.widget.LeftRightWeekDateView;
import net.ralrivel.project.familycamp.widget.PathView;
import net.ralrivel.project.familycamp.widget.QuantityView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class MainFragment extends BaseFragmentTesting implements View.OnClickListener, GenericServiceCallback<StudyRecordListEntity> {

	private LeftRightWeekDateView mLeftRightWeekDateView;

	private View mRootView;

	private List<StudySectionBean> mStudySectionBeanList;

	/**
	 * Relative request path; onFailure recognises its own failures by checking whether the failed
	 * URI contains this string.
	 */
	private static String STUDY_RECORD_LIST_REQUEST = "studyrecord/studyRecordList.do";

	private PathView mCoursePathView;

	private PathView mQuestionPathView;

	private PathView mExamPathView;

	private PathView mDownloadPathView;

	private QuantityView mQuantityView;

	/**
	 * Week and academic year of the last request, reused by onResume and passed to the detail
	 * screens; they stay 0 and null if the selector offers no current week.
	 */
	private int mWeekIndex;

	private String mSection;

	/**
	 * Per-day completion percentages (whole numbers from 0 to 100) produced by
	 * calculateFinishPercent; null until data for this type arrives.
	 */
	private float[] mCourseDayCounts;

	/**
	 * Per-day labels from getShowData, paired index by index with mCourseDayCounts in the path
	 * view.
	 */
	private String[] mCourseCountsStr;

	private float[] mQuestionDayCounts;

	private String[] mQuestionCountsStr;

	private float[] mExamDayCounts;

	private String[] mExamCountsStr;

	private float[] mDownloadDayCounts;

	private String[] mDownloadCountsStr;

	private TextView mCourseTotalNum;

	private TextView mQuestionTotalNum;

	private TextView mExamTotalNum;

	private TextView mDownloadTotalNum;

	private LinearLayout mCourseNodata;

	private LinearLayout mQuestionNodata;

	private LinearLayout mExamNodata;

	private LinearLayout mDownloadNodata;

	/** 在 onCreate 中置为 true，首次 onResume 时不重复请求 */
	private static boolean mIsFirst = false;

	/**
	 * Chart labels; indexes 0 to 3 match mQuantityColors and the slots fillData writes for course,
	 * question, exam and download.
	 */
	private String[] mQuantityTypeTexts;
	private static String TAG = "MainFragment";

	private int[] mQuantityColors;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuantityTypeTexts = new String[] { "听课", "做题", "考试", "下载" };

		mQuantityColors = new int[] { getResources().getColor(R.color.foot_print_course_color_purple_deep), getResources().getColor(R.color.foot_print_course_color_pink_deep),
				getResources().getColor(R.color.foot_print_course_color_green_deep), getResources().getColor(R.color.foot_print_course_color_yellow_deep) };
		mIsFirst = true;
		appContext.setCurrentFragmentName(MainFragment.class.getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a parent container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		// A cached root is returned untouched, which skips the setup and the request below; only
		// the first inflation wires the listeners and loads data.
		if (mRootView != null) {
			return mRootView;
		} else {
			mRootView = inflater.inflate(R.layout.main_fragment, container, false);
		}
		// 周日期控件,包含左箭头，日期，右箭头
		initWeekDate();
		initViewData();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes, such as returning from a detail activity, refetch the stored week so the
		// charts reflect new records.
		if (!mIsFirst) {
			initViewDataByWeekDate(this.mWeekIndex, this.mSection);
		}
		mIsFirst = false;
	}

	private void initWeekDate() {
		mLeftRightWeekDateView = (LeftRightWeekDateView) mRootView.findViewById(R.id.main_leftrightweekdateview);
		mLeftRightWeekDateView.setOnWeekDateChangeListener(new LeftRightWeekDateView.OnWeekDateChangeListener() {

			@Override
			public void onWeekDateChanged(String section, int weekIndex, String startDate, String endDate) {
				// 选择时间变换，调用网络
				MainFragment.this.mWeekIndex = weekIndex;
				// The stored values are what onResume and detailRecord reuse later, so they are
				// updated before the request is sent.
				MainFragment.this.mSection = section;
				initViewDataByWeekDate(MainFragment.this.mWeekIndex, MainFragment.this.mSection);
			}

		});
		// The selector is given dates only when the application context holds a non-empty section
		// list.
		mStudySectionBeanList = appContext.getStudySectionBeanList();
		if (mStudySectionBeanList != null && !mStudySectionBeanList.isEmpty()) {
			mLeftRightWeekDateView.setDate(mStudySectionBeanList);
		}
	}

	private void initViewData() {
		// initView must run first because it looks up the views that the request callbacks later
		// fill.
		initView();

		WeekBean bean = mLeftRightWeekDateView.getCurrentWeek();
		if (bean != null) {
			mWeekIndex = bean.getWeekIndex();
			mSection = bean.getSection();
			initViewDataByWeekDate(mWeekIndex, mSection);
		}
	}

	private void initViewDataByWeekDate(int weekIndex, String section) {
		// The dialog is closed in onSuccess, and in onFailure for this request path.
		LoadingProgressDialog.showLoadingProgressDialog(activity, true);
		Map<String, Object> param = new HashMap<String, Object>();
		// weekIndex is sent as a string; userId is added only when student info exists, otherwise
		// the request goes without it.
		param.put("weekIndex", "" + weekIndex);
		param.put("academicYear", section);
		if (appContext.getStudentUserInfo() != null) {
			param.put("userId", appContext.getStudentUserInfo().getId());
		}
		Log.i(TAG, "根据第几周和学年获取数据的参数：" + "weekIndex=" + weekIndex + ",academicYear=" + section);
		// The response is parsed into StudyRecordListEntity and delivered to this fragment's
		// onSuccess or onFailure.
		CommonHttpUtil.sendRequest(getActivity(), STUDY_RECORD_LIST_REQUEST, param, this, StudyRecordListEntity.class);
	}

	private void initView() {
		// 足迹完成量
		mQuantityView = (QuantityView) mRootView.findViewById(R.id.main_quantity);
		// Resets the chart to zero for all four types with no value labels; this runs on first
		// setup and again before each result is applied.
		mQuantityView.setQuantity(new float[] { 0, 0, 0, 0 }, mQuantityColors, mQuantityTypeTexts, new String[] {}, true);

		// 学生姓名，你的学习足迹
		TextView studyPathStr = (TextView) mRootView.findViewById(R.id.main_student_study_path);
		UserInfoEntity student = appContext.getStudentUserInfo();
		// isAdded guards getResources, which needs the fragment attached to an activity.
		if (student != null && isAdded()) {
			studyPathStr.setText(appContext.getStudentUserInfo().getRealName() + getResources().getString(R.string.main_student_study_path));
		}

		// 初始化课程,做题,考试,下载的view
		initCourseView();
		initQuestionView();
		initExamView();
		initDownLoadView();

	}

	private void initCourseView() {
		// 课程view
		RelativeLayout courseRL = (RelativeLayout) mRootView.findViewById(R.id.main_course_parent);
		courseRL.setOnClickListener(this);
		mCourseNodata = (LinearLayout) mRootView.findViewById(R.id.main_course_nodata);
		// Each section starts in its no-data state: placeholder shown, path hidden, total shown as
		// zero; fillData reverses this for types present in the response.
		mCourseNodata.setVisibility(View.VISIBLE);
		mCoursePathView = (PathView) mRootView.findViewById(R.id.main_course_path);
		mCoursePathView.setColor(activity.getResources().getColor(R.color.foot_print_course_color_purple_sheep),
				activity.getResources().getColor(R.color.foot_print_course_color_purple_deep), activity.getResources().getColor(R.color.foot_print_course_color_purple_deep), -1);
		// Seven x positions, one for each entry of the seven-element label arrays built by
		// getShowData.
		mCoursePathView.setXCount(100, 7);
		mCoursePathView.setType(0);
		mCoursePathView.setVisibility(View.GONE);
		mCourseTotalNum = (TextView) mRootView.findViewById(R.id.main_course_total_num);
		// The course total is formatted by appContext.getShowTime, while the other sections use a
		// count string.
		mCourseTotalNum.setText(appContext.getShowTime(0));
	}

	private void initQuestionView() {
		RelativeLayout questionRL = (RelativeLayout) mRootView.findViewById(R.id.main_question_parent);
		questionRL.setOnClickListener(this);
		mQuestionNodata = (LinearLayout) mRootView.findViewById(R.id.main_question_nodata);
		mQuestionNodata.setVisibility(View.VISIBLE);
		mQuestionPathView = (PathView) mRootView.findViewById(R.id.main_question_path);
		mQuestionPathView
				.setColor(activity.getResources().getColor(R.color.foot_print_course_color_pink_sheep),
						activity.getResources().getColor(R.color.foot_print_course_color_pink_deep),
						activity.getResources().getColor(R.color.foot_print_course_color_pink_deep), -1);
		mQuestionPathView.setXCount(100, 7);
		mQuestionPathView.setType(0);
		mQuestionPathView.setVisibility(View.GONE);
		mQuestionTotalNum = (TextView) mRootView.findViewById(R.id.main_question_total_num);
		mQuestionTotalNum.setText(getQuestionCountString(0));
	}

	private void initExamView() {
		RelativeLayout examRL = (RelativeLayout) mRootView.findViewById(R.id.main_exam_parent);
		examRL.setOnClickListener(this);
		mExamNodata = (LinearLayout) mRootView.findViewById(R.id.main_exam_nodata);
		mExamNodata.setVisibility(View.VISIBLE);
		mExamPathView = (PathView) mRootView.findViewById(R.id.main_exam_path);
		mExamPathView
				.setColor(activity.getResources().getColor(R.color.foot_print_course_color_green_sheep),
						activity.getResources().getColor(R.color.foot_print_course_color_green_deep),
						activity.getResources().getColor(R.color.foot_print_course_color_green_deep), -1);
		mExamPathView.setXCount(100, 7);
		mExamPathView.setType(0);
		mExamPathView.setVisibility(View.GONE);
		mExamTotalNum = (TextView) mRootView.findViewById(R.id.main_exam_total_num);
		mExamTotalNum.setText(getExamDownLoadCountString(0));
	}

	private void initDownLoadView() {
		RelativeLayout downLoadRL = (RelativeLayout) mRootView.findViewById(R.id.main_download_parent);
		downLoadRL.setOnClickListener(this);
		mDownloadNodata = (LinearLayout) mRootView.findViewById(R.id.main_download_nodata);
		mDownloadNodata.setVisibility(View.VISIBLE);
		mDownloadPathView = (PathView) mRootView.findViewById(R.id.main_download_path);
		mDownloadPathView.setColor(activity.getResources().getColor(R.color.foot_print_course_color_yellow_sheep),
				activity.getResources().getColor(R.color.foot_print_course_color_yellow_deep),
				activity.getResources().getColor(R.color.foot_print_course_color_yellow_deep), -1);
		mDownloadPathView.setXCount(100, 7);
		mDownloadPathView.setType(0);
		mDownloadPathView.setVisibility(View.GONE);
		mDownloadTotalNum = (TextView) mRootView.findViewById(R.id.main_download_total_num);
		mDownloadTotalNum.setText(getExamDownLoadCountString(0));
	}

	@Override
	public void onClick(View v) {
		// Each section passes its own day counts and detail activity; any other id shows a
		// not-yet-available toast.
		switch (v.getId()) {
		case R.id.main_course_parent:
			detailRecord(mCourseDayCounts, CourseDetailActivity.class);
			break;
		case R.id.main_question_parent:
			detailRecord(mQuestionDayCounts, QuestionDetailActivity.class);
			break;
		case R.id.main_exam_parent:
			detailRecord(mExamDayCounts, ExamDetailActivity.class);
			break;
		case R.id.main_download_parent:
			detailRecord(mDownloadDayCounts, DownloadDetailActivity.class);
			break;
		default:
			Toast.makeText(activity, "功能尚未开通,敬请期待!", Toast.LENGTH_LONG).show();
			break;
		}
	}

	private void detailRecord(float[] dayCounts, Class<?> clazz) {
		Intent intent = new Intent(activity, clazz);
		// The detail screen receives the same week and academic year that this fragment last
		// requested.
		intent.putExtra("weekIndex", this.mWeekIndex);
		intent.putExtra("section", this.mSection);
		startActivity(intent);
	}

	private void fillViewData(List<StudyRecordEntity> studyRecordMobilePOList) {
		// A null or empty list returns before the chart is touched, leaving the zeroed state set
		// by initView.
		if (studyRecordMobilePOList == null || studyRecordMobilePOList.isEmpty()) {
			return;
		}
		// Slots for types missing from the list stay 0 in quantitys and null in typeTextNums.
		float[] quantitys = new float[4];
		String[] typeTextNums = new String[4];
		for (StudyRecordEntity item : studyRecordMobilePOList) {
			fillData(item, quantitys, typeTextNums);
		}
		mQuantityView.setQuantity(quantitys, mQuantityColors, mQuantityTypeTexts, typeTextNums, true);
	}

	@SuppressLint("UseValueOf")
	private void fillData(StudyRecordEntity item, float[] quantitys, String[] typeTextNums) {
		int activityType = item.getActivityType();
		float target = item.getTarget();
		float count = item.getCount();
		float[] dayCounts = item.getDayCounts();
		// Truncates toward zero, so a count of 12.7 shows a total of 12.
		int totalNum = new Float(count).intValue();
		// 对于有考试，target不判断，直接为0
		if (activityType != ActivityTypeEnum.Exam.getValue() && (Float.compare(target, 0) == 0)) {
			// A zero target on any non-exam type drops the record, so that section keeps its
			// no-data state; exam records are used even with a target of 0.
			return;
		}
		// The overall percent and its label are computed by getPathPercent and getPathPercentTxt
		// from count and target for this activity type.
		float percent = getPathPercent(activityType, count, target);
		String percentTxt = getPathPercentTxt(activityType, count, target);
		if (activityType == ActivityTypeEnum.Video.getValue()) {
			// 课程
			mCourseTotalNum.setText(appContext.getShowTime(totalNum));
			quantitys[0] = percent;
			typeTextNums[0] = percentTxt;
			// 7200 is the per-day value that maps to a full 100 on the course path; see
			// calculateFinishPercent.
			mCourseDayCounts = calculateFinishPercent(dayCounts, (int) 7200);
			mCourseCountsStr = getShowData(activityType, dayCounts);
			mCoursePathView.setData(mCourseCountsStr, mCourseDayCounts);
			mCoursePathView.setVisibility(View.VISIBLE);
			mCourseNodata.setVisibility(View.GONE);
		}
		if (activityType == ActivityTypeEnum.Test.getValue()) {
			// 做题
			mQuestionTotalNum.setText(getQuestionCountString(totalNum));
			quantitys[1] = percent;
			typeTextNums[1] = percentTxt;
			// Questions use a per-day full scale of 100, exams 10 and downloads 50.
			mQuestionDayCounts = calculateFinishPercent(dayCounts, (int) 100);
			mQuestionCountsStr = getShowData(activityType, dayCounts);
			mQuestionPathView.setData(mQuestionCountsStr, mQuestionDayCounts);
			mQuestionPathView.setVisibility(View.VISIBLE);
			mQuestionNodata.setVisibility(View.GONE);
		}
		if (activityType == ActivityTypeEnum.Exam.getValue()) {
			// 考试
			mExamTotalNum.setText(getExamDownLoadCountString(totalNum));
			quantitys[2] = percent;
			typeTextNums[2] = percentTxt;
			mExamDayCounts = calculateFinishPercent(dayCounts, (int) 10);
			mExamCountsStr = getShowData(activityType, dayCounts);
			mExamPathView.setData(mExamCountsStr, mExamDayCounts);
			mExamPathView.setVisibility(View.VISIBLE);
			mExamNodata.setVisibility(View.GONE);
		}
		if (activityType == ActivityTypeEnum.DownLoad.getValue()) {
			// 下载
			mDownloadTotalNum.setText(getExamDownLoadCountString(totalNum));
			quantitys[3] = percent;
			typeTextNums[3] = percentTxt;
			mDownloadDayCounts = calculateFinishPercent(dayCounts, (int) 50);
			mDownloadCountsStr = getShowData(activityType, dayCounts);
			mDownloadPathView.setData(mDownloadCountsStr, mDownloadDayCounts);
			mDownloadPathView.setVisibility(View.VISIBLE);
			mDownloadNodata.setVisibility(View.GONE);
		}
	}

	private boolean isZero(float[] values) {
		boolean result = true;
		if (values == null || values.length == 0) {
			return result;
		}
		for (int i = 0; i < values.length; i++) {
			if (Float.compare(values[i], 0) != 0) {
				return false;
			}
		}
		return result;
	}

	private String[] getShowData(int activityType, float[] resArr) {
		// Always seven entries, one per day; if the input is null or empty, every entry stays
		// null.
		String[] result = new String[7];
		if (resArr == null || resArr.length == 0) {
			return result;
		}
		if (activityType == ActivityTypeEnum.Video.getValue()) {
			for (int i = 0; i < resArr.length; i++) {
				int time = (int) resArr[i];
				// Video days with zero time show "0" and other days are formatted by getVideoTime;
				// non-video types show the value truncated to an int, so 3.9 becomes "3".
				if (time == 0) {
					result[i] = "" + time;
				} else {
					result[i] = getVideoTime(time);
				}
			}
		} else {
			for (int i = 0; i < resArr.length; i++) {
				result[i] = "" + (int) resArr[i];
			}
		}

		return result;
	}

	private String getQuestionCountString(int count) {
		String data = null;
		// Returns null when the fragment is not attached, because the format string comes from
		// resources.
		if (isAdded()) {
			data = getResources().getString(R.string.main_question_detail_content_total_count);
			data = String.format(data, count);
		}
		return data;
	}

	private String getExamDownLoadCountString(int count) {
		String data = null;
		if (isAdded()) {
			data = getResources().getString(R.string.main_exam_download_detail_content_count);
			data = String.format(data, count);
		}
		return data;
	}

	private float[] calculateFinishPercent(float[] res, int target) {
		float[] tar = null;
		// Null or empty input, or a zero target, returns null instead of dividing.
		if (res == null || res.length <= 0 || target == 0) {
			return tar;
		}
		tar = new float[res.length];
		for (int i = 0; i < res.length; i++) {
			// The percent of target is truncated to an int and capped at 100. With target 7200, a
			// value of 3600 gives 50, 2000 gives 27 (27.77 truncated), and 9000 gives 125, which
			// is stored as 100.
			int num = (int) (res[i] / target * 100);
			tar[i] = (float) num;
			if (num > 100) {
				tar[i] = (float) 100;
			}
		}
		return tar;
	}

	@Override
	public void onSuccess(String requestUri, Map<String, Object> params, StudyRecordListEntity response) {
		// Non-success result codes leave the current display as it is and only report the error.
		if (response.getResultCode() == ResultCodeEnum.Success.getValue()) {
			List<StudyRecordEntity> studyRecordMobilePOList = response.getStudyRecordMobilePOList();
			// 先回到无数据状态，本周没有的类型不再显示上一周的数据
			initView();
			fillViewData(studyRecordMobilePOList);
		} else {
			showErrorMessage(response.getResultCode());
		}
		// Runs after both result branches, so the dialog opened by initViewDataByWeekDate closes
		// either way.
		LoadingProgressDialog.cancelLoadingDialog();
	}

	@Override
	public void onFailure(String requestUri, String errorMessage) {
		// Failures of other request paths are ignored here, including the loading dialog.
		if (requestUri.contains(STUDY_RECORD_LIST_REQUEST)) {
			// Resets every section to no data so a failed week does not keep the previous week's
			// figures.
			initView();
			LoadingProgressDialog.cancelLoadingDialog();
			// The toast needs resources from an attached fragment, so it is skipped after detach.
			if (isAdded()) {
				Toast.makeText(getActivity(), getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
			}
		}
	}
}
