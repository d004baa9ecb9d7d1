/*
 * Shows class ranking on two tabs, online homework and classroom performance, each with a
 * total-rank summary and a per-specialty list. onCreate builds both tab pages, then initTimer
 * fetches the statistics periods. The first period becomes the title, and its start and end times,
 * converted to epoch milliseconds, feed initData. initData posts taskType, startTime and endTime
 * to findRank.do and fills the tab that matches the type it sent. A tab switch changes taskType
 * and reloads, and picking a period in the title popup resets the time range and reloads;
 * isExpandable tracks whether that popup is open so the title arrow rotates to match.
 */
package net.ralrivel.project.familycamp.function.classranking;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.function.classranking.adapter.ClassRankingAdapter;
import net.ralrivel.project.familycamp.function.classranking.adapter.ClassRankingTimerAdapter;
import net.ralrivel.project.familycamp.function.classranking.data.ClassRankingEntity;
import net.ralrivel.project.familycamp.function.classranking.data.ClassRankingTimerEntity;
import net.ralrivel.project.familycamp.function.classranking.data.TotalRankEntity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.widget.DrawCircle;
import net.ralrivel.project.familycamp.widget.ListViewForScrollView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.libs.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.libs.widget.tabindicator.ViewPagerIndicatorView;

/*
 * 班级排行界面
 */
public class ClassRankingActivity extends MainFrameActivity implements TabIndicatorView.OnIndicateChangeListener,View.OnClickListener {
	
		/**
		 * Set to this in onCreate and used as the Context and click listener throughout.
		 */
		ClassRankingActivity instance;
	    private ListViewForScrollView online_listview,classshow_listview;
	    private TextView	popupWindowText,online_term,online_tv,classshow_tv,classshow_term;
	    private TextView titleTimershow;
	    private ImageView titleArrow;
	    public ViewPagerIndicatorView viewPagerIndicatorView;
	    private String title;
	    private LinearLayout online_data,normale_show;
		private PopupWindow titlePopupWindow;
		private ListView popupWindow_list;
		private ClassRankingTimerAdapter groupAdapter;
		/**
		 * Null until a period list with at least one entry arrives. showWindow hands it to the
		 * popup adapter, and item clicks index into its list.
		 */
		private ClassRankingTimerEntity timerSentity = null;
		private ClassRankingAdapter mRankingAdapter;
		//圆圈
		private DrawCircle mLeftDc,mRightDc;
		private TotalRankEntity onlineTotal;
		private TotalRankEntity classTotal;
		/**
		 * Bounds of the selected period in epoch milliseconds, produced by getstamp and sent with
		 * every findRank.do request.
		 */
		private long startTime ;
		private long endTime ;
		private RelativeLayout online_ondata,nodata;
		private ScrollView onLineWorkScrollView,classrankingScrollView;
		private String title_Timer;
		/**
		 * A LinkedHashMap keeps the two pages in the order they are put, with online homework
		 * first.
		 */
		Map<String, View> layoutParams;
		private ViewGroup onLineWork,classShow;
		/**
		 * Starts as the title bar layout holding title_timer and title_arrow; showWindow later
		 * reassigns it to the popup layout, after initView has already looked up the title views.
		 */
		View titleView;
		/**
		 * True while the period popup is open. onClick uses it to choose between opening and
		 * dismissing, and the dismiss listener clears it.
		 */
		private Boolean isExpandable = false;
		/**
		 * 2 for online homework (tab 0) and 1 for classroom performance (tab 1); initData sends it
		 * with each request.
		 */
		private int taskType = 2;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			instance = this;
			setContentView(R.layout.activity_classranking);
			// Inflated on its own because it becomes the title bar only once periods load, in
			// initTimer's onSuccess.
			titleView = View.inflate(instance, R.layout.activity_titleview, null);
			// initView has to run first, because initTimer's callback writes to the views it looks
			// up.
			initView();
	        initTimer();
		}
		private void initView() {
			titleTimershow = (TextView) titleView.findViewById(R.id.title_timer);
		    titleTimershow.setOnClickListener(instance);	
		    titleArrow = (ImageView) titleView.findViewById(R.id.title_arrow);
		    titleArrow.setOnClickListener(instance);
			// Looked up in the activity layout; every other view here comes from titleView or one
			// of the two inflated tab pages.
			viewPagerIndicatorView = (ViewPagerIndicatorView) instance.findViewById(R.id.class_ranking);
			//在线作业
			onLineWork = (ViewGroup) View.inflate(instance, R.layout.activity_classranking_onlinework, null);
			classShow = (ViewGroup) View.inflate(instance, R.layout.activity_classranking_classshow, null);
			layoutParams = new LinkedHashMap<String, View>();
	        layoutParams.put("在线作业", onLineWork);
	        layoutParams.put("课堂表现", classShow);
	        viewPagerIndicatorView.setupLayout(layoutParams);
	        viewPagerIndicatorView.setIndicateChangeListener(instance);
	        //在线作业
	        online_ondata = (RelativeLayout) onLineWork.findViewById(R.id.onlone_without_data);
	        online_data = (LinearLayout) onLineWork.findViewById(R.id.normal_online);
	        online_term = (TextView) onLineWork.findViewById(R.id.online_term);
	        online_tv = (TextView) onLineWork.findViewById(R.id.online_tv);
	        mLeftDc = (DrawCircle) onLineWork.findViewById(R.id.online_drawcirle);
	        onLineWorkScrollView = (ScrollView) onLineWork.findViewById(R.id.activity_classranking_onlinework_scrollview);
	        //课堂表现
	        nodata = (RelativeLayout) classShow.findViewById(R.id.classranking_without_data);
	        normale_show = (LinearLayout) classShow.findViewById(R.id.normale_data_show);
	        classshow_term = (TextView) classShow.findViewById(R.id.classshow_term);
	        classshow_tv = (TextView) classShow.findViewById(R.id.classshow_tv);
	        classrankingScrollView = (ScrollView) classShow.findViewById(R.id.activity_classranking_classshow_scrollview);
	        mRightDc = (DrawCircle) classShow.findViewById(R.id.classshow_drawcirle);
	        // 在线作业
			online_listview = (ListViewForScrollView) onLineWork.findViewById(R.id.online_listview);
			ViewStub head = new ViewStub(instance);
			online_listview.addFooterView(head);
			// 课堂表现
			classshow_listview = (ListViewForScrollView) classShow.findViewById(R.id.classshow_listview);
			ViewStub head1 = new ViewStub(instance);
			classshow_listview.addFooterView(head1);
		}
		
		//获取时间列表
		private void initTimer() {
			Map<String, Object> params = new HashMap<String, Object>();
			// Sends an empty parameter map; onFailure leaves the screen unchanged.
			CommonExperimentClassHttpUtil.sendRequest(getApplicationContext(), "mobile/student/task/findStatisticsTimeList.do",  params,
					new GenericServiceCallback<ClassRankingTimerEntity>() {
					@Override
					public void onFailure(String requestUri, String errorMessage) {
					}

					@Override
					public void onSuccess(String requestUri,Map<String, Object> params, ClassRankingTimerEntity entity) {
						// A null or empty period list shows the empty state on both tabs.
						if (entity.getStatisticsTimeList() == null || entity.getStatisticsTimeList().isEmpty()) {
							online_ondata.setVisibility(View.VISIBLE);
							online_data.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
							normale_show.setVisibility(View.GONE);
						} else {
							online_ondata.setVisibility(View.GONE);
							online_data.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
							normale_show.setVisibility(View.VISIBLE);
							// Kept so the popup adapter and its item clicks work on this same
							// period list.
							timerSentity = entity;
							// The first period is the default selection: its name becomes the
							// title and its bounds become the request range.
							title = timerSentity.getStatisticsTimeList().get(0).getName();
							titleArrow.setImageResource(R.drawable.timerarrow_down);
							titleTimershow.setText(title);
							// The title bar with the period picker is installed only in this
							// branch, so it is absent when the list is empty.
							setTitleView(titleView);
							String sTime=timerSentity.getStatisticsTimeList().get(0).getStartTime();
							startTime = getstamp(sTime);
							String eTime=timerSentity.getStatisticsTimeList().get(0).getEndTime();
							endTime = getstamp(eTime);
							initData();
						}	
					}
				},ClassRankingTimerEntity.class);
			}
		
		/**
		 * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns
		 * epoch milliseconds; Locale.CHINA only sets the locale, not the zone.
		 */
		private long getstamp(String data) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date date = null;
			try {
				date = df.parse(data);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			long t = date.getTime();
			Date aa = new Date(t);
			String jjj = df.format(aa);
			return date.getTime();
		}
			
		//获取在线作业和课堂表现 数据
		private void initData() {
			Map<String, Object> params = new HashMap<String, Object>();
			// Copying taskType before sending means that a tab switch while this request is in
			// flight cannot route its response to the other tab's views.
			final int requestTaskType = taskType;
			params.put("taskType", requestTaskType);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			CommonExperimentClassHttpUtil.sendRequest(getApplicationContext(), "/mobile/student/task/findRank.do",  params,
					new GenericServiceCallback<ClassRankingEntity>() {
					@Override
					public void onFailure(String requestUri, String errorMessage) {
						LoadingProgressDialog.cancelLoadingDialog();
					}

					@Override
					public void onSuccess(String requestUri,Map<String, Object> params, ClassRankingEntity entity) {
						// Branches on the task type captured when the request was sent.
						if (requestTaskType == 2) {
							// Either part missing counts as no data for this tab.
							if (entity.getSpecialtyRank() == null || entity.getTotalRank() == null ) {
								LoadingProgressDialog.cancelLoadingDialog();
								online_ondata.setVisibility(View.VISIBLE);
								online_data.setVisibility(View.GONE);
							}else{
								online_ondata.setVisibility(View.GONE);
								online_data.setVisibility(View.VISIBLE);
								// The adapter gets 1 here and 2 for the classroom tab.
								mRankingAdapter = new ClassRankingAdapter(instance,entity.getSpecialtyRank(),1);
								online_listview.setAdapter(mRankingAdapter);
								onlineTotal = entity.getTotalRank();
								mLeftDc.setProgress(0);
								String a = String.valueOf(onlineTotal.getRank());
								// The rank is wrapped in a font tag so that Html.fromHtml colours
								// only the number #30B4FF; rank 3 becomes a coloured "3" followed
								// by 名.
								String ss = "<font color='#30B4FF'>"+a+"</font>"+"名";
								online_term.setText(Html.fromHtml(ss));
								// The count is joined with 个 before String.valueOf, so a count of
								// 5 shows 共完成5个.
								online_tv.setText("共完成"+String.valueOf(onlineTotal.getCount()+"个"));
								LoadingProgressDialog.cancelLoadingDialog();
								// Posting defers the scroll to top until the work already queued
								// for the new list contents has run.
								onLineWorkScrollView.post(new Runnable() {  
						            public void run() {  
						            	onLineWorkScrollView.scrollTo(0, 0);
						            }  
								});
							}
						}else{
							// Same handling as the online tab, applied to the classroom views;
							// here the visibility swap comes after the data is filled.
							if (entity.getSpecialtyRank() == null || entity.getTotalRank() == null) {
								nodata.setVisibility(View.VISIBLE);
								normale_show.setVisibility(View.GONE);
								LoadingProgressDialog.cancelLoadingDialog();
							}else{
								ClassRankingAdapter nRankingAdapter = new ClassRankingAdapter(instance,entity.getSpecialtyRank(),2);
								classshow_listview.setAdapter(nRankingAdapter);
								classTotal = entity.getTotalRank();
								mRightDc.setProgress(0);
								String b = String.valueOf(classTotal.getRank());
								String cc = "<font color='#30B4FF'>"+b+"</font>"+"名";
								classshow_term.setText(Html.fromHtml(cc));
								classshow_tv.setText("共参与"+String.valueOf(classTotal.getCount()+"个"));
								nodata.setVisibility(View.GONE);
								normale_show.setVisibility(View.VISIBLE);
								LoadingProgressDialog.cancelLoadingDialog();
								classrankingScrollView.post(new Runnable() {  
						            public void run() {  
						            	classrankingScrollView.scrollTo(0, 0);
						            }  
								});
							}
						}
					}
				},ClassRankingEntity.class);
		}

		@Override
		public void onTabChanged(int position) {
			// The dialog is dismissed in both onSuccess and onFailure.
			LoadingProgressDialog.showLoadingProgressDialog(instance, "正在加载");
			// Position 0 selects online homework (taskType 2); any other position selects
			// classroom performance (taskType 1).
			if (position == 0) {
				taskType = 2;
			}else{
				taskType = 1;
			}
			// Reloads with the current period's startTime and endTime.
			initData();
		}
		
		private void showWindow(View parent){
			// The popup and its item listener are built once and reused; later calls run only the
			// display steps below.
			if (titlePopupWindow == null) {
				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(instance.LAYOUT_INFLATER_SERVICE);  
				// Reassigns titleView to the popup content; the title bar views were already
				// looked up from the earlier layout.
				titleView = layoutInflater.inflate(R.layout.activity_classranking_popupwindow, null);
				popupWindow_list = (ListView) titleView.findViewById(R.id.popupwindow_list);
				popupWindowText = (TextView)  titleView.findViewById(R.id.popupwindow_text);
				popupWindowText.setOnClickListener(instance);
				groupAdapter = new ClassRankingTimerAdapter(instance, timerSentity);
				popupWindow_list.setAdapter(groupAdapter);
				popupWindow_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// Unchecks every period and then checks the chosen one, so exactly one
						// entry carries isChecked after a pick.
						title = timerSentity.getStatisticsTimeList().get(i).getName();
						for (int j = 0; j < timerSentity.getStatisticsTimeList().size(); j++) {
							timerSentity.getStatisticsTimeList().get(j).setIsChecked(false);
						}
						timerSentity.getStatisticsTimeList().get(i).setIsChecked(true);
				    	titleTimershow.setText(title);
						titlePopupWindow.dismiss();
						isExpandable = false;
						String sTime=timerSentity.getStatisticsTimeList().get(i).getStartTime();
						startTime = getstamp(sTime);
						String eTime=timerSentity.getStatisticsTimeList().get(i).getEndTime();
						endTime = getstamp(eTime);
						initData();
				    }
				});
				titlePopupWindow = new PopupWindow(titleView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
			}
				titlePopupWindow.setFocusable(true);
				titlePopupWindow.setOutsideTouchable(true);
				// A non-null background goes with setOutsideTouchable so that touches outside the
				// popup dismiss it.
				titlePopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
				WindowManager windowManager = (WindowManager) getSystemService(instance.WINDOW_SERVICE);  
				// getWidth returns the MATCH_PARENT value -1 set at construction, and -1/2 is 0 in
				// integer division, so on a 1080-pixel-wide display xPos is 540.
				int xPos = windowManager.getDefaultDisplay().getWidth()/2-titlePopupWindow.getWidth()/2;  
				titlePopupWindow.showAsDropDown(parent , xPos, 0);
				// Runs on every dismissal, whether from an item pick, an outside touch or onClick:
				// it rotates the arrow from 180 back toward 359 degrees and clears isExpandable.
				titlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					   @Override  
					   public void onDismiss() {  
						   // Pivots at the arrow's horizontal centre and 40% down its height, the
						   // same pivot the opening rotation uses.
						   RotateAnimation ani = new RotateAnimation(180, 359, Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.40f);  
					       ani.setDuration(400);  
					       ani.setRepeatCount(0);  
					       ani.setRepeatMode(Animation.RESTART);  
					       ani.setFillAfter(true);  
					       titleArrow.startAnimation(ani);
					       isExpandable = false;
					   } 
				});
		}
		
		@Override
		public void onClick(View v) {
			// All three clickable views toggle the popup the same way: when closed it opens with a
			// 0-to-180 arrow rotation, and when open it is dismissed.
			switch (v.getId()) {
			case R.id.title_timer:
				if (!isExpandable) {
					showWindow(v);
					// setFillAfter keeps the arrow at 180 degrees after the animation ends, until
					// the dismiss animation replaces it.
					RotateAnimation ani = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.40f);  
				    ani.setDuration(400);  
				    ani.setRepeatCount(0);
				    ani.setRepeatMode(Animation.RESTART);  
				    ani.setFillAfter(true);  
				    titleArrow.startAnimation(ani);
				    isExpandable = true;
				}else{
					titlePopupWindow.dismiss();
				}
				break;
			case R.id.title_arrow:
				if (!isExpandable) {
					showWindow(v);
					RotateAnimation ani = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.40f);  
				    ani.setDuration(400);  
				    ani.setRepeatCount(0);
				    ani.setRepeatMode(Animation.RESTART);  
				    ani.setFillAfter(true);  
				    titleArrow.startAnimation(ani);
				    isExpandable = true;
				}else{
					titlePopupWindow.dismiss();
				}
				break;
			// This view sits inside the open popup, where isExpandable is true, so a click on it
			// dismisses the popup.
			case R.id.popupwindow_text:
				if (!isExpandable) {
					showWindow(v);
					RotateAnimation ani = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.40f);  
				    ani.setDuration(400);  
				    ani.setRepeatCount(0);
				    ani.setRepeatMode(Animation.RESTART);  
				    ani.setFillAfter(true);  
				    titleArrow.startAnimation(ani);
				    isExpandable = true;
				}else{
					titlePopupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
    }
