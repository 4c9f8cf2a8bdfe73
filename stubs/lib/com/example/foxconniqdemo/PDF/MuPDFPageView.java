/*
 * Stand-in for MuPDF's MuPDFPageView (part of MuPDF's viewer, not served here): a PageView whose
 * bitmap the core renders.
 */
package com.example.foxconniqdemo.PDF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

public class MuPDFPageView extends PageView {

    private final MuPDFCore core;

    public MuPDFPageView(Context c, MuPDFCore core, Point parentSize) {
        super(c, parentSize);
        this.core = core;
    }

    @Override
    protected Bitmap renderBitmap(int width, int height, int x, int y, int w, int h) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return core.drawPage(pageIndex, width, height);
    }
}
