/*
 * A row of equal-width tabs built in code. Each setupLayout variant clears the row, calls addTab
 * once per entry, and then selects tab 0 without notifying. addTab appends one FrameLayout per tab
 * to this layout and one Tab holder to mTabs, so child i and mTabs entry i always describe the
 * same tab. A click reads the tab's index from the tag on its root and goes through setCurrentTab
 * with notify on, which recolors every tab and then calls the listener. The badge setters look
 * tabs up by that same index.
 */
package net.ralrivel.project.libs.widget.tabindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.libs.utils.SystemUtil;

/**
 * 横向 tab 条：文字、图标或图标加文字，带未读数角标和选中下划线
 * 角标的 id 即 tab 序号（从 0 开始）
 */
public class TabIndicatorView extends LinearLayout implements View.OnClickListener {

	// 未选中文字颜色
	private static final int COLOR_NORMAL = 0xFF666666;
	// 选中文字和下划线颜色
	private static final int COLOR_SELECTED = 0xFF2C97DE;
	// 角标背景色
	private static final int COLOR_BADGE = 0xFFE84E40;

	// 所有 tab
	private List<Tab> mTabs = new ArrayList<Tab>();

	private OnIndicateChangeListener mOnIndicateChangeListener;

	/**
	 * tab 切换监听
	 */
	public interface OnIndicateChangeListener {
		public void onTabChanged(int index);
	}

	/**
	 * 单个 tab 的视图
	 */
	private static class Tab {
		TextView title;
		ImageView icon;
		TextView badge;
		View underline;
		int unReadNum;
	}

	public TabIndicatorView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.WHITE);
	}

	public void setOnIndicateChangeListener(OnIndicateChangeListener onIndicateChangeListener) {
		mOnIndicateChangeListener = onIndicateChangeListener;
	}

	/**
	 * 文字 tab
	 */
	public void setupLayout(List<String> tabs) {
		clearTabs();
		for (String text : tabs) {
			addTab(text, null);
		}
		// For an empty list nothing is selected, and no listener call is made because notify is
		// false.
		setCurrentTab(0, false);
	}

	/**
	 * 图标 tab
	 */
	public void setupLayout2(List<Drawable> tabs) {
		clearTabs();
		for (Drawable icon : tabs) {
			addTab(null, icon);
		}
		setCurrentTab(0, false);
	}

	/**
	 * 图标加文字 tab：每个数组 [0] 为文字（CharSequence），[1] 为图标（Drawable）
	 */
	public void setupLayout3(List<Object[]> tabs) {
		clearTabs();
		for (Object[] tab : tabs) {
			// Each array must hold a CharSequence (or null) at [0] and a Drawable (or null) at
			// [1]; other types throw ClassCastException here.
			addTab((CharSequence) tab[0], (Drawable) tab[1]);
		}
		setCurrentTab(0, false);
	}

	private void clearTabs() {
		removeAllViews();
		mTabs.clear();
	}

	/**
	 * 加一个 tab
	 */
	private void addTab(CharSequence text, Drawable iconDrawable) {
		Context context = getContext();
		// The index is taken before the tab is added, so it equals this tab's child position.
		int index = mTabs.size();
		Tab tab = new Tab();

		FrameLayout root = new FrameLayout(context);
		// onClick reads this tag back to know which tab was tapped.
		root.setTag(Integer.valueOf(index));
		root.setOnClickListener(this);

		// 内容：图标在上，文字在下
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		int padding = SystemUtil.dip2px(context, 10);
		content.setPadding(padding, padding, padding, padding);
		tab.icon = new ImageView(context);
		if (iconDrawable != null) {
			tab.icon.setImageDrawable(iconDrawable);
		} else {
			tab.icon.setVisibility(View.GONE);
		}
		content.addView(tab.icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tab.title = new TextView(context);
		tab.title.setTextSize(16);
		tab.title.setGravity(Gravity.CENTER);
		tab.title.setTextColor(COLOR_NORMAL);
		if (text != null) {
			tab.title.setText(text);
		} else {
			tab.title.setVisibility(View.GONE);
		}
		content.addView(tab.title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		root.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// 未读数角标，右上角
		tab.badge = new TextView(context);
		tab.badge.setTextSize(10);
		tab.badge.setTextColor(Color.WHITE);
		tab.badge.setGravity(Gravity.CENTER);
		int badgeSize = SystemUtil.dip2px(context, 18);
		tab.badge.setMinWidth(badgeSize);
		tab.badge.setMinHeight(badgeSize);
		GradientDrawable badgeBg = new GradientDrawable();
		badgeBg.setColor(COLOR_BADGE);
		// A radius of half the minimum size draws a circle for one or two digits and a pill for
		// wider text such as "99+".
		badgeBg.setCornerRadius(badgeSize / 2f);
		tab.badge.setBackgroundDrawable(badgeBg);
		tab.badge.setVisibility(View.GONE);
		FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		badgeLp.topMargin = SystemUtil.dip2px(context, 4);
		badgeLp.rightMargin = SystemUtil.dip2px(context, 8);
		root.addView(tab.badge, badgeLp);

		// 选中下划线
		tab.underline = new View(context);
		tab.underline.setBackgroundColor(COLOR_SELECTED);
		tab.underline.setVisibility(View.INVISIBLE);
		root.addView(tab.underline, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				SystemUtil.dip2px(context, 3), Gravity.BOTTOM));

		// Width 0 with weight 1 makes every tab share the row's width equally.
		addView(root, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mTabs.add(tab);
	}

	/**
	 * 选中 tab
	 * @param index  tab 序号
	 * @param notify 是否通知监听（ViewPager 翻页时传 false，避免来回通知）
	 */
	public void setCurrentTab(int index, boolean notify) {
		// An index outside the range leaves every tab unselected, and the listener still receives
		// that index.
		for (int i = 0; i < mTabs.size(); i++) {
			Tab tab = mTabs.get(i);
			boolean selected = i == index;
			tab.title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			tab.underline.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
			// Child i is this tab's root because clearTabs and addTab keep both lists in step.
			getChildAt(i).setSelected(selected);
		}
		if (notify && mOnIndicateChangeListener != null) {
			mOnIndicateChangeListener.onTabChanged(index);
		}
	}

	/**
	 * 设置未读数，小于等于 0 时隐藏角标，大于 99 显示 "99+"
	 * @param id  tab 序号
	 * @param num 未读数
	 */
	public void setUnReadNum(int id, int num) {
		// An id outside 0 to size-1 throws from List.get.
		Tab tab = mTabs.get(id);
		// Negatives are stored as 0. For example 5 shows "5", 150 shows "99+", and -3 hides the
		// badge while getUnReadNum returns 0.
		tab.unReadNum = num > 0 ? num : 0;
		if (tab.unReadNum > 0) {
			tab.badge.setText(tab.unReadNum > 99 ? "99+" : String.valueOf(tab.unReadNum));
			tab.badge.setVisibility(View.VISIBLE);
		} else {
			tab.badge.setVisibility(View.GONE);
		}
	}

	/**
	 * 取未读数
	 */
	public int getUnReadNum(int id) {
		return mTabs.get(id).unReadNum;
	}

	/**
	 * 清零并隐藏角标
	 */
	public void hideUnReadNum(int id) {
		setUnReadNum(id, 0);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			setCurrentTab(((Integer) tag).intValue(), true);
		}
	}
}
