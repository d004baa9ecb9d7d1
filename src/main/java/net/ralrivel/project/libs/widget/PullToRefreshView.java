/*
 * A pull-to-refresh container that moves everything by changing one number: the header's
 * topMargin. The vertical LinearLayout stacks header, content and footer. At -H (the header
 * height) the header is hidden above; raising the margin toward 0 slides the header in. Lowering
 * it below -H pushes the list and footer up, until -(H+F) shows the whole footer.
 * onInterceptTouchEvent takes over a move only when the list sits at its top or bottom, and
 * records the direction in mPullState. onTouchEvent then shifts the margin on each move, and on
 * release either starts a refresh or snaps back to -H. A refresh blocks all touches until the
 * matching onHeaderRefreshComplete or onFooterRefreshComplete call. initContentAdapterView must
 * run after the content is inflated; until then no pull is taken.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ralrivel.project.libs.utils.SystemUtil;

/**
 * 上下拉刷新容器（竖直 LinearLayout：头部、列表、底部）
 * 用法：new 出来后把含 AdapterView 的布局 inflate 进来，再调 initContentAdapterView()
 * 头部用负的 topMargin 藏在上面，底部排在列表之后被挤出可见区；拉动时改头部的 topMargin
 */
public class PullToRefreshView extends LinearLayout {

	// 拉动状态：下拉（显示头部）
	private static final int PULL_DOWN_STATE = 1;
	// 拉动状态：上拉（显示底部）
	private static final int PULL_UP_STATE = 0;
	// 拉动状态：无
	private static final int PULL_NONE_STATE = -1;

	// 刷新状态：拉动中，未到松开位置
	private static final int PULL_TO_REFRESH = 2;
	// 刷新状态：已到松开位置
	private static final int RELEASE_TO_REFRESH = 3;
	// 刷新状态：刷新中
	private static final int REFRESHING = 4;

	// 头部、底部高度（dp）
	private static final int BAR_HEIGHT_DP = 50;

	// 拉动阻尼
	private static final float PULL_RATE = 0.5f;

	// 上次触摸位置
	private int mLastMotionY;

	// 头部
	private LinearLayout mHeaderView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Pixel height from 50 dp, so at density 2 this is 50*2+0.5 truncated, which gives 100. The
	 * footer uses the same value.
	 */
	private int mHeaderViewHeight;
	/**
	 * Moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH while dragging and to REFRESHING on
	 * release. Only onHeaderRefreshComplete returns it to PULL_TO_REFRESH.
	 */
	private int mHeaderState = PULL_TO_REFRESH;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private int mFooterViewHeight;
	private int mFooterState = PULL_TO_REFRESH;

	// 内容列表，由 initContentAdapterView 找到
	public AdapterView<?> mAdapterView;

	// 当前拉动方向
	private int mPullState = PULL_NONE_STATE;

	// 触发拉动的最小距离
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	private OnFooterRefreshListener mOnFooterRefreshListener;

	/**
	 * 头部刷新监听
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 底部刷新监听
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化，加头部
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderViewHeight = SystemUtil.dip2px(getContext(), BAR_HEIGHT_DP);
		mFooterViewHeight = mHeaderViewHeight;

		mHeaderView = new LinearLayout(getContext());
		mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderProgressBar);
		LinearLayout headerTexts = new LinearLayout(getContext());
		headerTexts.setOrientation(LinearLayout.VERTICAL);
		headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderTextView = newBarText(15);
		mHeaderTextView.setText("下拉刷新");
		headerTexts.addView(mHeaderTextView);
		mHeaderUpdateTextView = newBarText(12);
		mHeaderUpdateTextView.setVisibility(View.GONE);
		headerTexts.addView(mHeaderUpdateTextView);
		LayoutParams textsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textsLp.leftMargin = SystemUtil.dip2px(getContext(), 10);
		mHeaderView.addView(headerTexts, textsLp);

		// 头部藏在上面
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to the header's own height places it just above the visible top.
		lp.topMargin = -mHeaderViewHeight;
		// Index 0 keeps the header first, ahead of any content inflated into this layout later.
		addView(mHeaderView, 0, lp);
	}

	/**
	 * 头部、底部里的文字
	 */
	private TextView newBarText(int sp) {
		// setTextSize with one argument takes scaled pixels (sp).
		TextView tv = new TextView(getContext());
		tv.setTextSize(sp);
		tv.setTextColor(Color.DKGRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/**
	 * 找到 inflate 进来的 AdapterView，并在它后面加底部
	 * 没有 AdapterView 时抛 IllegalArgumentException
	 */
	public void initContentAdapterView() {
		// Takes the first AdapterView among the direct children only; a list nested deeper is not
		// found and leads to the exception.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
				break;
			}
		}
		if (mAdapterView == null) {
			throw new IllegalArgumentException("PullToRefreshView 里须有一个 AdapterView");
		}
		// Added after the content, so the footer lies below the list and out of view until the
		// margin is pulled below -H.
		addFooterView();
	}

	/**
	 * 加底部（排在最后）
	 */
	private void addFooterView() {
		mFooterView = new LinearLayout(getContext());
		mFooterView.setOrientation(LinearLayout.HORIZONTAL);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterView.addView(mFooterProgressBar);
		mFooterTextView = newBarText(15);
		mFooterTextView.setText("上拉加载更多");
		LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.leftMargin = SystemUtil.dip2px(getContext(), 10);
		mFooterView.addView(mFooterTextView, textLp);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen Y is used here and in onTouchEvent, so deltas measured across both methods
		// share one frame.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Moves are not tracked here, so the first move that reaches onTouchEvent measures
			// from this down position and includes the slop already travelled.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表到顶或到底时接管触摸
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During a refresh every event is consumed and nothing moves, so a second refresh cannot
		// start.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Updating after each move keeps deltaY incremental rather than measured from the down
			// position.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Both decisions read the final header margin, whichever bar is being pulled.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					// 拉够了，开始刷新
					headerRefreshing();
				} else {
					// 没拉够，收回
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// With H = F = 100 px the footer counts as pulled far enough once the margin is
				// -200 or lower.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			// Cleared so the next gesture must be classified again by isRefreshViewScroll. If a
			// down reaches onTouchEvent directly because no child took it, the state stays none
			// and moves change nothing.
			mPullState = PULL_NONE_STATE;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 是否该由本容器处理这次拉动
	 * @param deltaY 大于 0 为向下拉
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// mAdapterView is null until initContentAdapterView runs, so pulls are ignored before
		// that.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null) {
			return false;
		}
		// Positive deltaY means the finger moved down. Moves within the touch slop are treated as
		// neither direction.
		if (deltaY > mTouchSlop) {
			// Without a listener a pull-down is never offered, and the list keeps the gesture.
			if (mOnHeaderRefreshListener == null) {
				return false;
			}
			View child = mAdapterView.getChildAt(0);
			// 空列表不下拉
			if (child == null) {
				return false;
			}
			// The list is at its top only when item 0 is shown and its top edge is not scrolled
			// above the list's top padding.
			if (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop()) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (deltaY < -mTouchSlop) {
			if (mOnFooterRefreshListener == null) {
				return false;
			}
			// With no children the index is -1, and getChildAt returns null for it, which the next
			// check rejects.
			View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			if (lastChild == null) {
				return false;
			}
			// The adapter's last item must be visible and its bottom must lie inside the list's
			// bottom padding.
			if (lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	/**
	 * 下拉中：按位置切换提示
	 */
	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The state check stops the prompt text being set again on every move once the threshold
		// is crossed.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 上拉中：按位置切换提示
	 */
	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The margin is negative in an up-pull, so its absolute value is compared with H+F, the
		// margin at which the footer is fully shown.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 按拉动距离改头部的 topMargin
	 * @return 新的 topMargin
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The margin moves half as far as the finger. A 40 px finger move shifts it by 20, so with
		// H = 100 the finger travels 200 px before the header is fully shown.
		float newTopMargin = params.topMargin + deltaY * PULL_RATE;
		// 上拉时往回推不超过初始位置，下拉时往回推不超过初始位置
		if (deltaY > 0 && mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		// The cast truncates toward zero, so for example -20.5 becomes -20.
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	/**
	 * 头部刷新中
	 */
	private void headerRefreshing() {
		// The state is set before the listener runs, so touches are already blocked while it
		// works. The listener is called on this thread.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 底部加载中
	 */
	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// -(H+F) is the margin at which the footer sits fully on screen.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * 头部刷新完成，收回头部
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 头部刷新完成，并显示最后更新时间
	 * @param lastUpdated 最后更新时间文字
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The last-updated text is set before the header resets, so it shows on the next pull.
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	/**
	 * 底部加载完成，收回底部
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		// The footer views exist only after initContentAdapterView, so this guard lets the call
		// run before it.
		if (mFooterProgressBar != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setText("上拉加载更多");
		}
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * 设置最后更新时间，null 时隐藏
	 * @param lastUpdated 最后更新时间文字
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		// A null value hides the line instead of showing empty text.
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
