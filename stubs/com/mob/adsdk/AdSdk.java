/*
 * Stand-in for the ad service SDK (not served; an ad service is not rebuilt here): keeps its settings
 * and user id, and plays a reward video that counts as watched at once and rewards on the main looper.
 */
package com.mob.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();
    private AdConfig config;
    private String userId;

    public interface InitListener {
        void onSuccess();
    }

    public interface RewardVideoAdListener {
        void onReward();
    }

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config, InitListener listener) {
        this.config = config;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void loadRewardVideoAd(Activity activity, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReward();
            }
        });
    }
}
