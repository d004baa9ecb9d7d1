/*
 * Adapts a WorkTaskEntity's per-subject completion list to grid cells for the class-show screen.
 * The constructor and notifyDataSetChanged(entity) both take getSpecialtyRatio and sort it in
 * place with Collections.sort, so the entity's own list is reordered by the element type's natural
 * order. getView binds each cell's title, completed count and icon, and sends button taps to the
 * listener registered through setOnCourseItemOnClickListener.
 */
package net.ralrivel.project.familycamp.function.classshow.adapter;

import android.app.Activity;
import android.graphics.Color;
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

public class ClassShowAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference from the entity, so positions refer to the sorted order.
     */
    private List<WorkTaskCourseCompleteEntity> courseCompleteEntities;
    private OnCourseItemOnClickListener onCourseItemOnClickListener;
    private Activity mActivity;

    //定义接口
    public interface OnCourseItemOnClickListener {
        /**
         * Receives the tapped item's specialty code, name and count.
         */
        void onCourseItemOnClick(String specialtyCode, String specialtyName, int count);
    }

    public ClassShowAdapter(Activity mActivity, WorkTaskEntity mWorkTaskEntity) {
        this.courseCompleteEntities = mWorkTaskEntity.getSpecialtyRatio();
        Collections.sort(this.courseCompleteEntities);
        this.inflater = LayoutInflater.from(mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Replaces and re-sorts the list, then calls the base notifyDataSetChanged so the grid
     * rebinds.
     */
    public void notifyDataSetChanged(final WorkTaskEntity mWorkTaskEntity) {
        this.courseCompleteEntities = mWorkTaskEntity.getSpecialtyRatio();
        Collections.sort(this.courseCompleteEntities);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return courseCompleteEntities.size();
    }

    @Override
    public WorkTaskCourseCompleteEntity getItem(int position) {
        return courseCompleteEntities.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions in the sorted list, so they do not stay tied to a subject after the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflates and caches the child views once per cell; recycled cells take their cached
        // views back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.classshow_list_item, parent, false);
            vh.icon = (RoundedImageView) convertView.findViewById(R.id.class_list_item_icon);
            vh.title = (TextView) convertView.findViewById(R.id.class_list_item_title);
            vh.completedCount = (TextView) convertView.findViewById(R.id.class_list_item_work_completed_count);
            vh.totalCount = (TextView) convertView.findViewById(R.id.class_list_item_work_total_count);
            vh.btn = (Button) convertView.findViewById(R.id.classe_list_item_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String title = courseCompleteEntities.get(position).getSpecialtyName();
        // Names longer than five characters keep only their first five, with no ellipsis; a
        // seven-character name shows its first five.
        if (title.length() > 5){
         title = title.substring(0,5);
        }

        vh.title.setText(title);
        // Zero completions are shown in grey, any other count in blue.
        if (courseCompleteEntities.get(position).getCompleted() == 0){
            vh.completedCount.setText("0");
            vh.completedCount.setTextColor(Color.parseColor("#999999"));
        }else {
            vh.completedCount.setText(Integer.toString(courseCompleteEntities.get(position).getCompleted()));
            vh.completedCount.setTextColor(Color.parseColor("#30B4FF"));
        }
        // The specialty code must be numeric text, since it is parsed as an int to look up the
        // icon in CourseCodeAndIconResIdEnum.
        vh.icon.setImageDrawable(mActivity.getResources().getDrawable(CourseCodeAndIconResIdEnum.parse(Integer.parseInt(courseCompleteEntities.get(position).getSpecialtyCode())).getIconResId()));
        // A new click listener is set on every bind so a recycled button reports its current
        // position; the adapter listener is read at click time, so it may be registered after
        // binding.
        vh.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCourseItemOnClickListener != null) {
                    onCourseItemOnClickListener.onCourseItemOnClick(getItem(position).getSpecialtyCode(), getItem(position).getSpecialtyName(), getItem(position).getCount());
                }
            }
        });
        return convertView;
    }

    public void setOnCourseItemOnClickListener(OnCourseItemOnClickListener onCourseItemOnClickListener) {
        this.onCourseItemOnClickListener = onCourseItemOnClickListener;
    }

    class ViewHolder{
        RoundedImageView icon;
        TextView title;
        TextView completedCount;
        TextView totalCount;
        Button btn;
    }

}
