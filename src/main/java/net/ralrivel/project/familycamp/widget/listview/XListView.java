/*
 * Extends ListView with a pull-down header and a pull-up footer, both driven from onTouchEvent.
 * Moves at the top grow the header's visible height, and moves at the bottom grow the footer's
 * bottom margin, each at 1/1.8 of the finger travel. On release the view decides whether to start
 * a refresh or a load, then animates the header or footer back with a shared Scroller that
 * computeScroll steps. A refresh or load lasts until the caller calls stopRefresh or stopLoadMore.
 * The class is its own scroll listener and forwards scroll events to any outside listener.
 */
package net.ralrivel.project.familycamp.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;

/**
 * 下拉刷新、上拉加载更多的列表
 * 在第一行处下拉超过头部高度松手 → onRefresh；在最后一行处上拉超过 PULL_LOAD_MORE_DELTA 松手
 * 或点击底部"查看更多" → onLoadMore。数据回来后调用方调 stopRefresh / stopLoadMore 收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指上次的Y坐标 */
	private float mLastY = -1;
	/** 松手后头/脚回弹用 */
	private Scroller mScroller;
	/** 外部设置的滚动监听 */
	private OnScrollListener mScrollListener;

	private IXListViewListener mListViewListener;

	// 头部
	private XListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	/** 头部内容的高度，超过它松手才刷新 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 脚部
	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/** 列表总条数（含头和脚），用于判断是否到底 */
	private int mTotalItemCount;

	/** 回弹的是头还是脚 */
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	/** 回弹时长 */
	private final static int SCROLL_DURATION = 400;
	/** 上拉超过这个距离（px）松手才加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动与头/脚拉开的比例 */
	private final static float OFFSET_RADIO = 1.8f;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// One Scroller serves both the header and the footer; mScrollBack records which one
		// computeScroll updates.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// 自己要监听滚动，外部的监听转发（见 setOnScrollListener）
		super.setOnScrollListener(this);

		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		// The header is always row 0, which the touch code relies on when it tests
		// getFirstVisiblePosition() == 0.
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);

		// 布局完成后取头部内容高度
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The refresh threshold is the content height, not the whole header's
						// height; it stays 0 until this first layout.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						// Removed after the first layout, so later layouts do not re-read the
						// height.
						mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚部只加一次，并且要在 setAdapter 之前加
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The flag keeps repeated setAdapter calls from adding the footer twice.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开关下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) {
			// INVISIBLE keeps the header row in the list, and a drag still stretches it; while
			// disabled, the ready state and the refresh on release are skipped.
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 开关加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			// Clearing the click listener stops a tap on the hidden footer from starting a load.
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any loading flag left over, so the footer starts from its normal
			// state.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// 点击"查看更多"也加载
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Now that mPullRefreshing is false, the header animates back to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束，脚部回到普通状态
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 设置头部的上次更新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled delta to the current height; a negative delta shrinks the header as the
		// finger moves back up.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// 刷新中不改状态
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Ready once the pulled height exceeds the content height; during a refresh the
			// refreshing state is left unchanged.
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned at its top while the header grows.
		setSelection(0);
	}

	/**
	 * 头部回弹：刷新中停在头部高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// Nothing to animate when the header is already closed.
		if (height == 0) {
			return;
		}
		// 刷新中且头部没完全拉出来时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			// While refreshing and not pulled past the content height, the header stays where it
			// is.
			return;
		}
		int finalHeight = 0;
		// While refreshing and pulled past the content height, the header settles at exactly that
		// height; otherwise it closes to 0. E.g. with content 120 and a 200 pull during a refresh,
		// it animates by -80 to 120.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Animates y from the current height by the difference over 400 ms; computeScroll applies
		// each step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer's pull is stored as its bottom margin; e.g. margin 30 plus delta 25 gives 55,
		// past the 50 px threshold, so the footer shows ready.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The margin always animates back to 0, whether or not a load started.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// 正在加载时不重复请求
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks that no gesture is in progress; this covers a first event that is not a DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved down since the previous event; raw screen Y
			// keeps the reference fixed while the list content scrolls.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is partly open, moves in either direction keep resizing it until it
			// is back at 0.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉出脚部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 松手
			mLastY = -1;
			// Any action other than DOWN and MOVE is handled as a release, UP and CANCEL included.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight
						&& !mPullRefreshing) {
					// Set before calling onRefresh, so further releases cannot start another
					// refresh until stopRefresh.
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs after the flag is set, so a header pulled past the threshold settles at the
				// content height instead of closing.
				resetHeaderHeight();
			}
			// Both blocks can run on one release when the whole list fits on screen.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The base ListView still receives every event, so normal scrolling and clicks continue
		// alongside the pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while an animation runs; each step sets the header height or the footer margin and
		// posts another redraw until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The latest total, header and footer included, is what onTouchEvent compares the last
		// visible position against to detect the bottom.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
