package net.ralrivel.project.familycamp.function.personalcenter.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 头像裁剪控件：居中显示图片，上面盖一个可拖动、可缩放的正方形裁剪框
 * 裁剪框以图片坐标保存，显示时经过图片矩阵映射到控件坐标
 */
public class CropImageView extends ImageView {

	// 触摸状态
	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_GROW = 2;

	// 被拖动的边
	private static final int EDGE_LEFT = 1;
	private static final int EDGE_RIGHT = 1 << 1;
	private static final int EDGE_TOP = 1 << 2;
	private static final int EDGE_BOTTOM = 1 << 3;

	// 基础矩阵：把图片等比缩放居中放入控件
	private final Matrix mBaseMatrix = new Matrix();

	private Bitmap mBitmap;
	// 裁剪框（图片坐标）
	private RectF mCropRect;
	// 控件还没布局，基础矩阵待算
	private boolean mPendingBase = false;

	private int mMode = MODE_NONE;
	private int mGrowEdges = 0;
	private float mLastX;
	private float mLastY;

	private Paint mOutsidePaint;
	private Paint mRectPaint;
	private Paint mHandlePaint;
	// 边框可触摸的范围（像素）
	private float mTouchSlop;
	// 裁剪框最小边长（控件像素）
	private float mMinSize;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = 16 * density;
		mMinSize = 64 * density;
		setScaleType(ImageView.ScaleType.MATRIX);

		mOutsidePaint = new Paint();
		mOutsidePaint.setColor(0x99000000);
		mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectPaint.setColor(Color.WHITE);
		mRectPaint.setStyle(Paint.Style.STROKE);
		mRectPaint.setStrokeWidth(2 * density);
		mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHandlePaint.setColor(0xFF33B5E5);
		mHandlePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 清空图片和裁剪框
	 */
	public void clear() {
		mPendingBase = false;
		mCropRect = null;
		mBitmap = null;
		mBaseMatrix.reset();
		setImageMatrix(mBaseMatrix);
		setImageDrawable(null);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// 按图片自身密度显示，使图片像素坐标就是矩阵前的坐标
		BitmapDrawable drawable = null;
		if (bm != null) {
			drawable = new BitmapDrawable(getResources(), bm);
			drawable.setTargetDensity(bm.getDensity());
		}
		setImageDrawable(drawable);
		mBitmap = bm;
	}

	/**
	 * 设置图片并重新计算基础矩阵（等比缩放居中）
	 * @param bitmap 图片
	 * @param resetSupp 是否同时清掉裁剪框
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		if (bitmap != mBitmap) {
			setImageBitmap(bitmap);
		}
		if (resetSupp) {
			mCropRect = null;
		}
		if (getWidth() <= 0) {
			// 还没有布局，布局之后再算矩阵
			mPendingBase = true;
			return;
		}
		resetBaseMatrix();
	}

	// 按当前图片和控件大小重算基础矩阵
	private void resetBaseMatrix() {
		mPendingBase = false;
		if (mBitmap != null) {
			getProperBaseMatrix(mBitmap, mBaseMatrix);
		} else {
			mBaseMatrix.reset();
		}
		setImageMatrix(mBaseMatrix);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || mPendingBase) {
			resetBaseMatrix();
		}
	}

	// 等比缩放（最多放大3倍）并居中
	private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		matrix.reset();
		if (w <= 0 || h <= 0) {
			return;
		}
		float scale = Math.min(Math.min(viewWidth / w, viewHeight / h), 3.0f);
		matrix.postScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + (viewWidth - w * scale) / 2F,
				getPaddingTop() + (viewHeight - h * scale) / 2F);
	}

	/**
	 * 设置裁剪框（图片坐标）
	 */
	public void setCropRect(RectF rect) {
		mCropRect = rect == null ? null : new RectF(rect);
		invalidate();
	}

	/**
	 * 当前裁剪框（图片坐标），没有图片时为null
	 */
	public RectF getCropRect() {
		return mCropRect == null ? null : new RectF(mCropRect);
	}

	// 图片坐标中1像素对应的控件像素
	private float getScale() {
		float[] values = new float[9];
		mBaseMatrix.getValues(values);
		return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1F;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCropRect == null || mBitmap == null) {
			return;
		}
		RectF r = new RectF();
		mBaseMatrix.mapRect(r, mCropRect);
		float w = getWidth();
		float h = getHeight();
		// 框外变暗
		canvas.drawRect(0, 0, w, r.top, mOutsidePaint);
		canvas.drawRect(0, r.bottom, w, h, mOutsidePaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, mOutsidePaint);
		canvas.drawRect(r.right, r.top, w, r.bottom, mOutsidePaint);
		// 框和四角的把手
		canvas.drawRect(r, mRectPaint);
		float radius = mTouchSlop / 3F;
		canvas.drawCircle(r.left, r.top, radius, mHandlePaint);
		canvas.drawCircle(r.right, r.top, radius, mHandlePaint);
		canvas.drawCircle(r.left, r.bottom, radius, mHandlePaint);
		canvas.drawCircle(r.right, r.bottom, radius, mHandlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCropRect == null || mBitmap == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mGrowEdges = getHitEdges(x, y);
			if (mGrowEdges != 0) {
				mMode = MODE_GROW;
			} else if (isInside(x, y)) {
				mMode = MODE_MOVE;
			} else {
				mMode = MODE_NONE;
			}
			mLastX = x;
			mLastY = y;
			return mMode != MODE_NONE;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_NONE) {
				return false;
			}
			// 控件坐标的位移换算成图片坐标
			float scale = getScale();
			float dx = (x - mLastX) / scale;
			float dy = (y - mLastY) / scale;
			if (mMode == MODE_MOVE) {
				moveBy(dx, dy);
			} else {
				growBy(dx, dy);
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			mGrowEdges = 0;
			return true;
		default:
			return true;
		}
	}

	// 控件坐标下的裁剪框
	private RectF getViewCropRect() {
		RectF r = new RectF();
		mBaseMatrix.mapRect(r, mCropRect);
		return r;
	}

	private boolean isInside(float x, float y) {
		return getViewCropRect().contains(x, y);
	}

	// 判断按在了哪条边上
	private int getHitEdges(float x, float y) {
		RectF r = getViewCropRect();
		boolean verticalIn = y >= r.top - mTouchSlop && y <= r.bottom + mTouchSlop;
		boolean horizontalIn = x >= r.left - mTouchSlop && x <= r.right + mTouchSlop;
		int edges = 0;
		if (verticalIn && Math.abs(x - r.left) < mTouchSlop) {
			edges |= EDGE_LEFT;
		}
		if (verticalIn && Math.abs(x - r.right) < mTouchSlop) {
			edges |= EDGE_RIGHT;
		}
		if (horizontalIn && Math.abs(y - r.top) < mTouchSlop) {
			edges |= EDGE_TOP;
		}
		if (horizontalIn && Math.abs(y - r.bottom) < mTouchSlop) {
			edges |= EDGE_BOTTOM;
		}
		// 框太小时左右（上下）同时命中，只取一边
		if ((edges & EDGE_LEFT) != 0 && (edges & EDGE_RIGHT) != 0) {
			edges &= ~(Math.abs(x - r.left) < Math.abs(x - r.right) ? EDGE_RIGHT : EDGE_LEFT);
		}
		if ((edges & EDGE_TOP) != 0 && (edges & EDGE_BOTTOM) != 0) {
			edges &= ~(Math.abs(y - r.top) < Math.abs(y - r.bottom) ? EDGE_BOTTOM : EDGE_TOP);
		}
		return edges;
	}

	// 平移裁剪框，不超出图片
	private void moveBy(float dx, float dy) {
		mCropRect.offset(dx, dy);
		keepInsideBitmap(mCropRect);
	}

	// 拖边缩放，保持正方形，对边（或对角）不动
	private void growBy(float dx, float dy) {
		float delta = 0;
		int count = 0;
		if ((mGrowEdges & EDGE_LEFT) != 0) {
			delta += -dx;
			count++;
		}
		if ((mGrowEdges & EDGE_RIGHT) != 0) {
			delta += dx;
			count++;
		}
		if ((mGrowEdges & EDGE_TOP) != 0) {
			delta += -dy;
			count++;
		}
		if ((mGrowEdges & EDGE_BOTTOM) != 0) {
			delta += dy;
			count++;
		}
		if (count == 0) {
			return;
		}
		delta = delta / count;
		RectF r = mCropRect;
		float maxSize = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		float minSize = Math.min(mMinSize / getScale(), maxSize);
		float size = Math.max(minSize, Math.min(maxSize, r.width() + delta));

		float left;
		float top;
		if ((mGrowEdges & EDGE_LEFT) != 0) {
			left = r.right - size;
		} else if ((mGrowEdges & EDGE_RIGHT) != 0) {
			left = r.left;
		} else {
			left = r.centerX() - size / 2F;
		}
		if ((mGrowEdges & EDGE_TOP) != 0) {
			top = r.bottom - size;
		} else if ((mGrowEdges & EDGE_BOTTOM) != 0) {
			top = r.top;
		} else {
			top = r.centerY() - size / 2F;
		}
		r.set(left, top, left + size, top + size);
		keepInsideBitmap(r);
	}

	// 把框移回图片范围内
	private void keepInsideBitmap(RectF r) {
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		if (r.left < 0) {
			r.offset(-r.left, 0);
		}
		if (r.top < 0) {
			r.offset(0, -r.top);
		}
		if (r.right > bw) {
			r.offset(bw - r.right, 0);
		}
		if (r.bottom > bh) {
			r.offset(0, bh - r.bottom);
		}
	}
}
