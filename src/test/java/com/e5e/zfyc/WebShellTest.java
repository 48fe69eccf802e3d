/*
 * Tests MainActivity's web shell and the device queries of its JavaScript bridge under
 * Robolectric, driving the WebView's clients and the activity's key and result callbacks by hand.
 * Each test gets a freshly started activity and its WebView from the fields. The file-chooser
 * cases go through chooseFile, which opens the chooser with a stub FileChooserParams, answers the
 * started activity and returns the Uris the page callback received; a stub media provider is
 * registered before the camera case.
 */
package com.e5e.zfyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.e5e.Utils.Constants;
import com.e5e.widget.JsAPIbridge;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The web shell and the device side of the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    /**
     * JUnit makes a new instance per test method, so each test starts its own activity.
     */
    private final MainActivity activity = AppHost.start();
    private final WebView web = AppHost.webView(activity);

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startLoadsPageAndTitleShowsWebView() {
        assertEquals("https://app.example/index.php?index=1", AppHost.lastUrl(activity));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(AppHost.bridge(activity));
        assertTrue(shown(R.id.layout_loading));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "title");
        AppHost.idle();
        assertFalse(shown(R.id.layout_loading));
        assertTrue(shown(R.id.layout_webview));
    }

    @Test
    public void loadErrorShowsErrorViewAndTapReloads() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The error comes before onPageFinished, as in a real load; the test expects the empty
        // view only once both have run.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://app.example/");
        client.onPageFinished(web, "http://app.example/");
        AppHost.idle();
        assertTrue(shown(R.id.layout_empty));
        assertFalse(shown(R.id.layout_webview));
        assertTrue(((TextView) activity.findViewById(R.id.tv_empty)).getText().toString().contains("点击重新加载"));

        activity.findViewById(R.id.layout_empty).performClick();
        // Tapping the empty view must reload exactly once; a following start and finish with no
        // error brings the web view back.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        client.onPageStarted(web, "http://app.example/", null);
        client.onPageFinished(web, "http://app.example/");
        AppHost.idle();
        assertTrue(shown(R.id.layout_webview));
        assertFalse(shown(R.id.layout_empty));
    }

    @Test
    public void backGoesBackInHistoryElseAsksToPressAgain() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two pushed entries give the WebView a page to go back to, so the first back press goes
        // back and shows no toast.
        shadowOf(web).pushEntryToHistory("http://app.example/a");
        shadowOf(web).pushEntryToHistory("http://app.example/b");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());

        // After going back nothing earlier is left, so this press shows the press-again toast and
        // leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceInfoFollowsTheDevice() throws Exception {
        JsAPIbridge bridge = AppHost.bridge(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network type maps to OS_nettype: Wi-Fi gives 1, mobile gives 2 and no active network
        // gives 0, when getNetState also turns false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(bridge.getOsInfo().contains("OS_nettype=1"));
        assertTrue(bridge.getOsInfo().contains("OS_sdkint=35"));
        assertTrue(bridge.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(bridge.getOsInfo().contains("OS_nettype=2"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(bridge.getOsInfo().contains("OS_nettype=0"));
        assertFalse(bridge.getNetState());

        assertEquals("1.0", bridge.getappv());
        assertTrue(bridge.isGPS());
        assertFalse(bridge.isBluetooth());
        // isBluetooth stays false until the default adapter is enabled.
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        assertTrue(bridge.isBluetooth());
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        assertFalse(bridge.isWiffi());
    }

    @Test
    public void keepScreenOnFollowsThePage() {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // jskeeplight 0 clears FLAG_KEEP_SCREEN_ON and 1 sets it; each check runs after
        // AppHost.idle.
        AppHost.bridge(activity).jskeeplight(0);
        AppHost.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & flag);
        AppHost.bridge(activity).jskeeplight(1);
        AppHost.idle();
        assertEquals(flag, activity.getWindow().getAttributes().flags & flag);
    }

    @Test
    public void openUrlStartsPageActivity() {
        // Mode 1 starts the webview activity, which loads the URL into the WebView that is its
        // content view's first child; mode 2 starts it for a result with the URL as an extra.
        AppHost.bridge(activity).openUrl(1, "http://app.example/one");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(webview.class.getName(), started.getComponent().getClassName());
        webview page = Robolectric.buildActivity(webview.class, started).setup().get();
        WebView pageView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://app.example/one", shadowOf(pageView).getLastLoadedUrl());

        AppHost.bridge(activity).openUrl(2, "http://app.example/two");
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("http://app.example/two", forResult.intent.getStringExtra("url"));
    }

    private Uri[] chooseFile(boolean capture, int requestCode, Intent data) {
        // A one-slot array holds the value because the anonymous callback can capture only
        // effectively final locals; it stays null if the callback never runs.
        final Uri[][] received = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        }, new Params(capture));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The request code shows which path the app took: 103 for the camera and 102 for the
        // gallery in the calls below.
        assertEquals(requestCode, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, data);
        return received[0];
    }

    @Test
    public void fileUploadFromCameraOrGallery() throws Exception {
        // Registers the stub under the media store authority before the camera intent is built.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        // With a null result Intent the expected answer is this file's Uri, so the file is created
        // where Constants.TMP_PATH_WEB points.
        File photo = new File(Constants.TMP_PATH_WEB);
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        assertEquals(Uri.fromFile(photo), chooseFile(true, 103, null)[0]);

        File picked = File.createTempFile("pick", ".jpg");
        // A gallery pick is answered with the Uri in the result Intent's data.
        assertEquals(Uri.fromFile(picked), chooseFile(false, 102, new Intent().setData(Uri.fromFile(picked)))[0]);

        // a cancelled chooser answers once; a later cancelled result, such as a scan, does not answer it again
        final int[] answers = {0};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answers[0]++, new Params(false));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(4, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers[0]);
    }

    /** Android's media scanner, which a camera intent with a file Uri goes through; it finds nothing. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Every call answers with an empty Bundle, queries give no cursor and writes change
         * nothing, so the provider only has to exist.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static class Params extends WebChromeClient.FileChooserParams {
        private final boolean capture;

        Params(boolean capture) {
            this.capture = capture;
        }

        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return capture;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
