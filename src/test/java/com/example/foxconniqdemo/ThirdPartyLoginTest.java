/*
 * Drives the two third-party logins on LoginActivity end to end against the test server. The first
 * is the Flnet web sign-in, whose redirect carries a code the app trades for the linked account.
 * The second is the WeChat SDK round trip through WXEntryActivity. Each Flnet test first maps the
 * FlnetOAuthRedirect_uri server URL to the test server, so the redirect the WebView meets points
 * at flnet/back there. The WeChat test installs a fake com.tencent.mm package and builds WeChat's
 * answer by hand. Success is read back through UserInfoUtil; failure shows as a toast with the
 * progress dialog gone.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.api.ServerUrlMapper;
import com.bean.Server_url;
import com.example.foxconniqdemo.myscore.view.MyScore;
import com.example.foxconniqdemo.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.utils.UserInfoUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ThirdPartyLoginTest extends AccountTestBase {

    @Test
    public void flnetCodeFromTheSignInPageLogsInTheLinkedAccount() throws Exception {
        // The redirect address is registered as a one-entry Server_url list parsed with Gson, so
        // the client compares the WebView's URLs with the test server's flnet/back path.
        List<Server_url> list = new Gson().fromJson("[{\"Name\":\"FlnetOAuthRedirect_uri\",\"Url\":\"" + server.base()
                + "flnet/back\"}]", new TypeToken<List<Server_url>>() {}.getType());
        ServerUrlMapper.mapServerUrls(list);
        LoginActivity login = open(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn_logflnet).getVisibility());
        click(login, R.id.login_btn_logflnet);
        FlnetLoginActivity a = follow(login, FlnetLoginActivity.class);
        WebView web = a.findViewById(R.id.wv_flnet);
        // the user signs in on the FLNET page, which sends the browser on to the redirect address
        String page = read(shadowOf(web).getLastLoadedUrl() + "&account=FL001&password=flpass");
        // The sign-in page answers with a redirect whose target follows url= and runs to the next
        // double quote; group 1 is that address, code included.
        Matcher redirect = Pattern.compile("url=([^\"]+)\"").matcher(page);
        assertTrue(redirect.find());
        // The test calls onPageStarted itself, as the WebView would on reaching the redirect
        // address; the activity is expected to finish once the code has been exchanged for the
        // account.
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect.group(1), null);
        waitFor(a::isFinishing);
        assertEquals("student1", UserInfoUtil.getUserName(a));
        assertEquals("1001", UserInfoUtil.getUserId(a));
        // the row this login leaves opens My score from the Me tab
        MyScore score = Robolectric.buildActivity(MyScore.class, MeTabTest.entry(MeTabTest.meTab(server.base()), "Score")).setup().get();
        assertTrue(score.findViewById(R.id.gradeimag1).isShown());
    }

    @Test
    public void aFlnetCodeTheServerRefusesEndsTheWaitWithAFailure() {
        List<Server_url> list = new Gson().fromJson("[{\"Name\":\"FlnetOAuthRedirect_uri\",\"Url\":\"" + server.base()
                + "flnet/back\"}]", new TypeToken<List<Server_url>>() {}.getType());
        ServerUrlMapper.mapServerUrls(list);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_btn_logflnet);
        FlnetLoginActivity a = follow(login, FlnetLoginActivity.class);
        WebView web = a.findViewById(R.id.wv_flnet);
        // a code that is no longer good (used or expired): the token request answers an error
        shadowOf(web).getWebViewClient().onPageStarted(web, server.base() + "flnet/back?code=expired", null);
        // The wait ends on the failure toast, and the next assert then requires the progress
        // dialog to be closed, so a refused code must not leave the screen blocked.
        waitFor(() -> "登录失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatCodeReachesTheLoginScreenAndLogsIn() throws Exception {
        server.pointAt(WXEntryActivity.class);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // WX_APP_SIGNATURE is a private static of the SDK, read by reflection so the installed
        // com.tencent.mm package carries the signature the SDK expects before it launches WeChat.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app().getPackageManager()).installPackage(weChat);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_btn_logweixin);
        // Tapping the WeChat button must start an activity in the com.tencent.mm package; that
        // activity is never run, and the reply is built below instead.
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
        // WeChat's answer: the user allowed the login, the SDK's message to the app's entry screen
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.account.weChatCode("wx-openid-1");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The extras copy a message sent by WeChat: token key, sender package, SDK version, and a
        // checksum computed by the SDK's own a.a.a over that same version and package, so
        // WXEntryActivity accepts the intent.
        Intent answer = new Intent(app(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 638058496, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // The login screen opened earlier is the one that must finish; the username check keeps
        // the wait from ending before the account has been stored.
        waitFor(() -> login.isFinishing() && UserInfoUtil.getUserName(login) != null);
        assertEquals("student1", UserInfoUtil.getUserName(login));
        assertEquals("13800000001", UserInfoUtil.getUserPhone(login));
    }

    /**
     * Fetches a URL and returns its whole body. The \A delimiter matches only at the start of
     * input, so next() returns everything as one token. An empty body would make next() throw
     * NoSuchElementException.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
