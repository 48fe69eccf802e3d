/*
 * Stand-in for the news service SDK's settings (the SDK is not served): the same settings as the ad SDK's.
 */
package com.mob.newssdk;

import com.mob.adsdk.AdConfig;

public class NewsConfig extends AdConfig {

    public static class Builder extends AdConfig.Builder {
    }
}
