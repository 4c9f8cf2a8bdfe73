/*
 * Tests of the article picture viewer, run with native graphics so pictures are really decoded and
 * drawn. The activity gets three picture URLs joined by commas and a start index; the test reads
 * the counter, waits until the zoom view is drawn, and long-presses it through menu to reach the
 * dialog of actions. The action list grows to three once a QR code in the picture has been read,
 * so the test polls it before opening the code's link, then switches picture and saves it.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** An article's pictures, opened from its page: count, zoom, save, and a QR code in a picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPicActivityTest extends ReadTest {

    @Test
    public void countZoomSaveAndOpenTheQrCode() {
        String pics = server.base() + "v1/news/n201/images/";
        // All picture URLs travel as one comma-joined extra; index 0 opens the first picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicActivity.class)
                .putExtra("index", 0).putExtra("urls", pics + "n201a.png," + pics + "n201b.png," + pics + "n201c.png");
        SelectPicActivity activity = Robolectric.buildActivity(SelectPicActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.tv_pic_count);
        // The counter is the current index plus one over the number of URLs.
        assertEquals("1/3", count.getText().toString());
        // The picture is only ready after a draw, which drawn forces on each poll.
        waitFor(() -> activity.imageView != null && drawn(activity.imageView).isReady());
        assertTrue(activity.imageView.isZoomEnabled() && activity.imageView.getMaxScale() == 15f);

        // once the picture's QR code is read, a long press offers to open it
        waitFor(() -> menu(activity).getCount() == 3);
        ListView menu = menu(activity);
        menu.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The first action opens the decoded link with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://learn.example/app", opened.getDataString());

        ((ViewPager) activity.findViewById(R.id.vp_pic)).setCurrentItem(1);
        assertEquals("2/3", count.getText().toString());
        menu(activity).performItemClick(null, 1, 0);
        // The saved file takes the last segment of the second URL as its name, in the app's
        // external Pictures folder.
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "n201b.png");
        // Saving runs in the background, so the file is polled until it has content.
        waitFor(() -> saved.length() > 0);
    }

    /** The screen draws the picture (the device renders each frame). */
    private static SubsamplingScaleImageView drawn(SubsamplingScaleImageView view) {
        // Draws onto a bitmap the view's own size; Bitmap.createBitmap throws if width or height
        // is zero, so the view must be laid out first.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static ListView menu(SelectPicActivity activity) {
        // the user holds a finger on the picture
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper by a second between down and up lets the long-press fire
        // before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The menu is the list inside the most recent dialog; an earlier dialog from another press
        // is not looked at.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.lv_list);
    }
}
