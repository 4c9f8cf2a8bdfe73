/*
 * Tests the feedback area reached through the Me tab's FeedBack and Setting entries, against the
 * test server, with student1 logged in before each test. Text and photo feedback go through
 * FeedbackSendActivity, and questions through HelpeActivity. The photo path uses takePhoto, which
 * hands the camera and crop results back to the screen. Results are checked in toasts, in the
 * feedback list after a resume, in what the server stored, and in the URLs the WebViews load.
 */
package com.example.foxconniqdemo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.foxconniqdemo.AccountTestBase;
import com.example.foxconniqdemo.MeTabTest;
import com.example.foxconniqdemo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Feedback (list, text, picture, the web page), the helper's questions and About, from the Me tab. */
public class FeedbackTest extends AccountTestBase {

    @Before
    public void student() {
        loggedIn("student1");
    }

    private ActivityController<FeedBack> feedback() {
        // Builds FeedBack from the intent the Me tab's FeedBack entry carries, so it starts with
        // the same extras as a real tap.
        return Robolectric.buildActivity(FeedBack.class, MeTabTest.entry(MeTabTest.meTab(server.base()), "FeedBack")).setup();
    }

    /** The rows of 我的反馈 once {@code count} have loaded: "time message" each. */
    private static String rows(FeedBack f, int count) {
        ListView list = f.findViewById(R.id.lv_feedback);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each row view comes straight from the adapter with no view to reuse, and its child 1
            // holds the message. Each message is followed by a bar, so two rows read "a|b|".
            android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.getChildAt(1)).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void listsAndSendsFeedback() {
        ActivityController<FeedBack> c = feedback();
        FeedBack f = c.get();
        assertEquals("Please add more Java courses.|The video stops on chapter 3.|", rows(f, 2));
        click(f, R.id.llay_feedback);
        FeedbackSendActivity send = follow(f, FeedbackSendActivity.class);
        // Empty text is refused with a toast, and the screen stays open.
        click(send, R.id.SubmitBtn11);
        assertEquals("意见内容不能为空", toast());
        ((EditText) send.findViewById(R.id.publisheditText1)).setText("Subtitles, please.");
        click(send, R.id.SubmitBtn11);
        // With text the screen finishes at once; the thank-you toast only comes when the server
        // answers, hence the wait.
        assertTrue(send.isFinishing());
        waitFor(() -> "谢谢您的反馈意见!".equals(toast()));
        // Pausing and resuming makes FeedBack load its list again: three rows now, the new message
        // last.
        c.pause().resume();
        assertTrue(rows(f, 3).endsWith("|Subtitles, please.|"));

        ((android.widget.RadioButton) f.findViewById(R.id.rb_cjfeedback)).setChecked(true);
        // Checking the second button switches to the web feedback page; idling the main looper
        // lets queued work run before the WebView's URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView page = f.findViewById(R.id.wv_cjfeedback);
        assertEquals(server.base() + "h5/htmls/feedback.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void sendsAPhotoAsFeedback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedBack f = feedback().get();
        click(f, R.id.llay_feedback);
        FeedbackSendActivity send = follow(f, FeedbackSendActivity.class);
        takePhoto(send);
        click(send, R.id.SubmitBtn11);
        waitFor(send::isFinishing);
        assertEquals("谢谢您的反馈意见!", toast());
        // The server recorded one picture for student1, of 2048 bytes, the size takePhoto writes.
        assertEquals("[student1:2048]", server.me.pictures.toString());
    }

    @Test
    public void aCancelledPhotoLeavesTheTextToSend() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedBack f = feedback().get();
        click(f, R.id.llay_feedback);
        FeedbackSendActivity send = follow(f, FeedbackSendActivity.class);
        click(send, R.id.img_uppic);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The camera returns RESULT_CANCELED, and that must not stop the typed text from being
        // sent.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ((EditText) send.findViewById(R.id.publisheditText1)).setText("Subtitles, please.");
        click(send, R.id.SubmitBtn11);
        waitFor(() -> "谢谢您的反馈意见!".equals(toast()));
        assertTrue(send.isFinishing());
    }

    /** Picks "take a photo" on {@code a}'s picture button: the camera writes its file, the crop hands back its picture. */
    private static void takePhoto(Activity a) throws Exception {
        click(a, R.id.img_uppic);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        // The camera intent names its output file through EXTRA_OUTPUT; the test writes 2048 zero
        // bytes there, as the camera app would.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[2048]);
        // The first OK result answers the camera and makes the screen start the crop; the second
        // answers that crop with a 150x150 bitmap under data.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void asksTheHelperAQuestion() throws Exception {
        FeedBack f = feedback().get();
        click(f, R.id.fuxueguanjai);
        HelpeActivity help = follow(f, HelpeActivity.class);
        click(help, R.id.SubmitBtn11);
        assertEquals("问题内容不能为空", toast());
        ((EditText) help.findViewById(R.id.publisheditText1)).setText("How are credits counted?");
        click(help, R.id.SubmitBtn11);
        assertTrue(help.isFinishing());
        waitFor(() -> "问题提交成功!".equals(toast()));
        // The server's feedback stored for student1 must contain the question text.
        assertTrue(server.me.feedback.get("student1").toString().contains("How are credits counted?"));

        // A second question carrying only a photo, opened from the same FeedBack screen; success
        // shows a different toast from the text question.
        click(f, R.id.fuxueguanjai);
        HelpeActivity photo = follow(f, HelpeActivity.class);
        takePhoto(photo);
        click(photo, R.id.SubmitBtn11);
        waitFor(photo::isFinishing);
        assertEquals("谢谢您的问题!", toast());
        assertEquals("[student1:2048]", server.me.pictures.toString());
    }

    @Test
    public void aboutShowsThePageTheVersionServiceNames() {
        AccountManageActivity list = Robolectric.buildActivity(AccountManageActivity.class,
                MeTabTest.entry(MeTabTest.meTab(server.base()), "Setting")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_se);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Row 8 of the settings list opens Gyctivity, whose WebView loads the about page from the
        // server base.
        rows.findViewHolderForAdapterPosition(8).itemView.performClick();
        Gyctivity about = follow(list, Gyctivity.class);
        WebView page = about.findViewById(R.id.guangyu);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(server.base() + "h5/htmls/about.html", shadowOf(page).getLastLoadedUrl());
    }
}
