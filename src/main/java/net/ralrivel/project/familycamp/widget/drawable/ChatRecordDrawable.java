/*
 * Paints a filled chat bubble inside a given Rect, choosing the fill colour and the tail position
 * from a style constant given at construction. draw builds one closed Path: incoming bubbles get a
 * small tail pointing up from the top edge near the left, and outgoing and input bubbles get a
 * tail pointing down from the bottom edge near the right.
 */
package net.ralrivel.project.familycamp.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import net.ralrivel.project.familycamp.R;

public class ChatRecordDrawable extends Drawable {

    private Context context;
    public static final int STYLE_IN = 0;
    public static final int STYLE_OUT = 1;
    public static final int STYLE_INPUT = 2;

    private Rect rect;

    private int style;

    public ChatRecordDrawable(Context context, Rect rect, int style) {
        this.context = context;
        this.rect = rect;
        this.style = style;
    }

    @Override
    public void draw(Canvas canvas) {
        // delta places the tail relative to the bubble edge, and size is the tail's height and
        // width. The body is inset 5 pixels at top and bottom, so a tail of size 5 ends exactly on
        // rect.top or rect.bottom.
        int delta = 15, size = 5;
        Paint paint = new Paint();
        int top = rect.top + 5;
        int bottom = rect.bottom - 5;
        Path path = new Path();

        // A style outside the three constants adds no points to the path, so nothing is drawn.
        if (style == STYLE_IN) { // Bubble_left
            paint.setColor(context.getResources().getColor(R.color.chat_record_backgroud_in));
            path.moveTo(rect.left, top);
            path.lineTo(rect.left, bottom);
            path.lineTo(rect.right, bottom);
            path.lineTo(rect.right, top);
            path.lineTo(delta, top);
            path.lineTo(delta - size, top - size);
            path.lineTo(delta - size, top);
        } else if (style == STYLE_OUT || style == STYLE_INPUT) { // Bubble ,right

            if(style == STYLE_OUT) {
                paint.setColor(context.getResources().getColor(R.color.chat_record_backgroud_out));
            } else {
                paint.setColor(context.getResources().getColor(R.color.chat_record_backgroud_input));
            }

            path.moveTo(rect.left, top);
            path.lineTo(rect.left, bottom);
            path.lineTo(rect.right - delta, bottom);
            path.lineTo(rect.right - (delta - size), bottom + size);
            path.lineTo(rect.right - (delta - size), bottom);
            path.lineTo(rect.right, bottom);
            path.lineTo(rect.right, top);
        }

        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
