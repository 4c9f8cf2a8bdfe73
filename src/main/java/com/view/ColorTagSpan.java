package com.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a small tag: the text in textColor on a rounded rectangle of bgColor.
 */
public class ColorTagSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;

    public ColorTagSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The tag is the text plus half a line height of padding, and a gap after it.
        return (int) (paint.measureText(text, start, end) + paint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        float padding = paint.getTextSize() / 4;
        float width = paint.measureText(text, start, end);
        int color = paint.getColor();
        paint.setColor(bgColor);
        RectF rect = new RectF(x, y + paint.ascent() - padding / 2, x + width + 2 * padding,
                y + paint.descent() + padding / 2);
        canvas.drawRoundRect(rect, padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
