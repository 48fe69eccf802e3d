/*
 * Test helpers that do the host's part. start makes Robolectric's bindService hand MainActivity
 * the real printer service binder, builds MainActivity through create, start and resume, and
 * drains the main looper. The other helpers find the main WebView, the "jsapi" bridge object and
 * the last URL loaded. await polls for conditions set by other threads.
 */
package com.e5e.zfyc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.e5e.widget.JsAPIbridge;
import com.gprinter.service.GpPrintService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Android would do: binds the printer service's binder, then starts MainActivity.
 */
public final class AppHost {

    static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service and runs its onCreate, so onBind returns a working binder.
        GpPrintService service = Robolectric.setupService(GpPrintService.class);
        // Makes any bindService call for this component connect with the given binder instead of
        // failing.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class),
                service.onBind(new Intent("com.gprinter.aidl.GpPrintService")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during startup, such as the service connection callback, before a test
        // begins.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView webView(MainActivity activity) {
        return (WebView) activity.findViewById(R.id.webViewid);
    }

    static JsAPIbridge bridge(MainActivity activity) {
        // The object WebViewManager.setJavascriptInterface registered under "jsapi".
        return (JsAPIbridge) shadowOf(webView(activity)).getJavascriptInterface("jsapi");
    }

    static String lastUrl(MainActivity activity) {
        // The shadow records every loadUrl, including javascript: URLs, so tests read page
        // callbacks here.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /**
     * Runs the main looper until the condition holds (other threads post to it), 10 s at most.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Uses a wall-clock deadline, because other threads run in real time while the paused main
        // looper only moves when idle() is called.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            // Each round drains the main looper, then sleeps 20 ms so other threads can post; that
            // gives about 500 rounds over 10 s.
            Thread.sleep(20);
        }
        // Checks one last time after the loop, so a condition met in the final round still passes.
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
