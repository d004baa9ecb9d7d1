/*
 * Draws a ring gauge as a 290-degree background arc with a foreground arc on top whose sweep in
 * degrees is the progress value. onMeasure records the measured size, and onDraw derives the
 * stroke width and the arc's bounding rectangle from that size on every pass. setProgress may be
 * called from any thread; it clamps the value and schedules a redraw. The paints are built once in
 * the constructor from color resources, and each draw only updates their stroke widths and text
 * sizes.
 */
package net.ralrivel.project.familycamp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.ralrivel.project.familycamp.R;

public class DrawCircle extends View {

    private String TAG = "DrawCircle";
    private final Context mContext;
    private Paint backPaint;//背部画笔
    private Paint forePaint;//前景画笔
    private Paint percentPaint;//百分比画笔
    private Paint titlePaint;//标题画笔
    private Paint scoresPaint;//分数画笔
    private float mCircleLineStrokeWidth;
    private RectF mRectF;//矩形
    private int progress;//进度，默认是0
    private int max;//最大进度

    private int count = 7;//分子
    private int countAll = 50;//分母
    private int numerator;
    private int denominator;
    private String text = "已批改";

    private int width;
    private int height;
    private boolean firstDraw;


    public DrawCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Progress is a sweep angle in degrees, so this cap equals the background arc's 290-degree
        // sweep and a full gauge exactly covers it.
        max = 290;
        mContext = context;
        //绘制圆形所在的矩形
        mRectF = new RectF();
        String fenzi = count + "/";
        String fenmu = countAll + "";
        //圆弧的画笔
        forePaint = new Paint();
        forePaint.setAntiAlias(true);//值为真就是抗锯齿
        forePaint.setColor(getResources().getColor(R.color.circle_fore_ground_color));
        forePaint.setStyle(Paint.Style.STROKE);
        forePaint.setStrokeCap(Paint.Cap.ROUND);

        //圆弧背景的画笔
        backPaint = new Paint();
        backPaint.setAntiAlias(true);//值为真就是抗锯齿
        backPaint.setColor(getResources().getColor(R.color.circle_back_ground_color));
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);

        //标题
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);//值为真就是抗锯齿
        titlePaint.setColor(getResources().getColor(R.color.common_tv_color_deepgrey));
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setStrokeCap(Paint.Cap.ROUND);

        //百分号
        percentPaint = new Paint();
        percentPaint.setAntiAlias(true);//值为真就是抗锯齿
        percentPaint.setColor(getResources().getColor(R.color.circle_fore_ground_color));
        percentPaint.setStyle(Paint.Style.FILL);
        percentPaint.setStrokeCap(Paint.Cap.ROUND);

        //分数
        scoresPaint = new Paint();
        scoresPaint.setAntiAlias(true);//值为真就是抗锯齿
        scoresPaint.setColor(getResources().getColor(R.color.common_tv_color_lightgrey));
        scoresPaint.setStyle(Paint.Style.FILL);
        scoresPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width scales with the view width, e.g. a 341px wide view gives a stroke of about
        // 30px; width comes from onMeasure.
        mCircleLineStrokeWidth = width / 11.37f;//键头环形大小
        forePaint.setStrokeWidth(mCircleLineStrokeWidth);//设置画笔宽度
        backPaint.setStrokeWidth(mCircleLineStrokeWidth);
        // A stroke is centred on its path, so insetting the rectangle by half the stroke on each
        // side keeps the ring inside the view bounds; with a 30px stroke the arc path runs 15px in
        // from every edge.
        mRectF.left = mCircleLineStrokeWidth / 2; // 左上角x
        mRectF.top = mCircleLineStrokeWidth / 2; // 左上角y
        mRectF.right = width - mCircleLineStrokeWidth / 2; // 右下角x
        mRectF.bottom = height - mCircleLineStrokeWidth / 2; // 右下角y

        super.onDraw(canvas);
        //清除画布
        canvas.drawColor(Color.TRANSPARENT);
        //画背景圆弧
        canvas.drawArc(mRectF, 125, 290, false, backPaint);
        //画前景（进度）圆弧，进度为0时只画一小段背景色圆弧
        if (progress == 0) {
            canvas.drawArc(mRectF, 125, 1, false, backPaint);
        } else {
            // Angles run clockwise from the 3 o'clock direction: the arcs start at 125 and the
            // full sweep ends at 415, which is 55, leaving a 70-degree gap at the bottom; a
            // progress of 145 fills half the ring.
            canvas.drawArc(mRectF, 125, progress, false, forePaint);
        }
        // Text sizes follow the width the same way: a 360px view gives about 35px for the title,
        // 29px for the scores and 72px for the percentage.
        titlePaint.setTextSize(width / 10.29f);
        scoresPaint.setTextSize(width / 12.34f);
        percentPaint.setTextSize(width / 5.0f);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size, which super.onMeasure has just set; a zero size keeps the last one.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
    }

    public void setParameter() {

    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {

        // Negative values are rejected and values above max are stored as max, so 400 becomes 290;
        // the second check tests the argument, not the stored field, so only one branch runs.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            this.progress = max;
            postInvalidate();
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

}
