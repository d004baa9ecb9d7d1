/*
 * Shows the details of one classroom, identified by the classroomId intent extra, as a single
 * ClassPerformanceDetailView. onCreate builds the layout and sends the request. On success with a
 * non-null item list the items are reversed and handed to initview; otherwise the no-data panel
 * replaces the scroll area. A request failure changes nothing on screen.
 */
package net.ralrivel.project.familycamp.function.classshow;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.dictionary.StatusCodeEnum;
import net.ralrivel.project.familycamp.function.classshow.data.ClassRoomSpecalty;
import net.ralrivel.project.familycamp.function.classshow.data.ClassRoomSpecaltyDetailEntity;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.widget.ClassPerformanceDetailView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

public class ClassRoomDetaiActivity extends MainFrameActivity {

	ClassRoomDetaiActivity instance;
	private LinearLayout contentView;
	ClassPerformanceDetailView classview;
	private String classroomId;
	private LinearLayout scrollview_linear;
	private RelativeLayout without_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		classroomId = getIntent().getStringExtra("classroomId");
		contentView = (LinearLayout) View.inflate(instance, R.layout.activity_classshow_detail, null);
		scrollview_linear = (LinearLayout) contentView.findViewById(R.id.scrollview_linear);
		without_data = (RelativeLayout) contentView.findViewById(R.id.class_detail_without_data);
		setContentView(contentView);
		settitle("课堂详情");
		initdata();
	}
	

	private void initdata() {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("classroomId", classroomId);
		
		CommonExperimentClassHttpUtil.sendRequest(getApplicationContext(),
				"/mobile/student/task/findKlassroomTaskForSpecialtyDetail.do", params, new GenericServiceCallback<ClassRoomSpecalty>() {

					@Override
					public void onSuccess(String requestUri, Map<String, Object> requestParams, ClassRoomSpecalty results) {
						// Runs before either branch, so the loading dialog is dismissed whether or
						// not there is data.
						LoadingProgressDialog.cancelLoadingDialog();
						if (results.getStatus() == StatusCodeEnum.Success.getValue() && results.getItems() != null) {
							List<ClassRoomSpecaltyDetailEntity> result = new ArrayList<ClassRoomSpecaltyDetailEntity>();
							result = results.getItems();
							// Reverses the list object returned by getItems in place, so the view
							// receives the items opposite to server order; an empty but non-null
							// list still reaches initview.
							Collections.reverse(result);
							initview(result);
						} else {
							scrollview_linear.setVisibility(View.GONE);
							without_data.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(String requestUri, String message) {
					}
				}, ClassRoomSpecalty.class);

	}

	private void initview(List<ClassRoomSpecaltyDetailEntity> result) {
		// Each call adds another detail view to scrollview_linear; onCreate sends one request, so
		// one view is added per screen.
		classview = new ClassPerformanceDetailView(instance, result);
		classview.setOrientation(LinearLayout.VERTICAL);
		scrollview_linear.addView(classview);
	}

}
