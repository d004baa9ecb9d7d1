/*
 * Builds one horizontal row of views from a ListAdapter, rebuilds every item whenever the adapter
 * is set or reports a change, and keeps one item marked as selected. Clicking an item stores its
 * position, redraws the selection, smooth-scrolls the item toward the centre and passes the
 * position to the listener. Optional arrow views page the strip by one view width. Their
 * visibility is recomputed after each scroll, each layout and each rebuild. Subclasses change how
 * an item is attached by overriding addItemView and reaching the row through getContainer.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向导航条
 * 条目由 Adapter 生成，横向排成一行，可左右滑动；点击条目后选中该条目并回调位置。
 * 左右两个箭头图片：还有内容在左（右）边时显示，点击向左（右）翻一屏。
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {

	/**
	 * 条目点击回调
	 */
	public interface OnItemClickListener {
		void click(int position);
	}

	private LinearLayout mContainer;
	private ImageView mPreImageView;
	private ImageView mNextImageView;
	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;
	/** 当前选中的条目 */
	private int mSelectedPosition = 0;

	/**
	 * A change and an invalidation both trigger a full rebuild.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// The row wraps its content in width, so it can be wider than this view. That extra width
		// is what makes the strip scroll and what updateArrows compares against.
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置左右箭头
	 * @param preImageView 左箭头
	 * @param nextImageView 右箭头
	 */
	public void setImageView(ImageView preImageView, ImageView nextImageView) {
		mPreImageView = preImageView;
		mNextImageView = nextImageView;
		if (mPreImageView != null) {
			mPreImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pages by exactly one view width; smoothScrollBy stops at the ends, and the
					// resulting onScrollChanged refreshes the arrows.
					smoothScrollBy(-getWidth(), 0);
				}
			});
		}
		if (mNextImageView != null) {
			mNextImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					smoothScrollBy(getWidth(), 0);
				}
			});
		}
		updateArrows();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * 设置数据，重新生成条目，选中第一个（不回调）
	 */
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		// Resetting to 0 before filling means a new adapter always starts with its first item
		// selected, and no click callback is fired.
		mSelectedPosition = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		scrollTo(0, 0);
		fillItems();
	}

	/**
	 * 根据 Adapter 生成全部条目
	 */
	private void fillItems() {
		mContainer.removeAllViews();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Passing null as the convert view asks the adapter for a fresh view each time;
				// items returned as null are not added.
				View itemView = mAdapter.getView(i, null, mContainer);
				if (itemView != null) {
					addItemView(itemView, i);
				}
			}
		}
		// If the row shrank below the selected index, the selection falls back to the first item;
		// with no children nothing is marked.
		if (mSelectedPosition >= mContainer.getChildCount()) {
			mSelectedPosition = 0;
		}
		refreshSelected();
		// Posted so the arrows are judged after the new children are laid out and the container
		// width includes them.
		post(new Runnable() {
			@Override
			public void run() {
				updateArrows();
			}
		});
	}

	/**
	 * 加入一个条目，点击时选中并回调
	 */
	protected void addItemView(View itemView, final int position) {
		// The captured position is the adapter index, and it is what a click stores as the
		// selection and reports to the listener.
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedPosition = position;
				refreshSelected();
				scrollToItem(v);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.click(position);
				}
			}
		});
		mContainer.addView(itemView);
	}

	/** 条目容器，子类排版条目时使用 */
	protected LinearLayout getContainer() {
		return mContainer;
	}

	/**
	 * 选中状态：选中的条目 selected，其余不选中（条目的 selector 据此变色）
	 */
	private void refreshSelected() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setSelected(i == mSelectedPosition);
		}
	}

	/** 把点击的条目滑到中间 */
	private void scrollToItem(View itemView) {
		// Centres the item: with item left 300, item width 100 and view width 400, the target is
		// 300 + 50 - 200 = 150. Negative targets clamp to 0.
		int target = itemView.getLeft() + itemView.getWidth() / 2 - getWidth() / 2;
		smoothScrollTo(Math.max(target, 0), 0);
	}

	/**
	 * 左边还有内容时显示左箭头，右边还有内容时显示右箭头
	 */
	private void updateArrows() {
		int scrollX = getScrollX();
		boolean hasPre = scrollX > 0;
		// The right arrow stays while the row extends past the visible right edge: a 1000 px row,
		// a 400 px view and scrollX 500 give 1000 > 900, so it is shown.
		boolean hasNext = mContainer.getWidth() > scrollX + getWidth();
		if (mPreImageView != null) {
			mPreImageView.setVisibility(hasPre ? View.VISIBLE : View.INVISIBLE);
		}
		if (mNextImageView != null) {
			mNextImageView.setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Keeps the arrows in step with both finger flings and programmatic scrolls.
		updateArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateArrows();
	}
}
