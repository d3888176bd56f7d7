/*
 * Drives LoginControl against the local test server and records each answer through one shared
 * list, which the test waits on by size and then compares as a whole. The server's result code
 * picks success or fail, and the callbacks must run on the main thread in the order the requests
 * were sent. A port that was bound and then closed shows that an unreachable server fails with the
 * network message. The domain system property is pointed at that port and is always restored
 * afterwards.
 */
package com.ht.sdk.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.ht.mobile.sdk.MainActivity;
import com.ht.sdk.SdkTestCase;
import com.ht.sdk.center.LoginControl;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.view.LoadingDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The network layer, through the SDK's own calls: the body's code routes the answer, a dead
 * server fails with the network message, answers reach the main thread in the order sent.
 */
public class OKHttpUtilsTest extends SdkTestCase {

    /** Records "label ok|fail value", marked when it did not arrive on the main thread. */
    private static <T> HttpCallBack<T> record(final List<String> answers, final String label) {
        // Each callback tags its entry with a label, so the asserted list shows which request
        // answered and whether it succeeded. A LoginInfo result is reduced to its user name so the
        // entry can be compared as plain text.
        return new HttpCallBack<T>() {
            @Override
            public void success(T result) {
                add(" ok " + (result instanceof LoginInfo ? ((LoginInfo) result).getUname() : result));
            }

            @Override
            public void fail(String msg) {
                add(" fail " + msg);
            }

            private void add(String what) {
                // The suffix is empty on the main looper, so an answer delivered off that thread
                // changes the list and fails the equals check along with any ordering fault.
                answers.add(label + what + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
            }
        };
    }

    @Test
    public void answersAreRoutedByCodeAndArriveOnTheMainThreadInOrder() throws IOException {
        // The modulo keeps at most nine digits: 1712345678901 gives "net345678901", which makes a
        // fresh account name on each run.
        String name = "net" + System.currentTimeMillis() % 1000000000;
        server.createAccount(name, "pw1234");
        MainActivity activity = startMain();
        awaitToast("初始化成功");
        final List<String> answers = new ArrayList<String>();
        LoginControl control = LoginControl.getInstance();
        LoadingDialog.showDialogForLoading(activity, "正在登陆...");
        // The three requests are sent back to back without waiting, so the order of entries in the
        // list is the order the answers were delivered.
        control.loginByAccount(name, "wrong1", record(answers, "wrong"));
        control.loginByAccount(name, "pw1234", record(answers, "right"));
        control.getPhoneCode("1380000", "", "1", record(answers, "code"));
        await("three answers", () -> answers.size() == 3);
        assertEquals(Arrays.asList("wrong fail 账号或密码错误", "right ok " + name, "code fail 手机号格式错误"), answers);
        // The loading dialog shown before the logins must have been dismissed once their answers
        // arrived.
        assertFalse("the loading dialog is still shown", ShadowDialog.getLatestDialog().isShowing());

        // Port 0 takes any free port. Closing the socket straight away leaves a local port that
        // nothing listens on.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty(BaseService.DOMAIN_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        try {
            BaseService.create().setDomain("");
            control.loginByAccount(name, "pw1234", record(answers, "dead"));
            await("the dead server's answer", () -> answers.size() == 4);
            assertEquals("dead fail 网络连接失败，请稍后重试", answers.get(3));
        } finally {
            // This runs even when an assertion fails, so later tests still reach the live server.
            System.setProperty(BaseService.DOMAIN_PROPERTY, "http://127.0.0.1:" + server.getPort());
        }
    }
}
