/*
 * Stand-in for MuPDF's MuPDFCore (the native libmupdf wrapper, which no registry here serves):
 * opens a PDF file and renders its pages, handed on to the platform's
 * android.graphics.pdf.PdfRenderer. That renderer reads no outline, so getOutline() finds none.
 */
package com.example.foxconniqdemo.PDF;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.ArrayList;

public class MuPDFCore {

    private final PdfRenderer renderer;

    public MuPDFCore(String path) throws Exception {
        renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
    }

    public synchronized int countPages() {
        return renderer.getPageCount();
    }

    public int getPageCount() {
        return countPages();
    }

    /** The page's size in points. */
    public synchronized PointF getPageSize(int page) {
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            return new PointF(p.getWidth(), p.getHeight());
        } finally {
            p.close();
        }
    }

    /** The whole page drawn into a width x height bitmap on white. */
    public synchronized Bitmap drawPage(int page, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        PdfRenderer.Page p = renderer.openPage(page);
        try {
            p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } finally {
            p.close();
        }
        return bitmap;
    }

    /**
     * The document's outline (OutlineActivity.Item entries), or null when it has none: as far as
     * this renderer can tell, always.
     */
    public ArrayList getOutline() {
        return null;
    }
}
