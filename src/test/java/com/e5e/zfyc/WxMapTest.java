/*
 * Checks the share, pay and map calls of the bridge, counting each request that reaches the share
 * SDK through the failure lines it logs. Share pictures come from a local HTTP server serving a
 * small red PNG. The map test installs a package under the map app's name to switch from the
 * install prompt to the navigation intent.
 */
package com.e5e.zfyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.e5e.Utils.ImageProcessor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** WeChat share and pay, Baidu Map. */
@RunWith(RobolectricTestRunner.class)
public class WxMapTest {
    private final MainActivity activity = AppHost.start();

    /** Requests that reached the WeChat SDK; without the WeChat app it refuses each one and logs it. */
    private static long sent() {
        return ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("sendReq failed")).count();
    }

    @Test
    public void shareTextPictureAndPage() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        final byte[] png = ImageProcessor.bmpToByteArray(red, true);
        // Counts picture downloads, one per request to the server.
        final AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            ShadowLog.clear();
            String pic = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
            AppHost.bridge(activity).wxshare(1, "{\"shareway\":1,\"title\":\"hi\"}");
            AppHost.bridge(activity).wxshare(2, "{\"shareway\":2,\"picurl\":\"" + pic + "\"}");
            AppHost.bridge(activity).wxshare(1, "{\"shareway\":3,\"title\":\"t\",\"desc\":\"d\",\"url\":\"http://app.example/\",\"picurl\":\"" + pic + "\"}");
            // Shareway 2 and 3 fetch the picture and shareway 1 sends text only, so two downloads
            // and three sent requests are expected.
            assertEquals(2, served.get());
            assertEquals(3, sent());
            // A picture that cannot be loaded leaves the count at three, so that share never
            // reaches the SDK.
            AppHost.bridge(activity).wxshare(2, "{\"shareway\":2,\"picurl\":\"http://127.0.0.1:1/none.png\"}");
            assertEquals(3, sent());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void payBuildsTheRequest() throws Exception {
        // Clearing the log first keeps earlier entries out of the count.
        ShadowLog.clear();
        AppHost.bridge(activity).wxpay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
        assertEquals(1, sent());
    }

    @Test
    public void baiduMapNavigatesWhenInstalledElseAsksToInstall() {
        AppHost.bridge(activity).openbaidumap("31.2", "121.4");
        assertEquals("请先安装百度地图！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Registering a package with the map app's name is enough for the bridge to treat it as
        // installed and start navigation.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        shadowOf(activity.getPackageManager()).installPackage(map);
        AppHost.bridge(activity).openbaidumap("31.2", "121.4");
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // The destination is written as latitude,longitude in the order passed, 31.2 then 121.4,
        // before a | separator.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("bdapp://map/direction?destination=latlng:31.2,121.4|"));
    }
}
