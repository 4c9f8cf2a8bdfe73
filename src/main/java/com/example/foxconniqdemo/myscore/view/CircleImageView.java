/*
 * Draws an ImageView's bitmap as a circle whose diameter is the view's shorter side,
 * centre-cropping the image onto it; drawables that are not bitmaps draw as usual.
 */
package com.example.foxconniqdemo.myscore.view;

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
 * 圆形头像：an ImageView that shows its bitmap cropped to the largest centred circle.
 */
public class CircleImageView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Without a usable bitmap there is nothing to put in a shader, so ImageView draws
        // normally.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float size = Math.min(getWidth(), getHeight());
        // Centre-crop the bitmap onto the view's square, then fill a circle with it.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap in the view; in the example it shifts about 33 px right and 0
        // down, so the circle at (100, 50) with radius 50 shows the middle.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        // CLAMP only extends edge pixels, and the circle lies within the scaled bitmap, so those
        // pixels are never seen.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, paint);
    }
}
