/*
 * Binds a list of notices to list rows, each showing a read mark, the title and a formatted
 * creation time. The constructor's list is held and grown in place by addList, which then triggers
 * a redraw. getCount, getItem and getView all read that same list, and rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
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

public class SystemNoticeAdapter extends BaseAdapter {
	private List<NoticeListEntity> noticeListEntities;
	private LayoutInflater inflater;
	private Activity mActivity;

	public SystemNoticeAdapter(Activity activity,
			List<NoticeListEntity> noticeListEntities) {
		this.noticeListEntities = noticeListEntities;
		this.mActivity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public void addList(List<NoticeListEntity> noticeListEntities) {
		// Adds to the held list itself, so the list the caller first passed in grows too.
		// notifyDataSetChanged makes the view query the adapter again.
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
		// The row position serves as the id, so ids move when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled row already carries its ViewHolder, so findViewById runs only for newly
		// inflated rows.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.system_notice_listview_item, parent, false);
			vh.sign = (RoundedImageView) convertView
					.findViewById(R.id.system_notice_listview_item_sign);
			vh.time = (TextView) convertView
					.findViewById(R.id.system_notice_listview_item_time);
			vh.content = (TextView) convertView
					.findViewById(R.id.system_notice_listview_item_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Read flag 2 sets the red mark; other rows have it cleared.
		if (noticeListEntities.get(position).getIsRead() == 2) {
			vh.sign.setImageDrawable(mActivity.getResources().getDrawable(
					R.drawable.common_red_circle_img_sign));
		} else {
			// Clearing is needed because a recycled row may still show the mark from the notice it
			// held before.
			vh.sign.setImageDrawable(null);
		}
		vh.content.setText(noticeListEntities.get(position).getTitle());
		Long time = noticeListEntities.get(position).getCreateTime();
		// A compareData result of -1 shows the date format. Any other result shows a 12-hour time
		// with a prefix.
		if (DataConvert.compareData(time) == -1) {
			vh.time.setText(DataConvert.stringPointDate(String.valueOf(time),
					DataConvert.DEFAULT_DATE_FORMAT_2));
		} else {
			Calendar aa = Calendar.getInstance();
			aa.setTimeInMillis(time);
			// Hours 0 to 12 get 上午 and 13 to 23 get 下午, so a notice created at 12:30 has hour 12
			// and is labelled 上午.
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
		TextView content;
		TextView time;
	}
}
