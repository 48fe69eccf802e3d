/*
 * Static queries about the device. Build details are captured as constants at class load. The
 * methods cover network state, the app's version name, and whether Wi-Fi, GPS and Bluetooth are
 * on. Every method reads live system state on each call; nothing is cached.
 */
package com.e5e.Utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 手机系统信息
 */
public class SystemUtil {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final String OS_RELEASE = Build.VERSION.RELEASE;
    public static final String OS_BRAND = Build.BRAND;
    public static final String OS_MODEL = Build.MODEL;
    public static final String OS_DEVICE = Build.DEVICE;

    /**
     * Returns null when there is no active network, so both callers test for null first.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 网络类型 0:无网络 1:WIFI 2:移动网络
     */
    public static int getAPNType(Context context) {
        // Connected networks other than Wi-Fi and mobile also give 0, so 0 does not prove the
        // device is offline; isNetworkConnected answers that.
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 0;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives "" rather than an exception.
            return "";
        }
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only whether GPS is switched on. Unlike BaiduLoctionUtil.showGPSContacts, it
        // does not check the location permission.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isBluetoothOpen() {
        // Devices without Bluetooth have no default adapter, and this gives false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
