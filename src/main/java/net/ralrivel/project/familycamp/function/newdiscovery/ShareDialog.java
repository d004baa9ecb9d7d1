/*
 * Dialog with four share buttons whose left icons are decoded from drawables at reduced size,
 * drawn in a 60 by 60 box with 20 pixels of padding to the text. Every button gets the click
 * listener passed to the constructor, which receives the clicked View and so can tell the buttons
 * apart.
 */
package net.ralrivel.project.familycamp.function.newdiscovery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.ralrivel.project.familycamp.R;

/**
 * 分享对话框
 */
public class ShareDialog extends AlertDialog {

    private View.OnClickListener onClickListener;

    public ShareDialog(Context context, int theme,
                       View.OnClickListener onClickListener) {
        super(context, theme);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        Resources resources = getContext().getResources();
        // Target size for both the decode in createBitmap and the drawable bounds; setBounds makes
        // each icon draw in a wh by wh square whatever size the decoded bitmap has.
        int wh = 60;

        Button qzone = (Button) findViewById(R.id.btn_share_qzone);
        Bitmap bp = createBitmap(resources, R.drawable.share_qzone,
                wh, wh);
        Drawable d1 = new BitmapDrawable(resources, bp);
        d1.setBounds(0, 0, wh, wh);
        qzone.setCompoundDrawables(d1, null, null, null);
        qzone.setCompoundDrawablePadding(20);
        qzone.setOnClickListener(onClickListener);

        Button weixin = (Button) findViewById(R.id.btn_share_weixin);
        Bitmap bp2 = createBitmap(resources, R.drawable.share_weixin,
                wh, wh);
        Drawable d2 = new BitmapDrawable(resources, bp2);
        d2.setBounds(0, 0, wh, wh);
        weixin.setCompoundDrawables(d2, null, null, null);
        weixin.setCompoundDrawablePadding(20);
        weixin.setOnClickListener(onClickListener);

        Button friendCircle = (Button) findViewById(R.id.btn_share_friend_circle);
        Bitmap bp3 = createBitmap(resources, R.drawable.share_friendcircle, wh,
                wh);
        Drawable d3 = new BitmapDrawable(resources, bp3);
        d3.setBounds(0, 0, wh, wh);
        friendCircle.setCompoundDrawables(d3, null, null, null);
        friendCircle.setCompoundDrawablePadding(20);
        friendCircle.setOnClickListener(onClickListener);

        Button weibo = (Button) findViewById(R.id.btn_share_sina_weibo);
        Bitmap bp4 = createBitmap(resources, R.drawable.share_sinaweibo, wh, wh);
        Drawable d4 = new BitmapDrawable(resources, bp4);
        d4.setBounds(0, 0, wh, wh);
        weibo.setCompoundDrawables(d4, null, null, null);
        weibo.setCompoundDrawablePadding(20);
        weibo.setOnClickListener(onClickListener);
    }

    /**
     * Decodes a drawable resource with a sample size picked from its size and the w by h target;
     * any exception is swallowed and null is returned.
     */
    public Bitmap createBitmap(Resources resources, int resource, int w, int h) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only pass: fills in the width and height on opts without loading the pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resource, opts);
            int srcWidth = opts.outWidth;// 获取图片的原始宽度
            int srcHeight = opts.outHeight;// 获取图片原始高度
            int destWidth = 0;
            int destHeight = 0;
            // 缩放的比例
            double ratio = 0.0;
            // If either side is smaller than the target, the image is decoded without subsampling,
            // because ratio 0 gives inSampleSize 1.
            if (srcWidth < w || srcHeight < h) {
                ratio = 0.0;
                destWidth = srcWidth;
                destHeight = srcHeight;
            } else if (srcWidth > srcHeight) {// 按比例计算缩放后的图片大小
                // The longer side sets the ratio; e.g. 200x100 with w 60 gives ratio 3.33, a 60x30
                // destination and, below, inSampleSize 3 + 1 = 4.
                ratio = (double) srcWidth / (double) w;
                destWidth = w;
                destHeight = (int) (srcHeight / ratio);
            } else {
                // Square or taller images scale by height; a 100x100 source with h 60 gives ratio
                // 1.67 and inSampleSize 2.
                ratio = (double) srcHeight / (double) h;
                destHeight = h;
                destWidth = (int) (srcWidth / ratio);
            }
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 采样率
            newOpts.inSampleSize = (int) ratio + 1;
            // inJustDecodeBounds设为false表示把图片读进内存中
            newOpts.inJustDecodeBounds = false;
            // 设置大小
            newOpts.outHeight = destHeight;
            newOpts.outWidth = destWidth;
            bitmap = BitmapFactory
                    .decodeResource(resources, resource, newOpts);
        } catch (Exception e) {
        }
        return bitmap;
    }
}
