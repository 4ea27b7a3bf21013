package com.ixtafen.remote_config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtafen.remote_config.b.Condition;
import com.ixtafen.remote_config.b.Entry;
import com.ixtafen.remote_config.f.StoredValue;
import com.ixtafen.status.AppStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void lookupReadsAppStatusAndPicksCandidate() {
        AppStatus.INSTANCE.putString("ab_group", "b");
        assertEquals("b", RemoteConfig.lookup("ab_group"));
        assertEquals("android", RemoteConfig.lookup("platform"));
        assertNull(RemoteConfig.lookup("absent_property"));

        ArrayList<Entry<String, Condition>> candidates = new ArrayList<>();
        candidates.add(new Entry<>("for-a", new Condition(1, null, 0L, Collections.singletonMap("ab_group", "a"))));
        candidates.add(new Entry<>("for-b", new Condition(1, null, 0L, Collections.singletonMap("ab_group", "b"))));
        // An expired condition (limitEndTime true, time in the past) never matches.
        candidates.add(0, new Entry<>("expired", new Condition(1, true, 1L, null)));
        assertEquals("for-b", new StoredValue(RemoteConfig.Source.REMOTE, null, candidates, null).getString());
    }
}
