/*
 * Holds process-wide static settings and flags that are set up once when the class loads: a start
 * timestamp, a list of item names built from the diamond, brush and VIP arrays plus two literals,
 * and a JSON suffix and thumbnail size chosen by screen size. Field initializers and static blocks
 * run in textual order, so each array and the list must stay declared above the block that reads
 * them. The remaining fields keep their default values until other code assigns them.
 */
package com.fennolor.colorfit.mandala.coloring.book.storage;

import android.content.res.Resources;

import com.fennolor.colorfit.mandala.coloring.book.BillingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppConfig {
    /**
     * Volatile so that a write on one thread is seen by reads on other threads without locking;
     * the same holds for lastSaveTime, ready and startTime.
     */
    public static volatile long lastCheckTime;
    public static volatile long lastSaveTime;
    public static volatile boolean ready;

    public static int pendingDiamonds;
    public static volatile long startTime;
    public static BillingHelper preferences;
    public static String jsonSuffix;
    public static int thumbWidth;
    public static int thumbHeight;
    public static boolean enabled;
    public static double unitScale;

    public static final String[] diamondLevels = {
            "diamonds_level1", "diamonds_level2", "diamonds_level3", "diamonds_level4"
    };

    public static final int[] diamondCosts = {100, 300, 600, 1000};

    public static final String[] vipProducts = {"vip", "vip_promotion"};

    static {
        // Taken once, when the class is first initialised.
        startTime = System.currentTimeMillis();
        // The square root of 1.0 is exactly 1.0.
        unitScale = Math.sqrt(1.0d);
    }

    public static final String[] brushNames = {
            "brush_crayo",
            "brush_fluo",
            "brush_spray",
            "brush_scraper",
            "brush_watercolorpen_boxer",
            "brush_watercolorpen_fillet"
    };

    public static final ArrayList<String> unlockedItems = new ArrayList<>();

    public static boolean vipUnlocked;
    public static long expiryTime;
    public static boolean allColorsUnlocked;
    public static boolean rateRewardPending;

    static {
        // Adds 4 diamond names, 6 brush names, 2 VIP names and two literals, 14 entries in all.
        unlockedItems.addAll(Arrays.asList(diamondLevels));
        unlockedItems.addAll(Arrays.asList(brushNames));
        unlockedItems.addAll(Arrays.asList(vipProducts));
        unlockedItems.add("allcolors");
        unlockedItems.add("first_gift");
    }

    public static int colorCount;
    public static boolean loginRewardPending;
    public static boolean hintsEnabled;
    public static boolean tutorialShown;
    public static boolean promoShown;

    static {
        // The smaller side of the system display decides: a 1080x2340 screen gives 1080, which
        // selects ".json" and 640x1536, while a 480x800 screen gives 480 and the small variants.
        int minDimen = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels);
        if (minDimen >= 720) {
            jsonSuffix = ".json";
            thumbWidth = 640;
            thumbHeight = 1536;
        } else {
            jsonSuffix = "-small.json";
            thumbWidth = 420;
            thumbHeight = 1024;
        }
        enabled = true;
    }

    public static Set<String> pendingItems = new HashSet<>();
}
