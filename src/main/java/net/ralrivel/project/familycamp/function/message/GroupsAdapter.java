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

import com.hyphenate.easeui.manager.ClassMasterContactInfoEntity;
import com.hyphenate.easeui.manager.ClassTeacherContactInfoEntity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.function.personalcenter.RoundedImageView;
import net.ralrivel.project.libs.dictionary.SpecialtyNameEnum;
import net.ralrivel.project.libs.widget.AsyncImageLoader;

/**
 * Teacher list for the contact screen; the class leader is always shown in row 0 when one is
 * given.
 */
public class GroupsAdapter extends BaseAdapter {
	private static String TAG = "==WorkTaskCompleteAdapter==";
	private LayoutInflater inflater;
	private List<ClassTeacherContactInfoEntity> klassTeachers;
	private boolean hasClassLeader;
	private Activity mActivity;
	private ListView lv;
	private OnGroupAdapterItemOnClickListener onGroupAdapterItemOnClickListener;
	private ViewHolder vh = null;

	public GroupsAdapter(
			Activity activity,
			List<ClassTeacherContactInfoEntity> klassTeachers,
			ClassMasterContactInfoEntity mClassLeader,
			ListView lv) {
		this.mActivity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.lv = lv;
		this.klassTeachers = klassTeachers;
		// Starts true and is cleared by sortMasterFirst only when no leader is passed.
		hasClassLeader = true;
		// Sorting first and moving the leader afterwards is what keeps the leader at row 0; the
		// order of these two calls matters.
		Collections.sort(klassTeachers);
		// This changes the caller's list in place, which may grow by one entry.
		sortMasterFirst(klassTeachers, mClassLeader);
	}

	@Override
	public int getCount() {
		return klassTeachers.size();
	}

	@Override
	public Object getItem(int position) {
		return klassTeachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = this.inflater.inflate(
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
		// 设置默认头像
		vh.icon.setImageResource(R.drawable.ease_default_avatar);
		// The tag holds the image path so the async callback can find the row that still shows
		// this path; a recycled row gets a new tag and is skipped.
		vh.icon
				.setTag(klassTeachers.get(position).getAbsImagePath());
		// 加载图片
		Drawable drawable = AsyncImageLoader.getInstance(mActivity)
				.loadDrawable(
						klassTeachers.get(position)
								.getAbsImagePath(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl, Object param) {
								RoundedImageView iv = (RoundedImageView) lv.findViewWithTag(imageUrl);
								if (iv != null) {
									iv.setImageDrawable(imageDrawable);
								}
							}
						}, null);
		// A non-null result is an image ready straight away; otherwise the callback sets it later.
		if (drawable != null) {
			// 设置头像
			vh.icon.setImageDrawable(drawable);
		}
		// 设置班主任
		if (position == 0 && hasClassLeader) {
			vh.masterTv.setVisibility(View.VISIBLE);
			vh.masterTv.setText("班主任");
		} else {
			vh.masterTv.setVisibility(View.INVISIBLE);
		}
		// 设置姓名
		if (klassTeachers.get(position)
				.getSpecialtyCode() != null
				&& klassTeachers.get(position).getSpecialtyCode()
						.length() > 0) {
			vh.nameTv
					.setText(SpecialtyNameEnum.parse(klassTeachers
							.get(position).getSpecialtyCode()).getLabel()
							+ "—" + klassTeachers.get(position).getTeacherRealName()
							+ "老师");
		} else {
			vh.nameTv.setText("班主任—"
							+ klassTeachers.get(position).getTeacherRealName()
							+ "老师");
		}
		vh.linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on a row throws a NullPointerException unless a listener has been set.
				onGroupAdapterItemOnClickListener.onGroupItemOnClick(
						klassTeachers.get(position), position);
			}
		});
		return convertView;
	}

	/**
	 * 班主任置于首位
	 * 
	 * @param infos
	 * @param mClassLeaderInfo
	 */
	private void sortMasterFirst(List<ClassTeacherContactInfoEntity> infos, ClassMasterContactInfoEntity mClassLeaderInfo) {
		if (mClassLeaderInfo == null) {
			hasClassLeader = false;
		} else {
			boolean flag = false;
			ClassTeacherContactInfoEntity tab = null;
			for (Iterator<ClassTeacherContactInfoEntity> iterator = infos
					.iterator(); iterator.hasNext();) {
				ClassTeacherContactInfoEntity classTeacherContactInfoEntity = (ClassTeacherContactInfoEntity) iterator
						.next();
				if (classTeacherContactInfoEntity.getTeacherId().equals(
						mClassLeaderInfo.getId())) {
					flag = true;
					tab = classTeacherContactInfoEntity;
					// The iterator's own remove is used, since removing from the list inside the
					// loop would throw ConcurrentModificationException.
					iterator.remove();
				}
			}
			// If several entries match, only the last one is put back at the front.
			if (tab != null) {
				infos.add(0, tab);
			}
			if (!flag) {
				ClassTeacherContactInfoEntity tinfo = new ClassTeacherContactInfoEntity();
				tinfo.setAbsImagePath(mClassLeaderInfo.getAbsImagePath());
				tinfo.setSpecialtyCode(mClassLeaderInfo.getSpecialtyCode());
				tinfo.setTeacherId(mClassLeaderInfo.getId());
				tinfo.setTeacherRealName(mClassLeaderInfo.getRealName());
				tinfo.setUserName(mClassLeaderInfo.getUserName());
				infos.add(0, tinfo);
			}
		}
	}

	public interface OnGroupAdapterItemOnClickListener {
		public void onGroupItemOnClick(ClassTeacherContactInfoEntity info,
				int position);
	}

	public void setOnGroupAdapterItemOnClickListener(
			OnGroupAdapterItemOnClickListener onGroupAdapterItemOnClickListener) {
		this.onGroupAdapterItemOnClickListener = onGroupAdapterItemOnClickListener;
	}

	class ViewHolder {
		RoundedImageView icon;
		TextView masterTv;
		TextView nameTv;
		LinearLayout linearLayout;
	}
}
