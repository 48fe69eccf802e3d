/*
 * Shows the news SDK's article view for the URL in the "url" extra. Tests show a reward is
 * reported after ten seconds of reading. A missing extra passes null to the SDK.
 */
package com.e5e.zfyc;

import android.app.Activity;
import android.os.Bundle;

import com.mob.newssdk.NewsSdk;

/**
 * 任务页面：打开extra "url"，阅读倒计时奖励
 */
public class TaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        setContentView(NewsSdk.getInstance().articleView(this, "task", url, 1));
    }
}
