// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config, not served here).
// The stand-in never fetches, so the fetch interval is only taken.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
