/*
 * Two-level list adapter: each outer row is one group, showing its specialty name, its record
 * count and an inner ListView of that group's records. The inner ChildListAdapter shows each
 * record's start time, its video time as two numbers and its activity name. Both levels store a
 * holder in the row view's tag, so recycled rows skip findViewById. A recycled outer row keeps its
 * inner adapter and swaps in the new group's records instead of building a new adapter.
 */
package net.ralrivel.project.familycamp.function.coursedetail.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailEntity;
import net.ralrivel.project.familycamp.entity.StudyRecordDetailMobileEntity;
import net.ralrivel.project.libs.utils.DateUtils;

public class CourseListAdapter extends BaseAdapter {
	
	private List<StudyRecordDetailMobileEntity> mEntityList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ListView mListView;
	
	public CourseListAdapter(Context context, List<StudyRecordDetailMobileEntity> list, ListView listView) {
		this.mContext = context;
		this.mEntityList = list;
		this.mListView = listView;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		StudyRecordDetailMobileEntity entity = mEntityList.get(position);
		// The assignment inside the condition reads the tag once; a new row is inflated when there
		// is no view to reuse or it carries no holder.
		if (convertView == null || (holder = (ViewHolder) convertView.getTag()) == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.main_course_detail_list_item, null);
			holder.itemDasheLine = convertView.findViewById(R.id.main_course_detail_list_item_dashe_line);
			holder.itemSpecialtyName = (TextView) convertView.findViewById(R.id.main_course_detail_list_item_specialty_name);
			holder.itemCount = (TextView) convertView.findViewById(R.id.main_course_detail_list_item_count);
			holder.itemActivityListView = (ListView) convertView.findViewById(R.id.main_course_detail_list_item_activity_lv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.itemSpecialtyName.setText(entity.getSpecialtyName());
		List<StudyRecordDetailEntity> list = mEntityList.get(position).getStudyRecords();
		int count = 0;
		// A null or empty record list shows a count of 0.
		if(list != null && !list.isEmpty()){
			count = list.size();
		}
		holder.itemCount.setText(getCountString(count));
		
		// A recycled row already has a ChildListAdapter; without the setListData call it would
		// keep showing the previous group's records.
		if(holder.itemActivityListView.getAdapter() == null){
			holder.itemActivityListView.setAdapter(new ChildListAdapter(mContext, mEntityList.get(position).getStudyRecords(), position));
		}else{
			ChildListAdapter childListAdapter = (ChildListAdapter)holder.itemActivityListView.getAdapter();
			childListAdapter.setListData(mEntityList.get(position).getStudyRecords());
		}
		
		// The dashed divider is hidden only on the first row, so it appears between groups and
		// never above the top one.
		if(position == 0){
			holder.itemDasheLine.setVisibility(View.GONE);
		}else{
			holder.itemDasheLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private String getCountString(int count){
		String data = mContext.getResources().getString(R.string.main_course_detail_specialty_count);
		return String.format(data, count);
	}
	
	public List<StudyRecordDetailMobileEntity> getList(){
		return mEntityList;
	}
	
	/**
	 * Each inner adapter is tied to one outer position, which is copied into each child holder.
	 */
	private class ChildListAdapter extends BaseAdapter {
		private Context context;
		private List<StudyRecordDetailEntity> studyRecordDetailList;
		private int parentPosition;
		public ChildListAdapter(Context context, List<StudyRecordDetailEntity> list, int position) {
			this.context = context;
			this.studyRecordDetailList = list;
			this.parentPosition = position;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows, so a group without records shows an empty inner
			// list.
			return studyRecordDetailList == null ? 0 : studyRecordDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return studyRecordDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		/**
		 * Used when an outer row is recycled: replaces the list and calls notifyDataSetChanged so
		 * the inner ListView redraws.
		 */
		public void setListData(List<StudyRecordDetailEntity> list){
			this.studyRecordDetailList = list;
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewChildHolder holder = null;
			View rootView = null;
			StudyRecordDetailEntity studyRecordDetailEntity = studyRecordDetailList.get(position);
			if(studyRecordDetailEntity == null){
				return rootView;
			}
			if (convertView == null || (holder = (ViewChildHolder) convertView.getTag()) == null) {
				holder = new ViewChildHolder();
				// Inflates with the outer class's mInflater, made once in the constructor.
				convertView = mInflater.inflate(R.layout.main_course_detail_specialty_list_item, null);
				holder.itemDasheLine = convertView.findViewById(R.id.main_course_detail_specialty_list_item_dashe_line);
				holder.itemTime = (TextView) convertView.findViewById(R.id.main_course_detail_specialty_list_item_time);
				holder.itemCount = (TextView) convertView.findViewById(R.id.main_course_detail_specialty_list_item_count);
				holder.itemActivityName = (TextView) convertView.findViewById(R.id.main_course_detail_specialty_list_item_activity_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewChildHolder)convertView.getTag();
			}
			String startTimeFormat = "yyyy-MM-dd HH:mm";
			holder.itemTime.setText(DateUtils.date2String(startTimeFormat, studyRecordDetailEntity.getStartTime()));
			holder.itemCount.setText(getShowVideoTime(studyRecordDetailEntity.getVideoTime()));
			holder.itemActivityName.setText(studyRecordDetailEntity.getActivityName());
			holder.parentPosition = parentPosition;
			rootView = convertView;
			return rootView;
		}
		
		/**
		 * Splits the value with /60 and %60 into the two format arguments, e.g. 125 gives 2 and 5.
		 */
		private String getShowVideoTime(int time){
			return String.format(mContext.getResources().getString(R.string.common_detail_show_time_format), time/60,time%60);
		}
	}
	
	/**
	 * Views of one outer row, cached in its tag.
	 */
	public static class ViewHolder{
		View itemDasheLine;
		TextView itemSpecialtyName;
		TextView itemCount;
		ListView itemActivityListView;
	}
	
	/**
	 * Views of one record row, plus the outer position of the group it belongs to.
	 */
	public static class ViewChildHolder{
		View itemDasheLine;
		TextView itemTime;
		TextView itemCount;
		TextView itemActivityName;
		int parentPosition;
	}
}
