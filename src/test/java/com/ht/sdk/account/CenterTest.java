/*
 * Drives the screens reached after login: the floating icon and the user centre it opens, whose
 * menu swaps pages inside one dialog, plus the standalone account dialogs for binding a phone,
 * changing or resetting a password, real-name checks, gifts, coupons, registration and customer
 * service. Tests open screens either through the icon or by showing a dialog directly with show,
 * then act through view ids and check toasts, the clipboard, the server's stored account state,
 * started intents and ad events. A toast checked at once marks a local check; an awaited toast
 * marks a server answer. Some tests close a screen before its request is answered, to check that a
 * late answer shows nothing.
 */
package com.ht.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.mobile.sdk.MainActivity;
import com.ht.sdk.HtSdk;
import com.ht.sdk.SdkTestCase;
import com.ht.sdk.center.LoginControl;
import com.ht.sdk.activity.CommonActivity;
import com.ht.sdk.dialog.CenterControllDialog;
import com.ht.sdk.dialog.CouponDialog;
import com.ht.sdk.dialog.GiftCenterDialog;
import com.ht.sdk.dialog.GiftCodeDialog;
import com.ht.sdk.dialog.RegistDialog;
import com.ht.sdk.dialog.ResetPwdDialog;
import com.ht.sdk.dialog.UserAccountDialog;
import com.ht.sdk.dialog.UserCenterDialog;
import com.ht.sdk.floatview.FloatView;
import com.ht.sdk.layout.BindPhoneView;
import com.ht.sdk.layout.CenterView;
import com.ht.sdk.layout.ChangePasswordView;
import com.ht.sdk.layout.CouponsView;
import com.ht.sdk.layout.FcmView;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;

import gameserver.GameServer;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 20 and 21: the float icon, the user centre and the other account screens.
 */
public class CenterTest extends SdkTestCase {

    // ---- job 20 ----

    @Test
    public void tappingTheFloatIconOpensTheCentreWhoseMenuOpensEachPage() {
        // A down and an up at the same point form a tap; the next test shows that a drag does not
        // open the centre.
        GameServer.Account a = newAccount();
        MainActivity activity = login(a);
        // Login alone brings up the floating icon.
        assertTrue(FloatView.getInstance().isShowing());
        ImageButton icon = icon();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 240);
        touch(icon, MotionEvent.ACTION_UP, 10, 240);
        CenterControllDialog centre = awaitFragment(activity, "userCenterDialog");
        View root = centre.getView();
        assertEquals(a.uname, text(root, "ht_center_useraccount_tv"));
        // Menus and the page classes they open, matched by position.
        String[] menus = {"ht_center_bind_ly", "ht_center_password_ly", "ht_center_fcm_ly", "ht_center_coupon_ly"};
        Class<?>[] pages = {BindPhoneView.class, ChangePasswordView.class, FcmView.class, CouponsView.class};
        for (int i = 0; i < menus.length; i++) {
            click(root, menus[i]);
            // The page is the first child of ht_center_ll, so each menu replaces that child; back
            // shows only while a subpage is open.
            assertTrue(menus[i], pages[i].isInstance(page(root)));
            assertEquals(View.VISIBLE, view(root, "ht_center_back").getVisibility());
            if (page(root) instanceof CouponsView) {
                final ListView list = view(root, "ht_coupon_center_lv");
                // The coupon page loads its list from the server; the list is filled once the
                // adapter has two rows.
                await("coupons", () -> list.getAdapter().getCount() == 2);
            }
            click(root, "ht_center_back");
            // Back restores the main CenterView and hides the back button again.
            assertTrue(page(root) instanceof CenterView);
            assertEquals(View.GONE, view(root, "ht_center_back").getVisibility());
        }
    }

    /** A drag docks the icon to the nearer edge and is no tap; 3 s later it is the small icon of that side. */
    @Test
    public void dragDocksTheIconAndItShrinksAfterThreeSeconds() {
        MainActivity activity = login(newAccount());
        final ImageButton icon = icon();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Ends at x 100, nearer the left edge, so the popup docks at x 0.
        drag(icon, 10, 240, 100, 300);
        assertEquals(0, popupX());
        // Ends 20 px from the right edge, so the popup's x is the screen width minus the icon's
        // width.
        drag(icon, 10, 300, width - 20, 320);
        assertEquals(width - icon.getWidth(), popupX());
        // 300 ms after the drags no centre has opened, and the icon still has its full-size
        // background.
        advance(300);
        assertFalse(isShown(activity, "userCenterDialog"));
        assertEquals("ht_float_logo", background(icon));
        // await moves looper time 20 ms per round, so the 3 s shrink comes after about 150 rounds;
        // docked right, it uses the right-side small drawable.
        await("the small icon", () -> "ht_float_logo_small_right".equals(background(icon)));
        // A new touch brings back the full-size logo within 50 ms.
        touch(icon, MotionEvent.ACTION_DOWN, width - 20, 320);
        advance(50);
        assertEquals("ht_float_logo", background(icon));
    }

    @Test
    public void centreBindsAPhoneChangesThePasswordAndVerifies() {
        GameServer.Account a = newAccount();
        MainActivity activity = login(a);
        View root = openCentre(activity);
        click(root, "ht_center_bind_ly");
        String phone = newPhone();
        type(root, "ht_binding_phone_number_et", phone);
        // The code is requested from the server and then read back from it, since no SMS is sent.
        click(root, "ht_binding_get_code_btn");
        awaitToast("验证码已发送，请注意查收");
        type(root, "ht_binding_phone_code_et", server.lastSmsCode(phone));
        click(root, "ht_binding_confirm_btn");
        awaitToast("绑定手机成功");
        assertTrue(server.account(a.uname).bound);
        assertEquals(phone, server.account(a.uname).phone);
        // Every successful page returns the centre to its main page.
        assertTrue(page(root) instanceof CenterView);

        click(root, "ht_center_password_ly");
        type(root, "ht_change_oldpwd_et", a.pwd);
        type(root, "ht_changepwd_newpwd_et", "newpw789");
        type(root, "ht_changepwd_again_et", "newpw789");
        click(root, "ht_changepwd_confirm");
        awaitToast("修改密码成功");
        // The server now stores the new password.
        assertEquals("newpw789", server.account(a.uname).pwd);
        assertTrue(page(root) instanceof CenterView);

        click(root, "ht_center_fcm_ly");
        type(root, "ht_et_fcm_name", "张三");
        // Exactly 25 years back, so the server stores age 25.
        type(root, "ht_et_fcm_number", AccountTest.idCard(LocalDate.now().minusYears(25)));
        click(root, "ht_fcm_confirm");
        awaitFragment(activity, "fcmSuccessDialog");
        assertTrue(ShadowToast.showedToast("实名认证成功"));
        assertEquals(25, server.account(a.uname).age);
        assertTrue(page(root) instanceof CenterView);
    }

    @Test
    public void centrePagesRefuseBadInput() {
        GameServer.Account a = newAccount();
        View root = openCentre(login(a));
        click(root, "ht_center_bind_ly");
        // Seven digits: refused locally, so no code is requested.
        type(root, "ht_binding_phone_number_et", "1380000");
        click(root, "ht_binding_get_code_btn");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(root, "ht_binding_phone_number_et", newPhone());
        // A code the server never issued is refused by the server, so that toast is awaited and
        // the account stays unbound.
        type(root, "ht_binding_phone_code_et", "000000");
        click(root, "ht_binding_confirm_btn");
        awaitToast("验证码错误");
        assertFalse(server.account(a.uname).bound);

        // Back is pressed first because each menu item lives on the centre's main page.
        click(root, "ht_center_back");
        click(root, "ht_center_password_ly");
        type(root, "ht_change_oldpwd_et", "wrong-old");
        type(root, "ht_changepwd_newpwd_et", "newpw789");
        type(root, "ht_changepwd_again_et", "newpw780");
        click(root, "ht_changepwd_confirm");
        // Mismatched new passwords are refused locally before the old one is checked.
        assertEquals("您输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(root, "ht_changepwd_again_et", "newpw789");
        click(root, "ht_changepwd_confirm");
        // With matching new passwords the wrong old one reaches the server, which refuses it; the
        // stored password is unchanged.
        awaitToast("原密码错误");
        assertEquals(a.pwd, server.account(a.uname).pwd);

        click(root, "ht_center_back");
        click(root, "ht_center_fcm_ly");
        click(root, "ht_fcm_confirm");
        // Both fields are empty, refused locally.
        assertEquals("姓名或身份证id不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineServiceOpensTheServersPageInCommonActivity() throws Exception {
        final MainActivity activity = login(newAccount());
        // Earlier started intents are dropped so the next one is the customer service page.
        shadowOf(activity).clearNextStartedActivities();
        click(openCentre(activity), "ht_center_customer_ly");
        await("customer service page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/kefu", intent.getStringExtra("ht_url"));
        // The intent is handed to a new CommonActivity, which must load the URL passed in
        // "ht_url".
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // The WebView is the first child of ht_blank_view.
        WebView web = (WebView) ((ViewGroup) view(page.getWindow().getDecorView(), "ht_blank_view")).getChildAt(0);
        assertEquals(server.baseUrl() + "/kefu", shadowOf(web).getLastLoadedUrl());
        Object backButtons = shadowOf(web).getJavascriptInterface("imagelistner");
        assertNotNull("the page's back buttons call imagelistner", backButtons);
        // getMethod finds only public methods; setAccessible is still needed because the interface
        // object's class may not be public, and invoke would then be refused.
        Method close = backButtons.getClass().getMethod("closeActivity");
        close.setAccessible(true);
        close.invoke(backButtons);
        // The page's close call finishes the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void logoutFromTheCentre() {
        GameServer.Account a = newAccount();
        MainActivity activity = login(a);
        click(openCentre(activity), "ht_center_logout_ly");
        awaitToast("注销成功");
        advance(100);
        // Logout from the centre also closes the centre and hides the floating icon.
        assertFalse(isShown(activity, "userCenterDialog"));
        assertFalse(FloatView.getInstance().isShowing());
        assertEquals(null, server.tokenOf(a.uid));
    }

    /**
     * Before a login the account screens refuse what needs one and the gift centre closes; an
     * answer that comes after the centre or the gift centre closed reaches no screen.
     */
    @Test
    public void accountScreensWithoutALoginOrClosedBeforeTheAnswer() {
        MainActivity activity = startMain();
        awaitToast("初始化成功");
        // Each row holds a dialog tag and then the ids of its items that need a login; the three
        // screens are matched to these rows by position.
        String[][] items = {{"usercenter", "ht_center_password_ly", "ht_center_bind_ly", "ht_center_fcm_ly", "ht_center_logout_ly"},
                {"account", "ht_change_pwd", "ht_binding_phone", "ht_user_fcm", "ht_user_logout_btn"}, {"centre", "ht_center_password_ly", "ht_center_bind_ly", "ht_center_fcm_ly", "ht_center_logout_ly"}};
        android.app.DialogFragment[] screens = {new UserCenterDialog(), new UserAccountDialog(), new CenterControllDialog()};
        View root = null;
        for (int i = 0; i < screens.length; i++) {
            root = show(activity, screens[i], items[i][0]);
            for (int j = 1; j < items[i].length; j++) {
                // Cleared before each click, so the latest toast is that click's own; otherwise an
                // earlier toast could stand in for a missing one.
                ShadowToast.reset();
                click(root, items[i][j]);
                // The item id is the assertion message, so a failure names the item.
                assertEquals(items[i][j], "用户未登录", ShadowToast.getTextOfLatestToast());
            }
        }
        // root is now the last screen shown, CenterControllDialog; customer service is asked for
        // and the screen closed before the answer.
        click(root, "ht_center_customer_ly");
        click(root, "ht_close_img");
        // The dismissal is applied at once, so the answer finds the screen already gone.
        activity.getFragmentManager().executePendingTransactions();
        ShadowToast.reset();
        click(show(activity, new GiftCenterDialog(), "gifts"), "ht_close_img");
        // The gift centre refuses without a login; the refusal toast is already the latest when
        // close is clicked.
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());

        // Logs in on the same activity, through the login dialog still open from startMain.
        login(activity, newAccount());
        root = show(activity, new GiftCenterDialog(), "gifts");
        final ListView list = view(root, "ht_gift_center_lv");
        await("gifts", () -> list.getAdapter().getCount() == 2);
        // The gift is claimed and the centre closed before the answer, which must then open no
        // code dialog.
        click(list.getAdapter().getView(0, null, list), "ht_gift_center_item_btn");
        click(root, "ht_close_img");
        activity.getFragmentManager().executePendingTransactions();
        final ListView again = view(show(activity, new GiftCenterDialog(), "gifts"), "ht_gift_center_lv");
        await("gifts again", () -> again.getAdapter().getCount() == 2);
        // A fresh row from the reopened list shows the code label, so the claim did reach the
        // server.
        assertEquals("兑换码", text(again.getAdapter().getView(0, null, again), "ht_gift_center_item_btn"));
        assertFalse(isShown(activity, "giftCodeDialog"));
    }

    // ---- job 21 ----

    @Test
    public void userCenterDialogOpensItsScreens() {
        final GameServer.Account a = newAccount();
        final MainActivity activity = login(a);
        View root = show(activity, new UserCenterDialog(), "usercenter");
        assertEquals(a.uname, text(root, "ht_center_useraccount_tv"));
        // The version shown is 1.0.1, the version the server reports when no test changes it.
        assertEquals("1.0.1", text(root, "ht_center_version_tv"));
        click(root, "ht_center_password_ly");
        // Without a bound phone, changing the password is refused locally.
        assertEquals("修改密码，请先绑定手机", ShadowToast.getTextOfLatestToast());
        click(root, "ht_center_bind_ly");
        awaitFragment(activity, "bingdingphone");
        // Opening the bind dialog closes the user centre, so each later step shows a new
        // UserCenterDialog.
        assertFalse(isShown(activity, "usercenter"));

        click(show(activity, new UserCenterDialog(), "usercenter"), "ht_center_fcm_ly");
        awaitFragment(activity, "userfcm");

        click(show(activity, new UserCenterDialog(), "usercenter"), "ht_center_customer_ly");
        Fragment customer = awaitFragment(activity, "customerdialog");
        final View qq = view(customer.getView(), "ht_tv_add_qq");
        // The customer rows show after the server's answer; the empty-state layout stays hidden.
        await("customer rows", () -> qq.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(customer.getView(), "ht_tv_call_phone").getVisibility());
        assertEquals(View.GONE, view(customer.getView(), "ht_customer_no_ly").getVisibility());
        click(customer.getView(), "ht_tv_add_qq");
        // Tapping the QQ row copies it to the clipboard.
        assertEquals("800012345", clipboard(activity));
        assertEquals("客服qq已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    /** UserAccountDialog: bind first, then bind through BingPhoneDialog, change through ChangePwdDialog, log out. */
    @Test
    public void userAccountDialogBindsChangesAndLogsOut() {
        final GameServer.Account a = newAccount();
        final MainActivity activity = login(a);
        View root = show(activity, new UserAccountDialog(), "account");
        click(root, "ht_change_pwd");
        assertEquals("修改密码，请先绑定手机", ShadowToast.getTextOfLatestToast());
        click(root, "ht_binding_phone");
        Fragment bind = awaitFragment(activity, "bingdingphone");
        String phone = newPhone();
        type(bind.getView(), "ht_binding_phone_number_et", phone);
        click(bind.getView(), "ht_binding_get_code_btn");
        awaitToast("验证码已发送，请注意查收");
        type(bind.getView(), "ht_binding_phone_code_et", server.lastSmsCode(phone));
        click(bind.getView(), "ht_binding_confirm_btn");
        awaitToast("绑定手机成功");
        // A successful bind closes the bind dialog; the account dialog is then closed so its
        // reopened copy reflects the bound phone.
        assertFalse(isShown(activity, "bingdingphone"));
        assertEquals(phone, server.account(a.uname).phone);
        click(root, "ht_close_img");

        root = show(activity, new UserAccountDialog(), "account");
        Button bound = view(root, "ht_binding_phone");
        // Once bound, the button is disabled and relabelled.
        assertFalse(bound.isEnabled());
        assertEquals("已绑定", bound.getText().toString());
        // The phone has 11 digits, so substring(7) is its last four, e.g. "3000" from
        // "13000003000".
        assertTrue(text(root, "ht_binding_phone_tv").contains(phone.substring(7)));
        click(root, "ht_change_pwd");
        Fragment change = awaitFragment(activity, "changepwd");
        type(change.getView(), "ht_change_oldpwd_et", a.pwd);
        type(change.getView(), "ht_changepwd_newpwd_et", "newpw789");
        type(change.getView(), "ht_changepwd_again_et", "newpw789");
        click(change.getView(), "ht_changepwd_confirm");
        awaitToast("修改密码成功");
        assertEquals("newpw789", server.account(a.uname).pwd);

        click(root, "ht_user_logout_btn");
        awaitToast("注销成功");
        advance(100);
        // Logout closes the account dialog and removes the token on the server.
        assertFalse(isShown(activity, "account"));
        assertEquals(null, server.tokenOf(a.uid));
    }

    @Test
    public void giftCenterClaimsAGiftAndItsCodeIsCopied() {
        final MainActivity activity = login(newAccount());
        View root = show(activity, new GiftCenterDialog(), "gifts");
        final ListView list = view(root, "ht_gift_center_lv");
        await("gifts", () -> list.getAdapter().getCount() == 2);
        // getView with no convertView builds a new row from the adapter's current data.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新手礼包", text(row, "ht_gift_center_item_title"));
        click(row, "ht_gift_center_item_btn");
        GiftCodeDialog codeDialog = awaitFragment(activity, "giftCodeDialog");
        String code = text(codeDialog.getView(), "ht_gift_code_tv");
        assertTrue(code, code.startsWith("GIFT"));
        // After the claim the list reflects it: the row's button now shows the code label.
        assertEquals("兑换码", text(list.getAdapter().getView(0, null, list), "ht_gift_center_item_btn"));
        click(codeDialog.getView(), "ht_gift_code_btn");
        // The code button copies the code to the clipboard; the dialog then closes.
        assertEquals(code, clipboard(activity));
        assertEquals("复制礼包码成功！", ShadowToast.getTextOfLatestToast());
        advance(100);
        assertFalse(isShown(activity, "giftCodeDialog"));

        View claimed = list.getAdapter().getView(1, null, list);
        // The second gift is already claimed on the server; its button shows the stored code,
        // which starts with "DAY".
        click(claimed, "ht_gift_center_item_btn");
        codeDialog = awaitFragment(activity, "giftCodeDialog");
        assertTrue(text(codeDialog.getView(), "ht_gift_code_tv").startsWith("DAY"));
    }

    /** A code dialog that the system recreates, as after process restore, still shows its code. */
    @Test
    public void giftCodeDialogRecreatedKeepsItsCode() {
        // A plain Activity is host, so only the dialog's own state is tested.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new GiftCodeDialog("GIFT-7").show(host.get().getFragmentManager(), "giftCodeDialog");
        // After recreate the fragment manager makes a new instance through the no-argument
        // constructor, so the code must come back from the fragment's saved state.
        host.recreate();
        // host.get() now returns the recreated activity.
        GiftCodeDialog again = awaitFragment(host.get(), "giftCodeDialog");
        assertEquals("GIFT-7", text(again.getView(), "ht_gift_code_tv"));
    }

    @Test
    public void couponDialogListsTheUsableCoupons() {
        MainActivity activity = login(newAccount());
        View root = show(activity, new CouponDialog(), "coupons");
        final ListView list = view(root, "ht_coupon_center_lv");
        await("coupons", () -> list.getAdapter().getCount() == 2);
        assertEquals("下单可使用优惠券抵扣", text(root, "ht_coupon_center_tips"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5元满减券", text(row, "ht_item_coupon_name"));
        // Using a coupon closes the coupon dialog.
        click(row, "ht_item_coupon_use");
        advance(100);
        assertFalse(isShown(activity, "coupons"));
    }

    /** RegistDialog: random account offered, agreement required, own account registered, reported and logged in. */
    @Test
    public void registDialogRegistersReportsAndLogsIn() {
        final MainActivity activity = startMain();
        awaitToast("初始化成功");
        final View root = show(activity, new RegistDialog(), "regist");
        // The dialog first asks the server for a suggested account and fills the field with it.
        await("random account", () -> text(root, "ht_regist_account_et").length() > 0);
        // A unique name replaces the suggestion, so the server's stored password can be looked up
        // by it.
        final String name = "rg" + Long.toString(System.nanoTime(), 36);
        type(root, "ht_regist_account_et", name);
        type(root, "ht_regist_pwd_et", "pw123456");
        click(root, "ht_regist_confirm_btn");
        // Without the agreement box ticked, registering is refused locally.
        assertEquals("请勾选用户隐私协议", ShadowToast.getTextOfLatestToast());
        // Toggled with performClick directly rather than click(), since the box need not have a
        // click listener and click() asserts one.
        view(root, "ht_register_agreement_cb").performClick();
        click(root, "ht_regist_confirm_btn");
        final TextView user = view(activity.getWindow().getDecorView(), "tv_username");
        // Registering also logs in, so the username view finally shows the new name.
        await("login after register", () -> user.getText().toString().contains(name));
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertEquals("pw123456", server.account(name).pwd);
        // The registration is logged for the ad SDK and, awaited below, copied to the server's ad
        // reports.
        assertTrue(adEvents().contains("register method=account success=true"));
        await("register copy on the server", () -> {
            synchronized (server.adReports) {
                for (Map<String, String> r : server.adReports) {
                    if ("reg".equals(r.get("event")) && name.equals(r.get("value"))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** A game resets the password with the code the server sent to the account's bound phone. */
    @Test
    public void resetPwdDialogResetsWithTheSmsCode() {
        final GameServer.Account a = newAccount();
        final String phone = newPhone();
        server.bindPhone(a.uname, phone);
        MainActivity activity = login(a);
        // The callbacks stay empty; the test polls the server for the code it issued.
        LoginControl.getInstance().getPhoneCode(phone, a.uname, "1", new HttpCallBack<String>() {
            @Override
            public void success(String msg) {
            }

            @Override
            public void fail(String msg) {
            }
        });
        await("the SMS code", () -> server.lastSmsCode(phone) != null);
        String code = server.lastSmsCode(phone);
        ResetPwdDialog dialog = new ResetPwdDialog();
        dialog.setuName(a.uname);
        // A code sure to differ from the real one: "111111" if the server happened to issue
        // "000000", otherwise "000000".
        dialog.setCode(code.equals("000000") ? "111111" : "000000");
        View root = show(activity, dialog, "reset");
        type(root, "ht_resetpwd_pwd_et", "reset123");
        type(root, "ht_resetpwd_again_et", "reset124");
        click(root, "ht_reset_pwd_confirm");
        // Mismatched passwords are refused locally, so no request is sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(root, "ht_resetpwd_again_et", "reset123");
        click(root, "ht_reset_pwd_confirm");
        // The wrong code reaches the server and is refused; the password stays pw123456.
        awaitToast("验证码错误");
        assertEquals("pw123456", server.account(a.uname).pwd);

        // The same dialog gets the right code and is confirmed again, so the code is read at
        // confirm time.
        dialog.setCode(code);
        click(root, "ht_reset_pwd_confirm");
        awaitToast("重置密码成功");
        final List<String> logins = new ArrayList<>();
        for (String pwd : new String[] {"pw123456", "reset123"}) {
            // Logs in with both the old and the new password; the answers are collected from the
            // callbacks.
            LoginControl.getInstance().loginByAccount(a.uname, pwd, new HttpCallBack<LoginInfo>() {
                @Override
                public void success(LoginInfo result) {
                    logins.add("ok " + result.getUname());
                }

                @Override
                public void fail(String msg) {
                    logins.add(msg);
                }
            });
        }
        await("both logins", () -> logins.size() == 2);
        // The assertions expect the answers in the order the logins were sent: the old password
        // fails and the new one works.
        assertEquals("账号或密码错误", logins.get(0));
        assertEquals("ok " + a.uname, logins.get(1));
    }

    @Test
    public void officialAccountDialogCopiesTheName() {
        MainActivity activity = startMain();
        awaitToast("初始化成功");
        // Opened through the SDK with no activity given; the dialog still appears on this
        // activity.
        HtSdk.getInstance().openPublicDialog();
        Fragment dialog = awaitFragment(activity, "officialAccountDialog");
        click(dialog.getView(), "ht_gongzhonghao_copy_tv");
        // The copied text must equal the name shown in the dialog.
        assertEquals(text(dialog.getView(), "ht_publicsh_name"), clipboard(activity));
        assertEquals("公众号已复制", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----




    private static View show(Activity activity, android.app.DialogFragment dialog, String tag) {
        // Shows the dialog and waits until its view and Dialog exist, then returns the view.
        dialog.show(activity.getFragmentManager(), tag);
        return awaitFragment(activity, tag).getView();
    }

    private static View openCentre(Activity activity) {
        // A direct performClick on the icon, unlike the touch events of the first test.
        icon().performClick();
        return awaitFragment(activity, "userCenterDialog").getView();
    }

    private static ImageButton icon() {
        return view(FloatView.getInstance().getContentView(), "ht_img_floatwindows");
    }

    private static View page(View centre) {
        // The centre's current page is the first child of ht_center_ll.
        return ((ViewGroup) view(centre, "ht_center_ll")).getChildAt(0);
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static String clipboard(Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; a test calls this only after a copy, since
        // with no clip it would throw.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same instant; coordinates are passed as given.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Recycled after dispatch, since the event came from obtain's pool.
        e.recycle();
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // One move at the midpoint, then one at the end, e.g. (10, 240) to (100, 300) passes (55,
        // 270).
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    private static int popupX() {
        // The x of the popup's root window layout params, i.e. where the floating window sits on
        // screen.
        return ((WindowManager.LayoutParams) FloatView.getInstance().getContentView().getRootView().getLayoutParams()).x;
    }

    /** The name of the drawable the icon's background was made from. */
    private static String background(View icon) {
        // The shadow records the resource id the BitmapDrawable was created from; its entry name
        // is what the tests compare, e.g. "ht_float_logo".
        int id = shadowOf((BitmapDrawable) icon.getBackground()).getCreatedFromResId();
        return icon.getResources().getResourceEntryName(id);
    }
}
