/*
 * Shows parent contacts in a ListView, one row per ParentContactInfoEntity, labelled with the
 * student's real name and an avatar fetched through AsyncImageLoader. The constructor sorts the
 * given list once, and getView binds rows by position in that order, reusing recycled rows through
 * ViewHolder. Row taps go to the listener given to setOnParentsAdapterItemOnClickListener, which
 * must be set before any row is tapped.
 */
package net.ralrivel.project.familycamp.function.message;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.manager.ParentContactInfoEntity;

import java.util.Collections;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.libs.widget.AsyncImageLoader;

public class ParentsAdapter extends BaseAdapter {
	
	private static String TAG = "==WorkTaskCompleteAdapter==";

	private ListView lv;

	private Activity mActivity;

	private LayoutInflater inflater;

	private List<ParentContactInfoEntity> parentList;

	/**
	 * getView reassigns this on every call, so it only refers to the row bound by the current
	 * call.
	 */
	private ViewHolder vh = null;
	
	private OnParentsAdapterItemOnClickListener onParentsAdapterItemOnClickListener;

	public ParentsAdapter(Activity activity, List<ParentContactInfoEntity> parentList,
			ListView lv) {
		super();
		this.mActivity = activity;
		this.lv = lv;
		inflater = LayoutInflater.from(activity);

		this.parentList = parentList;
		// Sorts the caller's own list in place, so the caller sees the new order too. The elements
		// must be Comparable.
		Collections.sort(this.parentList);
	}

	@Override
	public int getCount() {
		return parentList.size();
	}

	@Override
	public Object getItem(int position) {
		return parentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			vh = new ViewHolder();

			convertView = (View) inflater.inflate(
					R.layout.activity_contactlist_listview_item, parent, false);
			vh.icon = (RoundedImageView) convertView
					.findViewById(R.id.activity_contactlist_listview_icon);
			vh.masterTv = (TextView) convertView
					.findViewById(R.id.activity_contactlist_listview_master);
			vh.nameTv = (TextView) convertView
					.findViewById(R.id.activity_contactlist_listview_name);
			vh.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.activity_contactlist_listview_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Resets to the default avatar first so a recycled row never shows the previous contact's
		// picture while the new one loads.
		vh.icon.setImageResource(R.drawable.ease_default_avatar);
		// The load callback finds this view by its image-path tag. If the row is recycled for
		// another contact, the tag changes, so a late result for the old path finds no view and is
		// dropped.
		vh.icon.setTag(parentList.get(position).getAbsImagePath());
		Drawable drawable;
		drawable = AsyncImageLoader.getInstance(mActivity).loadDrawable(
				parentList.get(position).getAbsImagePath(),
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl, Object parm) {
						RoundedImageView iv = (RoundedImageView) lv
								.findViewWithTag(imageUrl);
						if (iv != null) {
							iv.setImageDrawable(imageDrawable);
						}
					}
				}, null);
		// A non-null result is shown at once, without waiting for the callback.
		if (drawable != null) {
			vh.icon.setImageDrawable(drawable);
		}
		vh.masterTv.setVisibility(View.GONE);
		vh.nameTv.setText(parentList.get(position).getStudentRealName()+ "的家长");
		// Replaced on each bind so the listener uses this row's current position, not the one the
		// recycled row had before.
		vh.linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onParentsAdapterItemOnClickListener.onParentsItemOnClick(parentList.get(position));
			}
		});
		return convertView;
	}
	
	public void setOnParentsAdapterItemOnClickListener(OnParentsAdapterItemOnClickListener onParentsAdapterItemOnClickListener) {
		this.onParentsAdapterItemOnClickListener = onParentsAdapterItemOnClickListener;
	}

	class ViewHolder {
		RoundedImageView icon;
		TextView masterTv;
		TextView nameTv;
		LinearLayout linearLayout;
	}

	public interface OnParentsAdapterItemOnClickListener {
		public void onParentsItemOnClick(ParentContactInfoEntity parent);
	}
}
