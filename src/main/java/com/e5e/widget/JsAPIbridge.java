/*
 * Exposes native device queries, ads, location, scanning, WeChat sharing and payment, maps and
 * printing to page script, either answering directly through SystemUtil or forwarding to the
 * shared MainActivity.mainActivity instance. Requests that answer later store a JS function name
 * in a field and put this bridge in the static MainActivity.jsapi. Results then return through
 * setjsadCall or JsbaiduCall, which run "javascript:name(msg)" in webset.webView. The QR scan
 * instead posts a message carrying its callback to webset.jshand. Because jsapi is one static
 * slot, the latest call that sets it decides which bridge receives results.
 */
package com.e5e.widget;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.e5e.Utils.StringUtils;
import com.e5e.Utils.SystemUtil;
import com.e5e.Utils.WebViewManager;
import com.e5e.zfyc.MainActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js回调
 */
public class JsAPIbridge {
    /**
     * Used for the SystemUtil queries; the other actions go through MainActivity.mainActivity
     * instead of this reference.
     */
    Activity context = null;
  private String TAG = "JsAPIbridge";
    //广告回调
    public String jsadCall;
    /**
     * Name of the JS function that receives location results; empty when results should not be
     * echoed to the page.
     */
    public String jsbaiduLocationCall;
public String gbprintCall;
public WebViewManager webset;


public JsAPIbridge(Activity context,WebViewManager webset){
        this.context = context;
        this.webset = webset;
        }

    /**
     * 获取手机基本信息JS
     */
    @JavascriptInterface
    public String getOsInfo() throws JSONException {
        // HashMap.toString yields "{key=value, ...}" in no fixed order, not JSON, so the page must
        // parse that format, e.g. "{OS_brand=X, OS_sdkint=30}".
        HashMap<String, String> mhash = new HashMap<String, String>();
        mhash.put("OS_nettype", String.valueOf(SystemUtil.getAPNType(context)));
        mhash.put("OS_sdkint", String.valueOf(SystemUtil.SDK_INT));
        mhash.put("OS_release", String.valueOf(SystemUtil.OS_RELEASE));
        mhash.put("OS_brand", SystemUtil.OS_BRAND);
        mhash.put("OS_model", SystemUtil.OS_MODEL);
        mhash.put("OS_device", SystemUtil.OS_DEVICE);
        Log.e(TAG, mhash.toString());
        return mhash.toString();
    }

    @JavascriptInterface
    public boolean getNetState() {
        return SystemUtil.isNetworkConnected(context);

    }


    /**
     * 获取APP版本
     */
    @JavascriptInterface
    public String getappv() {

        return String.valueOf(SystemUtil.getVersionName(context));
    }


    /**
     * wiffi开启状态
     */
    @JavascriptInterface
    public boolean isWiffi() {

        return SystemUtil.isWifiEnabled(context);
    }


    /**
     * get当前的gps状态
     */
    @JavascriptInterface
    public boolean isGPS() {

        return SystemUtil.isGPSEnabled(context);
    }


    /**
     * get蓝牙状态
     */
    @JavascriptInterface
    public boolean isBluetooth() {
        return SystemUtil.isBluetoothOpen();
    }

    /**
     * 拉取广告
     *
     * @param cb JS回调
     */
    @JavascriptInterface
    public void openad(String adid, String cb, String linkurl, String jifei) {
        // Both the callback and the static jsapi are cleared first, so an empty cb leaves no
        // receiver from an earlier request.
        jsadCall = "";
        MainActivity.jsapi = null;
        if (!StringUtils.isEmpty(cb)) {
            jsadCall = cb;
            MainActivity.jsapi = this;
            // adid and jifei must be decimal integer strings; anything else makes Integer.valueOf
            // throw NumberFormatException before the ad opens.
            MainActivity.mainActivity.openad(Integer.valueOf(adid), linkurl, Integer.valueOf(jifei));
        }

    }

    //回调js
    public void setjsadCall(String callmsg) {
        // callmsg is pasted in as raw script text, so it must already be a valid JS expression
        // such as a JSON literal or quoted string; with cb "onAd" and callmsg {"ok":1} the page
        // runs onAd({"ok":1}).
        if (!jsadCall.isEmpty()) {
            webset.webView.loadUrl("javascript:" + jsadCall + "("+callmsg+")");
        }
    }

    //广告登陆
    @JavascriptInterface
    public void setadlogin(String uid) {
        MainActivity.mainActivity.aduidlogin(Integer.valueOf(uid));
    }


    /**
     * 启动二维码扫描
     */
    @JavascriptInterface
    public boolean startQRcode(String callback) {
        // The scan is only queued; true is returned at once and the result reaches the callback
        // later through whatever handles MSG_SCAN_START.
        Message msg = webset.jshand.obtainMessage();
        msg.what = MainActivity.MSG_SCAN_START;
        msg.obj = callback;
        webset.jshand.sendMessage(msg);
        return true;
    }




    /*********************************百度定位处理 开始****************************/

    /**
     * 开始获取百度定位，直接回调给JS地址
     *
     * @param cb JS回调
     */
    @JavascriptInterface
    public boolean startBaiduLocation(String cb) {
        Log.e(TAG, String.valueOf(cb));
        jsbaiduLocationCall = "";
        MainActivity.jsapi = null;
        if (!StringUtils.isEmpty(cb)) {
            jsbaiduLocationCall = cb;
            MainActivity.jsapi = this;
            //启动百度定位
            MainActivity.mainActivity.baiduLocation.start();
        }
        return true;
    }

    /**
     * url参数调用
     *
     * @param url 上传地址
     */
    @JavascriptInterface
    public boolean startBaiduLocationurl(String url, int uptype, String urlparam) {
        // Clearing the JS callback keeps JsbaiduCall silent in URL mode until startBaiduLocation
        // sets a name again; url and urlparam are instead stored on the activity.
        jsbaiduLocationCall = "";
        MainActivity.jsapi = null;
        if (!StringUtils.isEmpty(url)) {
            //url上传地址
            MainActivity.mainActivity.UPGPSURL = url;
            MainActivity.mainActivity.UPGPSURLparams = urlparam;
            MainActivity.jsapi = this;
            //启动定位服务
            MainActivity.mainActivity.baiduLocation.starturl(uptype);
        }
        return true;
    }

    /**
     * 停止百度定位
     */
    @JavascriptInterface
    public boolean stopBaidu() {
        MainActivity.mainActivity.baiduLocation.stop();
        return true;
    }


    /**
     * 返回结果JS
     */
    public void JsbaiduCall(String callmsg) {
        // Same raw concatenation as setjsadCall: with jsbaiduLocationCall "onLoc" and callmsg
        // {"lat":1} the page runs onLoc({"lat":1}).
        if (!jsbaiduLocationCall.isEmpty()) {
            webset.webView.loadUrl("javascript:" + jsbaiduLocationCall + "("+callmsg+")");
        }
    }
    /*********************************百度定位处理 结束****************************/


    /**
     * 屏幕常亮
     */
    @JavascriptInterface
    public void jskeeplight(int on) {
        Log.e(TAG,String.valueOf(on));
        MainActivity.mainActivity.keeplight(on);
    }


    /**
     * JS登陆
     */
    @JavascriptInterface
    public void jsloginuid(String uid) {
        try {
            // The catch covers only the JSONException that loginuid declares; a non-numeric uid
            // still throws NumberFormatException from parseInt.
            MainActivity.mainActivity.loginuid(Integer.parseInt(uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * JS打开Activity
     **/
    @JavascriptInterface
    public void openUrl(int id, String url) {
        // A null or empty url is ignored, so openActivity is only reached with a target.
        if (!StringUtils.isEmpty(url)) {
            MainActivity.mainActivity.openActivity(id, url);
        }
    }

    /**
     * 微信分享
     *
     * @param wxparam int shareway  1:文字2:图片3:网页
     */
    @JavascriptInterface
    public void wxshare(int sendid, String wxparam) throws JSONException {
        JSONObject json = new JSONObject(wxparam);
        int shareway = json.getInt("shareway");
        // shareway decides which keys must be present: 1 needs title, 2 needs picurl, 3 needs
        // title, desc, url and picurl; a missing key throws JSONException, and any other shareway
        // does nothing.
        if (shareway == 1) {
            String shareText = json.getString("title");
            MainActivity.mainActivity.wxshareText(sendid, shareText);
        } else if (shareway == 2) {
            String imgurl = json.getString("picurl");
            MainActivity.mainActivity.wxsharePic(sendid, imgurl);
        } else if (shareway == 3) {
            String title = json.getString("title");
            String desc = json.getString("desc");
            String pageurl = json.getString("url");
            String thumb = json.getString("picurl");
            MainActivity.mainActivity.wxsharePage(sendid, title, desc, pageurl, thumb);
        }

    }


    /**
     * 微信支付
     */
    @JavascriptInterface
    public void wxpay(String json) throws JSONException {
        // Malformed json throws JSONException here, before the activity is reached.
        MainActivity.mainActivity.wxpay(new JSONObject(json));

    }

    /**
     * 百度地图
     */
    @JavascriptInterface
    public void openbaidumap(String lat, String lon) {

        MainActivity.mainActivity.baidumap(lat, lon);

    }

    /**
     * 搜索蓝牙设备打印
     */
    @JavascriptInterface
    public boolean searchbluetooth(String cb) {
        // Unlike the ad and location starters, an empty cb leaves the previous gbprintCall and
        // jsapi untouched and starts no search.
        if (!StringUtils.isEmpty(cb)) {
            gbprintCall = cb;
            MainActivity.jsapi=this;
            MainActivity.mainActivity.gbSearchBlueToothDevice();
        }
        return true;
    }


    @JavascriptInterface
    public String getbluetoothmac(){
    return   MainActivity.mainActivity.BlueToothmac;
    }

    /**
     * 设置打印机地址
     */
    @JavascriptInterface
    public boolean setbluetoothmac(String macaddr){
        // The address is only stored; no connection is opened here.
        MainActivity.mainActivity.BlueToothmac=  macaddr;
        return true;
    }

    /**
     * 是否存在打印机连接
     */
    @JavascriptInterface
    public boolean isPrintState(){
          // Only the first element of the array returned by gpgetConnectState is reported.
          return MainActivity.mainActivity.gpgetConnectState()[0];
    }

    /**
     * 打印数据
     */
    @JavascriptInterface
    public boolean gpprint(String printdata,int beepcon) throws JSONException {
        JSONArray json = new JSONArray(printdata);
        // Connection type 1 sends the parsed array to gpprintlabel; every other value, e.g. 0,
        // goes to gpprintdata, and both receive beepcon unchanged.
        if (MainActivity.mainActivity.gpgetcomtype() == 1) {
            MainActivity.mainActivity.gpprintlabel(json,beepcon);
        } else {
            MainActivity.mainActivity.gpprintdata(json,beepcon);
        }
        return true;
    }

    /**
     * 关闭打印机
     */
    @JavascriptInterface
    public boolean gpclose(){
       MainActivity.mainActivity.gpClosePort();
        return  true;
    }

    /**
     * 获取打印机的连接方式
     */
    @JavascriptInterface
    public int gpgetprintType(){
        return MainActivity.mainActivity.gpgetcomtype();
    }
}
