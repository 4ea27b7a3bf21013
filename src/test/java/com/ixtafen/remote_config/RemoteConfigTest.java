/*
 * Checks how remote values resolve. RemoteConfig.lookup reads properties from AppStatus, and a
 * StoredValue with candidate entries picks the candidate whose condition matches those properties.
 * The second test binds a key to a property in FirebaseSource and stores a remote value with the
 * final flag true. It then checks that the bound property and an abtest event show up in the data
 * agent's recorded maps and lists. Last, CallbackSet.dispatch must hand each added item to the
 * given callback.
 */
package com.ixtafen.remote_config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.param.Param;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.ixtafen.remote_config.b.Condition;
import com.ixtafen.remote_config.b.Entry;
import com.ixtafen.remote_config.e.CallbackSet;
import com.ixtafen.remote_config.f.StoredValue;
import com.ixtafen.status.AppStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import source.FirebaseSource;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void lookupReadsAppStatusAndPicksCandidate() {
        // ab_group is set to b here and read back. platform answers android without being written,
        // and an unknown key gives null.
        AppStatus.INSTANCE.putString("ab_group", "b");
        assertEquals("b", RemoteConfig.lookup("ab_group"));
        assertEquals("android", RemoteConfig.lookup("platform"));
        assertNull(RemoteConfig.lookup("absent_property"));

        ArrayList<Entry<String, Condition>> candidates = new ArrayList<>();
        candidates.add(new Entry<>("for-a", new Condition(1, null, 0L, Collections.singletonMap("ab_group", "a"))));
        candidates.add(new Entry<>("for-b", new Condition(1, null, 0L, Collections.singletonMap("ab_group", "b"))));
        // An expired condition (limitEndTime true, time in the past) never matches.
        candidates.add(0, new Entry<>("expired", new Condition(1, true, 1L, null)));
        // The expired entry is inserted at index 0, ahead of both others, so the result shows it
        // is skipped and not chosen by position. Of the two property maps only the b one matches,
        // giving for-b.
        assertEquals("for-b", new StoredValue(RemoteConfig.Source.REMOTE, null, candidates, null).getString());
    }

    @Test
    public void remoteValueReportsItsBoundPropertyAndCallbacksRun() {
        // max_free_hints is bound to show_rate_dialog, which the Firebase stand-in answers "true".
        FirebaseSource source = new FirebaseSource();
        // The Param names show_rate_dialog as the property to report. After store, that property's
        // value "true" is recorded, not the stored "5".
        source.bind("max_free_hints", new Param(null, "show_rate_dialog", false));
        source.store("max_free_hints", new StoredValue(RemoteConfig.Source.REMOTE, "5"), true);
        assertEquals("true", YFDataAgent.userProperties.get("show_rate_dialog"));
        assertTrue(YFDataAgent.events.contains("abtest {value=true}"));

        List<String> calls = new ArrayList<>();
        // The lambda implements a Kotlin function type from Java, so it must return Unit.INSTANCE.
        // dispatch must call it once, for the one added item.
        CallbackSet<String> callbacks = new CallbackSet<>();
        callbacks.add("first");
        callbacks.dispatch(it -> {
            calls.add(it);
            return Unit.INSTANCE;
        });
        assertEquals(Collections.singletonList("first"), calls);
    }
}
