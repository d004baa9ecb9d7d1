/*
 * Shows the classroom tasks of one specialty within a time range, with one ClassPerformanceView
 * for each run of same-date items. onCreate reads the range, title and specialty code from the
 * launching intent, builds the layout and starts the request. The success callback groups the
 * items into result, and intview then adds the views to scroll_linear. A success status shows
 * either the list or the no-data panel, any other status leaves the views as inflated, and a
 * request failure shows a toast.
 */
package net.ralrivel.project.familycamp.function.classshow;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.StatusCodeEnum;
import net.ralrivel.project.familycamp.function.classshow.data.ClassRoomDetailEntity;
import net.ralrivel.project.familycamp.function.classshow.data.ClassRoomSpecaltyEntity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.widget.ClassPerformanceView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;

/**
 * 课堂展示
 *
 */
public class ClassRoomActivity extends MainFrameActivity {

	ClassRoomActivity instance;
	private LinearLayout contentView;
	ClassPerformanceView classview;
	private LinearLayout scroll_linear;
	private RelativeLayout nodata;
	/**
	 * One inner list per group of consecutive items with equal formatted date, filled in the
	 * success callback before intview reads it.
	 */
	List<List<ClassRoomDetailEntity>> result;
	private long startstamp;
	private long endstamp;
	private String title;
	private String specialtyCode;
	private TextView showtimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Missing extras default to 0 for both timestamps.
		startstamp = getIntent().getLongExtra("startstamp", 0);
		endstamp = getIntent().getLongExtra("endstamp", 0);
		title = getIntent().getStringExtra("title");
		specialtyCode = getIntent().getStringExtra("specialtyCode");
		contentView = (LinearLayout) View.inflate(instance, R.layout.activity_classshow, null);
		scroll_linear = (LinearLayout) contentView.findViewById(R.id.scroll_linear);
		nodata = ((RelativeLayout) contentView.findViewById(R.id.classshow_without_data));
		settitle(title);
		// The request only starts here; its callback touches nodata and scroll_linear, which are
		// already looked up above.
		initdata();
		setContentView(contentView);

	}

	private void intview() {
		// Adds one vertical ClassPerformanceView per date group, in server order; views already in
		// scroll_linear are not removed.
		for (int j = 0; j < result.size(); j++) {
			classview = new ClassPerformanceView(instance, result.get(j));
			classview.setOrientation(LinearLayout.VERTICAL);
			scroll_linear.addView(classview);
		}

	}

	View view;

	/** 
	 * 加载专业课堂
	 *
	 */
	private void initdata() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startTime", String.valueOf(startstamp));
		params.put("endTime", String.valueOf(endstamp));
		params.put("specialtyCode", specialtyCode);

		CommonExperimentClassHttpUtil.sendRequest(getApplicationContext(),
				"/mobile/student/task/findKlassroomTaskForSpecialty.do", params, new GenericServiceCallback<ClassRoomSpecaltyEntity>() {

					@Override
					public void onSuccess(String requestUri, Map<String, Object> requestParams, ClassRoomSpecaltyEntity results) {
						if (results.getStatus() == StatusCodeEnum.Success.getValue()) {
							nodata.setVisibility(View.GONE);
							scroll_linear.setVisibility(View.VISIBLE);
							if (results.getItems() != null && results.getItems().size() > 0) {
								List<ClassRoomDetailEntity> items = results.getItems();
								// group consecutive items that share the same date
								result = new ArrayList<List<ClassRoomDetailEntity>>();
								List<ClassRoomDetailEntity> list = new ArrayList<ClassRoomDetailEntity>();
								// Only adjacent items are merged: dates A, A, B, A give three
								// groups [A, A], [B], [A], because date holds just the latest
								// group's date.
								list.add(items.get(0));
								result.add(list);
								String date = items.get(0).getFormatedDate();
								List<ClassRoomDetailEntity> reslist = list;
								if (results.getItems().size() > 1) {
									for (int i = 1; i < items.size(); i++) {
										ClassRoomDetailEntity crDetailEntity = items.get(i);
										// equals is called on each item's formatted date, so that
										// date must not be null.
										if (crDetailEntity.getFormatedDate().equals(date)) {
											reslist.add(crDetailEntity);
										} else {
											date = crDetailEntity.getFormatedDate();
											reslist = new ArrayList<ClassRoomDetailEntity>();
											reslist.add(crDetailEntity);
											result.add(reslist);
										}
									}
								}
								intview();
							} else {
								nodata.setVisibility(View.VISIBLE);
								scroll_linear.setVisibility(View.GONE);
							}

						}
					}

					@Override
					public void onFailure(String requestUri, String message) {
						showCommonToast("网络异常,请稍后重试");
					}
				}, ClassRoomSpecaltyEntity.class);

	}

}
