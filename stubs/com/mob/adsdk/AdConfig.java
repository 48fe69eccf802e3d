/*
 * Stand-in for the ad service SDK's settings (the SDK is not served): keeps what the app sets.
 */
package com.mob.adsdk;

public class AdConfig {
    String appId;
    boolean debug;

    public static class Builder {
        private final AdConfig config = new AdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}
