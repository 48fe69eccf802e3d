/*
 * Loads a reward video ad. When the ad grants the reward, it reports open 1 and status 1 to the
 * page through MainActivity.mainActivity.adnewscall and closes itself. It needs
 * MainActivity.mainActivity to be set when the reward fires.
 */
package com.e5e.zfyc;

import android.app.Activity;
import android.os.Bundle;

import com.mob.adsdk.AdSdk;

/**
 * 激励视频，奖励后回调JS
 */
public class rewardvideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSdk.getInstance().loadRewardVideoAd(this, new AdSdk.RewardVideoAdListener() {
            @Override
            public void onReward() {
                MainActivity.mainActivity.adnewscall("{'open':'1','status':'1'}");
                finish();
            }
        });
    }
}
