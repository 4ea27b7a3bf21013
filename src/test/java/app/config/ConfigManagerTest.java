/*
 * Checks that ConfigManager answers each read from the chosen source and falls back to the
 * caller's default when a key is absent or unusable, and that every read is reported. setUp sets
 * system properties and installs a RemoteConfig value listener before any read happens. The test
 * then reads keys through each ConfigSource. At the end it checks the listener's record and the
 * log entries under the "EwAnalyticsLog-Config" tag.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtafen.remote_config.RemoteConfig;
import com.ixtafen.remote_config.c.ValueListener;
import com.ixtafen.remote_config.f.ConfigValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    /**
     * Holds "key=value" strings from the listener. JUnit makes a new instance for each test
     * method, so the list starts empty every time.
     */
    private final List<String> pushed = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowSystemProperties.override("debug.ewanalytics.config", "true");
        // The test later expects FIREBASE.getInt("max_free_hints", 1) to give 9, the value set
        // here, rather than the default 1.
        ShadowSystemProperties.override("debug.ewanalytics.config.max_free_hints", "9");
        ShadowSystemProperties.override("debug.ewanalytics.log", "true");
        RemoteConfig.INSTANCE.setValueListener(new ValueListener() {
            @Override
            public void onValueChanged(String key, ConfigValue value) {
                pushed.add(key + "=" + value.getString());
            }
        });
    }

    @Test
    public void readsEachSourceWithDefaultsAndOverride() {
        // Default source is Firebase: a listed key, an absent one, a system-property override.
        assertEquals(true, ConfigManager.getBoolean("show_rate_dialog", false));
        // A key the source does not hold gives back the default passed in. The line above, with
        // default false, shows that a held value wins over the default.
        assertEquals(true, ConfigManager.getBoolean("absent_flag", true));
        assertEquals(9, ConfigManager.ConfigSource.FIREBASE.getInt("max_free_hints", 1));

        assertEquals(3, ConfigManager.getUmengSource().getInt("ew_policy_disagree_state", 2));
        assertEquals(2, ConfigManager.getUmengSource().getInt("absent_state", 2));
        // A value that is not a number gives the default.
        assertEquals(7, ConfigManager.getUmengSource().getInt("ewHolidays", 7));

        assertEquals("1", ConfigManager.ConfigSource.YIFAN.getString("switch_reward_rate", "0"));
        // No online-param provider and no A/B platform: both answer the default.
        assertEquals("d", ConfigManager.ConfigSource.CUSTOM.getString("switch_reward_rate", "d"));
        assertEquals("d", ConfigManager.ConfigSource.IXTAFEN.getString("switch_reward_rate", "d"));

        // The listener is also told of reads that fell back: absent_state had no value, so the
        // default 2 is what was pushed.
        assertTrue(pushed.contains("max_free_hints=9"));
        assertTrue(pushed.contains("absent_state=2"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EwAnalyticsLog-Config")) {
            // The |= keeps logged true once any entry matches, so the order and number of other
            // log entries do not matter.
            logged |= item.msg.equals("getValue: \t[switch_reward_rate:1]\tsource:remote");
        }
        assertTrue(logged);
    }
}
