// Stand-in for AppLovin's AppLovinSdkConfiguration (com.applovin:applovin-sdk 12.x).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    public enum ConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        // Always UNKNOWN, even when a debug geography is set, whereas the SDK reports the
        // geography it detected.
        return ConsentFlowUserGeography.UNKNOWN;
    }
}
