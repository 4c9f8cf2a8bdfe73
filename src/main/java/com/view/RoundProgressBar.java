/*
 * Sizes the ring from the smaller side of the view and centres it, then draws a grey full ring, an
 * arc for the progress and the percent text. setProgress clamps and stores the value and
 * invalidates.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress of a saved picture: a ring filled clockwise to the progress (0 to 100), with
 * the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The oval is inset by half the stroke so the stroke stays inside the view; e.g. a 100px
        // square gives stroke 10 and an oval from 5 to 95.
        rect.set(cx - size / 2 + stroke / 2, cy - size / 2 + stroke / 2,
                cx + size / 2 - stroke / 2, cy + size / 2 - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        canvas.drawOval(rect, paint);
        paint.setColor(0xff438eff);
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent; e.g. 25 gives 90
        // degrees.
        canvas.drawArc(rect, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving down by minus half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(progress + "%", cx,
                cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
