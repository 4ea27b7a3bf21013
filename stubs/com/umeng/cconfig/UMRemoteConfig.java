// Stand-in for Umeng's online configuration (com.umeng.umsdk:abtest, not served here).
// Answers from the "umeng." entries of remote_config_stub.properties on the class path; null when absent.
package com.umeng.cconfig;

import java.io.InputStream;
import java.util.Properties;

public class UMRemoteConfig {
    private static final UMRemoteConfig instance = new UMRemoteConfig();
    private final Properties values = new Properties();

    private UMRemoteConfig() {
        try (InputStream in = UMRemoteConfig.class.getResourceAsStream("/remote_config_stub.properties")) {
            if (in != null) values.load(in);
        } catch (java.io.IOException ignored) {
        }
    }

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    public String getConfigValue(String key) {
        return values.getProperty("umeng." + key);
    }
}
