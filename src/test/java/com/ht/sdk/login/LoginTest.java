/*
 * Robolectric tests that drive the SDK's login screens through MainActivity and check the outcome
 * against the GameServer held in the inherited server field: accounts, tokens, SMS codes and
 * passwords. Helpers find views by resource-id name, type into them, click them and await
 * conditions. A login counts as done only when MainActivity's tv_username equals HtUser.toString
 * built from the server's current uid and token. Each test makes its own names through unique, so
 * tests do not collide on the shared server. The last group calls LoginControl directly or probes
 * one validation rule at a time.
 */
package com.ht.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.mobile.sdk.MainActivity;
import com.ht.sdk.HtSdk;
import com.ht.sdk.SdkTestCase;
import com.ht.sdk.center.HeartBeatHelper;
import com.ht.sdk.center.LoginControl;
import com.ht.sdk.dialog.ForGetPwdDialog;
import com.ht.sdk.dialog.SwiAccountLoadingPop;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.floatview.FloatView;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;

import gameserver.GameServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 3-11: the login dialog's pages, the credentials page, auto login, history, agreement
 * and heartbeat, driven through MainActivity against the server stand-in; then the rules
 * they rest on.
 */
public class LoginTest extends SdkTestCase {
    /**
     * Password of every account newAccountName creates; it also serves as a password of valid
     * length in the validation cases.
     */
    private static final String PWD = "pw1234";
    /**
     * Bumped before each use in unique; only its last two digits reach the name.
     */
    private static int seq;

    /** A name or phone no other test of this run uses: prefix + 7 digits of the clock + 2 of a counter. */
    private static String unique(String prefix) {
        // Example: at currentTimeMillis 1700000123456 the seconds are 1700000123, mod 10000000
        // gives 123, printed as 0000123; with seq 1 the suffix is 01, so unique("13") is
        // 13000012301, eleven digits shaped like a phone number.
        return prefix + String.format("%07d%02d", System.currentTimeMillis() / 1000 % 10000000, ++seq % 100);
    }

    private static String newAccountName() {
        // The account exists on the server before any screen is touched, so a test can log in with
        // PWD at once.
        String name = unique("u");
        server.createAccount(name, PWD);
        return name;
    }

    private static View loginPage(Activity activity) {
        // Every login page (account, phone, register, forgotten password) lives in the fragment
        // tagged logindialog, so tests fetch its view again after switching pages.
        return awaitFragment(activity, "logindialog").getView();
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static String shownUser(Activity activity) {
        // Reads the text MainActivity writes into tv_username from its own window.
        return text(activity.getWindow().getDecorView(), "tv_username");
    }

    /** The game's callback got 2001 with this account's HtUser (MainActivity shows it). */
    private static void awaitUser(final Activity activity, final String uname) {
        await(uname + " shown as logged in", () -> {
            GameServer.Account a = server.account(uname);
            // Returning false keeps the wait going while the server has not yet created the
            // account, as with a quick registration.
            if (a == null) {
                return false;
            }
            HtUser user = new HtUser();
            user.setUserID(a.uid);
            user.setUserName(uname);
            // The token is read fresh on every poll, so a user shown with a stale token never
            // matches.
            user.setUserToken(server.tokenOf(a.uid));
            return shownUser(activity).equals(user.toString());
        });
    }

    private static void login(Activity activity, String uname, String pwd) {
        View page = loginPage(activity);
        type(page, "ht_account_login_account", uname);
        type(page, "ht_account_login_password", pwd);
        click(page, "ht_login_confirm");
        awaitUser(activity, uname);
    }

    /** The same account logs in on another device: the server gives it a new token. */
    private static void loginElsewhere(String uname) {
        final String[] token = new String[1];
        // loginByAccount answers through the callback, so the one-element array carries the result
        // out: null means not answered yet, and "" marks a failure so the wait still ends.
        LoginControl.getInstance().loginByAccount(uname, PWD, new HttpCallBack<LoginInfo>() {
            @Override
            public void success(LoginInfo result) {
                token[0] = result.getToken();
            }

            @Override
            public void fail(String msg) {
                token[0] = "";
            }
        });
        await("the login elsewhere", () -> token[0] != null);
        // After this the server's current token is the new one, so the token the first session
        // holds no longer matches.
        assertEquals(server.tokenOf(server.account(uname).uid), token[0]);
    }

    private static void clickExpectingToast(View root, String id, String toast) {
        click(root, id);
        // Reads the latest toast right after the click, so it only fits toasts shown synchronously
        // by local validation, not ones that wait for a server reply.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps a check box (it has no click listener, so the click is not reported as taken). */
    private static void tick(View root, String id) {
        CompoundButton box = view(root, id);
        box.performClick();
        // Fails here if the click did not toggle the box.
        assertTrue(id, box.isChecked());
    }

    private static void awaitGone(final Activity activity, final String tag) {
        await(tag + " closed", () -> !isShown(activity, tag));
    }

    private static SharedPreferences history() {
        // Names of saved accounts are the keys and their passwords the values, as accountLogin and
        // the history tests check.
        return app().getSharedPreferences(LoginControl.HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
    }

    // ---- one test per job ----

    @Test
    public void accountLogin() {
        String name = newAccountName();
        MainActivity activity = startMain();
        View page = loginPage(activity);
        type(page, "ht_account_login_account", name);
        // A wrong password first: the dialog must show both failure toasts and stay open.
        type(page, "ht_account_login_password", "wrong1");
        click(page, "ht_login_confirm");
        awaitToast("账号或密码错误");
        awaitToast("登录失败");
        assertTrue(isShown(activity, "logindialog"));

        type(page, "ht_account_login_password", PWD);
        click(page, "ht_login_confirm");
        awaitUser(activity, name);
        assertFalse(isShown(activity, "logindialog"));
        assertTrue(FloatView.getInstance().isShowing());
        // A successful login stores the password under the account name in the history file.
        assertEquals(PWD, history().getString(name, null));
        // Delay of the last task posted to the main looper; it must come within 2000 ms of
        // HEART_BEAT_INTERVAL, which shows the heartbeat was scheduled by the login.
        long due = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("no heartbeat due: " + due, due > HeartBeatHelper.HEART_BEAT_INTERVAL - 2000);
    }

    @Test
    public void phoneLogin() {
        final String phone = unique("13");
        MainActivity activity = startMain();
        click(loginPage(activity), "ht_login_to_phone");
        View page = loginPage(activity);
        // Dropping the leading 1 leaves ten digits, which the page rejects before any request.
        type(page, "ht_login_phone_number_et", phone.substring(1));
        clickExpectingToast(page, "ht_login_get_code_btn", "请输入正确的手机号码");
        type(page, "ht_login_phone_number_et", phone);
        click(page, "ht_login_get_code_btn");
        awaitToast("验证码已发送，请注意查收");
        // The code is taken from what the server recorded for this phone.
        type(page, "ht_login_phone_code_et", server.lastSmsCode(phone));
        click(page, "ht_login_confirm");
        // A phone login's account is named p followed by the number.
        awaitUser(activity, "p" + phone);
        assertFalse(isShown(activity, "logindialog"));
    }

    @Test
    public void registerARandomAccount() {
        final MainActivity activity = startMain();
        click(loginPage(activity), "ht_login_to_regist");
        final View page = loginPage(activity);
        // The page fills a random name and password asynchronously, so both fields are awaited.
        await("a random account", () -> !text(page, "ht_regist_account_et").isEmpty() && !text(page, "ht_regist_pwd_et").isEmpty());
        String name = text(page, "ht_regist_account_et");
        String pwd = text(page, "ht_regist_pwd_et");
        // The random name is only proposed; the server has no such account until the confirm
        // click.
        assertNull(server.account(name));
        tick(page, "ht_register_agreement_cb");
        click(page, "ht_regist_confirm_btn");

        View quick = awaitFragment(activity, "quickregistdialog").getView();
        long shown = System.currentTimeMillis();
        assertEquals(name, text(quick, "ht_quick_regist_account"));
        assertEquals(pwd, text(quick, "ht_quick_regist_pwd"));
        assertEquals(pwd, server.account(name).pwd);
        // While the quick-registration dialog shows its credentials the user must not be logged in
        // yet.
        assertFalse(shownUser(activity).contains(name));
        awaitGone(activity, "quickregistdialog");
        // The dialog stays up more than 3 seconds of wall-clock time before the login completes.
        assertTrue(System.currentTimeMillis() - shown > 3000);
        awaitUser(activity, name);
        assertFalse(isShown(activity, "logindialog"));
    }

    @Test
    public void visitorLogin() {
        MainActivity activity = startMain();
        click(loginPage(activity), "ht_login_to_visitor");
        View quick = awaitFragment(activity, "quickregistdialog").getView();
        String name = text(quick, "ht_quick_regist_account");
        // Visitor accounts get names starting with yk and a server-side password shown in the same
        // dialog.
        assertTrue(name, name.startsWith("yk"));
        assertEquals(server.account(name).pwd, text(quick, "ht_quick_regist_pwd"));
        awaitGone(activity, "quickregistdialog");
        awaitUser(activity, name);
        awaitGone(activity, "logindialog");
    }

    /** Asks a code for the phone bound to the account, then resets the password with it. */
    private static void resetPassword(View root, final String name, final String phone, final String pwd) {
        type(root, "ht_forget_pwd_account_et", name);
        type(root, "ht_forget_pwd_number_et", phone);
        click(root, "ht_forget_pwd_get_code_btn");
        // Waits until the server has issued a code for this phone before typing it.
        await("the SMS code", () -> server.lastSmsCode(phone) != null);
        type(root, "ht_forget_pwd_code_et", server.lastSmsCode(phone));
        type(root, "ht_resetpwd_pwd_et", pwd);
        type(root, "ht_resetpwd_again_et", pwd);
        click(root, "ht_forget_pwd_reset_btn");
        // Ends only once the server holds the new password, not when the dialog reacts.
        await("the new password", () -> pwd.equals(server.account(name).pwd));
    }

    @Test
    public void forgottenPasswordIsResetThroughTheBoundPhone() {
        String name = newAccountName();
        String phone = unique("13");
        server.bindPhone(name, phone);
        final MainActivity activity = startMain();
        click(loginPage(activity), "ht_login_forget");
        resetPassword(loginPage(activity), name, phone, "new456");
        awaitToast("重置密码成功");
        // The reset returns the login dialog to its account page, recognised by the confirm button
        // being present again.
        await("back on the account page", () -> loginPage(activity).findViewById(RUtil.ID(activity, "ht_login_confirm")) != null);
        login(activity, name, "new456");

        // Closed while its code request is pending: the answer comes to no screen.
        new ForGetPwdDialog().show(activity.getFragmentManager(), "closed");
        View closed = awaitFragment(activity, "closed").getView();
        type(closed, "ht_forget_pwd_account_et", name);
        type(closed, "ht_forget_pwd_number_et", phone);
        click(closed, "ht_forget_pwd_get_code_btn");
        click(closed, "ht_close_img");
        // Applies the dismissal now, so the closed dialog is gone before its code request is
        // answered.
        activity.getFragmentManager().executePendingTransactions();

        // A second account and phone keep this reset's code and password apart from the closed
        // dialog's request.
        String other = newAccountName();
        String otherPhone = unique("13");
        server.bindPhone(other, otherPhone);
        new ForGetPwdDialog().show(activity.getFragmentManager(), "forgetpwd");
        resetPassword(awaitFragment(activity, "forgetpwd").getView(), other, otherPhone, "new789");
        awaitGone(activity, "forgetpwd"); // answers come in order: the closed dialog's came first
    }

    @Test
    public void savedTokenLogsInAfterTheCountdownOrSwitches() {
        String name = newAccountName();
        login(startMain(), name, PWD);

        // The game starts again: its prefs still hold the token.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A saved token brings up the SwiAccountLoadingPop countdown instead of the login dialog.
        await("the countdown", () -> shadowOf(app()).getLatestPopupWindow() instanceof SwiAccountLoadingPop);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertEquals(name, text(pop.getContentView(), "ht_switch_tv"));
        // During the countdown the account is named in the popup but not yet logged in.
        assertFalse(shownUser(again).contains(name));
        awaitUser(again, name);
        assertFalse(pop.isShowing());
        assertFalse(isShown(again, "logindialog"));

        // The game's login button: the countdown again, and its switch button opens the login.
        click(again.getWindow().getDecorView(), "btn_login");
        ((TextView) view(again.getWindow().getDecorView(), "tv_username")).setText("");
        // The popup must be a new instance, not the one from the first countdown.
        await("a new countdown", () -> shadowOf(app()).getLatestPopupWindow() != pop
                && shadowOf(app()).getLatestPopupWindow() instanceof SwiAccountLoadingPop);
        click(shadowOf(app()).getLatestPopupWindow().getContentView(), "ht_switch_bt");
        awaitFragment(again, "logindialog");
        final long end = System.currentTimeMillis() + 3000;
        // Waits 3 seconds of wall-clock time; the empty user afterwards shows the switch button
        // cancelled the countdown's login.
        await("the countdown's time", () -> System.currentTimeMillis() > end);
        assertEquals("", shownUser(again));
    }

    @Test
    public void historyDropDownListsPicksAndDeletes() {
        // Six saved accounts (more than the drop-down shows).
        for (int i = 0; i < 6; i++) {
            // Six entries go straight into the history file, bypassing LoginControl's limit of
            // five.
            history().edit().putString(unique("h"), "pw" + i).commit();
        }
        MainActivity activity = startMain();
        View page = loginPage(activity);
        click(page, "ht_account_login_more");
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        ListAdapter adapter = list.getAdapter();
        // The drop-down lists only five of the six saved accounts.
        assertEquals(5, adapter.getCount());
        HistoryAccount first = (HistoryAccount) adapter.getItem(0);
        // Each row's first child shows the name and picks it; its second child deletes it.
        ViewGroup item = (ViewGroup) adapter.getView(0, null, list);
        assertEquals(first.getUname(), ((TextView) item.getChildAt(0)).getText().toString());

        assertTrue(item.getChildAt(0).performClick());
        assertFalse(pop.isShowing());
        // Picking a row fills both fields with its saved name and password and closes the popup.
        assertEquals(first.getUname(), text(page, "ht_account_login_account"));
        assertEquals(first.getPwd(), text(page, "ht_account_login_password"));

        click(page, "ht_account_login_more");
        assertTrue(pop.isShowing());
        item = (ViewGroup) adapter.getView(0, null, list);
        assertTrue(item.getChildAt(1).performClick());
        // Deleting removes the entry from the file, leaving five, and the list's first row
        // changes.
        assertFalse(history().contains(first.getUname()));
        assertEquals(5, history().getAll().size());
        assertFalse(first.getUname().equals(((HistoryAccount) adapter.getItem(0)).getUname()));
        // Deleting the account currently filled in also clears both fields.
        assertEquals("", text(page, "ht_account_login_account"));
        assertEquals("", text(page, "ht_account_login_password"));
    }

    private static void showsText(final Activity activity, String title, final String text) {
        final View dialog = awaitFragment(activity, "useragreementdialog").getView();
        assertEquals(title, text(dialog, "ht_agreement_title"));
        // The title is set at once, but the content is awaited.
        await(title + " text", () -> text(dialog, "ht_agreement_content").contains(text));
        click(dialog, "ht_close_img");
        awaitGone(activity, "useragreementdialog");
    }

    @Test
    public void agreementAndPrivacyFromTheRegisterPage() {
        MainActivity activity = startMain();
        click(loginPage(activity), "ht_login_to_regist");
        View page = loginPage(activity);
        click(page, "ht_register_agreement_tv");
        showsText(activity, "用户协议", "请遵守游戏规则，文明游戏。");
        click(page, "ht_register_privacy_tv");
        showsText(activity, "隐私条款", "我们仅收集提供服务所需的信息");
    }

    @Test
    public void heartbeatLogsOutAnAccountLoggedInElsewhere() {
        String name = newAccountName();
        MainActivity activity = startMain();
        login(activity, name, PWD);
        loginElsewhere(name);
        // Moves the scheduler past the first heartbeat, which finds the token replaced.
        advance(HeartBeatHelper.HEART_BEAT_INTERVAL + 1000);
        await("the forced logout alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) shadowOf(alert).getView()).getText().toString().startsWith("您的账号已在其他设备登录"));
        // The logout happens only after the alert has been up for a while.
        assertFalse(ShadowToast.showedToast("注销成功"));
        // Two more seconds make the logout happen: its toast shows, the alert closes, the float
        // view hides and isLogin turns false.
        advance(2000);
        awaitToast("注销成功");
        assertFalse(alert.isShowing());
        assertFalse(FloatView.getInstance().isShowing());
        assertFalse(HtSdk.getInstance().isLogin(activity));
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void accountLoginNeedsBothFields() {
        View page = loginPage(startMain());
        // A single space counts as empty, so input is trimmed before the check.
        type(page, "ht_account_login_account", " ");
        type(page, "ht_account_login_password", PWD);
        clickExpectingToast(page, "ht_login_confirm", "请输入用户账号");
        type(page, "ht_account_login_account", "someone");
        type(page, "ht_account_login_password", " ");
        clickExpectingToast(page, "ht_login_confirm", "请输入用户密码");
        // Ticking the eye box switches the password field to visible-password input.
        tick(page, "ht_login_see_password");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) view(page, "ht_account_login_password")).getInputType());
    }

    @Test
    public void registerNeedsTheAgreementAndLengths() {
        MainActivity activity = startMain();
        click(loginPage(activity), "ht_login_to_regist");
        final View page = loginPage(activity);
        await("a random account", () -> !text(page, "ht_regist_account_et").isEmpty());
        // The agreement is checked before any field rule, even with the random account filled in.
        clickExpectingToast(page, "ht_regist_confirm_btn", "请勾选用户隐私协议");
        tick(page, "ht_register_agreement_cb");
        tick(page, "ht_regist_see_password");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) view(page, "ht_regist_pwd_et")).getInputType());
        // Each case holds account, password and the expected toast; lengths 2 and 19 lie just
        // outside the 3 to 18 range, and empty fields get their own toasts.
        String[][] cases = {
                {"", PWD, "账号不能为空"},
                {"abc", "", "密码不能为空"},
                {"ab", PWD, "账号必须是3~18位数字、字母或下划线"},
                {"abcdefghij123456789", PWD, "账号必须是3~18位数字、字母或下划线"},
                {"abc", "12", "密码必须是3~18位数字加字母组合"},
                {"abc", "abcdefghij123456789", "密码必须是3~18位数字加字母组合"},
        };
        for (String[] c : cases) {
            type(page, "ht_regist_account_et", c[0]);
            type(page, "ht_regist_pwd_et", c[1]);
            clickExpectingToast(page, "ht_regist_confirm_btn", c[2]);
        }
        // An own name (not the random one) with a 3-character password: logged in at once.
        String name = unique("r");
        type(page, "ht_regist_account_et", name);
        type(page, "ht_regist_pwd_et", "p3x");
        click(page, "ht_regist_confirm_btn");
        awaitUser(activity, name);
        // A name the user typed logs in directly, without the quick-registration dialog.
        assertFalse(isShown(activity, "quickregistdialog"));
    }

    @Test
    public void randomAccountRefreshIsLimitedToOneIn2s() throws InterruptedException {
        MainActivity activity = startMain();
        click(loginPage(activity), "ht_login_to_regist");
        final View page = loginPage(activity);
        await("a random account", () -> !text(page, "ht_regist_account_et").isEmpty());
        final String first = text(page, "ht_regist_account_et");
        // A refresh right after the first random account is refused with a throttle toast.
        clickExpectingToast(page, "ht_regist_reflsh_account", "请求过于频繁，1秒后重试");
        // Both the wall clock and the scheduler clock move past 2 seconds, so the limit passes
        // whichever clock it reads.
        Thread.sleep(2100);
        advance(2100);
        click(page, "ht_regist_reflsh_account");
        await("another random account", () -> !first.equals(text(page, "ht_regist_account_et")));
    }

    @Test
    public void historyKeepsFiveAccountsButNeverTheLastLoggedIn() {
        Context ctx = app();
        LoginControl control = LoginControl.getInstance();
        // Marks last as the last account logged in before the history fills up.
        control.setLastLoginAccount(ctx, "last", null, "1", "token");
        control.addNewAccount(ctx, "last", "pw");
        for (int i = 0; i < 6; i++) {
            control.addNewAccount(ctx, "other" + i, "pw" + i);
        }
        Map<String, ?> saved = history().getAll();
        // Seven distinct names went in and five are kept, including last and the newest, other5.
        assertEquals(5, saved.size());
        assertEquals("pw", saved.get("last"));
        assertEquals("pw5", saved.get("other5"));
        // Saving a known name updates its password without adding an entry.
        control.addNewAccount(ctx, "other5", "changed");
        control.addNewAccount(ctx, "nopwd", "");
        saved = history().getAll();
        assertEquals(5, saved.size());
        assertEquals("changed", saved.get("other5"));
        // After both extra saves there are still five entries and last is still among them.
        assertTrue(saved.containsKey("last"));
    }

    @Test
    public void failedTokenCheckReopensTheLogin() {
        String name = newAccountName();
        login(startMain(), name, PWD);
        // Logging in elsewhere makes the token saved by the first session stale.
        loginElsewhere(name);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new session's token check fails, shows two toasts and reopens the login dialog
        // without logging the account in.
        awaitToast("登录已失效，请重新登录");
        awaitToast("登录失败");
        awaitFragment(again, "logindialog");
        assertFalse(shownUser(again).contains(name));
    }
}
