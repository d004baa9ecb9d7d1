/*
 * Adds swipe-to-reveal rows to the pull-to-refresh list. A horizontal drag on a data row scrolls
 * that row's content left, by up to the width of its last child. Releasing past half that width
 * leaves the row open. Interception decides for each gesture who gets the events: touching
 * elsewhere while a row is open closes it and swallows the rest of the gesture, and a clearly
 * horizontal move becomes a swipe. Only the row in mOpenedItem stays open, and setting an adapter
 * or any data change closes it.
 */
package net.ralrivel.project.familycamp.widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 可侧滑删除的列表（带XListView的下拉刷新头）：行布局的根是横向排列的ViewGroup，
 * 最后一个子View（如删除按钮）放在屏幕右侧之外，向左滑动整行即露出它；
 * 松手时滑过一半则停在打开状态，否则收回。同一时间只打开一行。
 */
public class WeiKeLibSwipeListView extends XListView {

    /** 静止 */
    private static final int TOUCH_STATE_REST = 0;
    /** 横向滑动某一行 */
    private static final int TOUCH_STATE_SWIPE = 1;
    /** 纵向滚动列表 */
    private static final int TOUCH_STATE_SCROLL = 2;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_STATE_REST;
    /** 手指按下的行 */
    private View mTouchItem;
    /** 当前打开的行 */
    private View mOpenedItem;
    /** 本次手势只用于收回已打开的行 */
    private boolean mSwallowGesture;

    /**
     * Kept here so the observer can be unregistered from the previous adapter when a new one is
     * set.
     */
    private ListAdapter mSwipeAdapter;

    /** 数据变化时收回打开的行，避免复用的行停在打开状态 */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenedItem();
        }

        @Override
        public void onInvalidated() {
            closeOpenedItem();
        }
    };

    public WeiKeLibSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mSwipeAdapter != null) {
            mSwipeAdapter.unregisterDataSetObserver(mDataObserver);
        }
        // Closed before switching adapters, since the open row view belongs to the old data.
        closeOpenedItem();
        mSwipeAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
    }

    /**
     * 收回当前打开的行
     */
    public void closeOpenedItem() {
        if (mOpenedItem != null) {
            // Resets only the row's content scroll; the row view itself stays where the list
            // placed it.
            mOpenedItem.scrollTo(0, 0);
            mOpenedItem = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_REST;
            // Null when the touch is not on a data row with a hidden part, which later rules out a
            // swipe.
            mTouchItem = findSwipeItem(ev.getX(), ev.getY());
            // 已有打开的行：点在别处则先收回，本次手势不再传下去；点在露出的按钮上照常交给按钮
            if (mOpenedItem != null
                    && (mOpenedItem != mTouchItem || ev.getX() < mOpenedItem.getWidth() - getRightWidth(mOpenedItem))) {
                // The open row is left alone only when the touch lands in its revealed right part;
                // e.g. with row width 1080 and a 200 px button, x 900 passes through to the button
                // and x 500 closes the row.
                closeOpenedItem();
                mSwallowGesture = true;
                // Returning true takes the gesture away from the children; onTouchEvent then
                // consumes events until UP or CANCEL.
                return true;
            }
            mSwallowGesture = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTouchState == TOUCH_STATE_REST) {
                checkTouchState(ev);
            }
            if (mTouchState == TOUCH_STATE_SWIPE) {
                // Intercepting once the move is horizontal sends CANCEL to the children and routes
                // the rest of the drag to onTouchEvent.
                return true;
            }
            break;
        default:
            break;
        }
        // Otherwise the base list decides, so vertical drags still scroll the list.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Every event of a swallowed gesture is consumed, so the list neither scrolls nor fires a
        // click for it.
        if (mSwallowGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwallowGesture = false;
            }
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_REST;
            // Repeats the intercept bookkeeping for a DOWN that reaches this method directly.
            mTouchItem = findSwipeItem(ev.getX(), ev.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTouchState == TOUCH_STATE_REST) {
                checkTouchState(ev);
                if (mTouchState == TOUCH_STATE_SWIPE) {
                    // 转为侧滑后取消列表自身的按下和点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    // The copy keeps the coordinates but ends the press, so the list drops its
                    // pressed state and any pending click; it is recycled right after.
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mTouchState == TOUCH_STATE_SWIPE) {
                int right = getRightWidth(mTouchItem);
                // An open row starts its drag from fully open, so dragging right closes it.
                int start = mTouchItem == mOpenedItem ? right : 0;
                // Dragging left makes mDownX - x positive; e.g. from closed, a 120 px left drag
                // with a 200 px button scrolls to 120, and results are clamped into 0..right.
                int target = start + (int) (mDownX - ev.getX());
                if (target < 0) {
                    target = 0;
                } else if (target > right) {
                    target = right;
                }
                mTouchItem.scrollTo(target, 0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mTouchState == TOUCH_STATE_SWIPE) {
                // Half-way rule: with a 200 px button, a scroll of 101 opens fully and a scroll of
                // 100 snaps back.
                int right = getRightWidth(mTouchItem);
                // 滑过一半则打开，否则收回
                if (mTouchItem.getScrollX() > right / 2) {
                    mTouchItem.scrollTo(right, 0);
                    // Any other open row was already closed on DOWN by the intercept check, so
                    // only this one is tracked.
                    mOpenedItem = mTouchItem;
                } else {
                    mTouchItem.scrollTo(0, 0);
                    if (mOpenedItem == mTouchItem) {
                        mOpenedItem = null;
                    }
                }
                mTouchState = TOUCH_STATE_REST;
                return true;
            }
            // Gestures that never became a swipe fall through, so the list handles taps and flings
            // normally.
            mTouchState = TOUCH_STATE_REST;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 根据移动方向决定是侧滑某一行还是纵向滚动
     */
    private void checkTouchState(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A swipe needs horizontal travel past the slop that exceeds the vertical travel, plus a
        // swipeable row; e.g. with slop 16, dx 30 and dy 10 swipe, while dx 10 and dy 30 scroll.
        if (dx > mTouchSlop && dx > dy && mTouchItem != null) {
            mTouchState = TOUCH_STATE_SWIPE;
        } else if (dy > mTouchSlop) {
            mTouchState = TOUCH_STATE_SCROLL;
        }
    }

    /**
     * 找到坐标处可侧滑的数据行（头、尾不算），没有则返回null
     */
    private View findSwipeItem(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        // Header and footer positions, such as the refresh header and the load-more footer, never
        // count as rows.
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        // A row qualifies only if it is a ViewGroup with at least two children whose last child
        // has a nonzero width.
        if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1 && getRightWidth(child) > 0) {
            return child;
        }
        return null;
    }

    /**
     * 行右侧隐藏部分（最后一个子View）的宽度
     */
    private int getRightWidth(View item) {
        ViewGroup group = (ViewGroup) item;
        // Every row passed here was first returned by findSwipeItem, so the cast and the
        // last-child lookup hold.
        return group.getChildAt(group.getChildCount() - 1).getWidth();
    }
}
