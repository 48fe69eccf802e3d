/*
 * Wraps the system GPS provider and turns each fix into a Handler message whose obj is a map of
 * latitude, longitude, accuracy, altitude, speed and time. getLocation must run first to fetch the
 * LocationManager, and mhandler must be set before the first fix arrives, because start, starturl
 * and stop all use that manager and onLocationChanged posts to the handler. start and starturl
 * differ only in the message code they arm, and starturl also adds the stored uptype to each map.
 * Fixes keep coming on the main looper until stop unregisters the listener.
 */
package com.e5e.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;

/**
 * 定位：百度定位SDK不可用，用系统LocationManager。
 * start()每次定位发消息101，starturl()发消息1010，直到stop()。
 */
public class BaiduLoctionUtil implements LocationListener {
    /**
     * Message codes the handler receives in msg.what: 101 for plain fixes, 1010 for fixes meant
     * for upload.
     */
    public static final int MSG_LOCATION = 101;
    public static final int MSG_LOCATION_URL = 1010;
    private static final String TAG = "BaiduLoctionUtil";

    public Handler mhandler;
    private LocationManager locationManager;
    /**
     * Holds the code chosen by the latest start or starturl call; a later call replaces it for
     * every fix that follows.
     */
    private int what = MSG_LOCATION;
    private int uptype = 0;

    /**
     * 定位权限已允许且GPS已开启
     */
    public static boolean showGPSContacts(Context context) {
        // The permission check and the GPS check must both pass, so a granted permission with GPS
        // switched off gives false.
        boolean granted = context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return granted && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void getLocation(Context context, int type) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        request(MSG_LOCATION);
    }

    /**
     * 定位结果上传，uptype随定位数据一起上传
     */
    public void starturl(int uptype) {
        this.uptype = uptype;
        request(MSG_LOCATION_URL);
    }

    private void request(int what) {
        this.what = what;
        try {
            // A minimum time and distance of zero ask for every fix the provider reports. The main
            // looper makes callbacks run on the UI thread. Registering the same listener again
            // replaces its earlier request rather than adding a second one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission: " + e);
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        HashMap<String, Object> fix = new HashMap<String, Object>();
        fix.put("latitude", location.getLatitude());
        fix.put("longitude", location.getLongitude());
        fix.put("accuracy", location.getAccuracy());
        fix.put("altitude", location.getAltitude());
        fix.put("speed", location.getSpeed());
        fix.put("time", location.getTime());
        // The uptype key is added only in upload mode, so plain fixes carry six keys and upload
        // fixes carry seven.
        if (what == MSG_LOCATION_URL) {
            fix.put("uptype", uptype);
        }
        Message msg = mhandler.obtainMessage(what, fix);
        mhandler.sendMessage(msg);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
