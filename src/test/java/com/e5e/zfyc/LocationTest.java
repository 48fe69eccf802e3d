/*
 * Drives the app's location bridge with simulated GPS fixes and checks where each fix goes. One
 * test registers a page callback and expects exactly one javascript: call carrying the first fix.
 * Another starts upload mode against a local HTTP server and counts the form posts until the
 * bridge is stopped. A third starts without location permission and reads the dialog the app
 * shows. Permissions are granted before AppHost.start, since the app reacts to missing permission
 * as it starts.
 */
package com.e5e.zfyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Location fixes to the page and to an upload URL. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private MainActivity startAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return AppHost.start();
    }

    private static void fix(Context context, double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // Feeds the fix through the shadow LocationManager to the listener the bridge registered;
        // the idle that follows lets the app react before the caller asserts.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        AppHost.idle();
    }

    @Test
    public void oneFixGoesToThePageThenUpdatesStop() {
        MainActivity activity = startAllowed();
        AppHost.bridge(activity).startBaiduLocation("cb");
        fix(activity, 31.5, 120.25);
        String first = AppHost.lastUrl(activity);
        assertTrue(first, first.startsWith("javascript:cb({") && first.contains("\"latitude\":31.5")
                && first.contains("\"longitude\":120.25"));
        // A second fix at another place must leave the last loaded URL unchanged, which is how the
        // test shows updates stopped after the first fix.
        fix(activity, 32, 121);
        assertEquals(first, AppHost.lastUrl(activity));
    }

    @Test
    public void withoutPermissionTheAppSaysLocationIsNeeded() {
        AppHost.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用必须开启定位权限才能使用", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void eachFixIsPostedUntilStopped() throws Exception {
        // The server thread writes this list while the test thread reads it, hence a concurrent
        // list.
        final List<String> posts = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back below to build the upload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gps", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // The form body is URL-decoded so the nested value car=9 and the other fields can be
            // matched as plain text.
            posts.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = startAllowed();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gps";
            AppHost.bridge(activity).startBaiduLocationurl(url, 2, "car=9");
            fix(activity, 30.5, 114.25);
            // Posts arrive asynchronously, so the test waits for the count instead of asserting at
            // once.
            AppHost.await(() -> posts.size() == 1);
            assertTrue(posts.get(0), posts.get(0).contains("latitude=30.5") && posts.get(0).contains("longitude=114.25")
                    && posts.get(0).contains("params=car=9") && posts.get(0).contains("uptype=2"));
            fix(activity, 30.6, 114.3);
            AppHost.await(() -> posts.size() == 2);

            AppHost.bridge(activity).stopBaidu();
            fix(activity, 30.7, 114.4);
            // A post that should never come cannot be awaited, so the test sleeps briefly and then
            // checks the count is still two.
            Thread.sleep(300);
            assertEquals(2, posts.size());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
