/*
 * Starts each drawer reading screen under Robolectric and checks what it shows. The privacy and
 * terms pages must load their bundled HTML asset, and that asset must hold the heading. The about
 * text must begin with "Version ", and the guide must come up as a showing dialog.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

/** The drawer's reading screens: privacy, terms, about and the guide. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void privacyAndTermsShowTheirBundledPages() throws Exception {
        assertPage(Robolectric.setupActivity(PrivateActivity.class), "html/privacypolicy.html", "Privacy Policy");
        assertPage(Robolectric.setupActivity(TermsActivity.class), "html/termsofservice.html", "Terms of Service");
    }

    /**
     * Checks that the shadow web view's last loaded URL points at the asset, then reads the asset
     * itself. The "\\A" delimiter makes Scanner return the whole stream as one token, so the
     * heading may sit anywhere in the page.
     */
    private static void assertPage(Activity activity, String asset, String heading) throws Exception {
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open(asset)) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(heading));
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        TextView version = about.findViewById(R.id.text);
        assertTrue(version.getText().toString().startsWith("Version "));
    }

    @Test
    public void guideOpensAsADialog() {
        Activity activity = Robolectric.setupActivity(AboutActivity.class);
        GuideDialogFragment.showDialog(activity.getFragmentManager());
        // The dialog fragment is added through a fragment transaction, which runs only once the
        // main looper is idled; before that the latest dialog may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
