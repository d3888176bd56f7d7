package com.ht.mobile.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.widget.TextView;

import com.ht.sdk.SdkTestCase;
import com.ht.sdk.util.RUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs MainActivity (H5MainActivity with -Dlaunch=h5) under Robolectric against the
 * game server stand-in, grants the permissions it asks for as a user would, lets init finish and
 * prints what the screen shows. Not part of the test run; start it with
 * {@code mvn -q test -Dtest=Launcher [-Dlaunch=h5]}.
 */
public class Launcher extends SdkTestCase {

    @Test
    public void start() {
        boolean h5 = "h5".equals(System.getProperty("launch"));
        Class<? extends Activity> screen = h5 ? H5MainActivity.class : MainActivity.class;
        final Activity activity = Robolectric.buildActivity(screen).setup().get();
        answerPermissions(activity, true);
        awaitFragment(activity, "logindialog");
        System.out.println("== " + activity.getClass().getSimpleName() + " against " + System.getProperty("ht.sdk.domain"));
        if (h5) {
            WebView webView = (WebView) activity.findViewById(RUtil.ID(activity, "webview"));
            System.out.println("web view: " + shadowOf((android.webkit.WebView) webView.getChildAt(0)).getLastLoadedUrl());
        }
        System.out.println("toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            TextView title = fragment.getView() == null ? null
                    : (TextView) fragment.getView().findViewById(RUtil.ID(activity, "ht_login_child_title"));
            System.out.println("open: " + fragment.getTag() + " (" + fragment.getClass().getSimpleName() + ")"
                    + (title == null ? "" : " " + title.getText()));
        }
    }
}
