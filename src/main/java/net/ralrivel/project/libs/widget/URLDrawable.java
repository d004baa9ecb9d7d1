/*
 * A placeholder bitmap drawable that delegates drawing to an inner drawable loaded from the
 * launcher icon resource. That inner drawable is sized by getDefaultImageBounds, which returns an
 * empty rectangle here, so nothing visible is drawn unless a subclass overrides that method or
 * replaces the drawable.
 */
package net.ralrivel.project.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.ralrivel.project.libs.R;

/**
 * 占位图片
 */
public class URLDrawable extends BitmapDrawable
{

    /**
     * Protected so subclasses can swap the drawn image; draw skips the call when it is null.
     */
    protected Drawable drawable;

    public static final int DEFAULT_WIDTH = 20;

    public URLDrawable(Context context)
    {
        drawable = context.getResources().getDrawable(R.drawable.ic_launcher);

        this.drawable.setBounds(getDefaultImageBounds(context));
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (drawable != null)
        {
            drawable.draw(canvas);
        }
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialised.
     */
    public Rect getDefaultImageBounds(Context context)
    {
        Rect bounds = new Rect(0, 0, 0, 0);
        return bounds;
    }

}
