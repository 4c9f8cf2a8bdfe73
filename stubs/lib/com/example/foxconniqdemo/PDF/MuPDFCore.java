/*
 * Stand-in for MuPDF's MuPDFCore (the native libmupdf wrapper, which no registry here serves). A
 * renderer is not rebuilt: the core opens a PDF file, counts its page objects and takes the page
 * size from its first MediaBox (A4 when there is none), and draws each page as a plain white
 * sheet with its page number. Its outline is the outline items that name a /Title (a literal or
 * hex text string, UTF-16BE after a byte-order mark) and a /Dest page. A file that is not a PDF
 * can't be opened.
 */
package com.example.foxconniqdemo.PDF;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
    private static final Pattern PAGE_OBJECT = Pattern.compile("(\\d+)\\s+0\\s+obj\\s*<<[^>]*/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern OUTLINE_ITEM = Pattern.compile(
            "/Title\\s*(?:\\(([^)]*)\\)|<([0-9A-Fa-f\\s]*)>)[^>]*/Dest\\s*\\[\\s*(\\d+)\\s+0\\s+R");

    private final int pageCount;
    private final PointF pageSize;
    private final ArrayList<OutlineActivity.Item> outline = new ArrayList<OutlineActivity.Item>();

    public MuPDFCore(String path) throws Exception {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF file: " + path);
        }
        int pages = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pages++;
        }
        pageCount = pages;
        ArrayList<String> pageObjects = new ArrayList<String>();
        Matcher object = PAGE_OBJECT.matcher(text);
        while (object.find()) {
            pageObjects.add(object.group(1));
        }
        Matcher item = OUTLINE_ITEM.matcher(text);
        while (item.find()) {
            if (pageObjects.contains(item.group(3))) {
                outline.add(new OutlineActivity.Item(title(item.group(1), item.group(2)), pageObjects.indexOf(item.group(3))));
            }
        }
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            pageSize = new PointF(Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                    Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))));
        } else {
            pageSize = new PointF(595, 842);
        }
    }

    /** A text string's characters: UTF-16BE after a byte-order mark, else a character a byte. */
    private static String title(String literal, String hex) {
        byte[] bytes;
        if (hex == null) {
            bytes = literal.getBytes(StandardCharsets.ISO_8859_1);
        } else {
            hex = hex.replaceAll("\\s", "");
            bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        }
        if (bytes.length >= 2 && bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public int countPages() {
        return pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The page's size in points. */
    public PointF getPageSize(int page) {
        return new PointF(pageSize.x, pageSize.y);
    }

    /** The page drawn into a width x height bitmap: a white sheet with its number (from 1). */
    public Bitmap drawPage(int page, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12, height / 20f));
        new Canvas(bitmap).drawText(String.valueOf(page + 1), width / 2f, height / 2f, paint);
        return bitmap;
    }

    /** The document's outline (OutlineActivity.Item entries), or null when it has none. */
    public ArrayList<OutlineActivity.Item> getOutline() {
        return outline.isEmpty() ? null : outline;
    }
}
