/*
 * Draws a bitmap stretched to the view's size and turns it about the centre by five degrees per
 * frame. setImageResource decodes the bitmap and starts a Handler loop that invalidates the view
 * every 30 ms; recycle stops the loop and frees the bitmap.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class RotateBitmapView extends View {
	// 图片缩放系数
	private float zoom = 1.0f;
	// 当前角度
	private int degree;
	// 图片对象
	private Bitmap mBitmap;
	// 缓存图片
	private Bitmap mCacheBitmap;
	// 线程管理对象
	private Handler handler = new Handler();

	// 线程执行内容
	private Runnable run = new Runnable() {

		// Removing callbacks before postDelayed keeps this loop at most one run ahead, even when
		// setImageResource posts it again.
		@Override
		public void run() {
			// 重绘控件
			invalidate();
			// 清除前一次操作
			handler.removeCallbacks(run);
			// 再次添加线程
			handler.postDelayed(run, 30);
		}
	};

	/**
	 * 构造方法
	 *
	 * @param context 上下文对象
	 * @param attrs  XML属性
	 */
	public RotateBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			Matrix matrix = new Matrix();
			// 设置缩放系数
			matrix.postScale(getWidth() / (float) mBitmap.getWidth(),
					getHeight() / (float) mBitmap.getHeight());
			// postRotate用于控制图片的旋转
			matrix.postRotate(degree, getWidth() * 0.5f, getHeight() * 0.5f);
			// 假如旋转角度超过360度，则置为0度
			if (degree >= 360) {
				// The angle is used before it is advanced, so frames go 0, 5, …, 360 and then 0
				// again. That is 73 frames per turn, about 2.2 s when a frame is drawn every 30
				// ms.
				degree = 0;
			} else {
				degree += 5;
			}
			canvas.drawBitmap(mBitmap, matrix, null);
		}
	}

	/**
	 * 设置图片资源
	 *
	 * @param resId 资源标识
	 */
	public void setImageResource(int resId) {
		mBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				resId);
		handler.post(run);
	}

	/**
	 * 控件回收
	 */
	public void recycle() {
		// 终止线程
		handler.removeCallbacks(run);
		// 图片回收
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		if (mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
			mCacheBitmap.recycle();
		}
		mBitmap = null;
	}
}
