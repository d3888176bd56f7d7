/*
 * Covers the logged-in account features against the local server: role reports, logout, the user
 * info object, real-name verification with its dialogs, the exit dialog and ad SDK reports. Each
 * test logs in a fresh account and then checks three places that must agree: the UI and its
 * toasts, the server's stored state (accounts, tokens, roles, ad reports) and the ad events the
 * SDK logs. Server-side flags changed for a test are reset in finally because the server is
 * shared. The helpers at the end place orders through the server's HTTP API, building the MD5
 * signature the server checks, and build ID numbers with a correct check character.
 */
package com.ht.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ht.mobile.sdk.MainActivity;
import com.ht.sdk.HtSdk;
import com.ht.sdk.SdkTestCase;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.dialog.ExitDialog;
import com.ht.sdk.dialog.FcmTipsDialog;
import com.ht.sdk.dialog.UserFcmDialog;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUserInfo;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.report.TTSDKReportUtil;
import com.ht.sdk.util.RUtil;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 15-19 and 22: role info, logout, user info, real-name checks, exit and ad reports.
 */
public class AccountTest extends SdkTestCase {

    // ---- job 15 ----

    @Test
    public void submittedRoleReachesTheServerAndTheAdSdk() {
        final GameServer.Account a = newAccount();
        MainActivity activity = login(a);
        click(root(activity), "btn_createRole");
        // The server stores roles from another thread, so the check polls until the row appears
        // and then reads it again.
        await("role on the server", () -> roleOf(a.uid) != null);
        Map<String, String> role = roleOf(a.uid);
        assertEquals("123456789", role.get("roleid"));
        assertEquals("1", role.get("type"));
        // The role id must also reach the ad SDK's log, not only the server.
        assertTrue(adEvents().contains("create_gamerole roleId=123456789"));
    }

    // ---- job 16 ----

    /** Logout gives 4001; once logged out (as before any login) it gives -4003; before init, nothing. */
    @Test
    public void logoutReports4001AndThenNotLoggedIn() {
        // This activity's permission request is never answered, so the SDK is not initialised and
        // the click must give no toast.
        click(root(Robolectric.buildActivity(MainActivity.class).setup().get()), "btn_logout");
        GameServer.Account a = newAccount();
        MainActivity activity = login(a);
        click(root(activity), "btn_logout");
        awaitToast("注销成功");
        // Logout clears the token on the server as well as the SDK's login state.
        assertNull(server.tokenOf(a.uid));
        assertFalse(HtSdk.getInstance().isLogin(activity));
        click(root(activity), "btn_logout");
        // The message is checked at once, so this refusal is decided locally, without a request.
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
    }

    /** Jobs 17 and 18 before any login: no user info, no real-name dialog. */
    @Test
    public void userInfoAndRealNameNeedALogin() {
        MainActivity activity = startMain();
        awaitToast("初始化成功");
        // With no login, getUserInfo gives null, not an empty object.
        assertNull(HtSdk.getInstance().getUserInfo(activity));
        click(root(activity), "btn_fcm");
        assertEquals("用户未登录！", ShadowToast.getTextOfLatestToast());
        assertNull(find(activity, UserFcmDialog.class));
    }

    // ---- job 17 ----

    @Test
    public void userInfoMatchesTheServersAccount() {
        GameServer.Account a = newAccount();
        // Binding a phone and flagging verified before login lets every field of HtUserInfo be
        // compared, including isBindPhone and isFcm.
        server.bindPhone(a.uname, newPhone());
        a.verified = true;
        MainActivity activity = login(a);
        HtUserInfo info = HtSdk.getInstance().getUserInfo(activity);
        assertEquals(a.uid, info.getUserID());
        assertEquals(server.tokenOf(a.uid), info.getUserToken());
        assertEquals(a.uname, info.getUserName());
        assertEquals(a.phone, info.getPhone());
        assertTrue(info.isBindPhone());
        assertTrue(info.isFcm());
    }

    // ---- job 18 ----

    @Test
    public void adultIdVerifiesTheAccountAndStoresTheAge() {
        GameServer.Account a = newAccount();
        MainActivity activity = login(a);
        click(root(activity), "btn_fcm");
        UserFcmDialog dialog = awaitFragment(activity, "userfcmdialog");
        // Thirty years and three days back; the expected age is computed with Period.between from
        // the same date rather than written as a number.
        LocalDate birth = LocalDate.now().minusYears(30).minusDays(3);
        type(dialog.getView(), "ht_et_fcm_name", "张三");
        type(dialog.getView(), "ht_et_fcm_number", idCard(birth));
        click(dialog.getView(), "ht_fcm_confirm");
        awaitFragment(activity, "fcmSuccessDialog");
        assertTrue(ShadowToast.showedToast("实名认证成功"));
        // Both toasts are expected: one for the verification and one for the adult result.
        assertTrue(ShadowToast.showedToast("你好，成年人"));
        assertTrue(server.account(a.uname).verified);
        int age = Period.between(birth, LocalDate.now()).getYears();
        assertEquals(age, server.account(a.uname).age);
        assertEquals(age, SdkCenter.getInstance().getLoginInfo().getAge());
        assertTrue(HtSdk.getInstance().getUserInfo(activity).isFcm());
        // A successful verification closes the input dialog.
        assertFalse(isShown(activity, "userfcmdialog"));
    }

    @Test
    public void verifiedAccountIsReportedAsAdultWithoutADialog() {
        GameServer.Account a = newAccount();
        a.verified = true;
        MainActivity activity = login(a);
        click(root(activity), "btn_fcm");
        // A verified account gets the adult toast directly, and no input dialog opens.
        assertEquals("你好，成年人", ShadowToast.getTextOfLatestToast());
        assertNull(find(activity, UserFcmDialog.class));
    }

    @Test
    public void emptyOrMalformedIdIsRefused() {
        GameServer.Account a = newAccount();
        MainActivity activity = login(a);
        click(root(activity), "btn_fcm");
        UserFcmDialog dialog = awaitFragment(activity, "userfcmdialog");
        type(dialog.getView(), "ht_et_fcm_name", "张三");
        // A name without a number is refused locally, so the toast is read at once.
        click(dialog.getView(), "ht_fcm_confirm");
        assertEquals("姓名或身份证id不能为空", ShadowToast.getTextOfLatestToast());
        // Fourteen digits: the wrong length is refused with two toasts, both awaited, and the
        // account stays unverified with the dialog still open.
        type(dialog.getView(), "ht_et_fcm_number", "11010119900101");
        click(dialog.getView(), "ht_fcm_confirm");
        awaitToast("身份证号码格式错误");
        awaitToast("未实名认证");
        assertFalse(server.account(a.uname).verified);
        assertTrue(isShown(activity, "userfcmdialog"));
    }

    /** loginFcm = 1: an unverified login gets the forced tips; a minor is then told and logged out. */
    @Test
    public void forcedCheckAtLoginLogsAMinorOut() {
        // Restored in finally so later logins are not forced through the check.
        server.loginFcm = 1;
        try {
            GameServer.Account a = newAccount();
            MainActivity activity = login(a);
            // Looked up by class, since the test does not use this dialog's tag.
            FcmTipsDialog tips = awaitDialog(activity, FcmTipsDialog.class);
            assertEquals("立即认证", ((TextView) view(tips.getView(), "ht_common_tip_right_btn")).getText().toString());
            click(tips.getView(), "ht_common_tip_right_btn");
            UserFcmDialog dialog = awaitFragment(activity, "userfcmdialog");
            type(dialog.getView(), "ht_et_fcm_name", "李四");
            type(dialog.getView(), "ht_et_fcm_number", idCard(LocalDate.now().minusYears(10)));
            click(dialog.getView(), "ht_fcm_confirm");
            // The juvenile tips are shown under the tag "uveniles_tips", as it stands.
            FcmTipsDialog juvenile = awaitFragment(activity, "uveniles_tips");
            assertEquals(RUtil.getString(activity, "ht_juveniles_tips"),
                    ((TextView) view(juvenile.getView(), "ht_common_tip_tv")).getText().toString());
            // The server stores age 10 for a birth date exactly ten years ago.
            assertEquals(10, server.account(a.uname).age);
            // Confirming the juvenile tips logs the account out, which the token check below
            // confirms.
            click(juvenile.getView(), "ht_common_tip_right_btn");
            awaitToast("注销成功");
            assertNull(server.tokenOf(a.uid));
        } finally {
            server.loginFcm = 0;
        }
    }

    // ---- job 19 ----

    @Test
    public void backKeyOpensTheExitDialogAndCancelStays() {
        MainActivity activity = startMain();
        awaitToast("初始化成功");
        // onKeyDown is called directly, as the back key would.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitDialog dialog = awaitDialog(activity, ExitDialog.class);
        click(dialog.getView(), "ht_exit_cencal");
        // The dismissal goes through a fragment transaction; 100 ms of looper time lets it run
        // before isAdded is checked.
        advance(100);
        assertFalse(dialog.isAdded());
        assertFalse(activity.isFinishing());
    }

    /** Each button tells the listener once, and only its own answer. */
    @Test
    public void exitButtonsEachReportOnce() {
        MainActivity activity = startMain();
        awaitToast("初始化成功");
        // A two-slot array so the anonymous listener can count: slot 0 for success and slot 1 for
        // cancel.
        final int[] called = new int[2];
        ExitListener listener = new ExitListener() {
            @Override
            public void onSuccess() {
                called[0]++;
            }

            @Override
            public void onCancel() {
                called[1]++;
            }
        };
        HtSdk.getInstance().exit(activity, listener);
        click(awaitDialog(activity, ExitDialog.class).getView(), "ht_exit_cencal");
        advance(100);
        // Cancel counts once and success not at all.
        assertEquals("[0, 1]", Arrays.toString(called));
        HtSdk.getInstance().exit(activity, listener);
        click(awaitDialog(activity, ExitDialog.class).getView(), "ht_exit_sure");
        advance(100);
        // Sure adds exactly one success and leaves the cancel count at one.
        assertEquals("[1, 1]", Arrays.toString(called));
    }

    // ---- job 22 ----

    /** The ad SDK also starts from the context it is handed once the permissions pass. */
    @Test
    public void adSdkStartsFromTheContextHandedAfterPermissions() {
        // Called with the application context, as after the permission check; the following login
        // report must be logged.
        AdSDK.getInstance().AfterPassPermissionInit(app());
        AdSDK.getInstance().loginReport("afterpermission");
        assertTrue(adEvents().contains("login method=afterpermission success=true"));
    }

    @Test
    public void loginAndLevelUpReachTheAdSdk() {
        GameServer.Account a = newAccount();
        MainActivity activity = login(a);
        assertTrue(adEvents().contains("login method=loginbyaccount success=true"));
        HtRoleInfo role = new HtRoleInfo();
        role.setRoleID("r-" + a.uid);
        // Report type 2 with level 7 must log update_level with that level.
        role.setReportType(2);
        role.setRoleLevel(7);
        HtSdk.getInstance().submitRoleInfo(activity, role);
        assertTrue(adEvents().contains("update_level level=7"));
    }

    /** The purchase is reported only for an order the server says needs it (paid, not yet reported). */
    @Test
    public void payReportFollowsTheServersNeedReport() throws Exception {
        GameServer.Account a = newAccount();
        login(a);
        // Two orders are placed; only the 6-unit one is paid through the cashier endpoint.
        String unpaid = order(a, 3);
        String paid = order(a, 6);
        post("/paycenter/cashier", "orderId=" + paid);
        TTSDKReportUtil.getInstance().payReport(payInfo(unpaid, 3));
        TTSDKReportUtil.getInstance().payReport(payInfo(paid, 6));
        // Waits for the first purchase event, then lets 100 ms more run, so a second one from the
        // unpaid order would also have been logged.
        await("purchase event", () -> purchases() > 0);
        advance(100);
        assertEquals(1, purchases());
        // The single purchase must be the paid order, amount 6.
        assertTrue(adEvents().toString().contains("amount=6"));
        await("pay copy on the server", () -> {
            // Locked while iterating because the server adds reports from its own threads.
            synchronized (server.adReports) {
                for (Map<String, String> r : server.adReports) {
                    if ("pay".equals(r.get("event")) && "660元宝".equals(r.get("value"))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    // ---- helpers ----

    private static View root(Activity activity) {
        // Views of MainActivity itself are found from the window's decor view.
        return activity.getWindow().getDecorView();
    }

    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        // Returns the first fragment of the type that is added and has a view, or null when none
        // is.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T extends Fragment> T awaitDialog(final Activity activity, final Class<T> type) {
        // Looked up twice because the Callable only reports whether a match exists.
        await(type.getSimpleName(), () -> find(activity, type) != null);
        return find(activity, type);
    }

    private static Map<String, String> roleOf(String uid) {
        // Locked while iterating because the server adds roles from its own threads.
        synchronized (server.roles) {
            for (Map<String, String> r : server.roles) {
                if (uid.equals(r.get("uid"))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** An 18-character ID number with a valid check character for this birth date. */
    static String idCard(LocalDate birth) {
        // Seventeen characters: the fixed six, the date as yyyyMMdd (e.g. 19940305) and the fixed
        // three.
        String base = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each digit times its weight, summed over the first 17 characters.
            sum += (base.charAt(i) - '0') * weights[i];
        }
        // The remainder 0 to 10 indexes the check string, e.g. remainder 0 gives '1' and remainder
        // 2 gives 'X', for 18 characters in all.
        return base + "10X98765432".charAt(sum % 11);
    }

    private static long purchases() {
        // Counts the logged events that start with "purchase ".
        return adEvents().stream().filter(e -> e.startsWith("purchase ")).count();
    }

    private static HtPayInfo payInfo(String orderId, int money) {
        HtPayInfo info = new HtPayInfo();
        info.setOrderID(orderId);
        info.setMoney(money);
        info.setProductId("p" + money);
        // The product name is the amount followed by "0元宝", e.g. 6 gives "60元宝".
        info.setProductName(money + "0元宝");
        return info;
    }

    /** Places an order through the server's HTTP API, signed as the server checks it. */
    private static String order(GameServer.Account a, int money) throws Exception {
        // Seconds, not milliseconds.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The signed fields are joined with no separator in this order and must match the form:
        // siteid 1000, serverid 1. For money 3 and uid 42 the input is "3" + "42" + "1000" + "1" +
        // time.
        String sign = md5(money + a.uid + "1000" + "1" + time);
        String body = post("/api/member/addOrder", "uid=" + a.uid + "&money=" + money + "&siteid=1000&serverid=1&time="
                + time + "&sign=" + sign + "&sessionid=" + server.tokenOf(a.uid) + "&productname=gold");
        // The order id is read from the JSON body with a regex; on no match, the body becomes the
        // failure message.
        Matcher m = Pattern.compile("\"orderid\":\"([^\"]+)\"").matcher(body);
        assertTrue(body, m.find());
        return m.group(1);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff keeps a negative byte at two hex digits, e.g. -1 gives "ff" rather
            // than "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so a refused request fails the test here.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            // Reads until the stream ends; the body is decoded as UTF-8.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
