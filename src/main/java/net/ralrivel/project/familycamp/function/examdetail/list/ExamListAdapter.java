/*
 * Adapts a list of specialties in which each row holds a nested ListView of that specialty's exam
 * records. The outer getView caches row views in a ViewHolder and writes the specialty name and
 * record count. It gives the nested list a ChildListAdapter, or reuses the one a recycled row
 * already has through setListData. ChildListAdapter renders each record's start time, score and
 * activity name through a ViewChildHolder, using the outer adapter's inflater and context. Every
 * child row reports itself disabled.
 */
package net.ralrivel.project.familycamp.function.examdetail.list;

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
 * 考试列表数据适配器类
 */
public class ExamListAdapter extends BaseAdapter {
    private Context mContext;
    private ListView mListView;
    private List<StudyRecordDetailMobileEntity> mEntityList;
    private LayoutInflater mInflater;
    
    /**
     * The inflater fetched here is the one ChildListAdapter uses; the outer getView fetches its
     * own.
     */
    public ExamListAdapter(Context context,List<StudyRecordDetailMobileEntity> entityList,ListView listview) {
        this.mContext = context;
        this.mEntityList = entityList;
        this.mListView = listview;
        this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // getCount and getItem read the list directly, so the list passed to the constructor must
        // be non-null.
        return mEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they don't follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      StudyRecordDetailMobileEntity mobileEntity = mEntityList.get(position);
      // A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
      // inflated and tagged.
      if (convertView != null && ((ViewHolder)convertView.getTag()) != null) {
          holder = (ViewHolder)convertView.getTag();
      } else {
          holder = new ViewHolder();
          // Inflated with a null root, so layout params declared on the item's root element are
          // not applied.
          convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_exam_detail_list_item, null);

        //虚线
        holder.itemDasheLine= (View) convertView.findViewById(R.id.main_exam_detail_list_item_dashe_line);
        //专业名称
        holder.itemSpecialtyName = (TextView) convertView.findViewById(R.id.main_exam_detail_list_item_specialty_name);
        //某专业下考试总次数
        holder.itemCount = (TextView) convertView.findViewById(R.id.main_exam_detail_list_item_count);
        //listView
        holder.itemActivityListView = (ListView) convertView.findViewById(R.id.main_exam_detail_list_item_activity_lv);
        convertView.setTag(holder);
      }
      // 赋值操作
      
      
     //专业名称
     holder.itemSpecialtyName.setText(mobileEntity.getSpecialtyName());
     //某专业下考试次数
     List<StudyRecordDetailEntity> list = mEntityList.get(position).getStudyRecords();
     //判断是否空
      int count = 0;
      // A null or empty record list shows a count of 0.
      if(list !=null && !list.isEmpty()){
          count = list.size();
      }
     holder.itemCount.setText(getCountString(count));    
        // A freshly inflated row has no nested adapter yet and gets one bound to this position. A
        // recycled row keeps its adapter and only swaps in this specialty's records.
        if(holder.itemActivityListView.getAdapter() == null){
           holder.itemActivityListView.setAdapter(new ChildListAdapter(mContext, mEntityList.get(position).getStudyRecords(), position));
        }else{
            ChildListAdapter adapter = (ChildListAdapter) holder.itemActivityListView.getAdapter();
            adapter.setListData(mEntityList.get(position).getStudyRecords());
        }
        // The dashed separator is hidden on the first row only, so it appears just between rows.
        if(position == 0){
            holder.itemDasheLine.setVisibility(View.GONE);   
        }else{
            holder.itemDasheLine.setVisibility(View.VISIBLE);   
        } 
        return convertView;
    }
    
    /* 获得考试次数 */
    private String getCountString(int count) {
        // Uses the same count resource as the activity, formatted with count as its only argument.
        String data = mContext.getResources().getString(R.string.main_exam_download_detail_specialty_count);
        return String.format(data, count);
    }
    public static class ViewHolder{
        /* 虚线 */
        View itemDasheLine;
        /* 专业名称 */
        TextView itemSpecialtyName;
        /* 某专业下考试总次数 */
        TextView itemCount;
        /* 子类ListView */
        ListView itemActivityListView;
    }
    public List<StudyRecordDetailMobileEntity> getList(){
        return mEntityList;
    }
    
    /** 专业下考试的子Item中存的数据 */
    public static class  ViewChildHolder{
        /* 时间 */
       TextView itemTime;
       /* 考试分数 */
       TextView itemExamScore;
       /* 活动名称 */
       TextView itemActivityName;
       /* 虚线 */
       View itemDasheLine;
       /* 专业名称索引 */
       int parentPosition;
    }
   /**
    * Holds the records of one specialty and the index of that specialty in the outer list.
    */
   private class ChildListAdapter extends BaseAdapter{
         private Context context;
         private List<StudyRecordDetailEntity> studyRecordDetailList;
         /* 专业名称索引 */
         private int parentPosition;
         public ChildListAdapter(Context context ,List<StudyRecordDetailEntity> studyRecordDetailList,int position) {
             this.context = context;
             this.studyRecordDetailList = studyRecordDetailList;
             parentPosition=position;
         }
         @Override
         public int getCount() {
             // A null record list counts as 0, as the caller does when computing the count.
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
         /**
          * Together with isEnabled returning false for every position, this makes each record row
          * non-clickable and non-selectable.
          */
         @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
        /* 设置子Item的数据 */
        public void setListData(List<StudyRecordDetailEntity> studyRecordDetailList){
            // notifyDataSetChanged makes the nested list re-query getCount and redraw with the new
            // records.
            this.studyRecordDetailList = studyRecordDetailList;
            notifyDataSetChanged();
        }
        @Override
         public View getView(int position, View convertView, ViewGroup parent){
             View view = null;
             StudyRecordDetailEntity detailEntity = studyRecordDetailList.get(position);
             if(detailEntity != null){
                 ViewChildHolder holder = null;
                 
                     // 获得控件对象
                     if (convertView != null && ((ViewChildHolder)convertView.getTag()) != null) {
                         holder = (ViewChildHolder)convertView.getTag();
                     } else {
                     holder = new ViewChildHolder();
                     convertView = mInflater.inflate(R.layout.main_exam_detail_specialty_list_item, null);
                     //时间: yyyy-MM-dd HH:mm“考试记录”
                     holder.itemTime = (TextView) convertView.findViewById(R.id.main_exam_detail_specialty_list_item_time);
                     //考试分数
                     holder.itemExamScore = (TextView) convertView.findViewById(R.id.main_exam_detail_specialty_list_item_exam_score);
                     //活动名称
                     holder.itemActivityName = (TextView) convertView.findViewById(R.id.main_exam_detail_specialty_list_item_activity_name);
                     convertView.setTag(holder);
                 }
                 // 赋值操作
                //时间: yyyy-MM-dd HH:mm“考试记录”
                holder.itemTime.setText(DateUtils.date2String("yyyy-MM-dd HH:mm",detailEntity.getStartTime()));
               //得到考试分数
                holder.itemExamScore.setText(getExamScore(detailEntity.getExamScore()));
                //活动名称
                holder.itemActivityName.setText(detailEntity.getActivityName());
                // Copies the specialty index of this child adapter, which keeps the position it
                // was created with even after setListData swaps its records.
                holder.parentPosition=parentPosition;
                 view = convertView;
             }
             return view;
         }
         /* 得到考试分数 */
         private String getExamScore(int countNum){
              // Formats the score resource with the integer score as its only argument, reading
              // resources through the outer adapter's mContext rather than this adapter's own
              // context field.
              String data = mContext.getResources().getString(R.string.main_exam_detail_content_exam_score);
              return String.format(data, countNum);
         }
     }
}
