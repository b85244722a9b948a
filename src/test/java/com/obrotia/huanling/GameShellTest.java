/*
 * Drives the game shell under Robolectric from its launcher. RequestPermisionActivity starts
 * WebViewActivity, which shows a consent dialog on first use, asks for permissions, has the SDK
 * init and log in, and loads the game page. The SDK's static records (calls, extData, lastPayment)
 * are cleared before each test and read afterwards. launch, grantAndLogin and loggedIn build on
 * one another, and postFromPage plays the page's side by calling the WebView's script bridge
 * directly.
 */
package com.obrotia.huanling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.oasissdk.common.OasisSDK;
import com.obrotia.huanling.activity.PrivacyDialog;
import com.obrotia.huanling.activity.PrivacyPolicyActivity;
import com.obrotia.huanling.activity.RequestPermisionActivity;
import com.obrotia.huanling.activity.TermsActivity;
import com.obrotia.huanling.activity.WebViewActivity;
import com.obrotia.tzlibrary.View.MyBridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

/** Jobs G1-G5: the game shell from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        OasisSDK.calls.clear();
        OasisSDK.extData.clear();
        OasisSDK.lastPayment = null;
        // Granting both permissions up front lets the launcher's permission chain pass at once.
        // launch relies on this when it expects the launcher to be finishing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher passes the permission chain and starts the game screen. */
    private ActivityController<WebViewActivity> launch() {
        RequestPermisionActivity launcher = Robolectric.buildActivity(RequestPermisionActivity.class).setup().get();
        // Robolectric only records the started intent, so the game screen is built from that same
        // intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        return Robolectric.buildActivity(WebViewActivity.class, next).setup();
    }

    /** Answers the permission request that follows consent; the SDK then inits and logs in. */
    private WebViewActivity grantAndLogin(WebViewActivity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // An all-zero result array answers every permission as granted, since PERMISSION_GRANTED
        // is 0.
        activity.onRequestPermissionsResult(0, asked, new int[asked.length]);
        // Runs whatever the grant posted to the main looper, so the SDK calls are recorded before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private WebViewActivity loggedIn() {
        // Marking the app as used before launch skips the consent dialog. commit writes
        // synchronously, so the activity sees the value.
        app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
        return grantAndLogin(launch().get());
    }

    private static MyBridgeWebView web(WebViewActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    private static void postFromPage(WebViewActivity activity, String json) throws Exception {
        // The bridge is looked up by the name it was registered under. Its postMessage is called
        // by reflection, since only that method's signature is known here. setAccessible lets the
        // call through when the bridge class is not public.
        Object bridge = shadowOf((WebView) web(activity)).getJavascriptInterface(MyBridgeWebView.BRIDGE_NAME);
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, json);
        // Handlers of a message may post to the main looper, so the looper is drained before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchAsksConsentThenLogsInAndLoadsTheGame() {
        WebViewActivity activity = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // Nothing reaches the SDK while consent is pending.
        assertTrue(OasisSDK.calls.isEmpty());

        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        grantAndLogin(activity);

        // The call at index 0 is not checked here; init and login must come right after it.
        assertEquals("initInterface", OasisSDK.calls.get(1));
        assertEquals("login", OasisSDK.calls.get(2));
        // The game URL carries the platform, app and channel ids, the notch height, and the
        // login's uuid, token and ext. token and ext hold generated numbers, so only their shape
        // is checked.
        Uri url = Uri.parse(shadowOf((WebView) web(activity)).getLastLoadedUrl());
        assertEquals("game.example", url.getHost());
        assertEquals("android", url.getQueryParameter("platform"));
        assertEquals("hl1001", url.getQueryParameter("app_id"));
        assertEquals("7071", url.getQueryParameter("channel_id"));
        assertEquals("0", url.getQueryParameter("notch_height"));
        assertEquals("user7071", url.getQueryParameter("uuid"));
        assertTrue(url.getQueryParameter("token").startsWith("token7071_"));
        assertTrue(url.getQueryParameter("ext").matches("\\d+\\|sess7071_\\d+"));
        // The static token must be the same one the page was given.
        assertEquals(url.getQueryParameter("token"), WebViewActivity.token);

        // consent is kept: the next start goes straight to the permission request
        ShadowDialog.reset();
        WebViewActivity again = launch().get();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void decliningConsentClosesTheGame() {
        WebViewActivity activity = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_no).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(OasisSDK.calls.isEmpty());
    }

    @Test
    public void consentLinksOpenTheirPages() throws Exception {
        WebViewActivity activity = launch().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sprint_content);
        Spanned text = (Spanned) content.getText();
        // Each consent link is paired by index with the screen it opens and the asset that screen
        // loads.
        String[] keys = {app.getString(R.string.privacy_tips_key1), app.getString(R.string.privacy_tips_key2)};
        Class<?>[] pages = {TermsActivity.class, PrivacyPolicyActivity.class};
        String[] assets = {"yszc.html", "yhxy.html"};
        for (int k = 0; k < 2; k++) {
            int at = text.toString().indexOf(keys[k]);
            // The span covering the first character of the key text is the link to tap.
            ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
            spans[0].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(pages[k].getName(), intent.getComponent().getClassName());

            android.app.Activity page = Robolectric.buildActivity(
                    pages[k].asSubclass(android.app.Activity.class), intent).setup().get();
            FrameLayout container = page.findViewById(R.id.web_view_container);
            WebView pageView = (WebView) container.getChildAt(0);
            assertEquals("file:///android_asset/" + assets[k], shadowOf(pageView).getLastLoadedUrl());
            try (InputStream in = app.getAssets().open(assets[k])) {
                // The \A delimiter makes the scanner return the whole stream as one token.
                String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                // The asset must contain the key text, compared without the 《》 marks that surround
                // it in the dialog.
                assertTrue(html.contains(keys[k].replace("《", "").replace("》", "")));
            }
            page.findViewById(R.id.web_backbtn).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void payRequestFromThePageReachesTheSdkPayment() throws Exception {
        WebViewActivity activity = loggedIn();
        String payParam = "{\"setAppid\":7071,\"setAppkey\":\"k\",\"setAmount\":\"6\",\"setBillno\":\"B42\","
                + "\"setSubject\":\"60钻石\",\"setRoleid\":\"r9\",\"SetServerid\":\"s3\",\"setProductid\":\"p1\"}";
        // pay_param is itself a JSON string nested inside the message, so JSONObject.quote escapes
        // it into a string value.
        postFromPage(activity, "{\"type\":\"actionPayFun\",\"param\":{\"url\":{\"pay_param\":"
                + org.json.JSONObject.quote(payParam) + "}}}");

        // Each pay_param key, including the capitalised SetServerid, must land in its payment
        // field. appid arrives as a number.
        assertEquals(7071, OasisSDK.lastPayment.appid);
        assertEquals("6", OasisSDK.lastPayment.amount);
        assertEquals("B42", OasisSDK.lastPayment.billno);
        assertEquals("60钻石", OasisSDK.lastPayment.subject);
        assertEquals("r9", OasisSDK.lastPayment.roleid);
        assertEquals("s3", OasisSDK.lastPayment.serverid);
        assertEquals("p1", OasisSDK.lastPayment.productid);
        // No agent was sent, and the payment carries an empty string rather than null.
        assertEquals("", OasisSDK.lastPayment.agent);
    }

    @Test
    public void copyReportRoleAndSwitchAccountFromThePage() throws Exception {
        WebViewActivity activity = loggedIn();
        postFromPage(activity, "{\"type\":\"actionCopy\",\"param\":\"邀请码 AB12\"}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 AB12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        postFromPage(activity, "{\"type\":\"reportRoleInfo\",\"param\":{\"is_reg\":1,\"role_id\":\"r9\","
                + "\"role_nick\":\"小明\",\"level\":\"12\",\"server_id\":\"s3\",\"vip_level\":\"2\"}}");
        // With is_reg 1 the report yields two records, createRole then enterServer. Positions 2
        // and 7 of a record carry the nickname and the VIP level.
        assertEquals(2, OasisSDK.extData.size());
        assertEquals("createRole", OasisSDK.extData.get(0)[0]);
        assertEquals("enterServer", OasisSDK.extData.get(1)[0]);
        assertEquals("小明", OasisSDK.extData.get(1)[2]);
        assertEquals("2", OasisSDK.extData.get(1)[7]);

        postFromPage(activity, "{\"type\":\"reportRoleInfo\",\"param\":{\"role_id\":\"r9\"}}");
        // Without is_reg only enterServer is recorded.
        assertEquals(3, OasisSDK.extData.size());
        assertEquals("enterServer", OasisSDK.extData.get(2)[0]);

        // Loading a blank page first means the later URL check can only pass if switchAccount
        // loaded the game again.
        web(activity).loadUrl("about:blank");
        postFromPage(activity, "{\"type\":\"switchAccount\"}");
        // A second login call shows that the account switch went through the SDK login.
        assertEquals(2, java.util.Collections.frequency(OasisSDK.calls, "login"));
        assertEquals("game.example", Uri.parse(shadowOf((WebView) web(activity)).getLastLoadedUrl()).getHost());
    }

    @Test
    public void backKeyExitsThroughTheSdk() {
        WebViewActivity activity = loggedIn();
        activity.onBackPressed();
        // The activity waits for the SDK's exit answer instead of finishing at once.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OasisSDK.calls.contains("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashStaysUntilTheGamePageIsLoadedAndAFailedLoadCanBeRetried() {
        WebViewActivity activity = loggedIn();
        View splash = activity.findViewById(R.id.web_splash);
        View error = activity.findViewById(R.id.web_error_ll);
        activity.progressListener(60);
        // The splash covers the page until progress reaches 100.
        assertEquals(View.VISIBLE, splash.getVisibility());
        activity.progressListener(100);
        assertEquals(View.GONE, splash.getVisibility());

        activity.loadErrorListener("https://game.example/h5/index.html");
        assertEquals(View.VISIBLE, error.getVisibility());
        activity.findViewById(R.id.web_error_text).performClick();
        // Tapping the error text hides the error as INVISIBLE, not GONE, and shows the splash
        // again.
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, splash.getVisibility());
    }

    @Test
    public void failedLoginOffersToLogInAgain() {
        WebViewActivity activity = loggedIn();
        // LoginFail is called directly with a message and a code. The dialog shows its own fixed
        // text instead of either.
        activity.LoginFail("网络错误", 1004);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录失败，是否重新登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts a second SDK login.
        assertEquals(2, java.util.Collections.frequency(OasisSDK.calls, "login"));
    }
}
