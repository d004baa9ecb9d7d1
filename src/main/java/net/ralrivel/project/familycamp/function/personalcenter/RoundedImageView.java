package net.ralrivel.project.familycamp.function.personalcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：按控件内容区的内切圆裁剪显示
 */
public class RoundedImageView extends ImageView {

	private final Path mClipPath = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 内容区的内切圆
		float contentWidth = w - getPaddingLeft() - getPaddingRight();
		float contentHeight = h - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		mClipPath.reset();
		if (radius > 0) {
			mClipPath.addCircle(getPaddingLeft() + contentWidth / 2f,
					getPaddingTop() + contentHeight / 2f, radius,
					Path.Direction.CW);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mClipPath.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
