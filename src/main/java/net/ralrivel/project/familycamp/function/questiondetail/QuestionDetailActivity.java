/*
 * Shows one week's practice detail for a student: it requests study records for a week index and
 * academic year, then renders a progress path chart and one block per specialty. onCreate reads
 * the intent extras and starts the request through initData. The response comes back through
 * onSuccess or onFailure. On success, onSuccess runs three steps in a fixed order:
 * initStudyRecordDetailData prunes empty specialties and fills the counts, initPathData builds the
 * chart arrays, and initView reads both results. The specialty list, the total count and the chart
 * arrays are activity fields that these steps share.
 */
package net.ralrivel.project.familycamp.function.questiondetail;

import android.content.Intent;
import android.graphics.Color;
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
import net.ralrivel.project.familycamp.function.questiondetail.list.QuestionListAdapter;
import net.ralrivel.project.familycamp.widget.ListViewForScrollView;
import net.ralrivel.project.familycamp.widget.PathView;
import net.ralrivel.project.familycamp.widget.slidemenu.FootPrint;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 
 * 功能说明：练习详情
 *
 */

public class QuestionDetailActivity extends MainFrameActivity implements View.OnClickListener, GenericServiceCallback<StudyRecordDetailListEntity> {

	/*前台日志 TAG*/
	private static String TAG = "QuestionDetailActivity";
	
	/*mainFrame的容器View*/
	private RelativeLayout contentView;
	/*返回的信息不为空时候的View布局*/
	private RelativeLayout hasDataLayout;
	/*返回的信息为空时候的View布局*/
	private LinearLayout noDataLayout;
    /*练习列表 数量*/
	private TextView mListTotalCount;
	/*练习列表*/
	private ListViewForScrollView mListView;
	/*练习列表 练习Adapter*/
	private QuestionListAdapter mQuestionListAdapter;
	/*练习路径按钮*/
	private ImageButton mQuestionPathBtn;
	
	
	/*显示内容*/
	private LinearLayout showData;
	/*练习路径View*/
	private PathView mQuestionPathView;
	/*练习路径展开折叠标识符*/
	private boolean mIsExpend = false;
	/*练习次数   适用于路径View的显示*/
	private String[] mQuestionCountsStr;
	/*每天练习次数所占百分比*/
	private float[] mQuestionDayCounts;
	/*获取练习详情列表的请求地址*/
	private static String STUDY_RECORD_DETAIL_LIST_REQUEST = "studyrecord/studyRecordDetailList.do";
	
	/*周次索引*/
	private int mWeekIndex;
	/*学年*/
	private String mSection;
	
	
	
	/*练习详细数据集合 按专业分类*/
	private List<StudyRecordDetailMobileEntity> mStudyRecordDetailMobileList;
	/*总共练习次数*/
	private int mTotalCount = 0;
	
	/**
	 * Builds the frame and reads the query parameters. The request is fired before the content
	 * view is set, and the UI is only filled later from the request callback.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.settitle("做题详情");
		this.contentView = (RelativeLayout) View.inflate(this, R.layout.main_question_detail_list, null);
		this.showData  = (LinearLayout)this.contentView.findViewById(R.id.question_show_data);
		this.setControlVisible(View.VISIBLE, View.VISIBLE);
		
		// A missing weekIndex extra falls back to 0; a missing section extra leaves mSection null,
		// and that null is sent as academicYear.
		Intent data = this.getIntent();
		this.mWeekIndex = data.getIntExtra("weekIndex", 0);
		this.mSection = data.getStringExtra("section");
		//初始化数据
		this.initData();
		// initView finds its views through the activity rather than through contentView, so it
		// only works once this call has installed the layout.
		this.setContentView(contentView);
	}

	/**
	 * 
	 * @description 初始化练习详情列表数据
	 */
	private void initData(){
		//显示loading
		LoadingProgressDialog.showLoadingProgressDialog(QuestionDetailActivity.this,true);
		// Numeric values are turned into strings with +"" before they go into the request map, so
		// weekIndex 3 is sent as "3".
		Map<String, Object> params = new HashMap<String, Object>();
		int activityType = ActivityTypeEnum.Test.getValue();
		//封装参数
		params.put("weekIndex", mWeekIndex+"");
		params.put("academicYear", mSection);
		params.put("activityType", activityType +"");
		Log.i(TAG, "根据第几周、学年以及类型获取数据的参数：weekIndex="+mWeekIndex+
				",academicYear="+mSection+",activityType="+activityType);
		// userId is only added when student info exists; otherwise the request is sent without it.
		if(this.appContext.getStudentUserInfo() != null){
			params.put("userId", this.appContext.getStudentUserInfo().getId());
		}
		//加载网络数据
		CommonHttpUtil.sendRequest(QuestionDetailActivity.this, STUDY_RECORD_DETAIL_LIST_REQUEST, params, this, StudyRecordDetailListEntity.class);
		
	}
	
	/**
	 * 
	 * @description 初始化View
	 */
	private void initView(){
		//练习路径按钮
		this.mQuestionPathBtn = (ImageButton)findViewById(R.id.main_question_detail_list_btn);
		// The activity is the click listener, and onClick tells this button apart by comparing
		// view ids.
		this.mQuestionPathBtn.setOnClickListener(this);
		//练习路径
		this.mQuestionPathView = (PathView) findViewById(R.id.main_question_detail_list_path);
		this.mQuestionPathView.setColor(getResources().getColor(R.color.foot_print_course_color_pink_sheep),
									getResources().getColor(R.color.foot_print_course_color_pink_deep), 
									getResources().getColor(R.color.foot_print_course_color_pink_deep), 
									Color.WHITE);
		this.mQuestionPathView.setXCount(100, 7);
		//0    折线内部颜色不填充
		this.mQuestionPathView.setType(0);
		// The arrays passed here are built by initPathData, which onSuccess calls just before
		// initView; if they are passed before that, they are still null.
		this.mQuestionPathView.setData(this.mQuestionCountsStr, this.mQuestionDayCounts);
		
		
		this.hasDataLayout = (RelativeLayout)findViewById(R.id.main_question_detail_list_count_has_data);	
		this.noDataLayout = (LinearLayout)findViewById(R.id.main_question_detail_list_count_has_nodata);
		//返回数据为空
		if(this.mTotalCount == 0){
			this.hasDataLayout.setVisibility(View.GONE);
			this.noDataLayout.setVisibility(View.VISIBLE);
			ImageView ivNodata = (ImageView)findViewById(R.id.main_question_detail_list_count_has_nodata_iv);
			ivNodata.setImageDrawable(this.getResources().getDrawable(R.drawable.face_sad));
			TextView tvNodata = (TextView)findViewById(R.id.main_question_detail_list_count_has_nodata_tv);
			tvNodata.setText(this.getResources().getString(R.string.Foot_print_no_detail));
			
		}else{
			//初始化数据
			this.noDataLayout.setVisibility(View.GONE);
			this.hasDataLayout.setVisibility(View.VISIBLE);
			//总共次数
			this.mListTotalCount = (TextView)findViewById(R.id.main_question_detail_list_total_count);
			//显示个数
			this.mListTotalCount.setText(this.getCountString(this.mTotalCount));
			// The list is non-null here, because a positive total can only come from
			// initStudyRecordDetailData walking it. Each remaining specialty becomes one FootPrint
			// view appended to showData, in list order.
			for(int i=0; i<this.mStudyRecordDetailMobileList.size(); i++){
				FootPrint item = new FootPrint(QuestionDetailActivity.this,
						this.mStudyRecordDetailMobileList.get(i).getStudyRecords(), 2,
						this.mStudyRecordDetailMobileList.get(i).getSpecialtyName(),
						this.mStudyRecordDetailMobileList.get(i).getCount());
				item.setOrientation(LinearLayout.VERTICAL);
				this.showData.addView(item);
			}
		}
			
	}
	
	
	/**
	 * 
	 * @description 获取显示次数的字符串
	 * @param count
	 * @return String
	 */
	private String getCountString(int count){
		// The resource string is a format pattern that receives the count as its only argument.
		String data = this.getResources().getString(R.string.main_question_detail_specialty_count);
		data = String.format(data, count);
		return data;
	}
	
	
	@Override
	public void onClick(View v) {
		// mIsExpend starts false, so the first tap calls showView and the second calls hiddenView.
		// The flag is flipped after the branch, so each tap takes the other branch on the next
		// click.
		if(v.getId() == this.mQuestionPathBtn.getId()){
			//展开状态
			if(this.mIsExpend){
				this.mQuestionPathBtn.setBackgroundColor(getResources().getColor(R.color.white));
				this.hiddenView(this.mQuestionPathView);
			}else {
				this.mQuestionPathBtn.setBackgroundColor(getResources().getColor(R.color.white));
				this.showView(this.mQuestionPathView);
			}
			this.mIsExpend = !this.mIsExpend;
		}
	}
	
	/**
	 * 
	 * @description 计算所有子项的练习次数
	 */
	private void initStudyRecordDetailData(){
		
		
		// With a null list the method returns before touching mTotalCount, so the total stays at
		// its previous value.
		if(this.mStudyRecordDetailMobileList == null){
			return;
		}
		ListIterator<StudyRecordDetailMobileEntity> listIterator = this.mStudyRecordDetailMobileList.listIterator();
		// Example: specialty A has records with question counts 3 and 5 plus a null record, and
		// specialty B has an empty list. A gets a count of 8, B is removed from the list, and
		// mTotalCount grows by 8.
		while(listIterator.hasNext()){
			//每个子项中的练习次数
			int count = 0;
			//子项
			StudyRecordDetailMobileEntity mobileEntity = listIterator.next();
			//获取子项中所有练习类别的List集合
			List<StudyRecordDetailEntity> detailList = mobileEntity.getStudyRecords();
			//移除内容为空的项
			if(detailList != null && !(detailList.isEmpty())){
				ListIterator<StudyRecordDetailEntity> detailListIterator = detailList.listIterator();
				while(detailListIterator.hasNext()){
					StudyRecordDetailEntity detailEntity = detailListIterator.next();
					// Null records are skipped instead of counted, so they add nothing to the
					// specialty's count.
					if(detailEntity != null){
						count += detailEntity.getTestQuestionCount();
					}
				}
				//设置每个子项的次数统计
				mobileEntity.setCount(count);
				//加入到总次数中去
				this.mTotalCount += count;
				
			}else {
				// The entry is removed through the iterator so the outer loop can keep walking the
				// same list without a ConcurrentModificationException.
				listIterator.remove();
				continue;
			}
		}
	}
	
	/**
	 * 
	 * @description 初始化路径View中的数据
	 * @param dayCounts
	 */
	private void initPathData(float[] dayCounts){
		//计算所占百分比
		this.mQuestionDayCounts = this.calculateFinishPercent(dayCounts, 100);
		//获取路径显示文本集合
		this.mQuestionCountsStr = this.getShowData(ActivityTypeEnum.Test.getValue(), dayCounts);
	}


	@Override
	public void onSuccess(String requestUri, Map<String, Object> params, StudyRecordDetailListEntity entity) {
		

		// Only a success result code fills the UI. Any other code goes to showErrorMessage and
		// leaves the layouts as inflated.
		if (entity.getResultCode() == ResultCodeEnum.Success.getValue()) {
			//成功
			
			//练习详情
			this.mStudyRecordDetailMobileList = entity.getStudyRecordDetailMobilePOList();
			//路径图
			StudyRecordEntity studyRecordEntity = entity.getStudyRecordMobilePO();
			
			// Aborts when the path data is missing. The dialog is
			// cancelled here because this return skips the cancel at the end.
			if(studyRecordEntity == null){
				// Returning here skips initView entirely, so neither the data layout nor the
				// no-data layout is set up.
				Toast.makeText(this, "加载数据异常,请稍候重试!", Toast.LENGTH_LONG).show();
				LoadingProgressDialog.cancelLoadingDialog();
				return;
			}
			
			//统计各子项的练习次数
			this.initStudyRecordDetailData();
			//初始化路径内容
			this.initPathData(studyRecordEntity.getDayCounts());
			//初始化界面
			this.initView();
		}else {
			// Error codes still reach the dialog cancel below, because this branch does not return
			// early.
			this.showErrorMessage(entity.getResultCode());
		}
		
		// The dialog shown in initData is closed here on the success path and the error-code path;
		// onFailure closes it for network errors.
		LoadingProgressDialog.cancelLoadingDialog();

		
	}


	@Override
	public void onFailure(String requestUri, String errorMessage) {
		// Closes the loading dialog first, so a failed request does not leave it showing.
		LoadingProgressDialog.cancelLoadingDialog();
		//显示加载数据异常
		Toast.makeText(this, this.getResources().getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
	}

}
