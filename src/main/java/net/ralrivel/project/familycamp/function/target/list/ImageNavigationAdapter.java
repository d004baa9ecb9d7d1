/*
 * Builds the specialty cards for the target screen's horizontal strip, one per specialty entity,
 * and recycles card views through a ViewHolder stored in the tag. Each card's colours and
 * backgrounds come from the SpecialtyEnum entry that matches the entity's code. Its centre image
 * comes from the study level, with a fallback chosen by specialty code when no level is set.
 */
package net.ralrivel.project.familycamp.function.target.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.project.familycamp.R;
import net.ralrivel.project.familycamp.dictionary.SpecialtyEnum;
import net.ralrivel.project.familycamp.dictionary.StudyLevelEnum;
import net.ralrivel.project.familycamp.entity.SpecialtyMobileEntity;
import net.ralrivel.project.libs.utils.StringUtil;

/**
 * 导航适配器
 */
public class ImageNavigationAdapter extends BaseAdapter {

	private List<SpecialtyMobileEntity> mEntityList;

	private Context mContext;

	public ImageNavigationAdapter(Context context,
			List<SpecialtyMobileEntity> list) {
		this.mContext = context;
		this.mEntityList = list;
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
	public View getView(int position, View convertView,
			ViewGroup parent) {
		SpecialtyMobileEntity mEntity = mEntityList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
	        // Inflating against the parent without attaching lets the item root keep the layout
	        // parameters declared in its XML.
	        convertView = LayoutInflater.from(mContext).inflate(R.layout.left_menu_target_specialty_item, parent, false);
	        viewHolder.itemSpecialtyParent = (LinearLayout) convertView.findViewById(R.id.left_menu_target_specialty_item_specialty_parent);
	        viewHolder.itemSpecialtyBg = (ImageView) convertView.findViewById(R.id.left_menu_target_specialty_item_specialty_bg);
	        viewHolder.itemSpecialtyImg = (ImageView) convertView.findViewById(R.id.left_menu_target_specialty_item_specialty_img);
	        viewHolder.itemSpecialtyName = (TextView) convertView.findViewById(R.id.left_menu_target_specialty_item_specialty_name);
	        convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String mSpecialtyCode = mEntity.getSpecialtyCode();
		// An empty code skips all binding, so no enum lookup, image or text is applied to that
		// card.
		if (StringUtil.isNotEmpty(mSpecialtyCode)) {
			// The parsed entry supplies all three background resources set below.
			SpecialtyEnum mEnum = SpecialtyEnum.parse(mSpecialtyCode);
			viewHolder.itemSpecialtyParent.setBackgroundResource(mEnum.getSpecialtyParentBg());
			viewHolder.itemSpecialtyBg.setBackgroundResource(mEnum.getSpecialtyBg());
			// A positive level id picks the image from StudyLevelEnum, while zero or a negative id
			// falls back by specialty code; for example, level 0 with code AS shows the Middle
			// image.
			if (mEntity.getStudyLevelId() > 0) {
				viewHolder.itemSpecialtyImg.setImageResource(StudyLevelEnum.parse(mEntity.getStudyLevelId()).getImgId());
			} else {
			    //学前专业及中职专业，显示中层的四级网络的图像
                if (mSpecialtyCode.equals(SpecialtyEnum.AS.getCode())
                        || mSpecialtyCode.equals(SpecialtyEnum.ZW.getCode())) {
                    viewHolder.itemSpecialtyImg.setImageResource(StudyLevelEnum.Middle.getImgId());
                } else {
                    //其它专业，显示低层的四级网络的图像
                    viewHolder.itemSpecialtyImg.setImageResource(StudyLevelEnum.Low.getImgId());
                }
			}
			// The level image is the foreground and the specialty picture sits behind it as the
			// background, so both show on the same view.
			viewHolder.itemSpecialtyImg.setBackgroundResource(mEnum.getSpecialtyImg());
			viewHolder.itemSpecialtyName.setText(mEntity.getSpecialtyName());
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout itemSpecialtyParent;
		ImageView itemSpecialtyBg;
		ImageView itemSpecialtyImg;
		TextView itemSpecialtyName;
	}
}
