// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here).
// Answers from the "firebase." entries of remote_config_stub.properties on the class path, as if
// fetched and activated; a key not listed reads as a static value ("", 0, false).
package com.google.firebase.remoteconfig;

import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config_stub.properties")) {
            if (in != null) values.load(in);
        } catch (java.io.IOException ignored) {
        }
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = values.getProperty("firebase." + key);
        return value == null ? new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
                : new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /** The settings file is the activated state already; nothing to fetch. */
    public void fetchAndActivate() {
    }
}
