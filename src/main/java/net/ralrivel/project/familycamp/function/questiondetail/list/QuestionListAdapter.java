/*
 * Adapts a list of specialties, each holding practice records, into rows for a ListView. Each
 * parent row shows the specialty name and its count, and holds a nested ListView driven by the
 * inner ChildListAdapter, one row per record. Both levels cache their views with a holder stored
 * in the view's tag. When a parent row is recycled, its existing child adapter is given the new
 * record list rather than replaced.
 */
package net.ralrivel.project.familycamp.function.questiondetail.list;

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

/**
 * 
 * 功能说明：练习详情列表Adapter，按专业分组显示练习记录
 *
 */

public class QuestionListAdapter extends BaseAdapter {
	
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 实体
	 */
	private List<StudyRecordDetailMobileEntity> mEntityList;
	private ListView mListView;
	private LayoutInflater mInflater;
	
	//子项ViewHolder
	public static class ViewChildHolder {
		//练习时间
		TextView itemTime;
		//测试个数
		TextView itemCount;
		//练习活动名称
		TextView itemActivityName;
		//所属父项的位置
		int parentPosition;
	}
	//父项ViewHolder
	public static class ViewHolder {
		//虚线
		View itemDasheLine;
		//父项的专业名称
		TextView itemSpecialtyName;
		//专业名称下的个数统计
		TextView itemCount;
		//练习内容列表View
		ListView itemActivityListView;
	}
	
	
	/**
	 * Adapter for one specialty's records. It reads mInflater and mContext from the enclosing
	 * adapter, so it only exists alongside a parent QuestionListAdapter.
	 */
	private class ChildListAdapter extends BaseAdapter{
		
		private Context context;
		//当前父项在父列表里的位置
		private int parentPosition;
		//练习记录列表
		private List<StudyRecordDetailEntity> studyRecordDetailList;
		
		public ChildListAdapter(Context context, List<StudyRecordDetailEntity> studyRecordDetailList, int parentPosition){
			this.context  = context;
			this.studyRecordDetailList = studyRecordDetailList;
			this.parentPosition = parentPosition;
		}
		
		@Override
		public int getCount() {
			// A null record list counts as zero rows, so a specialty without records shows an
			// empty child list instead of throwing.
			return this.studyRecordDetailList == null ? 0 : this.studyRecordDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.studyRecordDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		/**
		 * Every child row reports itself as disabled, so record rows cannot be clicked or
		 * selected.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		/**
		 * Swaps in a new record list and calls notifyDataSetChanged so the nested ListView
		 * redraws. parentPosition keeps the value it was given in the constructor.
		 */
		public void setListData(List<StudyRecordDetailEntity> studyRecordDetailList){
			this.studyRecordDetailList = studyRecordDetailList;
			this.notifyDataSetChanged();
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			ViewChildHolder childHolder = null;
			//当前项的练习记录
			StudyRecordDetailEntity studyRecordDetailEntity = this.studyRecordDetailList.get(position);
			if(studyRecordDetailEntity != null){
				// A recycled view with no tag is re-inflated. That happens when the previous view
				// was the plain placeholder built for a null record, so a placeholder is never
				// cast as a holder row.
				if(convertView == null || (childHolder = (ViewChildHolder)convertView.getTag()) == null){
					childHolder = new ViewChildHolder();
					convertView = mInflater.inflate(R.layout.main_question_detail_specialty_list_item, null);
					//练习时间
					childHolder.itemTime = (TextView)convertView.findViewById(R.id.main_question_detail_specialty_list_item_time);
					//练习次数
					childHolder.itemCount = (TextView)convertView.findViewById(R.id.main_question_detail_specialty_list_item_count);
					//练习活动名称
					childHolder.itemActivityName = (TextView)convertView.findViewById(R.id.main_question_detail_specialty_list_item_activity_name);
					//关联
					convertView.setTag(childHolder);
				}else {
					childHolder = (ViewChildHolder)convertView.getTag();
				}
				
				//开始时间
				childHolder.itemTime.setText(DateUtils.date2String("yyyy-MM-dd HH:mm", studyRecordDetailEntity.getStartTime()));
				//练习次数
				childHolder.itemCount.setText(this.getCountStr(studyRecordDetailEntity.getTestRightQuestionCount(), 
						studyRecordDetailEntity.getTestQuestionCount()));
				//练习活动名称
				childHolder.itemActivityName.setText(studyRecordDetailEntity.getActivityName());
				childHolder.parentPosition = this.parentPosition;
				view = convertView;
			}else {
				// A null record gets a bare, untagged View, so the list keeps one row per position
				// even when that row has nothing to show.
				view = new View(this.context);
			}

			return view;
		}
		
		/**
		 * 
		 * @description  获取练习次数统计
		 * @param rightCount
		 * @param totalCount
		 * @return String
		 */
		private String getCountStr(int rightCount, int totalCount){
			// The resource pattern gets two arguments, the right count first and the total second;
			// for example, 4 right out of 5 fills the pattern with 4 and 5.
			String data = mContext.getResources().getString(R.string.main_question_detail_content_count);
			return String.format(data, rightCount, totalCount);
		}
		
		
	} 
	
	
	/**
	 * The inflater is fetched once here, and the child adapters use it to inflate record rows.
	 */
	public QuestionListAdapter(Context context, List<StudyRecordDetailMobileEntity> entityList, ListView listView) {
		this.mContext = context;
		this.mEntityList = entityList;
		this.mListView = listView;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 获取数据总数
	 */
	@Override
	public int getCount() {
		// No null check is made here, so the adapter needs a non-null entity list from the start.
		return this.mEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		StudyRecordDetailMobileEntity entity = this.mEntityList.get(position);
		//布局缓存
		if (convertView == null || (viewHolder = (ViewHolder)convertView.getTag()) == null) {
			// New parent rows are inflated with a null root and tagged with their holder, so a
			// later recycle can find the holder with getTag.
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.main_question_detail_list_item, null);
			//虚线
			viewHolder.itemDasheLine  = convertView.findViewById(R.id.main_question_detail_list_item_dashe_line);
			//专业名称
			viewHolder.itemSpecialtyName = (TextView)convertView.findViewById(R.id.main_question_detail_list_item_specialty_name);
			//专业下的次数
			viewHolder.itemCount = (TextView)convertView.findViewById(R.id.main_question_detail_list_item_count);
			//子项练习内容
			viewHolder.itemActivityListView  = (ListView)convertView.findViewById(R.id.main_question_detail_list_item_activity_lv);
			//关联
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//专业名称
		viewHolder.itemSpecialtyName.setText(entity.getSpecialtyName());
		//专业下的次数
		viewHolder.itemCount.setText(this.getCountString(entity.getCount()));
		//练习内容列表View
		if(viewHolder.itemActivityListView.getAdapter() == null){
			// Only the first time a row is bound does it get a ChildListAdapter, which records
			// this position as its parentPosition.
			viewHolder.itemActivityListView.setAdapter(new ChildListAdapter(this.mContext,
					this.mEntityList.get(position).getStudyRecords(),
					position));
		}else {
			// A recycled row keeps its existing child adapter and only has its record list
			// replaced.
			ChildListAdapter childListAdapter = (ChildListAdapter)viewHolder.itemActivityListView.getAdapter();
			childListAdapter.setListData(this.mEntityList.get(position).getStudyRecords());
		}
		//第一项不显示虚线
		if(position == 0){
			// Visibility is set in both branches because a recycled row keeps whatever visibility
			// it had at its old position.
			viewHolder.itemDasheLine.setVisibility(View.GONE);
		}else {
			viewHolder.itemDasheLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 
	 * @description 获取显示次数的字符串
	 * @param count
	 * @return String
	 */
	private String getCountString(int count){
		String data = this.mContext.getResources().getString(R.string.main_question_detail_specialty_count);
		data = String.format(data, count);
		return data;
	}

	/**
	 * Returns the adapter's own list reference, so changes made through it show up in the adapter
	 * after the next data-change notification.
	 */
	public List<StudyRecordDetailMobileEntity> getList() {
		return mEntityList;
	}

}
