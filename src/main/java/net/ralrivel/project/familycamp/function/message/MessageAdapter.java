package net.ralrivel.project.familycamp.function.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.entity.MessageEntity;
import net.ralrivel.project.libs.network.http.ServiceCallback;
import net.ralrivel.project.libs.widget.PullToRefreshBaseAdapter;

/**
 * Message rows filled from the data the base adapter loads.
 */
public class MessageAdapter extends PullToRefreshBaseAdapter<MessageEntity> {

	private List<MessageEntity> mEntityList;
	private Context mContext;

	public MessageAdapter(Context context, String IORequest,
			Map<String, String> parameMap, ServiceCallback callback) {
		super(context, IORequest, parameMap, callback);
		this.mContext = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadDataComplete(Object allData, Object refreshData) {
		// Until this is called mEntityList is null, so getCount would throw.
		mEntityList = (List<MessageEntity>) allData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageEntity entity = mEntityList.get(position);
		ViewHolder holder = null;
		// A recycled view with no tag is inflated again instead of being reused.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.message_container, null);
			holder.itemContainer = (LinearLayout) convertView
					.findViewById(R.id.message_container_linearLayout);
			holder.createTimeTV = (TextView) convertView
					.findViewById(R.id.message_date);
			holder.contentTV = (TextView) convertView
					.findViewById(R.id.message_content);
			convertView.setTag(holder);
		}
		// The row stores its position so click handling can find its entry.
		holder.itemContainer.setTag(position);
		holder.createTimeTV.setText(entity.getCreateTime());
		holder.contentTV.setText(entity.getContent());
		return convertView;
	}

	public static class ViewHolder {
		LinearLayout itemContainer;
		TextView createTimeTV;
		TextView contentTV;
	}

	@Override
	public int getCount() {
		return mEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
