/*
 * Callback contract that receives an event name and a non-null parameter map.
 */
package com.ixtafen.nativead;

import androidx.annotation.NonNull;

import java.util.Map;

public interface AdEventListener {
    public void onEvent(@NonNull String event, @NonNull Map<String, Object> params);
}
