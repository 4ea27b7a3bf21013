/*
 * Drives MainActivity over a catalogue served by StorageServer and checks the page list, the
 * drawer's links, when the rate dialog appears and the diamond rewards. setUp starts the server,
 * resets singletons through PageDataSourceTest and zeroes the static AppConfig.pendingDiamonds, so
 * that no state carries over from another test. startHome builds the activity and waits until its
 * progress view is no longer visible. Most checks read the next started intent's class name to see
 * where a tap leads.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.data.repository.PageDataSourceTest;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppConfig;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;
import com.google.android.material.navigation.NavigationView;
import com.ixtafen.dialog.rate.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.util.Collections;

import standin.storage.StorageServer;

/** The home screen over the stand-in catalogue: pages, drawer, rate prompt and diamond rewards. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The Robolectric application. These tests share it with UserStore, PreferenceUtils and the
     * shadow package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StorageServer.start();
        PageDataSourceTest.resetSingletons();
        AppConfig.pendingDiamonds = 0;
    }

    /** Starts the home screen and waits until its catalogue fetch is done. */
    private ActivityController<MainActivity> startHome() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Up to 200 rounds, about 5 s in all, each sleeping 25 ms of real time and then running
        // the main looper until it is idle. The sleep gives work on other threads time to post its
        // result. If progress stays visible, the controller is returned anyway.
        for (int i = 0; i < 200 && controller.get().progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Test
    public void showsTheCataloguePagesAndATapOpensOne() throws Exception {
        MainActivity activity = startHome().get();

        assertEquals("Pages", activity.tabLayout.getTabAt(0).getText().toString());
        RecyclerView grid = (RecyclerView) activity.viewPager.getChildAt(0);
        NewPageAdapter adapter = (NewPageAdapter) grid.getAdapter();
        assertEquals(5, adapter.getItemCount()); // four pages, newest first, and one month divider
        // Position 0 holds a page, so the month divider is not the first item.
        assertEquals("animal_01", adapter.getItem(0).name);

        // The holder is made and bound directly for position 0 rather than taken from the grid's
        // children. A click on its image must then start ColorActivity.
        NewPageAdapter.ViewHolder holder = adapter.onCreateViewHolder(grid, 1);
        adapter.onBindViewHolder(holder, 0);
        holder.im.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fennolor.colorfit.mandala.coloring.book.color.ColorActivity", open.getComponent().getClassName());
    }

    @Test
    public void avatarTapOfASignedInUserAddsTheMyWorkTab() throws Exception {
        // The signed-in flag and one saved Artwork are stored before startHome, so the home screen
        // finds them when it loads.
        new UserStore(context).setLogin(true);
        Artwork saved = new Artwork();
        saved.uid = "saved";
        saved.paintPath = saved.snapshotPath = "/data/paint.png";
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(saved));
        // A Realm instance from getDefaultInstance must be closed; this one is closed once the
        // write is done.
        realm.close();
        MainActivity activity = startHome().get();

        // The avatar tap both starts MyWorkActivity and adds a second tab, whose list holds the
        // saved artwork.
        activity.avatar.performClick();
        assertOpens(activity, ".work.MyWorkActivity");
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals(activity.getString(R.string.tab_my_work), activity.tabLayout.getTabAt(1).getText().toString());
        activity.tabLayout.getTabAt(1).select();
        // The looper is run after select so that the pager's move to page 1 has happened before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        RecyclerView grid = (RecyclerView) activity.viewPager.getChildAt(1);
        assertEquals("saved", ((NewPageAdapter) grid.getAdapter()).getItem(0).uid);
    }

    /**
     * Compares with the package name followed by a relative class name; for example
     * ".AboutActivity" gives the package name plus ".AboutActivity". getNextStartedActivity
     * removes the intent it returns, so each call must follow exactly one launch.
     */
    private void assertOpens(MainActivity activity, String screen) {
        assertEquals(context.getPackageName() + screen,
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerHeaderAndButtonsOpenTheirScreens() throws Exception {
        MainActivity activity = startHome().get();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        Menu menu = navigation.getMenu();
        // Pairs of a drawer item id and the screen, relative to the package, that selecting the
        // item must open.
        Object[][] screens = {
                {R.id.nav_history, ".work.MyWorkActivity"},
                {R.id.nav_dailyDiamond, ".DailyDiamondsActivity"},
                {R.id.nav_about, ".AboutActivity"},
                {R.id.nav_setting, ".SettingsActivity"},
                {R.id.nav_privacy_policy, ".PrivateActivity"},
                {R.id.nav_terms, ".TermsActivity"},
        };
        for (Object[] screen : screens) {
            activity.onNavigationItemSelected(menu.findItem((Integer) screen[0]));
            assertOpens(activity, (String) screen[1]);
        }
        // Rate and guide are checked on their own. Rate opens an ACTION_VIEW intent whose data
        // holds "id=" and the app's package name. Guide shows a dialog instead of a screen.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().contains("id=" + context.getPackageName()));
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_guide));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        navigation.getHeaderView(0).findViewById(R.id.shop).performClick();
        assertOpens(activity, ".shop.ShopActivity");
        navigation.getHeaderView(0).findViewById(R.id.name).performClick();
        assertOpens(activity, ".LoginActivity");
        // The draw and import buttons go through the activity's own onClick, with the view found
        // by id.
        activity.onClick(activity.findViewById(R.id.menu_draw));
        assertOpens(activity, ".create.DrawActivity");
        activity.onClick(activity.findViewById(R.id.menu_import));
        assertOpens(activity, ".ImportActivity");
    }

    @Test
    public void rateDialogWaitsForThreePagesAndFourMinutesOfUse() throws Exception {
        // playCount 3 is stored before start, yet no RateDialog shows then. The wait for four
        // minutes of use is not met yet.
        PreferenceUtils.putInt(context, "playCount", 3);
        ActivityController<MainActivity> controller = startHome();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);

        controller.pause();
        // Four minutes of totalActiveTime are written while paused, so the resume that follows
        // sees both conditions met.
        context.getSharedPreferences("usage", Context.MODE_PRIVATE).edit().putLong("totalActiveTime", 4 * 60 * 1000L).apply();
        controller.resume();

        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertEquals(0, PreferenceUtils.getInt(context, "lastRateStep"));
    }

    @Test
    public void installedPromotedAppAndTakenQuitOfferEarnDiamonds() throws Exception {
        // A package listed as a pending download and also installed in the shadow package manager
        // is expected to earn a reward at start and to leave the pending set empty.
        PreferenceUtils.putStringSet(context, "pendingDownloadApp", Collections.singleton("com.example.promoted"));
        PackageInfo promoted = new PackageInfo();
        promoted.packageName = "com.example.promoted";
        shadowOf(context.getPackageManager()).installPackage(promoted);

        ActivityController<MainActivity> controller = startHome();
        UserStore store = new UserStore(context);
        // 30 is the count a fresh store holds in these tests, as ImportFlowTest also relies on;
        // the 20 is the installed app's reward.
        assertEquals(30 + 20, store.getDiamondCount());
        assertTrue(PreferenceUtils.getStringSet(context, "pendingDownloadApp").isEmpty());

        // Back shows the quit offer. Taking it starts an ACTION_VIEW intent, and the pause and
        // resume after it count as coming back, which adds 10 and sets quitRewardShown.
        controller.get().onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).getNextStartedActivity().getAction());
        controller.pause().resume();

        assertEquals(30 + 20 + 10, store.getDiamondCount());
        assertTrue(PreferenceUtils.getBoolean(context, "quitRewardShown"));
    }
}
