/*
 * Robolectric tests that drive H5MainActivity end to end against the GameServer from SdkTestCase;
 * each test builds the activity with start(), grants its permissions and waits for the login
 * dialog before acting. The helpers reach through the wrapping web view to its inner platform
 * WebView, whose shadow records loaded URLs, the WebViewClient and the JavaScript interface named
 * AndroidCallBack. finishPage calls the client's onPageFinished directly to simulate a completed
 * load, and js invokes bridge methods by reflection, asserting each carries @JavascriptInterface.
 * Server-side effects such as tokens and reported roles are read from the server's own
 * collections.
 */
package com.ht.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.sdk.SdkTestCase;
import com.ht.sdk.dialog.ExitDialog;
import com.ht.sdk.dialog.OfficialAccountDialog;
import com.ht.sdk.util.RUtil;

import gameserver.GameServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 23: the H5 shell. Background page and splash, init and login into the game URL, the page
 * finishing, the JavaScript bridge "AndroidCallBack", and the back key.
 */
public class H5MainActivityTest extends SdkTestCase {
    /**
     * Asset page shown before login and after logout; tests compare it with the shadow's last
     * loaded URL.
     */
    private static final String BACKGROUND = "file:///android_asset/background.html";
    /**
     * Counter appended to each generated account name, after a nanoTime fragment, so names vary
     * between logins.
     */
    private static int serial;

    private H5MainActivity activity;

    @Test
    public void startsOnTheBackgroundPageWithTheSplashAndOpensTheLogin() throws Exception {
        start();
        assertEquals(BACKGROUND, web().getLastLoadedUrl());
        // The expected splash asset is picked by the current orientation, and sameAs compares
        // pixels, not references.
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Bitmap expected = BitmapFactory.decodeStream(activity.getAssets().open(portrait ? "ht_splash_port.png" : "ht_splash_land.png"));
        Bitmap shown = ((BitmapDrawable) background().getDrawable()).getBitmap();
        assertTrue("splash for the orientation", expected.sameAs(shown));
        awaitFragment(activity, "logindialog");
        // Finishing the background page itself must leave the splash visible; only the game page
        // hides it, as the login test checks.
        finishPage(BACKGROUND);
        assertEquals("the background page keeps the splash", View.VISIBLE, background().getVisibility());
    }

    @Test
    public void onlyTheGameServerAndTheBackgroundPageOpenInTheBridgedWebView() {
        start();
        awaitFragment(activity, "logindialog");
        // The layout's webview wraps the platform WebView that Robolectric shadows as its first
        // child, and the client is read from that child.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) activity.findViewById(RUtil.ID(activity, "webview"));
        android.webkit.WebView inner = (android.webkit.WebView) x5.getChildAt(0);
        WebViewClient client = shadowOf(inner).getWebViewClient();
        // false means the WebView loads the URL itself, as for the game server and the background
        // asset; true blocks the load, here for another host and for the same host on the next
        // port.
        assertFalse(client.shouldOverrideUrlLoading(inner, server.baseUrl() + "/game/next?uid=1"));
        assertFalse(client.shouldOverrideUrlLoading(inner, BACKGROUND));
        assertTrue("another site is not opened", client.shouldOverrideUrlLoading(inner, "http://other.example/game.html"));
        assertTrue("nor another port", client.shouldOverrideUrlLoading(inner, "http://127.0.0.1:" + (server.getPort() + 1) + "/game/login"));
    }

    @Test
    public void loginLoadsTheGameUrlWhoseFinishedPageHidesTheSplash() throws Exception {
        start();
        GameServer.Account account = login();
        String url = web().getLastLoadedUrl();
        // The game URL carries the login result as query parameters: uid, uname, appid 1001, adid
        // from htConfig.ini, and the token the server issued for this uid.
        assertTrue(url, url.startsWith(server.baseUrl() + "/game/login?"));
        Uri uri = Uri.parse(url);
        assertEquals(account.uid, uri.getQueryParameter("uid"));
        assertEquals(account.uname, uri.getQueryParameter("uname"));
        assertEquals("1001", uri.getQueryParameter("appid"));
        assertEquals(siteId(), uri.getQueryParameter("adid"));
        // Checked first so a missing server token fails clearly instead of matching a missing
        // query parameter.
        assertNotNull(server.tokenOf(account.uid));
        assertEquals(server.tokenOf(account.uid), uri.getQueryParameter("token"));
        assertEquals("the splash stays until the page is done", View.VISIBLE, background().getVisibility());
        finishPage(url);
        assertEquals(View.GONE, background().getVisibility());
    }

    @Test
    public void bridgePaysAndSubmitsRoles() throws Exception {
        start();
        GameServer.Account account = login();
        Object bridge = bridge();
        // The amount "六元" is not numeric, so the bridge answers with a toast and opens no pay
        // dialog; advancing 100 ms gives a late dialog time to appear before asserting it is
        // absent.
        js(bridge, "pay", "g1", "a1", "cp1", account.uid, "s1", "区一", "r1", "角色", "10", "六元", "CNY", "p1", "月卡", "");
        awaitToast("游戏下单参数有误");
        advance(100);
        assertFalse(isShown(activity, "paydialog"));

        // The same call with "6" opens the pay dialog, which shows that amount as the price and
        // "月卡" as the product description.
        js(bridge, "pay", "g1", "a1", "cp1", account.uid, "s1", "区一", "r1", "角色", "10", "6", "CNY", "p1", "月卡", "");
        Fragment pay = awaitFragment(activity, "paydialog");
        assertEquals("6", ((TextView) view(pay.getView(), "ht_pay_price")).getText().toString());
        assertEquals("月卡", ((TextView) view(pay.getView(), "ht_pay_productdesc")).getText().toString());

        final String roleId = "role" + account.uid;
        // submitExtendData takes 13 strings; the role id includes the uid so this test's role can
        // be found by roleid on the server.
        js(bridge, "submitExtendData", "2", "g1", "a1", account.uid, "s1", "区一", roleId, "角色", "12", "100", "1700000000", "99", "3");
        // Reporting happens asynchronously, so the test polls the server's roles before checking
        // uid, level 12 and server s1.
        await("the role at the server", () -> role(roleId) != null);
        Map<String, String> role = role(roleId);
        assertEquals(account.uid, role.get("uid"));
        assertEquals("12", role.get("rolelevel"));
        assertEquals("s1", role.get("serverid"));
    }

    @Test
    public void bridgeLogoutGoesBackToTheBackgroundAndTheLogin() throws Exception {
        start();
        login();
        // The game page is finished and the login dialog gone before logout, so the test sees
        // logout bring back both the background page with its splash and the login dialog.
        finishPage(web().getLastLoadedUrl());
        await("the login dialog closed", () -> !isShown(activity, "logindialog"));
        js(bridge(), "logout");
        await("the background page", () -> BACKGROUND.equals(web().getLastLoadedUrl()));
        assertEquals(View.VISIBLE, background().getVisibility());
        awaitFragment(activity, "logindialog");
    }

    @Test
    public void bridgeGoAttentionOpensTheOfficialAccount() throws Exception {
        start();
        awaitFragment(activity, "logindialog");
        js(bridge(), "goAttention");
        assertTrue(awaitFragment(activity, "officialAccountDialog") instanceof OfficialAccountDialog);
    }

    @Test
    public void backKeyAsksToExitAndCancelStays() {
        start();
        awaitFragment(activity, "logindialog");
        // Both the back handler and a raw KEYCODE_BACK key event must open the exit dialog, and
        // cancelling each must leave the activity running.
        activity.onBackPressed();
        cancelExit();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cancelExit();
    }

    private void cancelExit() {
        // The exit dialog is found under the empty tag.
        Fragment exit = awaitFragment(activity, "");
        assertTrue(exit instanceof ExitDialog);
        click(exit.getView(), "ht_exit_cencal");
        await("the exit dialog closed", () -> !isShown(activity, ""));
        assertFalse(activity.isFinishing());
    }

    private void start() {
        activity = Robolectric.buildActivity(H5MainActivity.class).setup().get();
        // Permission prompts are answered with a grant so init can go on.
        answerPermissions(activity, true);
    }

    private GameServer.Account login() {
        // A fresh account for each login, so tests do not share server-side tokens or roles.
        GameServer.Account account = server.createAccount("h5t" + (System.nanoTime() % 100000000L) + (serial++), "pw123456");
        View dialog = awaitFragment(activity, "logindialog").getView();
        type(dialog, "ht_account_login_account", account.uname);
        type(dialog, "ht_account_login_password", account.pwd);
        click(dialog, "ht_login_confirm");
        // Login counts as done once the web view has been pointed at the game login URL, not when
        // the dialog closes.
        await("the game page", () -> web().getLastLoadedUrl().contains("/game/login?"));
        return account;
    }

    private ShadowWebView web() {
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) activity.findViewById(RUtil.ID(activity, "webview"));
        return shadowOf((android.webkit.WebView) x5.getChildAt(0));
    }

    private ImageView background() {
        return (ImageView) activity.findViewById(RUtil.ID(activity, "background"));
    }

    /** What the web view does when a page is done: tells its client. */
    private void finishPage(String url) {
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) activity.findViewById(RUtil.ID(activity, "webview"));
        android.webkit.WebView inner = (android.webkit.WebView) x5.getChildAt(0);
        shadowOf(inner).getWebViewClient().onPageFinished(inner, url);
        // advance(10) follows so that work queued by onPageFinished can run before the caller
        // checks the views.
        advance(10);
    }

    private Object bridge() {
        // The page reaches the bridge as AndroidCallBack; null means nothing was registered under
        // that name on the inner WebView.
        Object bridge = web().getJavascriptInterface("AndroidCallBack");
        assertNotNull("no AndroidCallBack", bridge);
        return bridge;
    }

    /** Calls a method the page can reach (only @JavascriptInterface ones are exposed to it). */
    private static void js(Object bridge, String name, String... args) throws Exception {
        // Methods are matched by name and argument count only; with several matches, the first one
        // getDeclaredMethods returns is used.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                assertNotNull(name + " is not exposed to JavaScript", m.getAnnotation(JavascriptInterface.class));
                m.setAccessible(true);
                // The varargs array is cast to Object[] so each string becomes its own argument.
                m.invoke(bridge, (Object[]) args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name + "/" + args.length);
    }

    private String siteId() throws Exception {
        try (InputStream in = activity.getAssets().open("htConfig.ini")) {
            // The \A delimiter makes Scanner return the whole file as one token; the site id is
            // everything after the first '-', e.g. "x-42" gives "42", and with no '-' indexOf
            // returns -1 and the whole trimmed text is used.
            String ini = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
            return ini.substring(ini.indexOf('-') + 1);
        }
    }

    private static Map<String, String> role(String roleId) {
        // Iterates under the list's own monitor so the scan does not overlap other code that locks
        // server.roles.
        synchronized (server.roles) {
            for (Map<String, String> r : server.roles) {
                if (roleId.equals(r.get("roleid"))) {
                    return r;
                }
            }
        }
        // Returns null until a role with this roleid is present, which the await in
        // bridgePaysAndSubmitsRoles polls for.
        return null;
    }
}
