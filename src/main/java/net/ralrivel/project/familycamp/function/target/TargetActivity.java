/*
 * Shows a student's weekly learning targets. On creation it binds the layout views, opens a
 * loading dialog and requests target data for the current term week, passing itself as the
 * callback. A successful reply fills the specialty strip and the video and test progress figures.
 * An error code or a network failure closes the dialog and reports the problem. The views bound in
 * inia must exist before the reply arrives, since initViewData and getCourseMsg write into them.
 */
package net.ralrivel.project.familycamp.function.target;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.ActivityTypeEnum;
import net.ralrivel.project.familycamp.dictionary.ResultCodeEnum;
import net.ralrivel.project.familycamp.dictionary.SpecialtyEnum;
import net.ralrivel.project.familycamp.entity.SpecialtyMobileEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordTargetEntity;
import net.ralrivel.project.familycamp.entity.WeekBean;
import net.ralrivel.project.familycamp.function.common.CommonHttpUtil;
import net.ralrivel.project.familycamp.function.target.list.ImageNavigationAdapter;
import net.ralrivel.project.familycamp.widget.ImageNavigationHorizontalScrollView;
import net.ralrivel.project.familycamp.widget.LeftRightWeekDateView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 侧滑菜单列表
 */
public class TargetActivity extends MainFrameActivity implements GenericServiceCallback<StudyRecordTargetEntity> {
	private static String TAG = "TargetFragment";
	/**
	 * 每周做的课程父容器
	 */
	private LinearLayout mEachWeekCourse;
	/**
	 * 每周做的课程数据为空 提示信息
	 */
	private LinearLayout mNoData;
	/**
	 * 每周做的题目父容器
	 */
	private LinearLayout mEachweekQuestion;
	/**
	 * 每周做的课程 分钟数
	 */
	private TextView mMinute;
	/**
	 * 每周做的课程进度显示
	 */
	private TextView mCoursePercentage;
	/**
	 * 每周做的题目有几道
	 */
	private TextView mProblem;
	/**
	 * 每周做的题目进度显示
	 */
	private TextView mProblemPercentage;

	/**
	 * Bound by initSpecialtyView, which runs on both success and failure rather than in inia.
	 */
	private ImageNavigationHorizontalScrollView mHorizontalScrollView;

	/**
	 * The video bar gets a max of 120 and the test bar a max of 100, both set in getCourseMsg.
	 */
	private ProgressBar mListenerProgressBar;
	private ProgressBar mQunestionProgressBar;

	/**
	 * 学习记录列表
	 */
	private List<StudyRecordEntity> mListStudyRecord;
	/**
	 * 专业列表
	 */
	private List<SpecialtyMobileEntity> mSpecialtyList;

	/**
	 * 创建
	 * @param savedInstanceState saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_menu_target);
		// 标题放在框架的标题栏里（settitle），Activity.setTitle 不会显示
		settitle(this.getResources().getString(R.string.target));
		// Views must be bound before initData, because the reply handlers write into them.
		inia();
		initData();
	}

	private void inia() {
		mNoData = (LinearLayout) findViewById(R.id.left_menu_target_nodata);
		mEachWeekCourse = (LinearLayout) findViewById(R.id.left_menu_target_each_week_course);
		mEachweekQuestion = (LinearLayout) findViewById(R.id.left_menu_target_each_week_question);

		TextView learnGoal = (TextView) findViewById(R.id.student_learning_goal);
		learnGoal.setText(appContext.getStudentUserInfo().getRealName()
				+ this.getResources().getString(R.string.student_learning_goal));

		mMinute = (TextView) findViewById(R.id.minute);
		mCoursePercentage = (TextView) findViewById(R.id.course_percentage);

		mProblem = (TextView) findViewById(R.id.problem);
		mProblemPercentage = (TextView) findViewById(R.id.problem_percentage);

		mListenerProgressBar = (ProgressBar) findViewById(R.id.listen_progress_bar);
		mQunestionProgressBar = (ProgressBar) findViewById(R.id.question_progress_bar);
	}

	private void initData() {
		LoadingProgressDialog.showLoadingProgressDialog(this, true);

		// The week view is built only to find the current week from the app's study section list
		// and is not added to the layout here.
		LeftRightWeekDateView lrwd = new LeftRightWeekDateView(this);
		lrwd.setDate(appContext.getStudySectionBeanList());
		WeekBean w = lrwd.getCurrentWeek();

		Map<String, Object> params = new HashMap<String, Object>();
		// 学期第几周
		int weekIndex = w.getWeekIndex();
		// 学期所属年份
		String academicYear = w.getSection();

		// Concatenation turns the week index into text, so week 5 is sent as "5".
		params.put("weekIndex", weekIndex + "");
		params.put("academicYear", academicYear);
		Log.i(TAG, "获取数据的参数：weekIndex=" + weekIndex + ",academicYear=" + academicYear);
		// 登录用户ID
		if (appContext.getStudentUserInfo() != null)
			params.put("userId", appContext.getStudentUserInfo().getId());
		// The reply comes back through onSuccess or onFailure on this activity, and both close the
		// loading dialog.
		CommonHttpUtil.sendRequest(this, "studyrecord/studyRecordTarget.do", params, this, StudyRecordTargetEntity.class);

	}

	private void initSpecialtyView() {
		mHorizontalScrollView = (ImageNavigationHorizontalScrollView) findViewById(R.id.left_menu_target_horizontal_scrollview);
		// The previous and next arrow images are handed to the scroll view so it can work with
		// them alongside its items.
		mHorizontalScrollView.setImageView((ImageView) this.findViewById(R.id.left_menu_target_pre_btn), (ImageView) this.findViewById(R.id.left_menu_target_next_btn));
	}

	/**
	 * 拼接课程信息
	 * 
	 * @return list
	 */
	@SuppressLint("UseValueOf")
	private List<Integer> getCourseMsg() {
		List<Integer> list = null;
		if (mListStudyRecord == null) {
			return null;
		}
		list = new ArrayList<Integer>();
		// Each record updates the views for its activity type, so when two records share a type
		// the later one wins, and records of other types change nothing.
		for (StudyRecordEntity sr : mListStudyRecord) {
			if (sr.getActivityType() == ActivityTypeEnum.Video.getValue()) {
				mMinute.setText(String.format(this.getResources().getString(R.string.common_show_time_format),
						((int) sr.getTarget())));
				// Count is compared with target times 60 and rounded up: count 1800 against target
				// 60 gives 1800*100/3600 = 50, shown as "50%".
				mCoursePercentage.setText(new Double(Math.ceil(sr.getCount() * 100.0F / (sr.getTarget() * 60.0F))).intValue() + "%");
				// With a max of 120 the bar fills less than the text suggests: a progress of 50
				// covers 50/120 of its length, and 100% still leaves a sixth of the bar empty.
				mListenerProgressBar.setMax(120);
				mListenerProgressBar.setProgress((int) (sr.getCount() * 100.0F / (sr.getTarget() * 60.0F)));

			} else if (sr.getActivityType() == ActivityTypeEnum.Test.getValue()) {
				mProblem.setText((int) sr.getTarget() + "道");

				// The same rounding is used here without the factor of 60: 7 done against a target
				// of 3 gives 233.33, shown as "234%", and the bar's setProgress clamps anything
				// above its max. A target of 0 produces a float infinity, or NaN when count is
				// also 0, which the int conversions turn into Integer.MAX_VALUE or 0.
				mProblemPercentage.setText(new Double(Math.ceil(sr.getCount() * 100.0F / sr.getTarget())).intValue() + "%");
				mQunestionProgressBar.setMax(100);
				// The bar takes the same percentage against a fixed max of 100. The text rounds up,
				// while the bar truncates.
				mQunestionProgressBar.setProgress((int) (sr.getCount() * 100.0F / sr.getTarget()));
			}
		}
		return list;
	}

	private void initViewData(StudyRecordTargetEntity entity) {
		// 学校的学生学习记录集合
		mListStudyRecord = entity.getTargetMobilePOList();
		// 学生已加入的专业记录
		mSpecialtyList = entity.getSpecialtyList();
		// Stats are hidden only when the student has exactly one specialty and its code matches AS
		// or ZW. An empty list or several specialties always show both sections.
		if (mSpecialtyList.size() == 1) {
			/**
			 * 如果用户的专业只有一个，并且这个专业还是幼儿园专业或中职专业，那么就不显示相关数据了
			 */
			if (mSpecialtyList.get(0).getSpecialtyCode().equals(SpecialtyEnum.AS.getCode())
					|| mSpecialtyList.get(0).getSpecialtyCode().equals(SpecialtyEnum.ZW.getCode())) {
				mNoData.setVisibility(View.VISIBLE);
				mEachWeekCourse.setVisibility(View.GONE);
				mEachweekQuestion.setVisibility(View.GONE);
			} else {
				mNoData.setVisibility(View.GONE);
				mEachWeekCourse.setVisibility(View.VISIBLE);
				mEachweekQuestion.setVisibility(View.VISIBLE);
			}
		} else {
			mNoData.setVisibility(View.GONE);
			mEachWeekCourse.setVisibility(View.VISIBLE);
			mEachweekQuestion.setVisibility(View.VISIBLE);
		}
		// The scroll view is looked up just before its adapter is set, and the figures are filled
		// only after visibility has been decided.
		initSpecialtyView();
		mHorizontalScrollView.setAdapter(new ImageNavigationAdapter(this, mSpecialtyList));
		getCourseMsg();

	}

	@Override
	public void onSuccess(String requestUri, Map<String, Object> params, StudyRecordTargetEntity entity) {
		int resultCode = entity.getResultCode();

		// Any result code other than Success skips all view updates and shows the error for that
		// code, and the dialog closes in both cases.
		if (resultCode == ResultCodeEnum.Success.getValue()) {
			initViewData(entity);
		} else {
			showErrorMessage(entity.getResultCode());
		}
		LoadingProgressDialog.cancelLoadingDialog();
	}

	@Override
	public void onFailure(String requestUri, String errorMessage) {
		LoadingProgressDialog.cancelLoadingDialog();
		// On network failure the scroll view still gets its arrows, but no adapter is set and the
		// figures keep their layout defaults.
		initSpecialtyView();
		Toast.makeText(this, this.getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
	}

}
