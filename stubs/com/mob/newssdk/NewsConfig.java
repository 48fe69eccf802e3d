/*
 * Stand-in for the news service SDK's settings (the SDK is not served): keeps what the app sets.
 */
package com.mob.newssdk;

public class NewsConfig {
    String appId;
    boolean debug;

    public static class Builder {
        private final NewsConfig config = new NewsConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public NewsConfig build() {
            return config;
        }
    }
}
