/*
 * Stand-in for the karics QR scanner's CaptureActivity (com.karics.library.zxing, never
 * published). The camera is a device: the frame is read from the image file capture_frame.png in
 * the app's files directory (Context.getFilesDir()) and decoded with ZXing. A code found there is
 * returned as the scanner returns it: RESULT_OK with its text in the extra "codedContent". With no
 * readable code in the frame the screen closes with RESULT_CANCELED, as when the user backs out.
 */
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = BitmapFactory.decodeFile(new File(getFilesDir(), "capture_frame.png").getPath());
        Result result = null;
        if (frame != null) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                result = new MultiFormatReader().decode(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            } catch (ReaderException e) {
                result = null;
            }
        }
        if (result != null) {
            Intent data = getIntent();
            data.putExtra("codedContent", result.getText());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
