/*
 * Drives the settings screen by calling its preference listeners directly rather than tapping
 * rows. Confirming clear-cache must empty the image pipeline's main disk cache, and switching
 * sounds off must clear the static flag in SoundEffects. For a non-VIP user the effects box must
 * be off and disabled. Restoring with nothing bought must show the restoreFailed toast. Every
 * preference is reached through find.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AlertDialog;

import app.drawing.fill.SoundEffects;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Takes the preference fragment hosted in android.R.id.content and looks the preference up by
     * the text of the given string resource; a wrong id gives null, and the caller's next call
     * then throws.
     */
    private static Preference find(SettingsActivity activity, int key) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(activity.getString(key));
    }

    @Test
    public void clearCacheEmptiesTheImageCacheAndSoundsSwitchTakesEffect() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        FileCache cache = ImagePipelineFactory.getInstance().getMainFileCache();
        SimpleCacheKey key = new SimpleCacheKey("page");
        // Writes a one-byte entry so the cache has something to clear; the assert below proves the
        // insert took before clearing is tried.
        cache.insert(key, out -> out.write(1));
        assertTrue(cache.hasKey(key));

        Preference clear = find(activity, R.string.clear_cache);
        // The listener only opens a confirmation dialog; the test presses its positive button and
        // idles the main looper so any posted clearing has run before hasKey is checked.
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache.hasKey(key));

        CheckBoxPreference sounds = (CheckBoxPreference) find(activity, R.string.sounds);
        // The change listener is called with false without the box being toggled, so the check
        // below sees only the listener's own effect.
        sounds.getOnPreferenceChangeListener().onPreferenceChange(sounds, false);
        // SoundEffects keeps the switch in a static field named enabled, read here by reflection.
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(SoundEffects.class, "enabled"));

        // Effects are for VIP users only.
        CheckBoxPreference effects = (CheckBoxPreference) find(activity, R.string.show_effects);
        // Passes only when the box is both disabled and unchecked.
        assertFalse(effects.isEnabled() || effects.isChecked());
    }

    @Test
    public void restoreWithNothingBoughtSaysSo() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Swaps the shared AppConfig.preferences for a BillingHelper whose purchase listener
        // ignores updates, then connects it with empty callbacks; idling lets the connection
        // settle before restore is pressed.
        AppConfig.preferences = new BillingHelper(activity, (result, purchases) -> { });
        AppConfig.preferences.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Preference restore = find(activity, R.string.restore_purchase);
        // The click listener must report the click as handled by returning true.
        assertTrue(restore.getOnPreferenceClickListener().onPreferenceClick(restore));
        // The restore answer may arrive later, so this polls up to 100 times, 20 ms apart (about 2
        // s), idling the looper each round until a toast exists.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.restoreFailed), ShadowToast.getTextOfLatestToast());
    }
}
