// Stand-in for the YiFants SDK's remote-config read, com.yifants.sdk.b_2.c(key) (obfuscated name kept).
// Answers from the "yifants." entries of remote_config_stub.properties on the class path; null when absent.
package com.yifants.sdk;

import java.io.InputStream;
import java.util.Properties;

public class b_2 {
    private static final Properties values = new Properties();

    static {
        try (InputStream in = b_2.class.getResourceAsStream("/remote_config_stub.properties")) {
            if (in != null) values.load(in);
        } catch (java.io.IOException ignored) {
        }
    }

    public static String c(String key) {
        return values.getProperty("yifants." + key);
    }
}
