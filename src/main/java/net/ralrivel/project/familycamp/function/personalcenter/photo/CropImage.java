package net.ralrivel.project.familycamp.function.personalcenter.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

/**
 * 头像裁剪：在CropImageView上放一个正方形裁剪框，可旋转图片，取出框内的图片
 */
public class CropImage {

	private Context mContext;
	private CropImageView mImageView;
	// 通知页面显示/隐藏转圈（CropImageActivity.SHOW_PROGRESS / REMOVE_PROGRESS）
	private Handler mHandler;
	// 当前显示的图片（旋转后会换成新图）
	private Bitmap mBitmap;
	// 正在旋转，忽略新的旋转请求
	private boolean mRotating = false;

	public CropImage(Context context, CropImageView imageView, Handler handler) {
		mContext = context;
		mImageView = imageView;
		mHandler = handler;
	}

	/**
	 * 开始裁剪：显示图片并放上默认裁剪框
	 * @param bitmap 要裁剪的图片
	 */
	public void crop(Bitmap bitmap) {
		mBitmap = bitmap;
		if (bitmap == null) {
			return;
		}
		mImageView.setCropRect(getDefaultCropRect(bitmap));
	}

	// 默认裁剪框：居中的正方形，边长为短边的4/5
	private RectF getDefaultCropRect(Bitmap bitmap) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		float size = Math.min(width, height) * 4F / 5F;
		float left = (width - size) / 2F;
		float top = (height - size) / 2F;
		return new RectF(left, top, left + size, top + size);
	}

	/**
	 * 旋转图片（后台线程旋转，完成后回到页面线程换图），期间页面显示转圈
	 * @param degrees 顺时针角度，0/90/270
	 */
	public void startRotate(int degrees) {
		if (mBitmap == null || mRotating) {
			return;
		}
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		mRotating = true;
		final int rotate = degrees;
		final Bitmap source = mBitmap;
		mHandler.sendEmptyMessage(CropImageActivity.SHOW_PROGRESS);
		new Thread(new Runnable() {
			public void run() {
				Bitmap rotated = source;
				if (rotate % 360 != 0) {
					Matrix m = new Matrix();
					m.setRotate(rotate);
					rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
							source.getHeight(), m, true);
				}
				final Bitmap result = rotated;
				mHandler.post(new Runnable() {
					public void run() {
						// 换上旋转后的图，裁剪框重新居中
						mBitmap = result;
						mImageView.setImageBitmapResetBase(result, true);
						mImageView.setCropRect(getDefaultCropRect(result));
						mRotating = false;
					}
				});
				mHandler.sendEmptyMessage(CropImageActivity.REMOVE_PROGRESS);
			}
		}).start();
	}

	/**
	 * 取出裁剪框内的图片
	 * @return 裁剪后的图片；没有图片时为null
	 */
	public Bitmap cropAndSave() {
		if (mBitmap == null) {
			return null;
		}
		RectF cropRect = mImageView.getCropRect();
		if (cropRect == null) {
			cropRect = getDefaultCropRect(mBitmap);
		}
		Rect r = new Rect();
		cropRect.round(r);
		// 保证在图片范围内且不为空
		if (!r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()) || r.isEmpty()) {
			r.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		}
		return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
	}
}
