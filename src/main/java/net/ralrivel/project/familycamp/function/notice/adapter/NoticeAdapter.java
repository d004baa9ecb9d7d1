package net.ralrivel.project.familycamp.function.notice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.libs.utils.DataConvert;

/**
 * List adapter for notices; a read flag of 2 marks an item unread, and the time comes straight
 * from the entity's creation time.
 */
public class NoticeAdapter extends BaseAdapter {
	public static final int addlist = 1;
	public static final int notifylist = 2;
	private List<NoticeListEntity> noticeListEntities;
	private LayoutInflater inflater;
	private Activity mActivity;

	public NoticeAdapter(Activity activity,
			List<NoticeListEntity> noticeListEntities) {
		this.noticeListEntities = noticeListEntities;
		this.mActivity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Appends into the list passed to the constructor, then redraws.
	 */
	public void addlist(List<NoticeListEntity> noticeListEntities) {
		this.noticeListEntities.addAll(noticeListEntities);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return noticeListEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeListEntities.get(position);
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

		// Only value 2 sets the red mark; other rows have it cleared.
		if (noticeListEntities.get(position).getIsRead() == 2) {
			vh.sign.setImageDrawable(mActivity.getResources().getDrawable(
					R.drawable.common_red_circle_img_sign));
		} else {
			vh.sign.setImageDrawable(null);
		}
		vh.title.setText(noticeListEntities.get(position).getTitle());
		// Unboxed by setTimeInMillis and passed to compareData, so a null creation time is not
		// handled here.
		Long time = noticeListEntities.get(position).getCreateTime();
		if (DataConvert.compareData(time) == -1) {
			vh.time.setText(DataConvert.stringPointDate(String.valueOf(time),
					DataConvert.DEFAULT_DATE_FORMAT_2));
		} else {
			Calendar aa = Calendar.getInstance();
			aa.setTimeInMillis(time);
			// Hours 0 to 12 get the morning prefix, so 12:45 shows as morning.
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
