/*
 * Binds a list of SpecialtyRankEntity rows to a ListView row layout, showing each specialty's
 * name, icon, rank and three counts. The list is sorted by specialty code whenever it is set, in
 * the constructor or in notifyDataSetChanged(List), and getView reads rows by position from that
 * sorted list. The parmas value given at construction decides, for every row, whether the count
 * texts use participation wording (value 2) or completion wording.
 */
package net.ralrivel.project.familycamp.function.classranking.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.CourseCodeAndIconResIdEnum;
import net.ralrivel.project.familycamp.function.classranking.data.SpecialtyRankEntity;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;

public class ClassRankingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SpecialtyRankEntity> specialtyRank;
	private Activity mActivity;
	/**
	 * Mode flag compared with 2 in getView; it is unboxed there, so it must not be null.
	 */
	private Integer parmas;

	/** Creates the adapter for the class ranking list
	 * 
	 * @param mActivity Activity for context
	 * @param specialtyRank ranking entries, sorted by specialty code
	 * @param parmas 2 shows participation counts, anything else completion counts
	 * */
	public ClassRankingAdapter(Activity mActivity, List<SpecialtyRankEntity> specialtyRank, Integer parmas) {
		this.specialtyRank = specialtyRank;
		// Sorts the caller's own list in place by SpecialtyRankEntity.compareTo, which compares
		// specialty codes as strings, so "10" sorts before "9"; every entry needs a non-null code.
		Collections.sort(this.specialtyRank);
		this.inflater = LayoutInflater.from(mActivity);
		this.mActivity = mActivity;
		this.parmas = parmas;
	}
	
	/** Replaces and sorts the data, then refreshes the list
	 * 
	 * @param specialtyRank ranking entries
	 * */
	public void notifyDataSetChanged(List<SpecialtyRankEntity> specialtyRank) {
		this.specialtyRank = specialtyRank;
		// Sorting before notifying keeps the same code order that the constructor gives, since
		// getView reads straight from this list.
		Collections.sort(this.specialtyRank);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return specialtyRank.size();
	}

	@Override
	public SpecialtyRankEntity getItem(int position) {
		return specialtyRank.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a fresh row inflates the layout and looks up its children; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_classranking_online_item, parent, false);
	
			vh.icon=(RoundedImageView)convertView.findViewById(R.id.class_iv);		
			vh.title = (TextView) convertView.findViewById(R.id.class_name);
			vh.complete = (TextView) convertView.findViewById(R.id.class_number);	
			vh.classcomplete = (TextView) convertView.findViewById(R.id.tv);
			vh.first_complete = (TextView) convertView.findViewById(R.id.first_complete);
			vh.count_number =(TextView) convertView.findViewById(R.id.count_number);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}		
		vh.title.setText(specialtyRank.get(position).getSpecialtyName());		
		// Value 2 picks participation wording and any other value picks completion wording; both
		// read the same three fields, and Html.fromHtml colors only the completed count.
		if (parmas == 2) {
			String ct = String.valueOf(specialtyRank.get(position).getCompleted());
			String st = "参与<font color='#30B4FF'>" + ct + "</font>个";
			vh.complete.setText(Html.fromHtml(st));
			vh.classcomplete.setText("班级平均参与" + String.valueOf(specialtyRank.get(position).getAvgCompleted()) + "个");
			vh.first_complete.setText("第一名参与" + String.valueOf(specialtyRank.get(position).getFirstCompleted()) + "个");
		}else{
			String ct = String.valueOf(specialtyRank.get(position).getCompleted());
			String st = "完成<font color='#30B4FF'>" + ct + "</font>个";
			vh.complete.setText(Html.fromHtml(st));
			vh.classcomplete.setText("班级平均完成" + String.valueOf(specialtyRank.get(position).getAvgCompleted()) + "个");
			vh.first_complete.setText("第一名完成" + String.valueOf(specialtyRank.get(position).getFirstCompleted()) + "个");
		}		
		vh.count_number.setText(String.valueOf(specialtyRank.get(position).getRank()));
		// The specialty code is parsed as an int and looked up in CourseCodeAndIconResIdEnum to
		// pick the drawable, so code "3" becomes parse(3); a non-numeric code makes
		// Integer.parseInt throw NumberFormatException.
		vh.icon.setImageDrawable(mActivity.getResources().getDrawable(CourseCodeAndIconResIdEnum.parse(Integer.parseInt(specialtyRank.get(position).getSpecialtyCode())).getIconResId()));
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private RoundedImageView icon;
		private TextView title; 
		private TextView complete; 
		private TextView classcomplete; 
		private TextView first_complete;
		private TextView count_number;
	}
	
}
