/*
 * Handles a tap on a push notification by opening the in-app webview activity at the URL in the
 * "urla" extra, passed on as "url".
 */
package com.e5e.zfyc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 点击推送通知，打开extra "urla"
 */
public class NotifyClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, webview.class);
        open.putExtra("url", intent.getStringExtra("urla"));
        // A receiver is not an activity, so starting an activity from its context needs
        // FLAG_ACTIVITY_NEW_TASK.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
