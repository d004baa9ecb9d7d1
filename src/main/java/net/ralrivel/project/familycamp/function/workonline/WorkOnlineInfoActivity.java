/*
 * Shows a student's online homework for one specialty in two swipeable tabs, uncompleted and
 * completed. onCreate reads the specialty, time range and assignment count from the launching
 * intent, builds both tabs from the same layout, then calls initData once per task state. Each
 * request's success callback either fills that tab's XListView through init or swaps in a no-data
 * placeholder chosen by count. Pull-to-refresh on either list only ends the refresh animation; it
 * does not fetch again.
 */
package net.ralrivel.project.familycamp.function.workonline;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.WorkTaskCompleteStateEnum;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.function.workonline.adapter.TeacherData;
import net.ralrivel.project.familycamp.function.workonline.adapter.WorkTaskCompleteAdapter;
import net.ralrivel.project.familycamp.function.workonline.adapter.WorkTaskCompleteEntity;
import net.ralrivel.project.familycamp.widget.listview.XListView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.libs.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.libs.widget.tabindicator.ViewPagerIndicatorView;

public class WorkOnlineInfoActivity extends MainFrameActivity  implements TabIndicatorView.OnIndicateChangeListener{
	private String TAG="==WorkOnlineInfoActivity==";
	private ViewPagerIndicatorView mViewPagerIndicatorView;
	private View uncompleteWorkView;
	private View completeWorkView;
	private Activity mActivity;
	private XListView uncompleteWorkXListView;
	private XListView completeWorkXListView;
	private List<TeacherData> mCourseInfoDatas;
	private WorkTaskCompleteAdapter mWorkUnCompleteAdapter;
	private WorkTaskCompleteAdapter mWorkCompleteAdapter;
	private LinearLayout uncompleteWorkNotData;
	private LinearLayout completeWorkNotData;
	private String startTime;//开始时间
	private String endTime;//结束时间
	private String specialtyCode;//专业代码
	private String specialtyName;
	 /**
	  * Assignment count passed in by the caller, 0 when the extra is missing; in the empty-state
	  * views 0 selects the no-task message, anything else the per-tab message.
	  */
	 private int count;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		mActivity=this;
		specialtyCode= getIntent().getStringExtra("specialtyCode");
		specialtyName=getIntent().getStringExtra("specialtyName");
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		count=getIntent().getIntExtra("count", 0);
		settitle(specialtyName+"作业");
		mViewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.activity_course_indicator_view);
		// Both tabs inflate the same layout, so the placeholder container and XListView are looked
		// up by identical IDs inside each inflated view rather than in the activity.
		uncompleteWorkView = LayoutInflater.from(this).inflate(R.layout.activity_course_work_complete_indicator_view, null, true);
		completeWorkView = LayoutInflater.from(this).inflate(R.layout.activity_course_work_complete_indicator_view, null, true);
		// LinkedHashMap keeps insertion order, so the uncompleted tab is set up first and the
		// completed tab second.
		Map<String, View> map = new LinkedHashMap<String, View>();
		map.put("未完成作业", uncompleteWorkView);
		map.put("已完成作业", completeWorkView);
		mViewPagerIndicatorView.setupLayout(map);
		mViewPagerIndicatorView.setIndicateChangeListener(this);
		uncompleteWorkNotData=(LinearLayout)uncompleteWorkView.findViewById(R.id.activity_course_work_complete_indicator_view_content);
		completeWorkNotData=(LinearLayout)completeWorkView.findViewById(R.id.activity_course_work_complete_indicator_view_content);
		uncompleteWorkXListView=(XListView)uncompleteWorkView.findViewById(R.id.activity_course_work_complete_indicator_view_xlistview);
		completeWorkXListView=(XListView)completeWorkView.findViewById(R.id.activity_course_work_complete_indicator_view_xlistview);
		// Load-more is turned off on both lists; only pull-to-refresh stays available.
		uncompleteWorkXListView.setPullLoadEnable(false);
		completeWorkXListView.setPullLoadEnable(false);
		// Two independent requests, one per state; their callbacks may arrive in either order and
		// each touches only its own tab.
		initData(specialtyCode,WorkTaskCompleteStateEnum.Uncomplete.getValue());
		initData(specialtyCode,WorkTaskCompleteStateEnum.Complete.getValue());

	}
	/**
	 * Switching tabs triggers nothing; both tabs' data is requested once in onCreate.
	 */
	@Override
	public void onTabChanged(int currentTabNo) {
	}
	/**
	 * Builds a fresh adapter for the given state and attaches it, with its own refresh listener,
	 * to the matching list; a state matching neither enum value leaves both lists untouched.
	 * specialtyCode must parse as an int here or Integer.parseInt throws NumberFormatException.
	 */
	private void init(WorkTaskCompleteEntity mTaskCompleteEntity,final int taskState){
		if(taskState==WorkTaskCompleteStateEnum.Uncomplete.getValue()){
			mWorkUnCompleteAdapter=new WorkTaskCompleteAdapter(this, mTaskCompleteEntity, taskState, Integer.parseInt(specialtyCode));
			uncompleteWorkXListView.setAdapter(mWorkUnCompleteAdapter);
			uncompleteWorkXListView.setXListViewListener(new WorkcompleteXListViewListener(mWorkUnCompleteAdapter,taskState));
		}else  if(taskState==WorkTaskCompleteStateEnum.Complete.getValue()){
			mWorkCompleteAdapter=new WorkTaskCompleteAdapter(this, mTaskCompleteEntity, taskState, Integer.parseInt(specialtyCode));
			completeWorkXListView.setAdapter(mWorkCompleteAdapter);
			completeWorkXListView.setXListViewListener(new WorkcompleteXListViewListener(mWorkCompleteAdapter,taskState));
		}
	}
	
	 /**
	  * Refresh listener bound to one tab by its task state. Neither callback reloads data; each
	  * only ends the running animation on the list picked by the state.
	  */
	 class WorkcompleteXListViewListener implements XListView.IXListViewListener{
		private WorkTaskCompleteAdapter workCompleteAdapter;
		private int taskState;
		public WorkcompleteXListViewListener(WorkTaskCompleteAdapter workCompleteAdapter,int taskState){
			this.workCompleteAdapter=workCompleteAdapter;
			this.taskState = taskState;
		}
		@Override
		public void onRefresh() {
			// A state of 1 selects the uncompleted list and any other value the completed list,
			// whereas init compares against the enum values.
			if(taskState==1){
				onLoaded(uncompleteWorkXListView);
			}else{
				onLoaded(completeWorkXListView);
			}
			
		}

		@Override
		public void onLoadMore() {
			if(taskState==1){
				onLoaded(uncompleteWorkXListView);
			}else{
				onLoaded(completeWorkXListView);
			}
		}
		
	}
	
	/**
	 * Ends both the pull-to-refresh and load-more animations and sets the last-refresh label to
	 * "刚刚" ("just now").
	 */
	private void onLoaded(XListView listview) {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	/**
	 * @param  specialtyCode：专业代码  taskState：作业状态
	 * 
	 */
	private void initData(String specialtyCode, final int taskState) {
		// A loading dialog is shown for each call; either callback below cancels it.
		LoadingProgressDialog.showLoadingProgressDialog(mActivity, false);
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("startTime", startTime);
	    params.put("endTime", endTime);
	    params.put("specialtyCode", specialtyCode);
	    // The time range is the same for both requests; only taskState differs, selecting which
	    // tab's tasks are requested.
	    params.put("taskState", taskState);
	    CommonExperimentClassHttpUtil.sendPostRequest(mActivity,
	            "mobile/student/task/findOnlineTaskForSpecialty.do",
	            params, new GenericServiceCallback<WorkTaskCompleteEntity>() {
	                @Override
	                public void onSuccess(String serviceId, Map<String, Object> params,WorkTaskCompleteEntity ts) {
	                    LoadingProgressDialog.cancelLoadingDialog();
						// Routing is by the captured taskState, so each response updates only the
						// tab its request was made for.
						if(taskState==WorkTaskCompleteStateEnum.Uncomplete.getValue()){
							// Only a null list counts as empty here; a non-null empty list still
							// goes to init.
							if(ts.getStudentTaskDatas()==null){
								// Old placeholders are cleared first so a repeated callback never
								// stacks two no-data views.
								uncompleteWorkNotData.removeAllViews();
								View mView = View.inflate(mActivity, R.layout.common_no_data, null);
								// Example: count 0 shows the no-task text; count 3 with no
								// uncompleted list shows the all-completed text, both with the
								// smiling face.
								if(count==0){//没有布置作业
									ImageView ivNodata = (ImageView) mView.findViewById(R.id.iv_nodata);
									ivNodata.setImageDrawable(getResources().getDrawable(R.drawable.face_smile));
									TextView tvNodata = (TextView) mView.findViewById(R.id.tv_nodata);
									tvNodata.setText(mActivity.getResources().getString(R.string.activity_workonline_no_task));
								}else{
									ImageView ivNodata = (ImageView) mView.findViewById(R.id.iv_nodata);
									ivNodata.setImageDrawable(getResources().getDrawable(R.drawable.face_smile));
									TextView tvNodata = (TextView) mView.findViewById(R.id.tv_nodata);
									tvNodata.setText(mActivity.getResources().getString(R.string.activity_workonline_complete_all_task));
								}
								// Placeholder and list are toggled as a pair so only one of them
								// is visible in the tab.
								uncompleteWorkNotData.setVisibility(View.VISIBLE);
								uncompleteWorkXListView.setVisibility(View.GONE);
								uncompleteWorkNotData.addView(mView);
							}else{
								uncompleteWorkNotData.setVisibility(View.GONE);
								uncompleteWorkXListView.setVisibility(View.VISIBLE);
								init(ts, taskState);
							}
							
						}else if(taskState==WorkTaskCompleteStateEnum.Complete.getValue()){
							// Here a null or an empty list both mean nothing has been completed.
							if(ts.getStudentTaskDatas()==null||ts.getStudentTaskDatas().size()==0){
								completeWorkNotData.removeAllViews();
								View mView = View.inflate(mActivity, R.layout.common_no_data, null);
								// With count 0 nothing was assigned, so the smile and no-task text
								// are used; otherwise the sad face and not-completed text.
								if(count==0){//没有布置作业
									ImageView ivNodata = (ImageView) mView.findViewById(R.id.iv_nodata);
									ivNodata.setImageDrawable(getResources().getDrawable(R.drawable.face_smile));
									TextView tvNodata = (TextView) mView.findViewById(R.id.tv_nodata);
									tvNodata.setText(mActivity.getResources().getString(R.string.activity_workonline_no_task));
								}else{//有作业但是没完成
									ImageView ivNodata = (ImageView) mView.findViewById(R.id.iv_nodata);
									ivNodata.setImageDrawable(getResources().getDrawable(R.drawable.face_sad));
									TextView tvNodata = (TextView) mView.findViewById(R.id.tv_nodata);
									tvNodata.setText(mActivity.getResources().getString(R.string.activity_workonline_not_complete_task));
								}
								completeWorkNotData.setVisibility(View.VISIBLE);
								completeWorkXListView.setVisibility(View.GONE);
								completeWorkNotData.addView(mView);
							}else{
								// The placeholder is hidden before init attaches the new adapter,
								// so the list shows as soon as it has rows.
								completeWorkNotData.setVisibility(View.GONE);
								completeWorkXListView.setVisibility(View.VISIBLE);
								init(ts, taskState);
							}
							
						}
	                }
	                @Override
	                public void onFailure(String serviceId, String errorMessage) {
	                	// On failure the tab's views stay as inflated; only the error message and
	                	// task state are logged.
	                	Log.e(TAG, "==onFailure=="+errorMessage+"==taskState=="+taskState);
	                    LoadingProgressDialog.cancelLoadingDialog();
	                }
	            }, WorkTaskCompleteEntity.class);
	   }
	
	
}
