/*
 * Runs the SDK's pay flows end to end against the local GameServer and checks both what the player
 * sees and what the server stored. A typical run logs in a fresh account, fakes the installed
 * wallet apps through the package-manager shadow and presses the pay button. It then catches the
 * WebPayActivity intent, marks the order paid by posting the cashier form, and drives
 * WebPayActivity's back press and result dialog. Server switches such as payFcm and refuseOrders
 * are set only inside try/finally. The @After method waits for requests still in flight so they
 * don't answer into the next test.
 */
package com.ht.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.mobile.sdk.MainActivity;
import com.ht.sdk.SdkTestCase;
import com.ht.sdk.activity.WebPayActivity;
import com.ht.sdk.center.PayControl;
import com.ht.sdk.dialog.FcmTipsDialog;
import com.ht.sdk.dialog.PayControllDialog;
import com.ht.sdk.dialog.PayDialog;
import com.ht.sdk.dialog.PayDialogNew;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.OrderInfo;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;

import gameserver.GameServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 12-14: paying from MainActivity (PayControllDialog, PayView, WebPayActivity, PayResultDialog),
 * coupons while paying, and the PayDialog / PayDialogNew screens offered to games.
 */
public class PayTest extends SdkTestCase {
    /**
     * These package names are registered through install() so the SDK finds the wallet app. A test
     * that skips install() gets the missing-wallet alert instead of an order.
     */
    private static final String WECHAT = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    /**
     * Lets the requests still in flight (pay report, collect ...) answer in this test, not the next:
     * the SDK's requests run one at a time, so a last one answers after all of them.
     */
    @After
    public void letRequestsFinish() {
        // Set by both callbacks, so any answer ends the wait, even a failure.
        final AtomicBoolean answered = new AtomicBoolean();
        OKHttpUtils.getInstance().doPost(server.baseUrl() + "/api/sdk/news", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                answered.set(true);
            }

            @Override
            public void httpFail(int code, String msg) {
                answered.set(true);
            }
        });
        await("the last answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered.get();
            }
        });
    }

    @Test
    public void weChatPaymentAtTheCashierReportsSuccess() throws Exception {
        GameServer.Account account = newAccount();
        MainActivity main = login(account);
        install(WECHAT);
        // No method is clicked first, so the dialog pays by the default. The intent must carry
        // "wx", and the wallet test gets the WeChat prompt for the same click.
        click(openPayDialog(main).getView(), "ht_pay_confirm");
        Intent intent = awaitWebPay(main);
        assertEquals("wx", intent.getStringExtra("payType"));
        String orderId = intent.getStringExtra("orderId");
        // The server keeps an order only when its sign matches.
        GameServer.Order order = server.order(orderId);
        assertEquals(account.uid, order.uid);
        // MainActivity's pay button asks for 1 yuan. The coupon test depends on the same amount.
        assertEquals(1, order.money);
        assertEquals("WXPAY-APP", order.payType);
        assertEquals(server.baseUrl() + "/paycenter/cashier?orderId=" + orderId, intent.getStringExtra("payUrl"));

        // The order is paid on the server before the page opens, so the check after the back press
        // finds it paid.
        payAtCashier(orderId);
        ActivityController<WebPayActivity> page = Robolectric.buildActivity(WebPayActivity.class, intent).setup();
        page.get().onBackPressed();
        awaitFragment(page.get(), "payResultDialog");
        // Turning the screen keeps the page and its open result dialog.
        Configuration turned = new Configuration(page.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The controller may hand back a recreated activity, so page.get() is read again and the
        // result dialog is looked up on that instance.
        page.configurationChange(turned);
        WebPayActivity web = page.get();
        click(awaitFragment(web, "payResultDialog").getView(), "ht_pay_result_goback");
        awaitToasts("支付成功", 2); // the SDK's own and MainActivity's for 3001
        // Going back from the result dialog must finish the page.
        assertTrue(web.isFinishing());
        assertTrue(server.order(orderId).paid);
    }

    @Test
    public void chosenCouponLowersThePriceAndGoesWithTheOrder() throws Exception {
        GameServer.Account account = newAccount();
        MainActivity main = login(account);
        View root = openPayDialog(main).getView();
        click(root, "ht_pay_coupon_ly");
        final ListView list = view(root, "ht_coupon_center_lv");
        await("the usable coupons", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Coupons load asynchronously, so the list is polled until the adapter holds a
                // row.
                return list.getAdapter().getCount() > 0;
            }
        });
        // For 1 yuan only the coupon without a threshold applies.
        GameServer.Coupon free = null;
        // Keeps the account's last coupon that has no minimum amount. Only such a coupon can apply
        // to a 1-yuan order.
        for (GameServer.Coupon c : server.couponsOf(account.uid)) {
            if (c.min == 0) {
                free = c;
            }
        }
        // Coupons with a threshold above the price must be left out of the list.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(free.couponMenberId, ((Coupon) list.getAdapter().getItem(0)).getCouponMenberId());

        // The row view is built straight from the adapter so its use button can be clicked without
        // a layout pass.
        click(list.getAdapter().getView(0, null, list), "ht_item_coupon_use");
        // The price of 1 minus the coupon's 1 gives "0". The coupon field shows the 1 that was
        // taken off.
        assertEquals("0", ((TextView) view(root, "ht_pay_price")).getText().toString());
        assertEquals("1", ((TextView) view(root, "ht_pay_coupon_price")).getText().toString());
        install(WECHAT);
        click(root, "ht_pay_confirm");
        Intent intent = awaitWebPay(main);
        GameServer.Order order = server.order(intent.getStringExtra("orderId"));
        assertEquals(free.couponMenberId, order.couponMenberId);
        // The 0 default would not match the coupon's id, so the extra must really be set.
        assertEquals(free.couponMenberId, intent.getIntExtra("couponMenberId", 0));
    }

    /**
     * A game opens PayDialog and PayDialogNew itself: each opens the cashier, and the paid order is
     * reported to the game (3001), the ad SDK and the server with its own amount.
     */
    @Test
    public void payDialogsOfferedToGamesPayTheirOwnOrder() throws Exception {
        GameServer.Account account = newAccount();
        MainActivity main = login(account);
        install(WECHAT);
        install(ALIPAY);

        // Games place the order first, and the pay screen receives the HtPayInfo that already
        // carries the order id.
        HtPayInfo info = placeOrder(main, 12);
        PayControl.getInstance().createPayDialog(main, info).show(main.getFragmentManager(), "payDialog");
        // On PayDialog the wallet button starts payment on its own, with no confirm click.
        click(awaitFragment(main, "payDialog").getView(), "ht_pay_wx");
        Intent intent = awaitWebPay(main);
        assertEquals("wx", intent.getStringExtra("payType"));
        assertEquals(server.baseUrl() + "/paycenter/cashier?orderId=" + info.getOrderID(), intent.getStringExtra("payUrl"));
        assertEquals("WXPAY-APP", server.order(info.getOrderID()).payType);
        payAtCashier(info.getOrderID());
        goBackFrom(intent);
        awaitToasts("支付成功", 2); // the SDK's own and MainActivity's for 3001
        awaitPayReports(12);

        // A second, different amount (45) keeps its reports apart from the first order's 12.
        info = placeOrder(main, 45);
        PayControl.getInstance().createPayNewDialog(main, info).show(main.getFragmentManager(), "payDialogNew");
        View root = awaitFragment(main, "payDialogNew").getView();
        // PayDialogNew shows the logged-in account's name.
        assertEquals(account.uname, ((TextView) view(root, "ht_pay_username")).getText().toString());
        click(root, "ht_pay_zfb");
        intent = awaitWebPay(main);
        assertEquals("alipay", intent.getStringExtra("payType"));
        assertEquals("ALIPAY-APP", server.order(info.getOrderID()).payType);
        payAtCashier(info.getOrderID());
        goBackFrom(intent);
        // The shown-toast list keeps the first order's two success toasts, so four are expected
        // now.
        awaitToasts("支付成功", 4);
        awaitPayReports(45);
    }

    /** A pay URL answering after the player closed PayDialog or PayDialogNew opens no cashier. */
    @Test
    public void payUrlAnsweringAfterThePayScreenClosedOpensNothing() {
        MainActivity main = login(newAccount());
        install(WECHAT);
        install(ALIPAY);
        HtPayInfo info = placeOrder(main, 6);
        // Two buttons times two dialogs gives four rounds, all on the same order.
        for (String button : new String[] {"ht_pay_wx", "ht_pay_zfb"}) {
            PayDialog dialog = new PayDialog();
            dialog.setPayInfo(info);
            PayDialogNew dialogNew = new PayDialogNew();
            dialogNew.setPayInfo(info);
            for (DialogFragment d : new DialogFragment[] {dialog, dialogNew}) {
                d.show(main.getFragmentManager(), "pay");
                View root = awaitFragment(main, "pay").getView();
                click(root, button);
                // The dialog is closed straight after the click, before the pay-URL request can
                // answer.
                click(root, "ht_close_img");
                // Commits the dismissal at once, so the dialog is gone before that answer is
                // delivered.
                main.getFragmentManager().executePendingTransactions();
                // Waits here for the pending pay-URL answer, so each round's answer lands while
                // its dialog is closed.
                letRequestsFinish();
                assertFalse(isShown(main, "pay"));
            }
        }
        // Drains every started intent. Any WebPayActivity among them fails the test, with the
        // intent in the message.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null && next.getComponent().getClassName().equals(WebPayActivity.class.getName()));
        }
    }

    @Test
    public void onlyALoggedInVerifiedPayerGetsThePayDialog() {
        // Built directly rather than through startMain, so the SDK is not initialised and has no
        // callback to report to.
        MainActivity beforeInit = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressPay(beforeInit); // no callback to report to yet: nothing happens
        assertFalse(isShown(beforeInit, "paydialog"));

        final MainActivity main = startMain();
        // The login dialog shows that init finished while nobody is logged in.
        awaitFragment(main, "logindialog");
        pressPay(main);
        awaitToast("支付失败，用户未登录");
        assertFalse(isShown(main, "paydialog"));

        // Turned on only around the login and reset in finally. The tips still appear on the later
        // press, so the setting takes effect at login.
        server.payFcm = 1;
        try {
            login(main, newAccount());
        } finally {
            server.payFcm = 0;
        }
        pressPay(main);
        await("the real-name tips", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fcmTips(main) != null;
            }
        });
        assertFalse(isShown(main, "paydialog"));
    }

    /** A refused order gives -3003; an unpaid one is checked again 5 s later and only then reported. */
    @Test
    public void refusedOrderThenUnpaidOrderReportFailures() throws Exception {
        MainActivity main = login(newAccount());
        install(ALIPAY);
        View root = openPayDialog(main).getView();
        // Reset in finally so an assertion failure doesn't leave every later order refused.
        server.refuseOrders = true;
        try {
            click(root, "ht_pay_zfb");
            click(root, "ht_pay_confirm");
            awaitToasts("下单失败", 2); // PayView's own and MainActivity's for -3003
        } finally {
            server.refuseOrders = false;
        }
        // A refused order closes the pay dialog.
        assertFalse(isShown(main, "paydialog"));

        Intent intent = payByAlipay(main);
        assertEquals("alipay", intent.getStringExtra("payType"));
        goBackFrom(intent);
        // The first check after leaving the page finds the order unpaid.
        awaitToast("订单未支付");
        payAtCashier(intent.getStringExtra("orderId")); // paid before the second check
        // Moves the clock by the 5 s delay of the second check.
        advance(5000);
        awaitToasts("支付成功", 2);
        // Paid before the second check, so no failure is reported.
        assertFalse(ShadowToast.showedToast("支付失败"));

        intent = payByAlipay(main);
        goBackFrom(intent);
        // The earlier round's toast is still counted, hence two.
        awaitToasts("订单未支付", 2);
        assertFalse("reported before the second check", ShadowToast.showedToast("支付失败"));
        advance(5000);
        awaitToast("支付失败");
        // The server shows this order was never paid, so the failure toast was correct.
        assertFalse(server.order(intent.getStringExtra("orderId")).paid);
    }

    private static Intent payByAlipay(MainActivity main) {
        View root = openPayDialog(main).getView();
        click(root, "ht_pay_zfb");
        click(root, "ht_pay_confirm");
        return awaitWebPay(main);
    }

    @Test
    public void openPayDialogRefusesRepeatsAndPromptsForMissingWallets() {
        MainActivity main = login(newAccount());
        View root = openPayDialog(main).getView();
        // A second press while the dialog is open must be refused rather than open another one.
        pressPay(main);
        awaitToast("正在下单，请勿重复操作！");

        int orders = server.orders().size();
        click(root, "ht_pay_confirm");
        // No wallet is installed in this test, so the confirm click only warns.
        assertWalletPrompt("未检测到微信客户端，请安装后重试");
        click(root, "ht_pay_zfb");
        click(root, "ht_pay_confirm");
        assertWalletPrompt("未检测到支付宝客户端，请安装后重试");
        // Neither refused confirm may create an order on the server.
        assertEquals(orders, server.orders().size());
    }

    // ---- helpers ----




    private static HtPayInfo payInfo() {
        HtPayInfo info = new HtPayInfo();
        info.setMoney(6);
        info.setProductId("2");
        // The product name becomes part of the server's ad-report value checked in
        // awaitPayReports.
        info.setProductName("600元宝");
        info.setRoleId("123456");
        info.setRoleName("测试角色名");
        info.setRoleLevel(1);
        info.setServerId("1");
        info.setServerName("测试");
        info.setExt("ext");
        return info;
    }

    /** An order of this amount placed on the server, as a game does before opening its pay screen. */
    private static HtPayInfo placeOrder(MainActivity main, int money) {
        final HtPayInfo info = payInfo();
        // Replaces the default 6 with the amount the caller needs.
        info.setMoney(money);
        PayControl.getInstance().requestOrderByService(main, info, new HttpCallBack<OrderInfo>() {
            @Override
            public void success(OrderInfo result) {
                info.setOrderID(result.getOrderid());
            }

            @Override
            public void fail(String msg) {
                // A non-null marker ends the wait. The server lookup then finds nothing, and
                // assertNotNull shows this text with the server's message as the failure.
                info.setOrderID("failed: " + msg);
            }
        });
        await("an order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.getOrderID() != null;
            }
        });
        assertNotNull(info.getOrderID(), server.order(info.getOrderID()));
        return info;
    }

    /** The ad SDK's purchase event, the server's pay report and the collect carry this amount. */
    private static void awaitPayReports(final int money) {
        await("reports of " + money, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean purchase = false;
                for (String event : adEvents()) {
                    // The leading space stops longer amounts from matching: " amount=112" does not
                    // end with " amount=12".
                    purchase |= event.startsWith("purchase ") && event.endsWith(" amount=" + money);
                }
                // The server's ad report joins amount and product name, so 12 becomes "12600元宝".
                // The collect carries the amount alone.
                return purchase && reported(server.adReports, "value", money + "600元宝") && reported(server.collects, "money", "" + money);
            }
        });
    }

    private static boolean reported(List<Map<String, String>> reports, String key, String value) {
        // Locked while iterating because the server's threads add reports to the same list.
        synchronized (reports) {
            for (Map<String, String> r : reports) {
                if (value.equals(r.get(key))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void pressPay(Activity main) {
        // Searched from the decor view because the pay button belongs to the activity's own
        // layout.
        click(main.getWindow().getDecorView(), "tv_pay");
    }

    private static PayControllDialog openPayDialog(MainActivity main) {
        pressPay(main);
        return awaitFragment(main, "paydialog");
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // After this the shadow package manager reports the package as installed for the rest of
        // the test.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * The WebPayActivity intent the activity starts (other intents, such as the permission request,
     * are passed over).
     */
    private static Intent awaitWebPay(final Activity activity) {
        final AtomicReference<Intent> started = new AtomicReference<>();
        await("WebPayActivity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Intents that are not WebPayActivity are consumed and dropped, so later checks
                // can no longer see them.
                for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() != null && WebPayActivity.class.getName().equals(next.getComponent().getClassName())) {
                        started.set(next);
                        return true;
                    }
                }
                return false;
            }
        });
        return started.get();
    }

    /**
     * The payer confirms the cashier page's form.
     */
    private static void payAtCashier(String orderId) throws Exception {
        // Posts the cashier form the way a payer would confirm it. Anything but 200 fails at once,
        // so the order is paid before the caller goes on.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/paycenter/cashier").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("orderId=" + orderId).getBytes(StandardCharsets.UTF_8));
        out.close();
        // Reading the response code sends the request and waits for the server to handle it.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Opens the cashier page, leaves it with back and answers the result dialog with "go back".
     */
    private static WebPayActivity goBackFrom(Intent intent) {
        // A fresh activity is built from the captured intent, just as the system would start it.
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
        web.onBackPressed();
        click(awaitFragment(web, "payResultDialog").getView(), "ht_pay_result_goback");
        return web;
    }

    private static FcmTipsDialog fcmTips(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // A non-null view means the dialog was actually created and shown, not just added.
            if (f instanceof FcmTipsDialog && f.getView() != null) {
                return (FcmTipsDialog) f;
            }
        }
        return null;
    }

    private static void assertWalletPrompt(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("警告", shadow.getTitle().toString());
        assertEquals(message, shadow.getMessage().toString());
        // Dismissed so the next check sees only the next alert as showing.
        dialog.dismiss();
    }

    /**
     * Waits until exactly count toasts with this text were shown (a Toast has no text getter, so
     * the shadow's field is read).
     */
    private static void awaitToasts(final String text, final int count) throws Exception {
        // The shadow's private text field is opened by reflection, because Toast has no text
        // getter.
        final Field textField = ShadowToast.class.getDeclaredField("text");
        textField.setAccessible(true);
        await(count + " toasts " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                int n = 0;
                for (Toast toast : shadowOf(app()).getShownToasts()) {
                    // Shadow.extract returns the Robolectric shadow whose text field is read.
                    if (text.equals(textField.get(Shadow.extract(toast)))) {
                        n++;
                    }
                }
                // The count must match exactly, so extra matching toasts keep the wait running
                // until it times out.
                return n == count;
            }
        });
    }
}
