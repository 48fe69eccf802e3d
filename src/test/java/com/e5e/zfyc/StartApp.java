/*
 * Starts the app under Robolectric and prints its start URL, its bridge object, the version the
 * bridge reports and which of the loading and web views are visible.
 */
package com.e5e.zfyc;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric, its host here, and prints what it shows: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = AppHost.start();
        System.out.println("page loaded:       " + AppHost.lastUrl(activity));
        System.out.println("bridge 'jsapi':    " + AppHost.bridge(activity));
        System.out.println("app version:       " + AppHost.bridge(activity).getappv());
        // No real page loads here, so a title is handed to the chrome client by hand, the signal
        // that swaps the loading view for the web view.
        shadowOf(AppHost.webView(activity)).getWebChromeClient().onReceivedTitle(AppHost.webView(activity), "page");
        AppHost.idle();
        System.out.println("loading view shown: " + (activity.findViewById(R.id.layout_loading).getVisibility() == View.VISIBLE));
        System.out.println("web view shown:     " + (activity.findViewById(R.id.layout_webview).getVisibility() == View.VISIBLE));
    }
}
