package net.ralrivel.project.familycamp.function.notice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.notice.ClassNoticeEntity;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.libs.utils.DataConvert;

/**
 * List adapter for class notices, showing an unread mark, title and a creation time formatted by
 * age.
 */
public class ClassNoticeAdapter extends BaseAdapter {
	public static final int addlist = 1;
	public static final int notifylist = 2;
	public List<ClassNoticeEntity> classNoticeEntities;
	private LayoutInflater inflater;
	private Activity mActivity;

	public ClassNoticeAdapter(Activity activity,
			List<ClassNoticeEntity> classNoticeEntities) {
		this.classNoticeEntities = classNoticeEntities;
		this.mActivity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Appends to the list passed to the constructor, so the caller's list changes too.
	 */
	public void addlist(List<ClassNoticeEntity> classNoticeEntities) {
		this.classNoticeEntities.addAll(classNoticeEntities);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classNoticeEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return classNoticeEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.notice_listview_item,
					parent, false);
			vh.sign = (RoundedImageView) convertView
					.findViewById(R.id.notice_listview_item_sign);
			vh.title = (TextView) convertView
					.findViewById(R.id.notice_listview_item_title);
			vh.time = (TextView) convertView
					.findViewById(R.id.notice_listview_item_time);
			vh.content = (TextView) convertView
					.findViewById(R.id.notice_listview_item_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The red mark is set only for unread items and cleared for read ones.
		if (!classNoticeEntities.get(position).isRead()) {
			vh.sign.setImageDrawable(mActivity.getResources().getDrawable(
					R.drawable.common_red_circle_img_sign));
		} else {
			vh.sign.setImageDrawable(null);
		}
		vh.title.setText(classNoticeEntities.get(position).getTitle());
		Long time = null;
		try {
			// Formats the date to text and parses it back to get epoch millis; a ParseException
			// leaves time null and the time text is not set.
			time = DataConvert.transferStringDateToLong(
					DataConvert.LONG_DATE_FORMAT_1,
					DataConvert.DateToString(classNoticeEntities.get(position)
							.getCreateTime(),
							DataConvert.LONG_DATE_FORMAT_1));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// compareData returning -1 selects the date-only format; any other result shows a morning
		// or afternoon prefix with a 12-hour time.
		if (time != null && DataConvert.compareData(time) == -1) {
			vh.time.setText(DataConvert.stringPointDate(String.valueOf(time),
					DataConvert.DEFAULT_DATE_FORMAT_2));
		} else if (time != null && DataConvert.compareData(time) != -1) {
			Calendar aa = Calendar.getInstance();
			aa.setTimeInMillis(time);
			// Hours 0 to 12 count as morning, so 12:30 gets the morning prefix; 13 and later get
			// the afternoon one.
			if (aa.get(Calendar.HOUR_OF_DAY) < 13) {
				vh.time.setText("上午  "
						+ DataConvert.stringPointDate(String.valueOf(time),
								DataConvert.DEFAULT_12_HOUR_FORMAT));
			} else {
				vh.time.setText("下午  "
						+ DataConvert.stringPointDate(String.valueOf(time),
								DataConvert.DEFAULT_12_HOUR_FORMAT));
			}
		}
		return convertView;

	}

	class ViewHolder {
		RoundedImageView sign;
		TextView title;
		TextView content;
		TextView time;
	}
}
