/*
 * Shows the experiment-class child's class. The title and class line come from the syb user held
 * in appContext, and the teacher list and count come from a klassInfo request made once in
 * onCreate. initview must run before initdata because the callback writes to the views that
 * initview looks up. Both callback paths close the loading dialog opened in onCreate.
 */
package net.ralrivel.project.familycamp.function.childinformation;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.base.MainFrameActivity;
import net.ralrivel.project.familycamp.entity.SybEntity;
import net.ralrivel.project.familycamp.function.childinformation.data.ChildrenClassdata;
import net.ralrivel.project.familycamp.function.common.CommonExperimentClassHttpUtil;
import net.ralrivel.project.familycamp.widget.ListViewForScrollView;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.widget.dialog.LoadingProgressDialog;

/**
 * 孩子班级页
 */
public class ChildrenCalssActivity extends MainFrameActivity {
	ChildrenCalssActivity instance;
	private String studentName;
	private TextView teachernumber;
	private TextView classname;
	ArrayAdapter<String> adapter;
	private List<ChildrenClassdata> teacherlist;
	private ListViewForScrollView listteacher;
	SybEntity sybUserInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.children_class);
		// Read once without a null check; the title and the class line dereference it and its
		// student, so appContext must already hold both.
		sybUserInfo = appContext.getSybUserInfo();
		// The dialog is shown before the request is sent and closed in onSuccess or onFailure.
		LoadingProgressDialog.showLoadingProgressDialog(instance, true);
		settitle(sybUserInfo.getStudent().getRealName()+"的班级");
		initview();
		initdata();
	}
	private void initview(){
		classname=(TextView)instance.findViewById(R.id.show_children_class);
		
		listteacher=(ListViewForScrollView)instance.findViewById(R.id.show_teachers);
		teachernumber=(TextView)instance.findViewById(R.id.show_number);
		
		// The school name and the class name are separated by two spaces.
		classname.setText("所在班级："+sybUserInfo.getSchoolName()+"  "+sybUserInfo.getStudent().getKlassName());
		
	}
	
	private void initdata(){
		CommonExperimentClassHttpUtil.sendRequest(getApplicationContext(), "/mobile/student/klass/klassInfo.do",
                null, new GenericServiceCallback<ChildrenClassdata>() {

					@Override
					public void onSuccess(String requestUri, Map<String, Object> params, ChildrenClassdata entity) {
					    LoadingProgressDialog.cancelLoadingDialog();
                        // A zero count or a null list leads to the toast and "0位老师". The count
                        // text comes from getCount, not from the number of names added to the
                        // adapter.
                        if (entity.getCount() != 0 && entity.getTeachers() != null) {

                            // 老师名单：每行一位老师的姓名
                            adapter = new ArrayAdapter<String>(instance, android.R.layout.simple_list_item_1);
                            for (int i = 0; i < entity.getTeachers().size(); i++) {
                                adapter.add(entity.getTeachers().get(i).getTeacherRealName());
                            }
                            listteacher.setAdapter(adapter);
                            // A count of 3, for example, shows "3位老师".
                            teachernumber.setText(String.valueOf(entity.getCount()) + "位老师");
                        } else {

                            Toast.makeText(instance, "您的孩子还未分配老师", Toast.LENGTH_SHORT).show();
                            teachernumber.setText("0位老师");
                        }
					}

					@Override
					public void onFailure(String requestUri, String error) {
						LoadingProgressDialog.cancelLoadingDialog();
						// On failure the teacher list and the count stay unset, and only the toast
						// reports the failure.
						Toast.makeText(instance, "获取班级信息失败", Toast.LENGTH_SHORT).show();
					}
				}, ChildrenClassdata.class);
	}
}
