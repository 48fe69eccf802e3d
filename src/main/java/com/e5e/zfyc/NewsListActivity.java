/*
 * The whole screen is the news SDK's list view; this activity adds nothing of its own.
 */
package com.e5e.zfyc;

import android.app.Activity;
import android.os.Bundle;

import com.mob.newssdk.NewsSdk;

/**
 * 新闻列表，阅读倒计时奖励
 */
public class NewsListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NewsSdk.getInstance().newsListView(this));
    }
}
