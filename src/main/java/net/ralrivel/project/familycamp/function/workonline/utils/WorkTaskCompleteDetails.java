/*
 * Builds the child rows for one task group inside the constructor and adds them as children; the
 * adapter sets the orientation to vertical. Each row is inflated from a child layout and gets its
 * icon and type name from the task's activity type. The row is then filled according to the shared
 * state value. Uncompleted rows show a time window and an expired note once the end time has
 * passed. Completed rows show the submit time and a type-specific description such as a score, a
 * reply count or a study count. Rows are built once and not rebound, so changed data needs a new
 * instance.
 */
package net.ralrivel.project.familycamp.function.workonline.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.CourseActivityIconResIdEnum;
import net.ralrivel.project.familycamp.dictionary.CourseActivityNameEnum;
import net.ralrivel.project.familycamp.dictionary.WorkTaskCompleteStateEnum;
import net.ralrivel.project.familycamp.dictionary.WorkTaskIsLimitTimeEnum;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.familycamp.function.workonline.adapter.UserTaskData;
import net.ralrivel.project.libs.utils.DataConvert;

public class WorkTaskCompleteDetails extends LinearLayout {

	private List<UserTaskData> list;
	private Context context;
	private int state;

	public WorkTaskCompleteDetails(Context context, List<UserTaskData> dataList, int state) {
		super(context);
		this.context = context;
		this.list = dataList;
		this.state = state;
		// Runs after the fields are assigned, because it reads list and state. An empty list adds
		// no rows.
		addDataItem();
	}

	private void addDataItem() {
		for (int i = 0; i < list.size(); i++) {
			// Inflated with a null parent, so the LayoutParams set just before addView decide the
			// row's size.
			View view = View.inflate(context, R.layout.workcomplete_listview_item_childview, null);
			RoundedImageView childIcon = (RoundedImageView) view.findViewById(R.id.workcomplete_list_item_childview_icon);
			TextView childtitle = (TextView) view.findViewById(R.id.workcomplete_list_item_childview_activity_title);
			RoundedImageView postPonedIcon = (RoundedImageView) view.findViewById(R.id.workcomplete_list_item_childview_postponed_sign);
			RoundedImageView urgedIcon = (RoundedImageView) view.findViewById(R.id.workcomplete_list_item_childview_urged_sign);
			TextView activity_type_name = (TextView) view.findViewById(R.id.workcomplete_list_item_childview_activity_type);
			TextView startAndEndTime = (TextView) view.findViewById(R.id.workcomplete_list_item_childview_starttime_and_endtime);
			TextView descriptionType = (TextView) view.findViewById(R.id.workcomplete_list_item_childview_right_footer_description_type);
			TextView descriptionContent = (TextView) view.findViewById(R.id.workcomplete_list_item_childview_right_footer_description_content);
			TextView divider = (TextView) view.findViewById(R.id.workcomplete_list_item_childview_divider);

			// 设置activity课程icon
			childIcon.setImageDrawable(context.getResources().getDrawable(CourseActivityIconResIdEnum.parse(list.get(i).getLessonActivityType()).getIconResId()));
			// 设置activity课程title
			childtitle.setText(list.get(i).getName());
			// 设置活动类型与activityicon响应的名字
			activity_type_name.setText(context.getResources().getString(CourseActivityNameEnum.parse(list.get(i).getLessonActivityType()).getNameId()));
			// 设置时间
			if (state == WorkTaskCompleteStateEnum.Uncomplete.getValue()) {// 未完成
				
				// 设置受时间限制与否
				if (list.get(i).getIsLimit() == WorkTaskIsLimitTimeEnum.Limit.getValue()) {// 限时
					try {
						// Each time string is parsed to epoch milliseconds, turned back into its
						// decimal string and reformatted with DEFAULT_DATE_FORMAT. If either end
						// fails to parse, a ParseException skips setting the text, and the row
						// keeps the layout's default.
						startAndEndTime.setText(DataConvert.stringPointDate(String.valueOf(DataConvert.transferStringDateToLong(DataConvert.LONG_DATE_FORMAT_1, list.get(i).getStartTime())), DataConvert.DEFAULT_DATE_FORMAT)+ "——"+ DataConvert.stringPointDate(String.valueOf(DataConvert.transferStringDateToLong(DataConvert.LONG_DATE_FORMAT_1, list.get(i).getEndTime())), DataConvert.DEFAULT_DATE_FORMAT));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else {//不限时
					startAndEndTime.setText("不限时");
				}
				//显示过期
		if (list.get(i).getLessonActivityType() != CourseActivityNameEnum.Course_Exercise_Name.getLebal()) {//非作业
			if(list.get(i).getLessonActivityType()==CourseActivityNameEnum.Course_Discuss_Name.getLebal()){//讨论
				try {
					if(DataConvert.transferStringDateToLong(DataConvert.LONG_DATE_FORMAT_1,list.get(i).getEndTime())<System.currentTimeMillis()){
						//活动已经过期
						descriptionType.setText("已过期");
						descriptionContent.setVisibility(VISIBLE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}else{
				descriptionType.setVisibility(View.GONE);
				descriptionContent.setVisibility(View.GONE);
			}
		}
				// This check runs for every type in the uncompleted state, after the block above.
				// It also makes descriptionType visible again, so an expired task whose
				// description was hidden above still shows the expired note.
				try {
					if(DataConvert.transferStringDateToLong(DataConvert.LONG_DATE_FORMAT_1,list.get(i).getEndTime())<System.currentTimeMillis()){
						//活动已经过期
						descriptionType.setText("已过期");
						descriptionType.setVisibility(VISIBLE);
						descriptionContent.setVisibility(VISIBLE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if (state == WorkTaskCompleteStateEnum.Complete.getValue()) {// 完成
				// 设置完成时间
				try {
					// Follows the same parse-then-reformat path as the time window, but applies it
					// to submitTime with STANDERD_DATE_FORMAT_1.
					startAndEndTime.setText(DataConvert.stringPointDate(String.valueOf(DataConvert.transferStringDateToLong(DataConvert.LONG_DATE_FORMAT_1, list.get(i).getSubmitTime())), DataConvert.STANDERD_DATE_FORMAT_1)+ list.get(i).getLessonActivityTypeLabel());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 设置过期 以及活动描述
				if (list.get(i).getLessonActivityType() == CourseActivityNameEnum.Course_Exercise_Name.getLebal()) {// 作业活动
					descriptionType.setText("得分");
					descriptionContent.setText(String.valueOf(list.get(i).getFinalScore()));
					// 设置过期
					Date completeTime = DataConvert.String2Date(list.get(i).getSubmitTime(), DataConvert.LONG_DATE_FORMAT_1);
					Date endTime = DataConvert.String2Date(list.get(i).getEndTime(), DataConvert.LONG_DATE_FORMAT_1);
					// Date.after is strict, so a submit time equal to the end time does not count
					// as postponed.
					if (completeTime.after(endTime)) {
						postPonedIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_course_postponed));
					}

				} else if (list.get(i).getLessonActivityType() == CourseActivityNameEnum.Course_Discuss_Name.getLebal()) {// 讨论活动
					if (list.get(i).getLength() != 0) {
						descriptionType.setText("回复条数");
						descriptionContent.setText(String.valueOf(list.get(i).getLength()));
					}else{//没有参加讨论	-----则不显示描述
						descriptionType.setVisibility(View.GONE);
						descriptionContent.setVisibility(View.GONE);
					}
				} else if (list.get(i).getLessonActivityType() == CourseActivityNameEnum.Course_Resource_Name.getLebal()) {// 课程资源活动
					descriptionType.setText("学习次数");
					descriptionContent.setText(String.valueOf(list.get(i).getTimes()));
				} else if (list.get(i).getLessonActivityType() == CourseActivityNameEnum.Course_Activity_Name.getLebal()) {// 实验部署活动
					descriptionType.setText("得分情况");
					descriptionContent.setText(String.valueOf(list.get(i).getFinalScoreLabel()));
				} else if (list.get(i).getLessonActivityType() == CourseActivityNameEnum.Course_Mircocourse_Name.getLebal()) {// 微课活动
					if (list.get(i).getLessonActivity() != null) {
						descriptionType.setText("听课");
						// Integer division and remainder split the seconds; for example, 135 gives
						// 2分15秒.
						descriptionContent.setText((list.get(i).getTimeConsume() / 60) + "分" + (list.get(i).getTimeConsume() % 60) + "秒");
					}
				}
			}

			// Runs in every state, after the state branches. When state matches neither branch,
			// this and the divider are the only steps after the icon, title and type name.
			if (list.get(i).getIsUrgent() == 1) {
				urgedIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_course_urged));
			}
			// All rows but the last show the divider. The last row uses INVISIBLE rather than
			// GONE, so it keeps the divider's space.
			if (i != (list.size() - 1)) {
				divider.setVisibility(VISIBLE);
			}else{
		    	divider.setVisibility(View.INVISIBLE);
		    }

			// Each row spans the parent's width and wraps its height, and rows are appended in
			// list order.
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(view);
		}
	}
}
