/*
 * Makes a ListView measure the full height of all its rows, so that inside a ScrollView the outer
 * view does all the scrolling.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可嵌套在 ScrollView 中的 ListView：按全部条目的高度展开，不再自己滚动
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给最大值，让 ListView 量出所有条目的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// A MeasureSpec keeps its size in 30 bits, so shifting MAX_VALUE right by two gives the
		// largest size that fits beside the mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
