/*
 * Feeds WorkNoticeInfoActivity's notice list to its list view, one row per TaskNotifyEntity. It
 * reads the list the activity passes in directly, so once the activity has changed that list,
 * calling notifyDataSetChanged is all a refresh needs. Rows are recycled through a ViewHolder that
 * is stored in each row view's tag.
 */
package net.ralrivel.project.familycamp.function.worknotice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.worknotice.TaskNotifyEntity;
import net.ralrivel.project.libs.utils.DataConvert;

/**
 * 某专业作业通知详情列表的适配器：每行一条通知，打开时未读的通知带红点
 */
public class WorkNoticeInfoAdapter extends BaseAdapter {

	/** 通知集合 */
	private List<TaskNotifyEntity> taskNotifyEntities;

	private LayoutInflater inflater;

	public WorkNoticeInfoAdapter(Activity activity, List<TaskNotifyEntity> taskNotifyEntities) {
		// Keeps the caller's list reference rather than a copy, so the count and items follow
		// whatever the caller puts in it.
		this.taskNotifyEntities = taskNotifyEntities;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return taskNotifyEntities.size();
	}

	@Override
	public TaskNotifyEntity getItem(int position) {
		return taskNotifyEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so it does not stay with a notice when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.worknotice_info_listview_item, parent, false);
			vh.sign = (ImageView) convertView.findViewById(R.id.worknotice_info_item_sign);
			vh.teacher = (TextView) convertView.findViewById(R.id.worknotice_info_item_teacher);
			vh.time = (TextView) convertView.findViewById(R.id.worknotice_info_item_time);
			vh.content = (TextView) convertView.findViewById(R.id.worknotice_info_item_content);
			convertView.setTag(vh);
		} else {
			// Recycled rows reuse their holder, so every field below is set on each call;
			// otherwise values from an earlier row would remain.
			vh = (ViewHolder) convertView.getTag();
		}
		TaskNotifyEntity notify = getItem(position);
		// 未读的显示红点
		if (notify.getStatus() == TaskNotifyEntity.STATUS_UNREAD) {
			vh.sign.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the dot's space, so the text lines up whether or
			// not a row is unread.
			vh.sign.setVisibility(View.INVISIBLE);
		}
		// Without a teacher name the field is cleared explicitly, since a recycled row may still
		// show an earlier name.
		if (notify.getTeacherName() != null) {
			vh.teacher.setText(notify.getTeacherName() + "老师");
		} else {
			vh.teacher.setText("");
		}
		// 发布时间显示到分钟，解析失败时原样显示
		String time = notify.getCreateTime();
		// The text is parsed with LONG_DATE_FORMAT_1 into milliseconds and formatted again with
		// STANDERD_DATE_FORMAT_1; a null time skips this, and setText(null) then leaves the field
		// empty.
		if (time != null) {
			try {
				time = DataConvert.stringPointDate(
						String.valueOf(DataConvert.transferStringDateToLong(DataConvert.LONG_DATE_FORMAT_1, time)),
						DataConvert.STANDERD_DATE_FORMAT_1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		vh.time.setText(time);
		vh.content.setText(notify.getContent());
		return convertView;
	}

	/**
	 * Holds one row's child views so recycled rows avoid repeated findViewById calls.
	 */
	class ViewHolder {
		/** 未读标志 */
		ImageView sign;
		/** 老师名 */
		TextView teacher;
		/** 时间 */
		TextView time;
		/** 内容 */
		TextView content;
	}
}
