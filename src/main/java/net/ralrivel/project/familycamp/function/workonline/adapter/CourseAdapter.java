/*
 * Feeds a list view with one row per course-completion entry taken from a WorkTaskEntity, showing
 * a course icon, a name cut to five characters, a completed count and a total. The entries are
 * sorted when the adapter is built and again each time the one-argument notifyDataSetChanged swaps
 * in new data, so row positions follow that sorted order. getView inflates or reuses a row through
 * a ViewHolder tag and wires the row button to the listener set through
 * setOnCourseItemOnClickListener, which receives the course code, full name and total count.
 */
package net.ralrivel.project.familycamp.function.workonline.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.CourseCodeAndIconResIdEnum;
import net.ralrivel.project.familycamp.entity.workonline.WorkTaskCourseCompleteEntity;
import net.ralrivel.project.familycamp.entity.workonline.WorkTaskEntity;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;

public class CourseAdapter extends BaseAdapter {

    /**
     * Sorted in place before use; getCount, getItem and getView all index into it, so position n
     * means the nth entry in sorted order.
     */
    private List<WorkTaskCourseCompleteEntity>          courseCompleteEntities;
    private Activity                                    mActivity;
    private LayoutInflater                              inflater;
    /**
     * Null until setOnCourseItemOnClickListener runs, and clicks before that are ignored.
     */
    private OnCourseItemOnClickListener                 onCourseItemOnClickListener;

    public CourseAdapter(Activity activity, WorkTaskEntity workTaskEntity){
        this.courseCompleteEntities = workTaskEntity.getSpecialtyRatio();
        Collections.sort(courseCompleteEntities); // 排序
        this.inflater = LayoutInflater.from(activity);
        this.mActivity = activity;
    }

    public void notifyDataSetChanged(WorkTaskEntity workTaskEntity) {
        this.courseCompleteEntities = workTaskEntity.getSpecialtyRatio();
        Collections.sort(courseCompleteEntities); // 排序
        // Sort before notifying, since the base notifyDataSetChanged makes the view re-read rows
        // through getCount and getView.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.courseCompleteEntities.size();
    }

    @Override
    public WorkTaskCourseCompleteEntity getItem(int position) {
        return this.courseCompleteEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a refresh reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.course_list_item, parent, false);
            vh.icon = (RoundedImageView) convertView.findViewById(R.id.course_list_item_icon);
            vh.title = (TextView) convertView.findViewById(R.id.course_list_item_title);
            vh.completedCount = (TextView) convertView.findViewById(R.id.course_list_item_work_completed_count);
            vh.totalCount = (TextView) convertView.findViewById(R.id.course_list_item_work_total_count);
            vh.btn = (Button) convertView.findViewById(R.id.course_list_item_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String courseName = this.courseCompleteEntities.get(position).getSpecialtyName();
        // Names longer than five characters keep only the first five, e.g. "Chemistry" shows as
        // "Chemi".
        if (courseName.length() > 5) {
            courseName = courseName.substring(0, 5);
        }
        vh.title.setText(courseName);
        // 已完成数为 0 时 则 字体颜色为灰色
        if (this.courseCompleteEntities.get(position).getCompleted() == 0) {
            vh.completedCount.setTextColor(mActivity.getResources().getColor(R.color.common_tv_color_lightgrey));
            vh.completedCount.setText(Integer.toString(this.courseCompleteEntities.get(position).getCompleted()));
        }
        else {
            vh.completedCount.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            vh.completedCount.setText(Integer.toString(this.courseCompleteEntities.get(position).getCompleted()));
        }
        // A count of 12 renders as "/12", shown after the completed number.
        vh.totalCount.setText("/" + this.courseCompleteEntities.get(position).getCount());
        // The String code must parse as an int, or Integer.parseInt throws NumberFormatException
        // while the row is drawn.
        vh.icon.setImageDrawable(mActivity.getResources().getDrawable(CourseCodeAndIconResIdEnum.parse(Integer.parseInt(this.courseCompleteEntities.get(position).getSpecialtyCode())).getIconResId()));
        vh.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCourseItemOnClickListener != null) {
                    // Looks up the entry at click time and passes the full, untruncated name, not
                    // the five-character title.
                    onCourseItemOnClickListener.onCourseItemOnClick(getItem(position).getSpecialtyCode(), getItem(position).getSpecialtyName(), getItem(position).getCount());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        RoundedImageView    icon;
        TextView            title;
        TextView            completedCount;
        TextView            totalCount;
        Button              btn;
    }

    public void setOnCourseItemOnClickListener(OnCourseItemOnClickListener onCourseItemOnClickListener) {
        this.onCourseItemOnClickListener = onCourseItemOnClickListener;
    }

    public interface OnCourseItemOnClickListener {
        public void onCourseItemOnClick(String courseCode, String courseName, int totalCount);
    }
}
