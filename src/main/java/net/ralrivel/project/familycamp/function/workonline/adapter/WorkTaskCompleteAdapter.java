/*
 * Feeds a list widget with one row per student task group. Each row shows a course icon chosen
 * from the specialty code, the lesson name and the teacher's name. It also embeds a
 * WorkTaskCompleteDetails view that lays out that group's user tasks. The task state given to the
 * constructor is passed to every embedded details view, so all rows render in the same mode.
 */
package net.ralrivel.project.familycamp.function.workonline.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.CourseCodeAndImgResIdEnum;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.familycamp.function.workonline.utils.WorkTaskCompleteDetails;

public class WorkTaskCompleteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity mActivity;
	private int state;
	private List<StudentTaskData>  studentTaskDatas;
	private static String TAG="==WorkTaskCompleteAdapter==";
	private int specialtyCode;

	/**
	 * Takes the student task list from the entity once. The list must be non-null, because
	 * getCount and getView read it directly. If the entity is later given a different list, the
	 * adapter does not see it.
	 */
	public WorkTaskCompleteAdapter(Activity mActivity, WorkTaskCompleteEntity mWorkTaskCompleteEntity,int taskState,int specialtyCode) {
		this.mActivity=mActivity;
		 this.inflater = LayoutInflater.from(mActivity);
		 this.studentTaskDatas=mWorkTaskCompleteEntity.getStudentTaskDatas();
		 this.specialtyCode=specialtyCode;
		 this.state=taskState;
	 }
	 
	@Override
	public int getCount() {
		return studentTaskDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return studentTaskDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and do not stay fixed when the
		// data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder vh;
		if(convertview==null){
			 vh =new ViewHolder();
			 convertview = inflater.inflate(R.layout.workcomplete_listview_item, parent, false);
			 vh.titleContent=(RelativeLayout)convertview.findViewById(R.id.workcomplete_list_item_title_layout);
			 vh.mainIcon=(RoundedImageView)convertview.findViewById(R.id.workcomplete_list_item_title_icon);
			 vh.titleCourseName =(TextView)convertview.findViewById(R.id.workcomplete_list_item_title_title);
			 vh.titleTeacher =(TextView)convertview.findViewById(R.id.workcomplete_list_item_teacher);
			 vh.backGround=(ImageView)convertview.findViewById(R.id.workcomplete_list_item_background);
			 vh.childContent=(LinearLayout)convertview.findViewById(R.id.workcomplete_list_item_child_content);
			 convertview.setTag(vh);
		}
		else{
			vh=(ViewHolder) convertview.getTag();
		}
		// Every row gets the same icon, because the icon depends only on specialtyCode and not on
		// that row's data.
		vh.mainIcon.setImageDrawable(mActivity.getResources().getDrawable(CourseCodeAndImgResIdEnum.parse(specialtyCode).getImgResId()));
		vh.titleCourseName.setText(studentTaskDatas.get(position).getLessonName());
		vh.titleTeacher.setText(studentTaskDatas.get(position).getTeacher().getRealName()+" "+"老师");
		
		WorkTaskCompleteDetails workDeatails=new WorkTaskCompleteDetails(mActivity, studentTaskDatas.get(position).getUserTasks(), state);
		workDeatails.setOrientation(LinearLayout.VERTICAL);
		// Clearing first matters when a row view is recycled, since otherwise the previous row's
		// details view would stay beside the new one.
		vh.childContent.removeAllViews();
		vh.childContent.addView(workDeatails);
		return convertview;
	} 

	class ViewHolder{
		RelativeLayout titleContent;
		RoundedImageView mainIcon;
	    TextView titleCourseName;
	    TextView titleTeacher;
	    ImageView backGround;
	    LinearLayout childContent;
	}
	

}
