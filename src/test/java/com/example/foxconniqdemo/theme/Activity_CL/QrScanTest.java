/*
 * Runs the QR flows end to end. scan draws the code into a 300x300 black-and-white PNG named
 * capture_frame.png in the activity's files directory. It then clicks the screen's qrcode button,
 * builds CaptureActivity from the for-result intent and hands the scanner's result code and intent
 * back to the caller. From the topics screen, a content code leads through ContentQr_skipActivity
 * to WebActivity. From home, a web-login key opens Login_QrcodeActivity, whose button confirms the
 * login, and the server's classroom scans record that confirmation under the key.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.example.foxconniqdemo.Public_user_test1;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ThemeActivity_test;
import com.example.foxconniqdemo.tools.LocalStore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karics.library.zxing.android.CaptureActivity;
import com.utils.SharedPreferenceUtil;
import com.valroto.widght.WebActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class QrScanTest extends ClassroomTest {

    @Test
    public void topicsScanOfAContentCodeOpensItsPage() throws Exception {
        Activity topics = open(ThemeActivity_test.class, new Intent());
        // Name appears twice in the query; the title extra must carry the later value, 大赛.
        scan(topics, "fxbd://scanresult?Type=W&Name=x&WebLink=http://iedu.example/IAI&Name=大赛");
        Activity skip = open(ContentQr_skipActivity.class, next(topics));
        Intent web = next(skip);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://iedu.example/IAI", web.getStringExtra("url"));
        assertEquals("大赛", web.getStringExtra("title"));
    }

    @Test
    public void homeScanOfAWebLoginCodeConfirmsTheLogin() throws Exception {
        // A token pair saved under "token=student1" lets the login confirm without any renewal.
        LocalStore.save(RuntimeEnvironment.getApplication(), "token=student1", "{\"access_token\":\"a-student1-0\",\"refresh_token\":\"r-student1-0\"}");
        confirm(open(Public_user_test1.class, new Intent()), "web-login-7f3a");
    }

    @Test
    public void aStaleTokenIsRenewedWithTheSavedPasswordBeforeConfirming() throws Exception {
        // The saved tokens are stale here, so the confirmation has to renew them using the saved
        // password pass123 before it succeeds.
        LocalStore.save(RuntimeEnvironment.getApplication(), "token=student1", "{\"access_token\":\"old\",\"refresh_token\":\"old\"}");
        SharedPreferenceUtil.setUserPasswordString(RuntimeEnvironment.getApplication(), "password", "pass123");
        confirm(open(Public_user_test1.class, new Intent()), "web-login-9c1d");
    }

    private void confirm(Activity home, String key) throws Exception {
        scan(home, key);
        Activity login = open(Login_QrcodeActivity.class, next(home));
        login.findViewById(R.id.login_qr_b1).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        // The server must mark the scanned key confirmed and tie it to student1.
        assertEquals("confirmed", server.classroom.scans.get(key).get("state").getAsString());
        assertEquals("student1", server.classroom.scans.get(key).get("user").getAsString());
    }

    /** Shows the code to the scanner the screen's QR button opens, and hands its answer back. */
    private static void scan(Activity from, String code) throws Exception {
        // The UTF-8 bytes are reread as ISO-8859-1, ZXing's default byte-mode charset, so the code
        // stores the UTF-8 bytes unchanged and Chinese text such as 大赛 survives the scan.
        BitMatrix m = new QRCodeWriter().encode(new String(code.getBytes("UTF-8"), "ISO-8859-1"), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Dark modules become black pixels (0) and light ones white (0xffffff).
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        ImageIO.write(img, "png", new File(from.getFilesDir(), "capture_frame.png"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        from.findViewById(R.id.qrcode).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup();
        // The caller receives the scanner's result as its onActivityResult would.
        shadowOf(from).receiveResult(asked.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
    }
}
