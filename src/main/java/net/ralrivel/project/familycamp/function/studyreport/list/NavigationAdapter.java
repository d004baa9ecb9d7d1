/*
 * Feeds a list of specialty entities to an adapter-backed view, producing one inflated text row
 * per entity that shows its specialty name, and recycles rows through a ViewHolder kept in the
 * view tag.
 */
package net.ralrivel.project.familycamp.function.studyreport.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.entity.SpecialtyMobileEntity;

/**
 * 导航适配器
 */
public class NavigationAdapter extends BaseAdapter {

	private List<SpecialtyMobileEntity> mEntityList;

	private Context mContext;

	public NavigationAdapter(Context context,
			List<SpecialtyMobileEntity> list) {
		this.mContext = context;
		this.mEntityList = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as zero rows, so the owning view shows nothing instead of
		// failing.
		return mEntityList == null ? 0 : mEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		SpecialtyMobileEntity mEntity = mEntityList.get(position);
		ViewHolder viewHolder;
		// The holder is read from the recycled view's tag inside the condition, and a fresh row is
		// inflated both when there is no view to reuse and when the reused view carries no tag.
		if (null == convertView || null == (viewHolder = (ViewHolder)convertView
		        .getTag())) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = mInflater.inflate(R.layout.navigation_horizontal_scrollview_item, null);
	        // The inflated layout root is itself the TextView, so the cast takes the whole row as
	        // the name label.
	        viewHolder.itemSpecialtyName = (TextView)convertView;
	        convertView.setTag(viewHolder);
	        viewHolder = (ViewHolder)convertView.getTag();
		}
        viewHolder.itemSpecialtyName.setText(mEntity.getSpecialtyName());
		return convertView;
	}

	class ViewHolder {
		TextView itemSpecialtyName;
	}

	
}
