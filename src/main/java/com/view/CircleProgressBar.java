/*
 * Draws a circular progress indicator sized to the smaller side of the view and centred in it.
 * Each setter stores its value and calls invalidate, so onDraw repaints from the fields. It draws
 * a background ring, then an arc from twelve o'clock clockwise for the done fraction with a sweep
 * gradient, then the percentage as text.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a background circle with the done part drawn over it, in a colour running from
 * the start colour to the end colour, and the percentage in the middle. Style 0 draws a ring,
 * style 1 a filled sector.
 */
public class CircleProgressBar extends View {
    private int max = 100;
    private int progress;
    private int style;
    private int startColor, endColor, backgroundColor = 0xffe0e0e0, textColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the size. The rect is inset by half a stroke so the ring's
        // outer edge just touches the square.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        rect.set(cx - size / 2 + stroke / 2, cy - size / 2 + stroke / 2,
                cx + size / 2 - stroke / 2, cy + size / 2 - stroke / 2);
        // Progress is clamped to 0..max before scaling, and a max of 0 or below sweeps nothing.
        // Example: progress 30 of max 120 sweeps 90 degrees.
        float sweep = max > 0 ? 360f * Math.max(0, Math.min(progress, max)) / max : 0;

        // Background: a ring in both styles.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(backgroundColor);
        canvas.drawOval(rect, paint);

        Shader shader = new SweepGradient(cx, cy, new int[]{startColor, endColor}, null);
        Matrix rotation = new Matrix();
        // SweepGradient starts at three o'clock. Rotating it by -90 about the centre starts the
        // colour run at twelve, where the arc begins.
        rotation.setRotate(-90, cx, cy);
        shader.setLocalMatrix(rotation);
        paint.setShader(shader);
        if (style == 1) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(rect, -90, sweep, true, paint);
        } else {
            canvas.drawArc(rect, -90, sweep, false, paint);
        }
        paint.setShader(null);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // The label uses the unclamped progress, so 150 of 100 reads 150% while the arc stops at a
        // full circle. Integer division drops fractions: 2 of 3 gives 66%.
        String text = (max > 0 ? progress * 100 / max : 0) + "%";
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
