/*
 * Binds a list of StudentInfo entries to rows built from item_checkattention_listview, with an
 * avatar, real name, user name, a select marker and a delete area on each row. The row whose user
 * id equals the userId given to the constructor gets the checkattention_select image, and every
 * other row gets checkattention_noselect. A tap on a row's delete area passes that row's user id
 * to the onDelectClickListener. deleteAcount removes entries from the same list object that
 * getCount and getView read.
 */
package net.ralrivel.project.familycamp.function.childinformation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.childinformation.data.StudentAcount.StudentInfo;
import net.ralrivel.project.libs.widget.AsyncImageLoader;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;

public class ChildrenClassAdapter extends BaseAdapter {
    private int selectItem = -1;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The caller's list itself, not a copy, so changes made through deleteAcount or by the caller
     * both reach the adapter.
     */
    private List<StudentInfo> studentAcount;
    /**
     * Id of the selected student; getView calls equals on it for every row, so it must be
     * non-null.
     */
    private String userId;

    /**
     * The listener may be null, in which case taps on the delete area do nothing.
     */
    public ChildrenClassAdapter(Context context, String userId,List<StudentInfo> studentAcount,onDelectClickListener onDelectClickListener) {
        mInflater = LayoutInflater.from(context);
        this.studentAcount=studentAcount;
        this.mContext = context;
        this.userId = userId;
        this.onClickListener=onDelectClickListener;
    }

    @Override
    public int getCount() {
    	
        return studentAcount.size();
    }

    
    /**
     * Uses an explicit Iterator so entries can be removed during the walk; every matching entry is
     * removed, not only the first, so two entries with id "7" both go. Each entry's user id must
     * be non-null.
     */
    public void deleteAcount(String userId) {
    	Iterator<StudentInfo> it = studentAcount.iterator();   
        while(it.hasNext()){   
        	StudentInfo x = it.next();   
            if(x.getUserId().equals(userId)){   
                it.remove();
            }   
        }  
	}
    
    @Override
    public Object getItem(int position) {
		return studentAcount.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts when entries before it are removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row has its child views looked up once and cached in a ViewHolder tag; a recycled
        // row reuses that tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_checkattention_listview, null);
            holder.studentAvatar = (RoundedImageView) convertView.findViewById(R.id.rv_checkAttention_avaterHead);
            holder.studentName = (TextView) convertView.findViewById(R.id.tv_checkAttention_avaterName);
            holder.studentId = (TextView) convertView.findViewById(R.id.tv_checkAttention_avaterId);
            holder.selectBtn = (ImageView) convertView.findViewById(R.id.iv_checkattention_select);
            holder.mRlDelete = (RelativeLayout) convertView.findViewById(R.id.item_checkattenion_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            
        }
        // Copied to a final local so the image callback can reach the holder; a late image is
        // applied only if the holder still shows the path it was requested for.
        final ViewHolder tmpViewHolder=holder;
        final String imagePath = studentAcount.get(position).getAbsImagePath();
        tmpViewHolder.imagePath = imagePath;
        if (studentAcount.get(position).getAbsImagePath()!=null) {
        	 Drawable cachedImage = AsyncImageLoader.getInstance(this.mContext).loadDrawable(studentAcount.get(position).getAbsImagePath(),
        	            new AsyncImageLoader.ImageCallback() {
        	                public void imageLoaded(Drawable imageDrawable, String imageUrl, Object displayObj) {
        	                    if (imageDrawable != null && imagePath.equals(tmpViewHolder.imagePath)) {
        	                    	tmpViewHolder.studentAvatar.setImageDrawable(imageDrawable);
        	                    }
        	                }
        	            }, null);

        	        // A drawable returned right away is shown at once; otherwise the avatar is
        	        // cleared so a recycled row does not keep the previous student's picture while
        	        // the callback is pending.
        	        if (cachedImage != null) {
        	        	 holder.studentAvatar.setImageDrawable(cachedImage);
        	        } else {
        	        	 holder.studentAvatar.setImageDrawable(null);
        	        }
		}
       else {

    	   // With no path the avatar is cleared, for the same recycling reason.
    	   holder.studentAvatar.setImageDrawable(null);
	}
         
		 // A fresh listener replaces the one from the row's previous position on every bind, and
		 // it reads the position captured at bind time.
		 holder.mRlDelete.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View view) {
		  if (onClickListener!=null) {
		  onClickListener.onDeleteClick(studentAcount.get(position).getUserId());
		  }
		  }
			 });
         holder.studentName.setText(studentAcount.get(position).getRealName());
         holder.studentId.setText(studentAcount.get(position).getUserName());
         // Both branches set an image, so a recycled row never keeps the marker of the student it
         // showed before.
         if (userId.equals(studentAcount.get(position).getUserId())) {
        	 holder.selectBtn.setImageResource(R.drawable.checkattention_select);
		}
         else {
        	 holder.selectBtn.setImageResource(R.drawable.checkattention_noselect);
		}
        return convertView;
    }
    /**
     * Per-row cache of child views, plus the avatar path most recently requested for the row.
     */
    class ViewHolder {
        RoundedImageView studentAvatar; 
        String imagePath;
        TextView studentName;
        TextView studentId;
        ImageView selectBtn;
        RelativeLayout  mRlDelete;
    }
    /**
     * Receives the user id of the row whose delete area was tapped.
     */
    public interface onDelectClickListener {

		public void onDeleteClick(String userId);
		    
		    }
    private onDelectClickListener onClickListener;	
		 
}
