/*
 * Places a content view above up to two menu views and slides the content sideways with
 * translationX. A positive offset reveals the left menu and a negative one the right menu. mState
 * holds the target (1, 0 or -1) and mOffset the current translation. moveTo turns a state into an
 * offset of state times the menu width, applied at once or animated and then passed to setOffset,
 * which also hides any menu that is not exposed. Touch handling takes over horizontal drags that
 * start at an edge or while a menu is open. It follows the finger within clamped limits and, on
 * release, snaps open or shut at the halfway point.
 */
package net.ralrivel.project.familycamp.widget.slidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单
 * 主内容在上，左菜单（setMenu）和右菜单（setSecondaryMenu）在下；打开菜单时主内容向旁边滑开，
 * 露出宽度为（本控件宽度 - behindOffset）的菜单。可拖动主内容开合，菜单打开时点主内容即收起。
 */
public class SlideMenu extends ViewGroup {

	/** 动画时长 */
	private static final int ANIM_DURATION = 250;

	/** 主内容在屏幕边缘多宽以内按下才能拖出菜单（dp） */
	private static final int EDGE_DP = 24;

	/** 菜单打开后主内容还露出的宽度（dp） */
	private static final int BEHIND_OFFSET_DP = 60;

	private View mMenu;

	private View mSecondaryMenu;

	/**
	 * Added last, so it is drawn above both menus, which are inserted at index 0.
	 */
	private View mContent;

	/** 菜单打开后主内容还露出的宽度（px） */
	private int mBehindOffset;

	/** 主内容当前的横向偏移：>0 左菜单露出，<0 右菜单露出 */
	private float mOffset;

	/** 目标状态：0 主内容，1 左菜单，-1 右菜单 */
	private int mState;

	/**
	 * Minimum finger travel, in px, before a move counts as a drag.
	 */
	private int mTouchSlop;

	/**
	 * Width of the edge band in px; a closed menu can only be dragged out from inside it.
	 */
	private int mEdgeSize;

	private float mDownX;

	private float mDownY;

	/**
	 * Offset at ACTION_DOWN; a drag adds the finger's travel to it.
	 */
	private float mDownOffset;

	/**
	 * True from the move that starts a drag until release; it also stops onLayout from
	 * repositioning the content mid-drag.
	 */
	private boolean mDragging;

	public SlideMenu(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mBehindOffset = (int) (BEHIND_OFFSET_DP * density);
		mEdgeSize = (int) (EDGE_DP * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 用本控件替换 content 在父布局中的位置，content 成为主内容
	 */
	public void attachToView(View content) {
		ViewGroup parent = (ViewGroup) content.getParent();
		if (parent != null) {
			// This view takes the content's slot and layout params in the old parent, so the
			// screen layout stays the same; without a parent only setContent runs.
			int index = parent.indexOfChild(content);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			parent.removeView(content);
			parent.addView(this, index, lp);
		}
		setContent(content);
	}

	/**
	 * 设置主内容
	 */
	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		// 主内容没有背景时用窗口背景，否则滑动时会透出下面的菜单
		if (content.getBackground() == null) {
			// windowBackground is read from the theme, and the TypedArray is recycled once the
			// drawable has been taken.
			TypedArray a = getContext().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			content.setBackground(a.getDrawable(0));
			a.recycle();
		}
		// Reapplying the current offset lets a replacement content keep the present slide
		// position.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.setTranslationX(mOffset);
	}

	/**
	 * 设置左菜单
	 */
	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// 菜单在主内容下面
		addView(menu, 0, menu.getLayoutParams() != null ? menu.getLayoutParams()
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A newly set menu stays hidden unless the current offset already exposes it.
		updateMenuVisibility();
	}

	public View getMenu() {
		return mMenu;
	}

	/**
	 * 设置右菜单
	 */
	public void setSecondaryMenu(View secondaryMenu) {
		if (mSecondaryMenu != null) {
			removeView(mSecondaryMenu);
		}
		mSecondaryMenu = secondaryMenu;
		addView(secondaryMenu, 0, secondaryMenu.getLayoutParams() != null ? secondaryMenu.getLayoutParams()
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		updateMenuVisibility();
	}

	/** 打开左菜单 */
	public void showMenu() {
		if (mMenu != null) {
			moveTo(1, true);
		}
	}

	/** 打开右菜单 */
	public void showSecondaryMenu() {
		if (mSecondaryMenu != null) {
			moveTo(-1, true);
		}
	}

	/** 收起菜单，显示主内容 */
	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		moveTo(0, animate);
	}

	/** 左菜单开合切换 */
	public void toggle() {
		// Only the left menu is ever opened here; if the right menu is open, this closes it.
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 左菜单或右菜单是否打开 */
	public boolean isMenuShowing() {
		return mState != 0;
	}

	private int getMenuWidth() {
		// Example: a 1080px width at density 3 minus the 60dp offset (180px) gives a 900px menu;
		// before the first layout the width is 0, so this returns 0.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/**
	 * 滑到某个状态
	 */
	private void moveTo(int state, boolean animate) {
		mState = state;
		// With a 900px menu, state 1 targets 900 and -1 targets -900.
		final float target = state * getMenuWidth();
		if (mContent == null) {
			// With no content there is nothing to move, so only the offset and menu visibility are
			// recorded.
			mOffset = target;
			updateMenuVisibility();
			return;
		}
		// Cancels a slide already running, so its end action cannot overwrite the new target.
		mContent.animate().cancel();
		if (!animate || getWidth() == 0) {
			// Before the first layout the target is 0 whatever the state; onLayout later applies
			// mState times the real menu width.
			setOffset(target);
			return;
		}
		// 动画开始前先把要露出的菜单显示出来
		if (target > 0 && mMenu != null) {
			mMenu.setVisibility(View.VISIBLE);
		} else if (target < 0 && mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(View.VISIBLE);
		}
		// mOffset keeps its starting value while the animation runs and changes only when the end
		// action calls setOffset.
		mContent.animate().translationX(target).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				setOffset(target);
			}
		}).start();
	}

	private void setOffset(float offset) {
		mOffset = offset;
		if (mContent != null) {
			mContent.setTranslationX(offset);
		}
		updateMenuVisibility();
	}

	private void updateMenuVisibility() {
		if (mMenu != null) {
			// Each menu is GONE unless the offset exposes it, so a covered menu neither draws nor
			// receives touches.
			mMenu.setVisibility(mOffset > 0 ? View.VISIBLE : View.GONE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(mOffset < 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int contentWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		// Menus get the width minus the behind offset, the same value getMenuWidth computes.
		int menuWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY);
		if (mContent != null) {
			mContent.measure(contentWidthSpec, heightSpec);
		}
		if (mMenu != null) {
			mMenu.measure(menuWidthSpec, heightSpec);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.measure(menuWidthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = Math.max(0, width - mBehindOffset);
		if (mMenu != null) {
			mMenu.layout(0, 0, menuWidth, height);
		}
		if (mSecondaryMenu != null) {
			// The right menu is aligned to the right edge, so the space it uncovers matches its
			// width.
			mSecondaryMenu.layout(width - menuWidth, 0, width, height);
		}
		if (mContent != null) {
			mContent.layout(0, 0, width, height);
		}
		// 尺寸变了（如首次布局）时按当前状态重新定位主内容
		if (changed && mContent != null && !mDragging) {
			// Cancelling first keeps a pending animation end action from overriding the recomputed
			// position.
			mContent.animate().cancel();
			setOffset(mState * menuWidth);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			mDragging = false;
			// 菜单打开时按在主内容上：拦下来，抬起时收起菜单
			return isMenuShowing() && isOnContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A move turns into a drag only past the slop, more horizontal than vertical and
			// allowed by canStartDrag; returning true then routes the rest of the gesture to
			// onTouchEvent.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(dx)) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子控件没接的按下：菜单打开时，或在可拖出菜单的边缘，要接着收后面的事件
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			// Accepting the down event is what lets the later move and up events arrive here.
			return (isMenuShowing() && isOnContent(ev.getX())) || ev.getX() <= mEdgeSize
					|| ev.getX() >= getWidth() - mEdgeSize;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mDragging && Math.abs(dx) > mTouchSlop && canStartDrag(dx)) {
				mDragging = true;
			}
			if (mDragging) {
				mContent.animate().cancel();
				// Example: a drag that starts at offset 0 with the finger moving 300px right gives
				// offset 300, clamped to 0..900 when only the left menu exists.
				setOffset(clampOffset(mDownOffset + dx));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// 过半就打开，否则收起
				int menuWidth = getMenuWidth();
				// Example with menuWidth 900: releasing at 500 opens the left menu, while
				// releasing at 400 closes it.
				if (mOffset > menuWidth / 2f) {
					moveTo(1, true);
				} else if (mOffset < -menuWidth / 2f) {
					moveTo(-1, true);
				} else {
					moveTo(0, true);
				}
			} else if (isMenuShowing()) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 按下的位置是否在主内容上
	 */
	private boolean isOnContent(float x) {
		// After translation the content spans mOffset to mOffset plus the width; with the left
		// menu open at 900 on a 1080px view, only touches at x >= 900 count.
		return x >= mOffset && x <= mOffset + getWidth();
	}

	/**
	 * 能否开始拖动：菜单打开时可以往回拖；关着时只能从边缘拖出
	 */
	private boolean canStartDrag(float dx) {
		if (isMenuShowing()) {
			return true;
		}
		if (dx > 0) {
			// Example: with the menus closed and a 72px edge (24dp at density 3), a rightward drag
			// must start at x <= 72.
			return mMenu != null && mDownX <= mEdgeSize;
		}
		return mSecondaryMenu != null && mDownX >= getWidth() - mEdgeSize;
	}

	private float clampOffset(float offset) {
		int menuWidth = getMenuWidth();
		// A missing menu sets that side's limit to 0, so the content cannot slide toward a menu
		// that is not there.
		float max = mMenu != null ? menuWidth : 0;
		float min = mSecondaryMenu != null ? -menuWidth : 0;
		return Math.max(min, Math.min(max, offset));
	}
}
