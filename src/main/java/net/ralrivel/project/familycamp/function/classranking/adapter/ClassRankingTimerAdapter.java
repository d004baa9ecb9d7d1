/*
 * Adapts the time-period list held by a ClassRankingTimerEntity for a ListView, one text row per
 * period. Each row's look follows the period's checked flag: a checked period shows its arrow view
 * and a blue title, and the others hide the arrow and use black text.
 */
package net.ralrivel.project.familycamp.function.classranking.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.classranking.data.ClassRankingTimerDetailEntity;
import net.ralrivel.project.familycamp.function.classranking.data.ClassRankingTimerEntity;

public class ClassRankingTimerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ClassRankingTimerDetailEntity> statisticsTimeList;
	private Activity mActivity;
	private AdapterView.OnItemClickListener onItemClickListener;

	/** Creates the adapter for the statistics time periods
	 * 
	 * @param mActivity Activity for context
	 * @param entity holder of the time period list
	 * */
	public ClassRankingTimerAdapter(Activity mActivity, ClassRankingTimerEntity entity) {
		// Keeps the entity's list by reference, so later changes to it show after the list view
		// refreshes; the list must be non-null for getCount.
		this.statisticsTimeList = entity.getStatisticsTimeList();
		this.inflater = LayoutInflater.from(mActivity);
		this.mActivity = mActivity;
	}
	

	@Override
	public int getCount() {
		return statisticsTimeList.size();
	}

	@Override
	public ClassRankingTimerDetailEntity getItem(int position) {
		return statisticsTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_classrankingpopuwindow_item, parent, false);	
			vh.title = (TextView) convertView.findViewById(R.id.activity_classranking_item_tv);
			vh.Arrow = (TextView) convertView.findViewById(R.id.show_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both branches set the arrow visibility and the text color because a recycled row may
		// still carry the other state from its previous position.
		if (statisticsTimeList.get(position).isChecked()) {
			vh.Arrow.setVisibility(View.VISIBLE);
			vh.title.setTextColor(Color.parseColor("#30B4FF"));
		}else{
			vh.Arrow.setVisibility(View.GONE);
			vh.title.setTextColor(Color.parseColor("#000000"));
		}
		vh.title.setText(statisticsTimeList.get(position).getName());
		return convertView;
	}

	/**
	 * Holds the title and arrow views found once per inflated row, stored in the row's tag.
	 */
	class ViewHolder {
		private TextView title; 
		private TextView Arrow; 
	}

	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
