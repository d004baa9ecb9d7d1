/*
 * A ListView adapter that renders a shared list of UserMsgLog as chat bubbles. In getView, the
 * Parent bit of the target type puts a message on the left (received) side, and the Classleader
 * bit puts it on the right (sent) side. A time label is hidden when a message follows the row
 * above within minutesShowTime minutes. Teacher avatars load through AsyncImageLoader, and sent
 * rows show sending or failed icons. The list is held by reference, so code that edits its items
 * and calls notifyDataSetChanged, as CheckMsgReturnHandler does, changes what is shown.
 */
package net.ralrivel.project.familycamp.function.newspager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.RoleTypeEnum;
import net.ralrivel.project.familycamp.dictionary.UserMsgLogSendStatusEnum;
import net.ralrivel.project.familycamp.entity.UserMsgLog;
import net.ralrivel.project.libs.widget.AsyncImageLoader;

public class UserMsgLogAdapter extends BaseAdapter {

	private MsgViewpagerActivity msgViewpagerActivity;
	private List<UserMsgLog> userMsgLogs;
	private int resourceId;
   /** 相邻两条信息相差的时间   5分钟  之内的就不再显示**/
	public int minutesShowTime =5;
	private SimpleDateFormat sdf= new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	private SimpleDateFormat sdfm= new SimpleDateFormat("HH:mm", Locale.CHINA);
	/**
	 * Used only to compare a message's calendar day with today's, so the trailing space in the
	 * pattern does not affect the result.
	 */
	private SimpleDateFormat sdft= new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
    private Bitmap teacherIcomBitmap;
	private Bitmap parentIconBitmap;
	private ListView lv;
	
	public UserMsgLogAdapter(
			MsgViewpagerActivity msgViewpagerActivity,
			int textViewResourceId,
			List<UserMsgLog> userMsgLogs,ListView lv,Bitmap parentIcomBitmap)
	{
		super();
		this.msgViewpagerActivity = msgViewpagerActivity;
		this.userMsgLogs = userMsgLogs;
		this.resourceId = textViewResourceId;
		this.lv = lv;
		this.parentIconBitmap = parentIcomBitmap;
		 // Decoded once per adapter and used as the avatar for received messages that have no
		 // teacher image path.
		 teacherIcomBitmap=BitmapFactory.decodeResource(msgViewpagerActivity.getResources(), R.drawable.user_img);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		UserMsgLog userMsgLog = getItem(position);
		View view;
		if (convertView == null)
		{
			view = LayoutInflater.from(msgViewpagerActivity).inflate(
					resourceId, null);
		}
		else
		{
			view = convertView;
		}
		view.setTag(userMsgLog.getId());
		// Built anew on every call and never stored on the view, so every bind repeats the
		// findViewById lookups.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.leftLayout = (RelativeLayout) view
				.findViewById(R.id.msg_receive_layout);
		viewHolder.rightLayout = (RelativeLayout) view
				.findViewById(R.id.msg_send_layout);
		viewHolder.leftMessage = (TextView) view
				.findViewById(R.id.tv_content_receive);
		viewHolder.rightMessage = (TextView) view
				.findViewById(R.id.tv_content_send);
		
		// A bitwise test, so a target type with both bits set takes this received branch.
		if((userMsgLog.getTargetType() & RoleTypeEnum.Parent.getValue()) > 0) {
			viewHolder.leftLayout.setVisibility(View.VISIBLE);
			viewHolder.rightLayout.setVisibility(View.GONE);
			TextView timeReceive = (TextView) view.findViewById(R.id.tv_time_receive);
			timeReceive.setText(sdf.format(userMsgLog.getCreateTime()));
			// a recycled view may still have the time hidden
			timeReceive.setVisibility(View.VISIBLE);
			// 第0行总显示时间，从第1行起和上一行比较（原来从第2行起）
			if (position > 0){
				UserMsgLog preUserMsgLog =getItem(position -1);
				// Integer division puts the gap in whole minutesShowTime blocks. With the default
				// of 5, a gap of 4 min 59 s is 299000 / 300000 = 0, so the label is hidden; a
				// 7-minute gap gives 1, so it is shown.
				long mm =(userMsgLog.getCreateTime().getTime()-preUserMsgLog.getCreateTime().getTime())/(1000*60*minutesShowTime);
			if(mm ==0){
				timeReceive.setVisibility(View.GONE);
			}else{
				timeReceive.setVisibility(View.VISIBLE);
				// Messages from today show only HH:mm, and older ones show MM-dd HH:mm. Row 0
				// keeps the MM-dd HH:mm text set above, even for today.
				if(sdft.format(userMsgLog.getCreateTime()).equals(sdft.format(new Date()))){
				timeReceive.setText(sdfm.format(userMsgLog.getCreateTime()));
				}else{	
				timeReceive.setText(sdf.format(userMsgLog.getCreateTime()));
				}
			}
			}
			ImageView teacherIcon = (ImageView) view.findViewById(R.id.iv_receive);
			if(!TextUtils.isEmpty(userMsgLog.getTeacherImagePath())) {
				// The image path is the tag, so the load callback can find this ImageView through
				// lv.findViewWithTag. If the row has since been rebound to another path, the
				// lookup no longer matches it.
				teacherIcon.setTag(userMsgLog.getTeacherImagePath());
				Drawable drawable = AsyncImageLoader.getInstance(msgViewpagerActivity).loadDrawable(userMsgLog.getTeacherImagePath(), new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl,
							Object obj) {
						ImageView iv = (ImageView) lv.findViewWithTag(imageUrl);
						if(iv != null) {
							iv.setImageDrawable(imageDrawable);
						}
					}
				}, null);
				// A drawable returned at once is applied now; otherwise the ImageView keeps its
				// current image until the callback sets one.
				if(drawable != null) {
					teacherIcon.setImageDrawable(drawable);
				}
				
			}else{
				teacherIcon.setImageBitmap(teacherIcomBitmap);
			}
			TextView tvReceiveUsername =(TextView) view.findViewById(R.id.tv_receive_username);
			tvReceiveUsername.setText(userMsgLog.getTeacherRealName());
			viewHolder.leftMessage.setText(userMsgLog.getContent());
		} 
		else if((userMsgLog.getTargetType() & RoleTypeEnum.Classleader.getValue()) > 0) {
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			viewHolder.leftLayout.setVisibility(View.GONE);
			TextView timeSend = (TextView) view.findViewById(R.id.tv_time_send);
			timeSend.setText(sdf.format(userMsgLog.getCreateTime()));
			// a recycled view may still have the time hidden
			timeSend.setVisibility(View.VISIBLE);
			if (position > 0){
				UserMsgLog preUserMsgLog =getItem(position -1);
				long mm =(userMsgLog.getCreateTime().getTime()-preUserMsgLog.getCreateTime().getTime())/(1000*60*minutesShowTime);
			if(mm ==0){
				timeSend.setVisibility(View.GONE);
			}else{
				timeSend.setVisibility(View.VISIBLE);
				if(sdft.format(userMsgLog.getCreateTime()).equals(sdft.format(new Date()))){
				timeSend.setText(sdfm.format(userMsgLog.getCreateTime()));
				}else{		
				timeSend.setText(sdf.format(userMsgLog.getCreateTime()));
				}
			}
			}
			ImageView parentIcon = (ImageView) view.findViewById(R.id.iv_send);
			// Every sent row shows the single parent bitmap passed to the constructor.
			parentIcon.setImageBitmap(parentIconBitmap);
			viewHolder.rightMessage.setText(userMsgLog.getContent());
			ImageView ivSendingMsg =(ImageView) view.findViewById(R.id.iv_sending_msg);
			ImageView ivMsgFailResend =(ImageView) view.findViewById(R.id.iv_msg_fail_resend);
			// Shows at most one of the sending and failed icons, chosen by the current send
			// status.
			if(userMsgLog.getSendStatus() == UserMsgLogSendStatusEnum.SendSuccess.getValue()) {
				ivSendingMsg.setVisibility(View.GONE);
				ivMsgFailResend.setVisibility(View.GONE);
			}else if(userMsgLog.getSendStatus() == UserMsgLogSendStatusEnum.Sending.getValue()){
				ivSendingMsg.setVisibility(View.VISIBLE);
				ivMsgFailResend.setVisibility(View.GONE);
			}else if(userMsgLog.getSendStatus() == UserMsgLogSendStatusEnum.SendFail.getValue()){
				ivSendingMsg.setVisibility(View.GONE);	
				ivMsgFailResend.setVisibility(View.VISIBLE);
				// A new listener, bound to this row's message, is attached on each bind. It is
				// created as an inner class of the activity.
				ivMsgFailResend.setOnClickListener(msgViewpagerActivity.new OnFailResendBtnClick(userMsgLog));
			}
		}
		return view;
	}

	/**
	 * Returns the same list instance the adapter renders, not a copy.
	 */
	public List<UserMsgLog> getUserMsgLogs()
	{
		return userMsgLogs;
	}
	@Override
	public int getCount()
	{
		return userMsgLogs.size();
	}

	@Override
	public UserMsgLog getItem(int position)
	{
		return userMsgLogs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Groups the bubble layouts and texts looked up in getView for a single call.
	 */
	class ViewHolder
	{
		RelativeLayout leftLayout;

		RelativeLayout rightLayout;

		TextView leftMessage;

		TextView rightMessage;

		TextView leftTextView;

		TextView rightTextView;

		ImageView leftimage;

		ImageView rightimage;

	}

}
