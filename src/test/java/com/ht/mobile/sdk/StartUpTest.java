/*
 * Checks app start-up end to end: the permission answer, SDK init, the login dialog, and the
 * update offer that the server triggers when it reports a higher version. Each test drives
 * MainActivity through the base class helpers and waits on toasts, fragments or started
 * activities. The version fields changed on the shared server are always restored in finally.
 */
package com.ht.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.ht.sdk.SdkTestCase;
import com.ht.sdk.dialog.UpdateDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 and 2: the start, SDK init and the update check.
 */
public class StartUpTest extends SdkTestCase {

    @Test
    public void grantedPermissionsInitTheSdkAndOpenTheLogin() {
        // startMain grants both permissions, so init runs and the login dialog follows; the
        // activity must not be finishing on this path.
        MainActivity activity = startMain();
        awaitToast("初始化成功");
        awaitFragment(activity, "logindialog");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedPermissionFinishesTheActivity() {
        // Built directly instead of through startMain so the permission request can be refused.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermissions(activity, false);
        // The denial finishes the activity at once, so the toast is checked right away, not
        // awaited: it must never appear.
        assertTrue(activity.isFinishing());
        assertFalse(ShadowToast.showedToast("初始化成功"));
    }

    @Test
    public void newerVersionOffersAnUpdateThatCanWait() {
        // The server is shared by every test in the JVM, so a higher version here is put back to
        // 1.0.1 in finally, the version later tests expect.
        server.updateVersion = "9.0.0";
        try {
            final MainActivity activity = startMain();
            UpdateDialog dialog = awaitFragment(activity, "updateDialog");
            // While the update dialog is up, init is held back; it only completes after "later" is
            // clicked.
            assertFalse(ShadowToast.showedToast("初始化成功"));
            click(dialog.getView(), "ht_update_later");
            awaitToast("初始化成功");
            awaitFragment(activity, "logindialog");
        } finally {
            server.updateVersion = "1.0.1";
        }
    }

    @Test
    public void updateNowDownloadsAndOpensTheInstaller() {
        server.updateVersion = "9.0.0";
        // updateForce = 1 makes the update mandatory, shown below by the hidden "later" button.
        server.updateForce = 1;
        try {
            final MainActivity activity = startMain();
            UpdateDialog dialog = awaitFragment(activity, "updateDialog");
            assertEquals(View.GONE, view(dialog.getView(), "ht_update_later").getVisibility());
            final ProgressBar bar = view(dialog.getView(), "ht_update_probar");
            click(dialog.getView(), "ht_update_now");
            await("the installer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // peek leaves the intent queued, so getNextStartedActivity can take it after
                    // the wait ends.
                    Intent next = shadowOf(activity).peekNextStartedActivity();
                    return next != null && Intent.ACTION_VIEW.equals(next.getAction());
                }
            });
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer intent must carry the package-archive type and a content URI; the bar
            // at 100 shows the download completed.
            assertEquals("content", install.getData().getScheme());
            assertEquals(100, bar.getProgress());
            // With a forced update, init never runs.
            assertFalse(ShadowToast.showedToast("初始化成功"));
        } finally {
            server.updateVersion = "1.0.1";
            server.updateForce = 0;
        }
    }
}
