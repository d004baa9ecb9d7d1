/*
 * Backs a two-level list. Each outer row shows one specialty with its name, its record count and a
 * nested ListView, and each nested list uses a ChildListAdapter that shows each record's start
 * time and activity name. Outer and child rows reuse recycled views through holder objects kept in
 * the view tags. A recycled outer row keeps its child adapter and receives the new specialty's
 * records through setListData instead of a new adapter. The adapter stores the list reference it
 * is given, which getList returns.
 */
package net.ralrivel.project.familycamp.function.downloaddetail.list;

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
 * 下载明细适配器
 */
public class DownloadListAdapter extends BaseAdapter {
    private Context mContext;
    // 专业明细集合
    private List<StudyRecordDetailMobileEntity> mEntityList;
    private LayoutInflater mInflater;
    private ListView mListView;
    
    /**
     * getCount and getItem call the list directly, so the list passed in must not be null.
     */
    public DownloadListAdapter(Context context, List<StudyRecordDetailMobileEntity> mEntityList,
            ListView listView) {
        this.mContext = context;
        this.mEntityList = mEntityList;
        this.mListView = listView;
        // This inflater is used by the child adapter; the outer getView fetches the inflater
        // service again on its own.
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // 避免listview快速滑动发生错位现象使用viewhold
        StudyRecordDetailMobileEntity entity = mEntityList.get(position);
        ViewHolder viewHolder;
        // A new row is built when nothing is recycled or when the recycled view carries no holder
        // tag.
        if (null == convertView || null == (viewHolder = (ViewHolder) convertView.getTag())) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.main_download_detail_list_item, null);
            viewHolder.itemDasheLine = convertView
                    .findViewById(R.id.main_download_detail_list_item_dashe_line);
            viewHolder.itemSpecialtyName = (TextView) convertView
                    .findViewById(R.id.main_download_detail_list_item_specialty_name);
            viewHolder.itemCount = (TextView) convertView
                    .findViewById(R.id.main_download_detail_list_item_count);
            viewHolder.itemActivityListView = (ListView) convertView
                    .findViewById(R.id.main_download_detail_list_item_activity_lv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.itemSpecialtyName.setText(entity.getSpecialtyName());
        List<StudyRecordDetailEntity> list = mEntityList.get(position).getStudyRecords();
        // A null or empty record list shows a count of 0.
        viewHolder.itemCount.setText(getCountString(null != list && !list.isEmpty() ? list.size()
                : 0));
        // A nested list gets its adapter only the first time its row is built; later rebinds only
        // swap the data.
        if (viewHolder.itemActivityListView.getAdapter() == null) {
            viewHolder.itemActivityListView.setAdapter(new ChildListAdapter(mContext,
                    mEntityList.get(position).getStudyRecords(), position));
        } else {
            ChildListAdapter adapter = (ChildListAdapter) viewHolder.itemActivityListView
                    .getAdapter();
            adapter.setListData(mEntityList.get(position).getStudyRecords());
        }
        // The dashed separator is hidden on the first row only, so lines appear between
        // specialties and not above the first one.
        if (position == 0) {
            viewHolder.itemDasheLine.setVisibility(View.GONE);
        } else {
            viewHolder.itemDasheLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    /**
     * Cached in each outer row's tag so that rebinding skips the findViewById lookups.
     */
    public static class ViewHolder {
        View itemDasheLine;
        TextView itemSpecialtyName;
        TextView itemCount;
        ListView itemActivityListView;
    }
    
    /**
     * Cached in each child row's tag; parentPosition records which outer row built the child.
     */
    public static class ViewChildHolder {
        int parentPosition;
        TextView itemTime;
        TextView itemActivityName;
        View itemDasheLine;
    }
    
    /**
     * Description:下载明细总数的字符串
     * @param count
     * @return
     */
    private String getCountString(int count) {
        String data = mContext.getResources().getString(
                R.string.main_exam_download_detail_specialty_count);
        return String.format(data, count);
    }
    
    /**
     * Description:得到数据源
     * @return
     */
    public List<StudyRecordDetailMobileEntity> getList() {
        return mEntityList;
    }
    
    /**
     * Non-static so it can use the outer adapter's mInflater.
     */
    private class ChildListAdapter extends BaseAdapter {
        
        private List<StudyRecordDetailEntity> studyRecordDetailList;
        private Context context;
        private int parentPosition;
        
        public ChildListAdapter(Context context, List<StudyRecordDetailEntity> studyRecordDetailList,
                int parentPosition) {
            
            this.context = context;
            this.studyRecordDetailList = studyRecordDetailList;
            this.parentPosition = parentPosition;
        }
        
        /**
         * A specialty whose getStudyRecords returns null shows no child rows.
         */
        @Override
        public int getCount() {
            // A specialty whose getStudyRecords returns null shows no child rows.
            return null == this.studyRecordDetailList ? 0 : this.studyRecordDetailList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return this.studyRecordDetailList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Together with isEnabled, this makes every child row unclickable and unselectable.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
        
        /**
         * Description:更新数据源 该方法方便子页面活动记忆性的读取，避免每次都从新创建对象的更新数据
         * @param list
         */
        public void setListData(List<StudyRecordDetailEntity> list) {
            // notifyDataSetChanged makes the nested ListView redraw from the new list.
            this.studyRecordDetailList = list;
            notifyDataSetChanged();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            StudyRecordDetailEntity childEntity = studyRecordDetailList.get(position);
            if (null != childEntity) {
                ViewChildHolder viewHolder;
                // The same recycling rule as the outer rows applies: the row is rebuilt when no
                // view or no holder tag is available.
                if (null == convertView
                        || null == (viewHolder = (ViewChildHolder) convertView.getTag())) {
                    viewHolder = new ViewChildHolder();
                    convertView = mInflater.inflate(
                            R.layout.main_download_detail_specialty_list_item, null);
                    viewHolder.itemTime = (TextView) convertView
                            .findViewById(R.id.main_download_detail_specialty_list_item_time);
                    viewHolder.itemActivityName = (TextView) convertView
                            .findViewById(R.id.main_download_detail_specialty_list_item_activity_name);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewChildHolder) convertView.getTag();
                }
                // The start time is shown as year-month-day with 24-hour hours and minutes.
                viewHolder.itemTime
                        .setText(DateUtils.date2String("yyyy-MM-dd HH:mm",
                                childEntity.getStartTime()));
                viewHolder.itemActivityName.setText(childEntity.getActivityName());
                // 标识父位置
                viewHolder.parentPosition = parentPosition;
                view = convertView;
            }
            return view;
        }
        
    }
    
}
