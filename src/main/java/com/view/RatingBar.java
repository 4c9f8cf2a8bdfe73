/*
 * Draws a five-pointed star path five times, first in light grey and then in the fill colour
 * through a clip rectangle as wide as the part of that star the score covers. setStar clamps the
 * score and redraws. The size and padding setters request a new measure, since the view's size
 * derives from them.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars in a row showing a score from 0 to 5: whole stars filled, a part star filled in
 * part, the rest drawn grey.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private float starImageSize;
    private float starPadding;
    /**
     * Current score; setStar keeps it within 0 to 5.
     */
    private float star;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default star size of 16dp, e.g. 32px at density 2.0.
        starImageSize = 16 * getResources().getDisplayMetrics().density;
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
        requestLayout();
    }

    public void setStarPadding(float starPadding) {
        this.starPadding = starPadding;
        requestLayout();
    }

    /** Sets the score (0 to 5) and redraws. */
    public void setStar(float star) {
        this.star = Math.max(0, Math.min(star, STAR_COUNT));
        updateStars();
    }

    /** Redraws the stars for the current score. */
    public void updateStars() {
        invalidate();
    }

    /** Back to no stars. */
    public void resetStars() {
        setStar(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars plus four gaps plus padding; e.g. size 32 and star padding 8 give 5*32 + 4*8
        // = 192px before view padding.
        int width = (int) (STAR_COUNT * starImageSize + (STAR_COUNT - 1) * starPadding) + getPaddingLeft() + getPaddingRight();
        int height = (int) starImageSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = starImageSize / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starImageSize + starPadding);
            starPath.reset();
            for (int k = 0; k < 10; k++) {
                // The ten points alternate between outer radius r for even k and inner radius
                // 0.45r, 36 degrees apart, starting straight up at -90 degrees.
                double angle = Math.PI * k / 5 - Math.PI / 2;
                float radius = k % 2 == 0 ? r : r * 0.45f;
                float x = left + r + (float) (radius * Math.cos(angle));
                float y = getPaddingTop() + r + (float) (radius * Math.sin(angle));
                if (k == 0) {
                    starPath.moveTo(x, y);
                } else {
                    starPath.lineTo(x, y);
                }
            }
            starPath.close();
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(starPath, paint);
            // Fraction of star i to fill; e.g. score 3.5 gives 1 for stars 0 to 2, 0.5 for star 3
            // and 0 for star 4.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                // Saving and restoring the canvas around each partial fill keeps its clip from
                // cutting off the stars drawn after it.
                canvas.save();
                canvas.clipRect(left, 0, left + starImageSize * fill, getHeight());
                paint.setColor(0xffffa500);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }
}
