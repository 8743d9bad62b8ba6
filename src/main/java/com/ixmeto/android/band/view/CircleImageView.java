/*
 * Draws the image as a circle inscribed in the view. The drawable is turned into a bitmap, scaled
 * so its shorter side fills the circle's diameter, centred, and painted through a BitmapShader.
 * The circle is drawn with that shader.
 */
package com.ixmeto.android.band.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按中心裁剪缩放后画在内切圆里
 */
public class CircleImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int w = getWidth(), h = getHeight();
        // Draws nothing when there is no drawable or the view has no size yet.
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float size = Math.min(w, h);
        // centerCrop：短边撑满圆的直径
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Centres the scaled image. Example: a 100x100 view and a 200x100 bitmap give scale 1.0
        // and an x offset of (100 - 200) / 2 = -50, so the middle 100 px fill the circle.
        mMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        // CLAMP repeats edge pixels outside the bitmap, but after the scaling the circle lies
        // fully inside the image.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        // The radius is half the shorter view side, so in a non-square view the circle touches the
        // shorter edges.
        canvas.drawCircle(w / 2f, h / 2f, size / 2f, mPaint);
    }

    /**
     * Returns the backing bitmap of a BitmapDrawable. Any other drawable is drawn into a new ARGB
     * bitmap.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colour drawables, use the view size
        // instead. A floor of 1 keeps createBitmap from getting a zero size.
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        return bitmap;
    }
}
