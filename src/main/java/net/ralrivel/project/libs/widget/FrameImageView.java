package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 自定义组件：帧图片播放 <p>
 * 1、支持图片循环播放 2、可设置播放的某一帧（从0开始）
 * 
 */
public final class FrameImageView extends View {
	/** 总帧数 **/
	private int fCount = 0;
	/** 当前帧 **/
	private int fCurrNum = 0;
	/** 图片集合 **/
	private ArrayList<Bitmap> bmps;
	/** 单击监听事件 **/
	private View.OnClickListener clkListener;

	/**
	 * 初始化帧图片控件
	 * 
	 * @param context
	 *            上下文信息
	 * @param bmp
	 *            位图
	 * @param fCount
	 *            帧数
	 * @param fCurrNum
	 *            当前帧
	 */
	public FrameImageView(Context context, Bitmap bmp, int fCount, int fCurrNum) {
		super(context);
		init(bmp, fCount, fCurrNum);

	}
	
	/**
	 * Does not call init(), so setImageBitmap() must run before the first draw; onDraw reads bmps
	 * without a null check.
	 */
	public FrameImageView(Context context, AttributeSet attrs ) {
		super(context, attrs);
		super.setOnClickListener(new NestedOnClickListener());
	}

	/**
	 * 初始化
	 * 
	 * @param bmp
	 *            位图
	 * @param fCount
	 *            帧数
	 * @param fCurrNum
	 *            当前帧
	 */
	public void init(Bitmap bmp, int fCount, int fCurrNum) {
		super.setOnClickListener(new NestedOnClickListener());

		setImageBitmap(bmp, fCount, fCurrNum);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		// Draws the current frame at the view's top-left corner without scaling.
		canvas.drawBitmap(bmps.get(fCurrNum), 0, 0, p);
	}

	/**
	 * 设置图片
	 * 
	 * @param bmp
	 *            位图
	 * @param fCount
	 *            帧数
	 * @param fCurrNum
	 *            当前帧
	 */
	public void setImageBitmap(Bitmap bmp, int fCount, int fCurrNum) {
		// Recycles the bitmaps of the previous sheet before the new frames are cut, so only one
		// set of frames is held at a time.
		release();

		this.fCount = fCount;
		this.fCurrNum = fCurrNum;
		bmps = new ArrayList<Bitmap>(fCount);
		for (int i = 0; i < fCount; i++) {
			// Frame i is the i-th equal-width vertical strip of bmp. With a 300px-wide sheet and
			// fCount 3, strips start at x 0, 100 and 200, each 100px wide. Any remainder pixels
			// past fCount*(width/fCount) are dropped.
			Bitmap bit = Bitmap.createBitmap(bmp, ((bmp.getWidth() / fCount)
					* i), 0, bmp.getWidth() / fCount, bmp.getHeight());
			if (bit == bmp) {
				bit = bmp.copy(bmp.getConfig(), false);
			}
			bmps.add(bit);
		}

		invalidate();

	}

	/**
	 * 释放资源，在外部程序中使用完图片一定调用此方法
	 */
	public void release() {
		if (bmps != null) {

			// Always takes index 0, so the list shrinks from the front; this relies on fCount
			// matching the list size.
			for (int i = 0; i < fCount; i++) {
				Bitmap bmp = bmps.get(0);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				bmps.remove(0);
			}
			bmps = null;
			fCount = 0;
			fCurrNum = 0;
		}
	}

	/**
	 * 设置当前帧
	 * 
	 * @param fCurrNum
	 *            当前帧
	 * @return true:成功 false:失败
	 */
	public boolean setCurrNum(int fCurrNum) {
		boolean b = false;

		// Only the upper bound is checked; a negative value is accepted and stored.
		if (fCurrNum > fCount - 1) {
		} else {
			this.fCurrNum = fCurrNum;

			invalidate();
			b = true;
		}

		return b;

	}

	/**
	 * 获取当前帧
	 * 
	 * @return 当前帧
	 */
	public int getCurrNum() {
		return fCurrNum;
	}

	/**
	 * 重载父类方法，防止外部程序干扰控件的正常运行
	 */
	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		// The external listener is only stored here; it is invoked from NestedOnClickListener,
		// which init() or the AttributeSet constructor installs on the superclass so the frame
		// advance cannot be replaced.
		this.clkListener = l;
	}

	/**
	 * 内嵌单击事件监听
	 * 
	 */
	private class NestedOnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			// Advances one frame per click and wraps from the last frame back to 0. A current
			// frame outside 0..fCount-1 is left unchanged.
			if (fCurrNum < fCount - 1) {
				fCurrNum++;
			} else if (fCurrNum == fCount - 1) {
				fCurrNum = 0;
			}
			invalidate();

			// The external listener runs after the frame has advanced, so getCurrNum() inside it
			// already returns the new frame.
			if (clkListener != null) {
				clkListener.onClick(v);
			}
		}

	}

}
