/*
 * A TextView that the news SDK drives as the reading countdown, showing the seconds left, such as
 * "3s". The padding values are raw pixels, not dp, so the padding looks smaller on denser screens.
 */
package com.e5e.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.mob.newssdk.NewsSdk;

/**
 * 阅读奖励倒计时，显示剩余秒数
 */
public class CountdownView extends TextView implements NewsSdk.ReadingCountdownView {

    public CountdownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCCE53935);
        setPadding(24, 12, 24, 12);
    }

    @Override
    public void onCountdown(int secondsLeft) {
        setText(secondsLeft + "s");
    }
}
