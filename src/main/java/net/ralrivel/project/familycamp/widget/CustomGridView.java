/*
 * Only measurement is overridden: the height spec is replaced so the grid reports the height of
 * all its rows.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在ScrollView中的GridView：按全部内容的高度测量，不再自己滚动
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给足，所有行都展开，由外层ScrollView滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 bits MeasureSpec leaves
        // beside its two mode bits, and AT_MOST lets the grid stop at its content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
