/*
 * Lays out adapter-made tiles in the parent's horizontal strip for display only. Each tile keeps
 * the size from its own layout params, or wraps its content when it has none, and gets equal left
 * and right margins. It is then added straight to the container, bypassing the parent's click
 * handling that selects an item and reports it.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 横向图片导航条（学习目标页的专业图块）
 * 图块只用来展示，不可点击选中；图块之间留出间距，左右箭头同 NavigationHorizontalScrollView
 */
public class ImageNavigationHorizontalScrollView extends NavigationHorizontalScrollView {

	/** 图块之间的间距（dp） */
	private static final int ITEM_MARGIN_DP = 6;

	public ImageNavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addItemView(View itemView, int position) {
		// Converts 6 dp to whole pixels, truncating; e.g. at density 1.5 this gives 9 px.
		int margin = (int) (ITEM_MARGIN_DP * getResources().getDisplayMetrics().density);
		// 保留图块布局里的宽高
		LinearLayout.LayoutParams params;
		if (itemView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Both sides get the margin, so neighbouring tiles sit two margins (12 dp) apart.
		params.leftMargin = margin;
		params.rightMargin = margin;
		// 图块不响应点击
		itemView.setClickable(false);
		// No click listener is attached here, so tapping a tile never changes the selection or
		// reaches the item listener.
		getContainer().addView(itemView, params);
	}
}
