package net.ralrivel.project.familycamp.function.worknotice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.familycamp.function.worknotice.FirstUnReadWorkNoticeEntity;
import net.ralrivel.project.libs.utils.DataConvert;

/**
 * 作业通知页面的列表适配器
 */
public class WorkNoticeAdapter extends BaseAdapter {
    
    /** listView中显示的数据集合 */
    private List<FirstUnReadWorkNoticeEntity> firstUnReadWorkNoticeEntities;
    
    /** layoutInflater */
    private LayoutInflater inflater;

    /** Activity */
    private Activity mActivity;

	/**
	 * The list is held by reference, not copied; changes to it show after notifyDataSetChanged,
	 * and a null list makes getCount throw.
	 */
	public WorkNoticeAdapter(Activity activity, List<FirstUnReadWorkNoticeEntity> firstUnReadWorkNoticeEntities) {
		this.firstUnReadWorkNoticeEntities = firstUnReadWorkNoticeEntities;
        this.mActivity = activity;
        this.inflater = LayoutInflater.from(activity);
	}

	@Override
    public int getCount() {
	    return firstUnReadWorkNoticeEntities.size();
    }

	@Override
    public Object getItem(int position) {
	    return firstUnReadWorkNoticeEntities.get(position);
    }

	@Override
    public long getItemId(int position) {
	    return position;
    }

	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder vh;
	        // Recycled rows reuse the ViewHolder stored in the tag, so every field set below must
	        // be set on every call or old values leak into other rows.
	        if (convertView == null) {
	            vh = new ViewHolder();
	            convertView = inflater.inflate(R.layout.worknotice_listview_item, parent, false);
	            vh.sign = (RoundedImageView) convertView.findViewById(R.id.worknotice_listview_item_sign);
	            vh.subject = (TextView) convertView.findViewById(R.id.worknotice_listview_item_subject);
	            vh.teacher = (TextView) convertView.findViewById(R.id.worknotice_listview_item_teacher);
	            vh.time = (TextView) convertView.findViewById(R.id.worknotice_listview_item_time);
	            vh.content = (TextView) convertView.findViewById(R.id.worknotice_listview_item_content);
	            convertView.setTag(vh);
	        } else {
	            vh = (ViewHolder) convertView.getTag();
	        }
	        
	        // 赋值
	        vh.subject.setText(firstUnReadWorkNoticeEntities.get(position).getSpecialtyName());
	        vh.teacher.setText(firstUnReadWorkNoticeEntities.get(position).getTeacherName() + "老师");
	        
	        //判断Notify是否为空
	        if(firstUnReadWorkNoticeEntities.get(position).getNotify() != null){
	        	//是否为已读消息 1代表不是已读的，2为已读
		        if(((FirstUnReadWorkNoticeEntity)getItem(position)).getNotify().getStatus() == 2){
		        	// Status 2 hides the dot with INVISIBLE rather than GONE, so the row layout
		        	// keeps its space; any other status but 1 leaves the dot as the recycled row
		        	// had it.
		        	vh.sign.setVisibility(RoundedImageView.INVISIBLE);
		        }else if(((FirstUnReadWorkNoticeEntity)getItem(position)).getNotify().getStatus() == 1){
		        	vh.sign.setVisibility(RoundedImageView.VISIBLE);
		        	vh.sign.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.common_red_circle_img_sign));
		        }
		        
		        vh.content.setText(firstUnReadWorkNoticeEntities.get(position).getNotify().getContent());
		        // If the create time fails to parse, time stays 0 and the row still shows a time
		        // derived from that value.
		        Long time = 0l;
		        try {
					time = DataConvert.transferStringDateToLong(
							DataConvert.LONG_DATE_FORMAT_1, 
							firstUnReadWorkNoticeEntities.get(position).getNotify().getCreateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
		        //是否在今日的范围内
		        if(DataConvert.compareData(time) == -1){
		        	//是超过今日的时间
		        	vh.time.setText(DataConvert.stringPointDate(
		        			String.valueOf(time),
	                        DataConvert.DEFAULT_DATE_FORMAT_1));
		        }else{
		        	//在今日内
		        	Calendar aa = Calendar.getInstance();
		        	// Hours 0 to 12 are labelled 上午 and 13 onward 下午, so 12:30 shows as 上午.
		        	aa.setTimeInMillis(time);
		        	//判断时间是上午还是下午
		        	if(aa.get(Calendar.HOUR_OF_DAY) < 13){
		        		//13点之前
		        		vh.time.setText("上午  "+ DataConvert.stringPointDate(String.valueOf(time), DataConvert.DEFAULT_12_HOUR_FORMAT));
		        	}else{
		        		//13点之后,算为下午
		        		vh.time.setText("下午  "+ DataConvert.stringPointDate(String.valueOf(time), DataConvert.DEFAULT_12_HOUR_FORMAT));
		        	}
		        }
	        }
	        // When getNotify is null, content and time are not set, so a recycled row keeps the
	        // previous row's text.
	        return convertView;
	    }
	 
	class ViewHolder {
        /** 是否未读标志 */
        RoundedImageView sign;
        /** 所在的专业 */
        TextView subject;
        /** 老师名 */
        TextView teacher;
        /** 时间 */
        TextView time;
        /** 内容 */
        TextView content;
    }

}
