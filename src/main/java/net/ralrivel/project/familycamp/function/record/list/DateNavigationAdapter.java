/*
 * Feeds a list of date label strings to the navigation strip, one text view per entry. getView
 * reuses a recycled view when it carries a ViewHolder tag, and otherwise inflates the item layout
 * and tags it. The list is held as given, so getCount and getItem reflect it directly.
 */
package net.ralrivel.project.familycamp.function.record.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;

public class DateNavigationAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mEntityList;
	
	public DateNavigationAdapter(Context context, List<String> entityList){
		mContext = context;
		mEntityList = entityList;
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
		// The position doubles as the id, since labels carry no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		String entity = mEntityList.get(position);

		// A recycled view without a holder tag is not reused; a new one is inflated instead.
		if (convertView != null && (ViewHolder) convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.navigation_horizontal_scrollview_item, null);
			// The item layout's root itself must be a TextView, or this cast fails.
			viewHolder.itemName = (TextView) convertView;
			convertView.setTag(viewHolder);  
		}

		viewHolder.itemName.setText(entity);

		return convertView;
	}
	
	class ViewHolder {  
        TextView itemName;
    }  
}
