/*
 * Draws the pull-to-refresh strip at the top of a list: an arrow, a hint label and a progress
 * indicator inside a container whose height follows the finger. setVisiableHeight and
 * getVisiableHeight write and read that container height, which starts at 0. setState swaps the
 * arrow for the spinner and rotates the arrow up or down, depending on the state it is leaving.
 * mState holds the last state applied, and the next call compares against it.
 */
package net.ralrivel.project.familycamp.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ralrivel.project.familycamp.R;

/**
 * XListView 的下拉刷新头：箭头 + 提示文字 + 上次更新时间，刷新中显示进度圈
 * 高度随手指下拉变化（setVisiableHeight）
 */
public class XListViewHeader extends LinearLayout {
	/** 下拉中，未到刷新高度 */
	public final static int STATE_NORMAL = 0;
	/** 已到刷新高度，松手即刷新 */
	public final static int STATE_READY = 1;
	/** 刷新中 */
	public final static int STATE_REFRESHING = 2;

	/**
	 * Milliseconds for each half-turn of the arrow.
	 */
	private final static int ROTATE_ANIM_DURATION = 180;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * Last state applied; setState uses it to choose which arrow animation, if any, to play.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// 初始高度为0，整个头隐藏
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity places the container at the header's bottom edge.
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		// setFillAfter keeps the arrow at its rotated angle after the animation ends instead of
		// snapping back.
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// Repeating the current state does nothing, so calling this on every move event does not
		// restart the arrow animation.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			// 刷新中：箭头换成进度圈
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Only leaving READY rotates the arrow back down; coming from REFRESHING just clears
			// any leftover rotation.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.notice_xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.notice_xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.notice_xlistview_header_hint_loading);
			break;
		default:
			break;
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, so the header collapses fully instead of receiving an
		// invalid height.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the requested layout height rather than the measured one, so it reads 0 before
		// any pull.
		return mContainer.getLayoutParams().height;
	}
}
