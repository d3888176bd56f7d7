/*
 * Base for the SDK tests: it starts one local game server for the whole JVM, points the SDK at it,
 * and before each test clears every mutable static field of the SDK's compiled classes so no
 * singleton outlives its test. Tests then drive activities under Robolectric through helpers that
 * look views up by resource name, click, type, answer permission requests and wait. All waiting
 * goes through await, which alternates running the main looper with real sleeps so the server's
 * answers can arrive. Helpers such as login and awaitFragment are built on await and so share its
 * 15 s limit.
 */
package com.ht.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ht.mobile.sdk.MainActivity;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.util.RUtil;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the SDK's activities under Robolectric against the game server stand-in on loopback.
 * The SDK's singletons are reset before each test, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Created once and kept until the JVM ends; its fields carry over between tests, so a test
     * that changes them must restore them.
     */
    protected static GameServer server;

    @Before
    public void startServerAndResetSdk() throws Exception {
        if (server == null) {
            server = new GameServer(0);
            server.start();
        }
        // Set on every run, before the reset, so the SDK sends its requests to the local server;
        // the port is read back from the server instead of being fixed.
        System.setProperty(BaseService.DOMAIN_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // Only classes compiled under target/classes/com/ht are cleared; if that directory is
        // missing, listFiles gives null and nothing is reset.
        resetStatics(new File("target/classes/com/ht"), "com.ht");
    }

    /**
     * Puts every static field of the SDK back to its default, so no singleton of an earlier test
     * (holding an earlier activity) is reused. Arrays are constants of their classes and stay.
     */
    private void resetStatics(File dir, String pkg) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Each directory level extends the package name, e.g. com/ht/sdk/net becomes
                // com.ht.sdk.net.
                resetStatics(file, pkg + "." + name);
            } else if (name.endsWith(".class") && !name.equals("R.class") && !name.startsWith("R$")) {
                // Loaded without running static initialisers; a nested class keeps its binary
                // name, e.g. Outer$Inner.class becomes pkg.Outer$Inner.
                Class<?> cls = Class.forName(pkg + "." + name.replace(".class", ""), false, getClass().getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Only static, non-final, non-array, non-synthetic fields are cleared.
                    if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType().isArray() || field.isSynthetic()) {
                        continue;
                    }
                    // Needed because most singleton fields are private.
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // References become null, boolean false and int, long and float zero; any
                    // other primitive type is given 0d.
                    field.set(null, !type.isPrimitive() ? null : type == boolean.class ? (Object) false : type == int.class ? (Object) 0
                            : type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : (Object) 0d);
                }
            }
        }
    }

    /**
     * Runs the main looper, with the clock moving as in real time, until the condition holds.
     */
    protected static void await(String what, Callable<Boolean> condition) {
        // The deadline is 15 s of wall time. Each round first runs 20 ms of looper time, so a
        // condition that already holds still costs one round.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                // The real sleep gives the server and any worker threads time to answer; looper
                // time alone would not let them run.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A condition that throws fails the test under the awaited name; the timeout fail
            // below lies outside the try and is not wrapped.
            throw new AssertionError("while waiting for " + what, e);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Moves the looper clock on by the given time, running what falls due.
     */
    protected static void advance(long millis) {
        // Unlike await, this is one jump of looper time with no real waiting, so it runs only what
        // is already queued or falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts MainActivity and grants the two permissions it asks for, as a user would.
     */
    protected static MainActivity startMain() {
        // setup() runs the activity through resume, which is where it asks for permissions;
        // answerPermissions then finds that request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermissions(activity, true);
        return activity;
    }

    /**
     * A new account on the server, with a name no other test uses.
     */
    protected static GameServer.Account newAccount() {
        // The name is "u" plus System.nanoTime in base 36, e.g. 1295 gives "uzz", so each call
        // gives a new account on the shared server.
        return server.createAccount("u" + Long.toString(System.nanoTime(), 36), "pw123456");
    }

    protected static String newPhone() {
        // Always 11 digits: nanoTime modulo 10^9, zero-padded to nine digits, e.g. ...012345 gives
        // "13000012345".
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /**
     * Starts MainActivity and logs the account in through the login dialog.
     */
    protected static MainActivity login(GameServer.Account account) {
        return login(startMain(), account);
    }

    protected static MainActivity login(final MainActivity main, final GameServer.Account account) {
        // Uses the login dialog that startMain left open, so main must already be past init.
        View root = awaitFragment(main, "logindialog").getView();
        type(root, "ht_account_login_account", account.uname);
        type(root, "ht_account_login_password", account.pwd);
        click(root, "ht_login_confirm");
        final TextView name = view(main.getWindow().getDecorView(), "tv_username");
        // Login counts as done once tv_username shows "userName=" followed by the account name.
        await("login of " + account.uname, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().contains("userName=" + account.uname);
            }
        });
        return main;
    }

    protected static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails here if the activity never asked, for instance when it is built without setup().
        assertTrue("no permission was asked for", request != null);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Every requested permission gets the same answer, in the order of the request.
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // The grant covers exactly what was asked; a denial always names these two
            // permissions, whatever was asked.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Called directly, as the system would after the user answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * The dialog fragment shown under this tag, once it is on screen.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T awaitFragment(final Activity activity, final String tag) {
        await("fragment " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
                // A tag alone is not enough: the fragment needs a view, and a DialogFragment also
                // its Dialog, before tests touch its widgets.
                return f != null && f.getView() != null && (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog() != null);
            }
        });
        // Unchecked cast: if the tag belongs to another fragment type, the ClassCastException is
        // raised at the caller's assignment.
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static boolean isShown(Activity activity, String tag) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        // Unlike awaitFragment, this neither waits nor needs a view; a fragment that is being
        // dismissed already counts as not shown.
        return f != null && f.isAdded() && !f.isRemoving();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(View root, String id) {
        // The id is resolved by name through RUtil.ID, so tests use the same resource names as the
        // SDK's layouts.
        View view = root.findViewById(RUtil.ID(root.getContext(), id));
        assertTrue("no view " + id, view != null);
        return (T) view;
    }

    protected static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    protected static void click(View root, String id) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test.
        assertTrue(id + " did not take the click", view(root, id).performClick());
    }

    protected static void awaitToast(final String text) {
        await("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The ad events, as the SDK's logger for AppLog writes them. */
    protected static List<String> adEvents() {
        List<String> events = new ArrayList<>();
        // Collects the log messages written under this tag, in the order they were written.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIAYUN-TTReport")) {
            events.add(item.msg);
        }
        return events;
    }
}
