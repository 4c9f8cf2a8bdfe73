/*
 * Draws a repeating text watermark over its bounds. The constructor fixes the colour and converts
 * the sp size to pixels. draw rotates the canvas about the centre and stamps the label block on a
 * grid wide enough to cover the rotated area.
 */
package com.example.foxconniqdemo.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Watermark background: the given lines of text (the user's name) repeated over the whole area in
 * faint grey, turned by the given degrees. The text size is in sp.
 */
public class TagCloudDrawable extends Drawable {
    private List<String> labels;
    private int degrees;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TagCloudDrawable(Context context, List<String> labels, int degrees, int fontSize) {
        this.labels = labels;
        this.degrees = degrees;
        // Black with alpha 0x30 out of 0xFF, which gives the faint tint; setAlpha later replaces
        // this alpha.
        paint.setColor(0x30000000);
        // scaledDensity converts sp to pixels, e.g. 14 sp at 3.0 gives 42 px.
        paint.setTextSize(fontSize * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        // A positive text size keeps stepX and stepY above zero. Otherwise the grid loops could
        // never advance, for instance with empty labels.
        if (labels.isEmpty() || paint.getTextSize() <= 0) {
            return;
        }
        Rect bounds = getBounds();
        int width = bounds.width(), height = bounds.height();
        // With 42 px text, lines are 63 px apart.
        float lineHeight = paint.getTextSize() * 1.5f;
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        // Each block's width is set by the widest label, plus a gap of three text heights (126 px
        // at 42 px).
        float stepX = textWidth + paint.getTextSize() * 3;
        // Two blank lines separate blocks vertically: with 2 labels, 63 × 4 = 252 px.
        float stepY = lineHeight * (labels.size() + 2);
        canvas.save();
        // Rotates counter-clockwise by degrees about the centre; restore below undoes it so later
        // drawing on this canvas is unaffected.
        canvas.rotate(-degrees, width / 2f, height / 2f);
        // The rotated tiles must still cover the corners, so the grid spans the diagonal.
        int diagonal = (int) Math.sqrt(width * width + height * height);
        // Starting at the negative diagonal also covers the top and left edges after rotation.
        for (float y = -diagonal; y < diagonal; y += stepY) {
            for (float x = -diagonal; x < diagonal; x += stepX) {
                for (int i = 0; i < labels.size(); i++) {
                    canvas.drawText(labels.get(i), x, y + i * lineHeight, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
