package com.ixtafen.sdkx_java;

import java.util.Map;

/** Opens the hub's ad card (the promoted pro version) with the given event parameters. */
public final class SdkxBridge {

    private SdkxBridge() {
    }

    public static void launch(Map<String, Object> params) {
        if (SdkX.getComponent() != null) SdkX.getComponent().showAdCard(params);
    }
}
