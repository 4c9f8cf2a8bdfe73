/*
 * Drives the settings and profile screens through Robolectric against the test server of
 * AccountTestBase, logged in as student1. The helpers follow the user's path. settingsList builds
 * AccountManageActivity from the intent the Me tab's Setting entry produces. profile taps the
 * list's first row and builds SettionActivity from the intent that click recorded. edit and
 * confirm open SettionUpdate from a tapped field, type the text, accept the confirmation alert and
 * idle the main looper. The tests then check that the screen, the stored user info, the
 * PersonSettingDao row and the server's account record agree.
 */
package com.example.foxconniqdemo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.foxconniqdemo.AccountTestBase;
import com.example.foxconniqdemo.MeTabTest;
import com.example.foxconniqdemo.R;
import com.utils.SharedPreferenceUtil;
import com.utils.UserInfoUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings and profile, from the Me tab's 设置 entry: the profile fields, the head picture, cache and definition. */
public class ProfileTest extends AccountTestBase {

    /**
     * Runs before every test, so each test starts from student1's login.
     */
    @Before
    public void student() {
        loggedIn("student1");
    }

    /** The settings list, opened from the Me tab. */
    private AccountManageActivity settingsList() {
        return Robolectric.buildActivity(AccountManageActivity.class,
                MeTabTest.entry(MeTabTest.meTab(server.base()), "Setting")).setup().get();
    }

    private static RecyclerView.ViewHolder row(AccountManageActivity a, int position) {
        RecyclerView rows = a.findViewById(R.id.rv_se);
        // A RecyclerView only creates view holders once it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position);
    }

    /** The profile screen (the list's first row), once it has shown and kept the profile it reads. */
    private ActivityController<SettionActivity> profile() {
        AccountManageActivity list = settingsList();
        // A click only records the started intent on the shadow, so the next screen has to be
        // built from that intent.
        row(list, 0).itemView.performClick();
        ActivityController<SettionActivity> c = Robolectric.buildActivity(SettionActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // Waiting for this toast means the profile has loaded and its DAO row is written before
        // any test reads it.
        waitFor(() -> "数据已更新".equals(toast()));
        return c;
    }

    /** Taps the field {@code id}, types {@code text} on the edit screen and confirms. */
    private static SettionUpdate edit(Activity settings, int id, String text) {
        click(settings, id);
        return confirm(Robolectric.buildActivity(SettionUpdate.class, shadowOf(settings).getNextStartedActivity()).setup().get(), text);
    }

    private static SettionUpdate confirm(SettionUpdate u, String text) {
        ((EditText) u.findViewById(R.id.editname)).setText(text);
        click(u, R.id.button1upadte);
        // The update is committed only after the alert's positive button is pressed; the idle then
        // runs the work the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return u;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changesNicknameSignatureGenderAndEmail() {
        ActivityController<SettionActivity> c = profile();
        SettionActivity s = c.get();
        // Key 0 of the loaded row holds the nickname read from the server.
        assertEquals("Student One", new PersonSettingDao(app()).load("student1").get(0));

        // A blank nickname is rejected with a toast and the edit screen stays open, so confirm is
        // called again on the same SettionUpdate.
        SettionUpdate nick = edit(s, R.id.updateName, " ");
        assertEquals("昵称不能为空", toast());
        waitFor(confirm(nick, "Leader Li")::isFinishing);
        // The screen is paused and resumed before the field is read, so the checked value is what
        // the resumed screen shows.
        c.pause().resume();
        waitFor(() -> "Leader Li".equals(UserInfoUtil.getUserNiceName(app())));
        assertEquals("Leader Li", text(s, R.id.tvNiName));

        waitFor(edit(s, R.id.updateremark, "学而时习之")::isFinishing);
        c.pause().resume();
        assertEquals("学而时习之", text(s, R.id.textView51));

        // Gender is chosen in a dialog; tapping tv_nv shows 女 on the screen and stores F.
        click(s, R.id.settion_xb);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nv).performClick();
        waitFor(() -> "女".equals(text(s, R.id.settion_xb)));
        assertEquals("F", UserInfoUtil.getUserSex(app()));

        SettionUpdate mail = edit(s, R.id.settion_mail, "not-an-address");
        assertEquals("邮箱格式不正确", toast());
        // The email edit finishes as soon as it is confirmed, so no wait is needed, unlike the
        // nickname edit.
        assertTrue(confirm(mail, "li@example.com").isFinishing());
        c.pause().resume();
        assertEquals("li@example.com", text(s, R.id.settion_mail));

        // The server's own account record must carry all three edits, joined here as
        // "nickname|signature|sex".
        com.google.gson.JsonObject user = server.account.find("student1");
        assertEquals("Leader Li|学而时习之|F", user.get("NiceName").getAsString() + "|" + user.get("signature").getAsString()
                + "|" + user.get("Sex").getAsString());
        // reopened, it reads and keeps the user's own profile as edited
        SettionActivity again = profile().get();
        waitFor(() -> "Leader Li".equals(new PersonSettingDao(app()).load("student1").get(0)));
        assertEquals("Leader Li", text(again, R.id.tvNiName));
    }

    @Test
    public void changesTheHeadPictureShownOnTheMeTab() throws Exception {
        // The camera and storage permissions are granted up front so the picker flow doesn't stop
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettionActivity s = profile().get();
        click(s, R.id.imgHeadicon);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        // The gallery result is a content URI; the screen answers it by starting the crop action
        // checked next.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(s).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns a 120x120 bitmap in the "data" extra, and that bitmap is what gets
        // uploaded.
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "修改头像成功".equals(toast()));
        // The stored picture must equal the icon value the server now holds for student1.
        assertEquals(server.account.find("student1").get("icon").getAsString(), UserInfoUtil.getUserPic(app()));

        ImageView head = MeTabTest.meTab(server.base()).findViewById(R.id.person_center_head);
        // The Me tab's head image is 100 px wide, not the 120 px of the crop.
        assertEquals(100, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void clearsTheCacheAndKeepsTheDefinition() throws Exception {
        File cached = new File(app().getCacheDir(), "page.html");
        // Writes 4096 bytes, so the cache row shows 4096 / 1024 = 4.00KB.
        try (FileOutputStream out = new FileOutputStream(cached)) { out.write(new byte[4096]); }
        AccountManageActivity a = settingsList();
        assertEquals("4.00KB", ((TextView) row(a, 7).itemView.findViewById(R.id.tv_dec)).getText().toString());
        row(a, 7).itemView.performClick();
        // Row 7 is the cache row; its confirmation dialog's yes button deletes the cached files.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_2_delete_yes).performClick();
        assertTrue(!cached.exists());
        // An empty cache is reported as "0K", which is a different format from "4.00KB".
        assertEquals("0K", CacheUtils.getCacheSize(app()));

        // Row 3 holds the definition choices; tapping tv_LO turns it blue and saves a "definition"
        // setting.
        TextView lo = row(a, 3).itemView.findViewById(R.id.tv_LO);
        lo.performClick();
        assertEquals(app().getResources().getColor(R.color.blue_438eff), lo.getCurrentTextColor());
        assertTrue(SharedPreferenceUtil.getSettingString(app(), "definition", null) != null);
    }
}
