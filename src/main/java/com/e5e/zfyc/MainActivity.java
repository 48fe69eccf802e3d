/*
 * Hosts the app's main web page and the device features around it. onCreate asks for permissions,
 * starts location, builds the WebView wrapper, loads the start page, starts and binds the printer
 * service, and sets up the ad and news SDKs. Location results, scan requests and page-load states
 * arrive on the main thread through the shared handler. Public methods, reachable from other
 * classes through the static mainActivity reference, drive sharing, payment, notifications and
 * printing. Results go back to the page as "javascript:" URLs built from callback names the page
 * supplied. Printing runs in order: Bluetooth search, pick or auto-reconnect by stored MAC, open
 * GpService port 0, then send ESC receipt or TSC label commands as Base64.
 */
package com.e5e.zfyc;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.e5e.Utils.BaiduLoctionUtil;
import com.e5e.Utils.Constants;
import com.e5e.Utils.DensityUtils;
import com.e5e.Utils.GbprintUtil;
import com.e5e.Utils.ImageProcessor;
import com.e5e.Utils.ImageUtil;
import com.e5e.Utils.NetUtils;
import com.e5e.Utils.NotificationUtils;
import com.e5e.Utils.QRcodeUtil;
import com.e5e.Utils.StringUtils;
import com.e5e.Utils.WebViewManager;
import com.e5e.Utils.socketclient;
import com.e5e.widget.AlertDialog;
import com.e5e.widget.CountdownView;
import com.e5e.widget.JsAPIbridge;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.gprinter.io.GpDevice;
import com.gprinter.service.GpPrintService;
import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;
import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.NewsThemeManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
 
	/**
	 * Side length in pixels of the square thumbnail attached to shared images and pages; the
	 * source bitmap is scaled to 150x150 whatever its aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * App id passed to createWXAPI and registerApp in onCreate; a payment request takes its appId
	 * from the server payload instead.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Action the printer status receiver filters for; that receiver is registered only when
	 * ConnectThread opens a port.
	 */
	public static final String ACTION_CONNECT_STATUS = "action.connect.status";

	/**
	 * Set to the current instance in onCreate so other classes can call the public methods below;
	 * it keeps pointing at the last created instance.
	 */
	public   static   MainActivity   mainActivity; 
	/**
	 * Created in initBaiDuLoc with the shared handler; the handler stops it after the first
	 * MSG_LOCATION result.
	 */
	public   BaiduLoctionUtil    baiduLocation; 
	
	private String  TAG = "MainActivity";
	 /**
	  * pdSearch is shown during Bluetooth discovery; pdConnect is shown during a connect attempt
	  * and dismissed by the status receiver on STATE_NONE or STATE_CONNECTED.
	  */
	 private ProgressDialog pdSearch, pdConnect;
	private WebViewManager webviewset;
	private SlowlyProgressBar slowlyProgressBar;
    private String WEB_VIEW_URL;  
    public static  JsAPIbridge  jsapi;
    /**
     * Push client built in onCreate from the Constants host and port; loginuid sets its uid and
     * logs in.
     */
    private socketclient mysocket;

	/**
	 * Request code for requestPermissions; onRequestPermissionsResult only passes results on to
	 * super, so no code here reacts to a grant or a denial.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;    
	private String permissionInfo;
	/**
	 * Main-thread handler shared with BaiduLoctionUtil and WebViewManager; msg.what alone picks
	 * the branch. Location ids come from BaiduLoctionUtil; 3, 5, 6 and 7 are declared further
	 * down.
	 */
	private   Handler  handler= new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==BaiduLoctionUtil.MSG_LOCATION){
				HashMap  hma= (HashMap)msg.obj;
				// JSONObject built from the location map gives the text handed both to the log and
				// to the page callback.
				JSONObject baiduj=new JSONObject(hma);
				Log.e(TAG,baiduj.toString());
				// Stopping after the first fix means one location request yields one page
				// callback.
				baiduLocation.stop();
				if(jsapi!=null){
					jsapi.JsbaiduCall(baiduj.toString());
				}
			}else if(msg.what==BaiduLoctionUtil.MSG_LOCATION_URL){
				// Results tagged MSG_LOCATION_URL are posted to UPGPSURL instead of going to the
				// page.
				HashMap  hma= (HashMap)msg.obj;
				upgpsinfo(hma);
			}else if(msg.what==MSG_SCAN_START){
				// The message carries the page's callback name; it is stored before the scanner
				// opens so onActivityResult can call it with the scanned text.
				jsqrcodeCall=(String)msg.obj;
				startQRcode();
			}else if(msg.what==MSG_LOAD_ERROR){
				showErrorPage();
			}else if(msg.what==MSG_PAGE_FINISHED){
				 // Page finished: the load-error flag, set by showErrorPage, decides whether the
				 // retry layout or the WebView stays visible.
				 if(webviewset.isLoadError){
					   layoutEmpty.setVisibility(View.VISIBLE);
					   layout_webview.setVisibility(View.GONE);
				 }else{
					 layout_webview.setVisibility(View.VISIBLE);
					 layoutEmpty.setVisibility(View.GONE);
				 }
			}else if(msg.what==MSG_TITLE){
				// A title arriving hides the loading layout once, unless an error has been
				// flagged, so an error page never replaces the retry layout.
				if(layoutLoading.getVisibility()==View.VISIBLE&&!webviewset.isLoadError){
					layoutLoading.setVisibility(View.GONE);
					layout_webview.setVisibility(View.VISIBLE);
				}
			}
			
			
		}
	};

	/**
	 * Raw discovery results, which may hold repeats; mBluetoothList2 is the de-duplicated copy the
	 * popup list reads.
	 */
	private List<BluetoothBean> mBluetoothList;

	private BluetoothAdapter adapter;
	private MyBroadcastReceiver receiver;
	private List<BluetoothBean> mBluetoothList2;
	


	/**
	 * On API 23 and above, collects permissions not yet granted and requests them in one call.
	 * Missing location permissions are always added; storage goes through addPermission, which
	 * leaves it out when a rationale should be shown. Below API 23 nothing is requested.
	 */
	private void getPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
	
			if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
	    
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
		
	}

 
	
	/**
	 * Returns true and leaves the list untouched when the permission is already granted or a
	 * rationale should be shown; returns false only after adding it. Example: storage not granted
	 * and no rationale, so it is added and false is returned.
	 */
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(permission)){
	             return true;
	        }else{
	             permissionsList.add(permission);
	             return false;
	         }

		}else{
			return true;
		}
	}
    
 
	/**
	 * Only forwards to super; none of the permission flows in this class wait on this result.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
 		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * When showGPSContacts reports false, shows a notice that cannot be cancelled. Both branches
	 * then start BaiduLoctionUtil with the shared handler, so results come back as MSG_LOCATION or
	 * MSG_LOCATION_URL messages.
	 */
	private void initBaiDuLoc() {
		boolean isContact = BaiduLoctionUtil.showGPSContacts(this);
		if(!isContact){
			new AlertDialog(this).builder().setTitle("系统提示")
			.setMsg("应用必须开启定位权限才能使用")
			.setCancelable(false)
			.setPositiveButton("确定", null).show();
			baiduLocation = new BaiduLoctionUtil();
			baiduLocation.mhandler=handler;
			baiduLocation.getLocation(getApplicationContext(),0);
		}else {
			baiduLocation = new BaiduLoctionUtil();
			baiduLocation.mhandler=handler;
			baiduLocation.getLocation(getApplicationContext(),0);
		}
		
		
	}
	/**
	 * Time of the last back press that showed the exit hint; exit() measures the two-second window
	 * from it.
	 */
	private long exitTime = 0;  
	/**
	 * Target URL and extra "params" value for upgpsinfo posts; both are public and empty until
	 * assigned.
	 */
	public  String UPGPSURL = "";
	public   String UPGPSURLparams="";

	/**
	 * Reward value and countdown seconds read by the news reading countdown each time it starts;
	 * openad sets them before opening an ad screen.
	 */
	public   int adrewardData=10;
	public   int adcountdownSeconds=10;
	
	/**
	 * adid chooses the screen: 1 the reward video, 2 the news list, 3 the task page with linkurl
	 * as "url". For 2, linkurl is parsed as the reward value and jifei is the countdown, e.g.
	 * openad(2,"20",15) gives reward 20 and a 15 s countdown. Any other adid starts an Intent that
	 * has no target class.
	 */
	public   void openad(int adid,String linkurl,int jifei){
		Intent _intent = new Intent();
		if(adid==1){
			adrewardData=10;
			adcountdownSeconds=10;
			_intent.setClass(this, rewardvideo.class);
		}else if(adid==2){
			// Integer.valueOf throws NumberFormatException when linkurl is not a whole number, and
			// then no activity starts.
			adrewardData=Integer.valueOf(linkurl);
			adcountdownSeconds=jifei;
			NewsThemeManager.setLightTheme();
			_intent.setClass(this, NewsListActivity.class);
		}else if(adid==3){
			adrewardData=10;
			adcountdownSeconds=10;
			_intent.putExtra("url",linkurl);
			_intent.setClass(this, TaskActivity.class); 
		}

		startActivity(_intent);
	}
	
	/**
	 * Order matters: initView must run before initwebview, because WebViewManager takes webviewid
	 * and the handler uses the layout fields. The page loads only after webviewset exists, and
	 * initSdk must precede initReadingCountdown, which configures the news SDK.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getPermissions();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
     
        // api must be created and registered before any share or pay method sends through it.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        mainActivity=this;
        // Push client only constructed here; it logs in later through loginuid.
        mysocket = new socketclient(Constants.PUSH_HOST, Constants.PUSH_PORT);
   
        WEB_VIEW_URL = "https://app.example/index.php?index=1";
      
        // Location starts before the views exist; its results only touch jsapi or the network, not
        // the layouts.
        initBaiDuLoc();
        initView();
        initwebview();

        webviewset.setloadUrl(WEB_VIEW_URL);
        gbstartService();
         
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	 
		initSdk();
		initReadingCountdown();
		
	}

	
	/**
	 * The handler tells messages apart only by what, so these codes have to stay distinct from
	 * BaiduLoctionUtil's location ids.
	 */
	public static final int MSG_SCAN_START = 3;
	/**
	 * Request code for the scanner activity; onActivityResult matches scan results on it.
	 */
	private int REQUEST_CODE_SCAN = 4;
	public static final int MSG_LOAD_ERROR = 5;
	public static final int MSG_PAGE_FINISHED = 6;
	public static final int MSG_TITLE = 7;


	/**
	 * Initialises the ad and news SDKs with the application context, debug off and no init
	 * callback.
	 */
	private void initSdk() {
		AdSdk.getInstance().init(getApplicationContext(), new AdConfig.Builder()
		.appId("YOUR_MOB_APP_ID")
		.debug(false)
		.build(), null);
		NewsSdk.getInstance().init(getApplicationContext(), new NewsConfig.Builder()
		.appId("YOUR_MOB_APP_ID")
		.debug(false)
		.build(), null);
	}
	/**
	 * Pins a CountdownView to the bottom-end corner of news pages with 8 dp margins. The countdown
	 * starts only for positions 1 and 2, with adcountdownSeconds and adrewardData read at that
	 * moment, so values set by openad apply. On reward, the news url and id go to the page through
	 * adnewscall, then the reward is confirmed to the SDK.
	 */
	private void initReadingCountdown() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
		params.setMargins(0, 0, DensityUtils.dip2px(this, 8), DensityUtils.dip2px(this, 8));
		NewsSdk.getInstance().configReadingCountdown(CountdownView.class, params, new NewsSdk.ReadingCountdownListener() {
		@Override
		public void onReadingStart(NewsSdk.ReadingCountdownHandler handler,String newsId,String newsUrl,int position) {
		if (1 == position || 2 == position) {
		handler.startCountdown(adcountdownSeconds, 3,adrewardData);
		}
		}
		@Override
		public void onReadingEnd(String newsId,String newsUrl,int position) {
		}
		@Override
		public void onReadingPause(String newsId,String newsUrl,int position) {
		}
		@Override
		public void onReward(NewsSdk.ReadingRewardHandler handler,String newsId,String newsUrl, int position, Object reward) {
		// JSONObject.quote escapes url and id, while the other keys use single quotes, so the page
		// receives text like {'open':'2','status':'1','newsurl':"…",'newid':"…"}.
		String json="{'open':'2','status':'1','newsurl':"+JSONObject.quote(newsUrl)+",'newid':"+JSONObject.quote(newsId)+"}";
		adnewscall(json);
		handler.setRewardResult(true, reward);
		}
		@Override
		public void onReadingResume(NewsSdk.ReadingCountdownHandler handler,
		String newsId,String newsUrl,int position) {
		}
		});
    }


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Forwards ad and news result JSON to the page through jsapi.
	 */
	public   void adnewscall(String adjsondata){
		jsapi.setjsadCall(adjsondata);
	}

	
	/**
	 * A positive uid sets the user id in both SDKs; zero or a negative uid clears it with null.
	 */
	public  void aduidlogin(int uid) {
		if(uid>0){
			AdSdk.getInstance().setUserId(String.valueOf(uid)); 
			NewsSdk.getInstance().setUserId(String.valueOf(uid));
		}else{
			AdSdk.getInstance().setUserId(null);
			NewsSdk.getInstance().setUserId(null);
		}
	}
 
	/**
	 * Releases the printer service binding made in gbstartService before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		unbindService(conn);
		super.onDestroy();
	}

	/**
	 * Logs in to the push socket only for a positive uid that differs from the stored one, so
	 * repeated calls with the same uid do nothing.
	 */
	public void loginuid(int uid) throws JSONException {
		if(uid>0&&mysocket.uid!=uid){
			mysocket.uid=uid;
			mysocket.userlogin();
		}
	
	}



	/**
	 * Each call takes the next id in 1..1000, and the launcher badge shows that same number.
	 * msgtype 1 shows "dat" as untitled text; msgtype 5 reads title and desc and an optional url
	 * handed to NotifyClickReceiver as "urla". Other types only advance the counter and badge. A
	 * missing key throws JSONException.
	 */
	public void sendNotification(JSONObject pj) throws JSONException {
		NotificationUtils mNotificationUtils = new NotificationUtils();
		notifiid++;
		// Wraps the id: after 1000 the next call gives 1001, which is reset to 1, so at most 1000
		// notifications stay distinct.
		if(notifiid>1000){
			notifiid=1;
		}
		ShortcutBadger.applyCount(this, notifiid);
		int msgtype=pj.getInt("msgtype");
		if(msgtype==1){
			mNotificationUtils.show(this,null,pj.getString("dat"),notifiid,null);
		}else if(msgtype==5){
			JSONObject dat=pj.getJSONObject("dat");
			String title=dat.getString("title");
			String desc=dat.getString("desc");
			PendingIntent pendingIntent=null;
			if(dat.has("url")){
				String url=dat.getString("url");
				Intent intent = new Intent(this, NotifyClickReceiver.class);
				intent.putExtra("urla", url);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
				// PendingIntent, whose extras hold the most recent url.
				pendingIntent=PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			}
			mNotificationUtils.show(this,title,desc,notifiid,pendingIntent);
		}

	}

	/**
	 * Notification id counter; in 1..1000 after the first sendNotification call.
	 */
	private int notifiid=0;




	/**
	 * Copies each entry with String.valueOf on key and value (a null value becomes "null"), adds
	 * "params", and posts the form to UPGPSURL. A "params" key already in the map is overwritten.
	 */
	public void upgpsinfo(Map map) {
		Set set = map.keySet();
		Map<String, String> replyData =new HashMap<>();

		for (Object object : set) {
			replyData.put(String.valueOf(object),String.valueOf(map.get(object)) );
		}
		replyData.put("params",UPGPSURLparams);
		NetUtils.getInstance().okHttpPost(UPGPSURL, replyData);
	}

	/**
	 * Back first walks the web history; with none left, exit() runs. Returning false for back in
	 * both cases keeps the activity from closing on a single press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!webviewset.goBack()){
				exit();
			}
		    return false; 
		}
		return super.onKeyDown(keyCode, event);
	}
	private void exit() {  
        // Two presses within 2000 ms end the app and its process. Example: press at 0 ms shows the
        // hint, press at 1500 ms exits, but a press at 2500 ms only shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {  
            Toast.makeText(getApplicationContext(), "再按一次退出程序",  
                    Toast.LENGTH_SHORT).show();  
            exitTime = System.currentTimeMillis();  
        } else {  
            finish();  
            System.exit(0);  
        }  
        
    }  


    private  WebView webviewid;
    
	private LinearLayout layout_webview;

	private LinearLayout layoutLoading, layoutEmpty;
    
	private TextView tv_empty;
	/**
	 * Binds the layout views; tapping the retry layout blanks the document body and reloads the
	 * current page.
	 */
	private void initView() {
		layoutEmpty = findViewById(R.id.layout_empty);
		tv_empty = findViewById(R.id.tv_empty);
		webviewid = findViewById(R.id.webViewid);
		layoutLoading = findViewById(R.id.layout_loading);
		layout_webview = findViewById(R.id.layout_webview);
		layoutEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webviewset.webView.loadUrl("javascript:document.body.innerHTML=\"" + " " + "\"");
				webviewset.webView.reload();
			}
		});
	}
	private void initwebview() {

		// Wraps the progress view and builds WebViewManager with the shared handler, the bar and
		// this activity; the JS interface and both clients are installed before onCreate loads the
		// first URL.
		SlowlyProgressBar bar=new SlowlyProgressBar(findViewById(R.id.ProgressBar));
		webviewset= new WebViewManager(webviewid,handler,bar,this);
		webviewset.setJavascriptInterface();
		webviewset.WebChromeClient();
		webviewset.WebViewClient();


	}
	

	/**
	 * Sets isLoadError, which the MSG_PAGE_FINISHED and MSG_TITLE branches read to keep the retry
	 * layout in front.
	 */
	private void showErrorPage() {
		layoutEmpty.setVisibility(View.VISIBLE);
		layout_webview.setVisibility(View.GONE);
		tv_empty.setText("没有找到数据！\n1，请检查网络\n2，数据服务器错误。\n3，点击重新加载。");
		webviewset.isLoadError=true;
	}


	/**
	 * Opens the order page in the main WebView.
	 */
	public void wxpayuserinfo() {
		webviewset.webView.loadUrl("https://app.example/index.php?mod=user&act=order");
	}


	/**
	 * Returns early when QRcodeUtil leaves Permissionstate false. Otherwise opens the scanner with
	 * beep, vibration, barcode decoding and full-screen scanning; the result returns under
	 * REQUEST_CODE_SCAN.
	 */
	public void startQRcode() {
		QRcodeUtil qr_thread = new QRcodeUtil();
		qr_thread.QRcode(this);
		if(!qr_thread.Permissionstate){
			return;
		}
		Intent intent = new Intent(this, CaptureActivity.class);
		ZxingConfig config = new ZxingConfig();
		config.setPlayBeep(true);
		config.setShake(true);
		config.setDecodeBarCode(true);
		config.setFullScreenScan(true);
		intent.putExtra("zxingConfig", config);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}
	private  String jsqrcodeCall;
	/**
	 * Scan results are handled first and do not stop the later checks. For file uploads, an OK
	 * result hands the picked or captured file to the pending callback, uploadMessage below API 21
	 * or mUploadMsgForAndroid5 from 21, and clears it after one use. Any other result answers both
	 * callbacks with null and returns, so the blocks for request codes 1 and 2 run only on OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
					Log.e("resultCode", String.valueOf(content));
					// Calls the page only when it supplied a callback name; e.g. name onScan and
					// text abc give javascript:onScan("abc").
					if(!StringUtils.isEmpty(jsqrcodeCall)){
						// pass the scanned text as a quoted JS string literal
						String js ="javascript:"+jsqrcodeCall+"("+JSONObject.quote(content)+")";
						Log.e(TAG,js);
						webviewset.webView.loadUrl(js);
					}
                }
            }
        }


		if(resultCode==RESULT_OK){
			Log.e("resultCode", String.valueOf(requestCode));
			if(requestCode==WebViewManager.REQUEST_PICK){
				// file picked from the chooser
				try {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						if (null == WebViewManager.uploadMessage){
							return;
						}
						// retrievePath resolves the file from the chooser's source intent and the
						// result; when it is empty or missing, the callback stays pending.
						String Path = ImageUtil.retrievePath(this, webviewset.mSourceIntent, data);
						if (!TextUtils.isEmpty(Path) && new File(Path).exists()) {
							Uri result = Uri.fromFile(new File(Path));
							WebViewManager.uploadMessage.onReceiveValue(result);
							// Cleared after delivery so the same callback is never answered twice.
							WebViewManager.uploadMessage = null;
						}else {
							Log.e(TAG, "sourcePath empty or not exists.");
						}
					}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (null == webviewset.mUploadMsgForAndroid5) {
							Log.e(TAG, "sourcePath empty or not exists.");
							return;
						}
						String filePath =ImageUtil.retrievePath(this, webviewset.mSourceIntent, data);
						if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
							Uri result = Uri.fromFile(new File(filePath));
							Log.e(TAG,filePath);
							webviewset.mUploadMsgForAndroid5.onReceiveValue(new Uri[]{result});
							webviewset.mUploadMsgForAndroid5 = null;
						}else {
							Log.e(TAG, "sourcePath empty or not exists.");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(requestCode==WebViewManager.REQUEST_CAMERA){
				// photo taken with the camera
				try {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						if (null == WebViewManager.uploadMessage){
							return;
						}
						// The camera photo is expected at the fixed Constants.TMP_PATH_WEB path
						// rather than in the result intent.
						String sourcePath = Constants.TMP_PATH_WEB;
						if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
							Uri result = Uri.fromFile(new File(sourcePath));
							WebViewManager.uploadMessage.onReceiveValue(result);
							WebViewManager.uploadMessage = null;
						} else {
							Log.e(TAG, "sourcePath empty or not exists.");
						}
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (null == webviewset.mUploadMsgForAndroid5 ){
							return;
						}
						String sourcePath = Constants.TMP_PATH_WEB;

						Log.e(TAG, "onActivityResult: "+sourcePath);
						if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
							Log.e(TAG,sourcePath);
							Uri result = Uri.fromFile(new File(sourcePath));
							webviewset.mUploadMsgForAndroid5.onReceiveValue(new Uri[]{result});
							webviewset.mUploadMsgForAndroid5 = null;
						} else {
							Log.e(TAG, "sourcePath empty or not exists.");
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "onActivityResult: "+e.toString() );
					e.printStackTrace();
				}
			}
		}else{
			// A cancelled or failed pick must still answer the WebView, so both pending callbacks
			// get null and are cleared.
			if(WebViewManager.uploadMessage!=null){
				WebViewManager.uploadMessage.onReceiveValue(null);
				WebViewManager.uploadMessage = null;
			}
			if( webviewset.mUploadMsgForAndroid5 !=null){
				webviewset.mUploadMsgForAndroid5.onReceiveValue(null);
				webviewset.mUploadMsgForAndroid5 = null;
			}
        	return;
        }

		// Reached only for RESULT_OK: from API 21, request code 1 uses
		// FileChooserParams.parseResult; below it, request code 2 passes data.getData(), or null
		// when data is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if(requestCode == 1) {
				if (null == WebViewManager.uploadMessage){
					return;
				}
				WebViewManager.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				WebViewManager.uploadMessage = null;
			}
		} else {
			if (requestCode == 2) {
				if (null == WebViewManager.mUploadMessage){
					return;
				}

			if (data != null && resultCode == RESULT_OK){
					Uri result = data.getData();
					WebViewManager.mUploadMessage.onReceiveValue(result);

				}else{
					Uri result=null;
					WebViewManager.mUploadMessage.onReceiveValue(result);

				}
				WebViewManager.mUploadMessage = null;
			}
		}
	}

	/**
	 * Window flags are changed on the UI thread; 1 keeps the screen on, 0 lets it sleep, and any
	 * other value changes nothing.
	 */
	public   void   keeplight(final int on){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(on==1){
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}else if(on==0){
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * Created and registered in onCreate; every share and pay call sends through it.
	 */
	private IWXAPI api;

	/**
	 * shareTo 1 targets a chat session and 2 the timeline; any other value leaves the request's
	 * default scene. The transaction tag is "text" followed by the current milliseconds.
	 */
	public void wxshareText(int shareTo, String shareText) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareText;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareText;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		if(shareTo==1){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else if(shareTo==2){
			req.scene =SendMessageToWX.Req.WXSceneTimeline;
		}

		api.sendReq(req);
	}

	/**
	 * Returns without sending when the image path gives no bitmap. The 150x150 thumbnail is scaled
	 * from the full bitmap before that bitmap is recycled.
	 */
	public void wxsharePic(int shareTo, String imgPath) {

		Bitmap bmp = ImageProcessor.getbitmap(imgPath);
		if(bmp==null){
			return;
		}

		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,true);
		bmp.recycle();
		msg.thumbData = ImageProcessor.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		if(shareTo==1){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else if(shareTo==2){
			req.scene =SendMessageToWX.Req.WXSceneTimeline;
		}
		
		api.sendReq(req);
	}
	/**
	 * Unlike wxsharePic, a missing image still sends the page, just without thumbnail data.
	 */
	public void wxsharePage(int shareTo, String title, String desc, String pageurl, String imgPath) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl=pageurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		
		Bitmap bmp = ImageProcessor.getbitmap(imgPath);
		if(bmp!=null){
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = ImageProcessor.bmpToByteArray(thumb, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if(shareTo==1){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else if(shareTo==2){
			req.scene =SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}
	/**
	 * Tags requests by type plus the current milliseconds, e.g. "img" followed by the millisecond
	 * count; a null type gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Every field but extData comes from the server payload; any missing key throws JSONException
	 * before anything is sent.
	 */
	public void wxpay(JSONObject pj) throws JSONException {
		PayReq req = new PayReq();
		req.appId			= pj.getString("appid");
		req.partnerId		= pj.getString("partnerid"); 
		req.prepayId		= pj.getString("prepayid");
		req.nonceStr		= pj.getString("noncestr");
		req.timeStamp		= pj.getString("timestamp");
		req.packageValue	= pj.getString("package");
		req.sign			= pj.getString("sign");
		req.extData			= "app data";
		api.sendReq(req);
	}

	/**
	 * When the map app package is installed, launches a driving-directions intent URI with
	 * destination lat,lon; otherwise shows a dialog asking to install it.
	 */
	public   void baidumap(String lat,String lon){
		boolean open=false;
		String uri;
		open = isAvailable(this, "com.baidu.BaiduMap");
		if(open){
			try {
				uri =
						"intent://map/direction?destination=latlng:"+lat+","+lon+"|name:我的目的地&mode=driving&&src=appname#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
				// Intent.getIntent parses the intent: URI; a syntax error is only logged and
				// nothing starts.
				Intent intent = Intent.getIntent(uri);
				startActivity(intent);
			} catch (URISyntaxException e) {
				Log.e("intent", e.getMessage());
			}
		}else{
			new AlertDialog(this).builder() .setMsg("请先安装百度地图！").setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}}).show();
		}

	}
	/**
	 * Lists every installed package's name and checks for an exact match; a null list gives false.
	 */
	private boolean isAvailable(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if(packageInfos != null){
			for(int i = 0; i < packageInfos.size(); i++){
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);
	}

    /**
     * Both branches open the webview screen with "url"; id 1 starts it plainly, any other id
     * starts it for a result under request code 0.
     */
    public   void    openActivity(int  id ,String url){
		Intent intent = new Intent();
		if(id==1){
			intent.putExtra("url",url);
			intent.setClass(this, webview.class);
			startActivity(intent);
		}else{
			intent.putExtra("url",url);
			intent.setClass(this, webview.class);
			startActivityForResult(intent, 0);
			
		}
		
	}
	/**
	 * Starts GpPrintService so it runs apart from the binding, then binds by action and this
	 * package. mGpService stays null until onServiceConnected runs, and every printer call below
	 * dereferences it.
	 */
	private void gbstartService() {
		 
		Intent it = new Intent(this,GpPrintService.class);
		startService(it);
		conn = new PrinterServiceConnection();
		Intent intent = new Intent();
		intent.setAction("com.gprinter.aidl.GpPrintService");
		intent.setPackage(getPackageName());
		bindService(intent, conn, Context.BIND_AUTO_CREATE);

	}
	/**
	 * Registered only in ConnectThread just before openPort; the receiver unregisters itself on
	 * STATE_NONE or STATE_CONNECTED.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CONNECT_STATUS);
		registerReceiver(printerStatusBroadcastReceiver, filter);
	}
	private PrinterServiceConnection conn = null;
	private GpService mGpService = null;
	/**
	 * Keeps mGpService in step with the binding: set from the binder on connect and nulled on
	 * disconnect.
	 */
	private class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mGpService = null;

		}


		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mGpService = GpService.Stub.asInterface(service);
		}
	}
	/**
	 * MAC of the last printer asked for; showBluetoothPop reconnects straight to it when a later
	 * search finds it again.
	 */
	public  String   BlueToothmac ="";
	private BluetoothSocket socket;
	private ConnectThread mThread;
	/**
	 * synchronized so only one connect runs at a time: interrupts the previous thread, closes port
	 * 0 if a socket exists, records the address, then starts a fresh ConnectThread.
	 */
	public synchronized void  gbBlueToothconnect(String address, BluetoothDevice mmDevice){
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		if (socket!=null){
			try {
				mGpService.closePort(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			socket =null;
		}
		BlueToothmac =address;
		mThread = new ConnectThread(address,mmDevice);
		mThread.start();
	}
	/**
	 * The constructor, run on the caller's thread, creates an RFCOMM socket only when none exists.
	 * run() cancels discovery and asks GpService to open the port; the socket itself is only
	 * created and checked here.
	 */
	private class ConnectThread extends Thread {
		private OutputStream mmOutStream;
		private BluetoothDevice mmDevice;

		public ConnectThread(String address,BluetoothDevice device) {
			mmDevice = device;
			try {
				if(socket==null) {
					socket = mmDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			// adapter is set by gbSearchBlueToothDevice, so a search must have run before any
			// connect.
			adapter.cancelDiscovery();
			try {
				if (socket.isConnected()) {
					Log.i(TAG, "run(MainActivity.java:369)--->> 已经连接过了");
				} else {
					if (socket != null) {
						try {
							if (mGpService != null) {
								int state = mGpService.getPrinterConnectStatus(0);
								// Only STATE_NONE opens a port; the connected, connecting and
								// listening states are just logged, so an already busy port is
								// left alone.
								switch (state) {
									case GpDevice.STATE_CONNECTED:
										break;
									case GpDevice.STATE_CONNECTING:

										Log.i(TAG, "run(MainActivity.java:382)--->> state:STATE_CONNECTING");
										break;
									case GpDevice.STATE_LISTEN:
										Log.i(TAG, "run(MainActivity.java:379)--->> state:STATE_LISTEN");
										break;
									case GpDevice.STATE_NONE:
										Log.i(TAG, "run(MainActivity.java:385)--->> state:STATE_NONE");
										// The receiver is registered before openPort so the status
										// broadcast for this attempt is caught.
										registerBroadcast();
										mGpService.openPort(0, 4, mmDevice.getAddress(), 0);
										break;
									default:
										Log.i(TAG, "run(MainActivity.java:390)--->> state:default");
										break;
								}
							} else {
								Log.i(TAG, "run(MainActivity.java:394)--->> mGpService IS NULL");
							}
						}catch (Exception e){
							e.printStackTrace();
						}

					}
				}
			}catch (Exception e) {
				// On failure, closes port 0 and drops the socket so the next connect creates a new
				// one.
				Log.i(TAG, "run(MainActivity.java:402)--->> 连接失败");

				try {
					if(socket!=null) {
						mGpService.closePort(0);
						socket=null;

					}
				} catch (Exception el) {

				}

			}
		}
	}
	/**
	 * Ends a connect attempt: on STATE_NONE or STATE_CONNECTED, unregisters itself, dismisses
	 * pdConnect, calls the page's print callback with "0" for failure or "1" for success, and
	 * shows a toast. Other states are only logged.
	 */
	private BroadcastReceiver  printerStatusBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {

			String action = intent.getAction();
			if (ACTION_CONNECT_STATUS.equals(action)) {
				int type = intent.getIntExtra("connect.status", 0);
				intent.getIntExtra("printer.id", 0);
				if (type == GpDevice.STATE_CONNECTING) {
					Log.i(TAG, "onReceive(MainActivity.java:430)--->> STATE_CONNECTING");

				} else if (type == GpDevice.STATE_NONE) {
					Log.i(TAG, "onReceive(MainActivity.java:432)--->> STATE_NONE");
					unregisterReceiver(printerStatusBroadcastReceiver);
					pdConnect.dismiss();
					if(jsapi.gbprintCall !=""){
						String js ="javascript:"+jsapi.gbprintCall +"(\"0\")";
						webviewset.webView.loadUrl(js);
					}
					Toast.makeText(MainActivity.this,
							"设备连接失败!",
							Toast.LENGTH_SHORT).show();
				} else if (type == GpDevice.STATE_VALID_PRINTER) {
					Log.i(TAG, "onReceive(MainActivity.java:436)--->> STATE_VALID_PRINTER");

				} else if (type == GpDevice.STATE_INVALID_PRINTER) {
					Log.i(TAG, "onReceive(MainActivity.java:438)--->> STATE_INVALID_PRINTER");

				} else if (type == GpDevice.STATE_CONNECTED) {
					Log.i(TAG, "onReceive(MainActivity.java:441)--->> STATE_CONNECTED");
					unregisterReceiver(printerStatusBroadcastReceiver);
					pdConnect.dismiss();

					if(jsapi.gbprintCall !=""){
						String js ="javascript:"+jsapi.gbprintCall +"(\"1\")";
						webviewset.webView.loadUrl(js);
					}
					Toast.makeText(MainActivity.this,
							"设备连接成功",
							Toast.LENGTH_SHORT).show();
				} else if (type == GpDevice.STATE_LISTEN) {
					Log.i(TAG, "onReceive(MainActivity.java:445)--->> STATE_LISTEN");

				}
			}
		}
	};

	/**
	 * Shows the search dialog, then gets the default adapter. With no adapter it shows a toast;
	 * when Bluetooth is off it asks to enable it and returns, so the search has to be started
	 * again. When enabled, discovery starts and a receiver is registered for found and finished
	 * events.
	 */
	public void  gbSearchBlueToothDevice(){
		pdSearch = ProgressDialog.show(this, "", "正在查找打印机", true, true);
		pdSearch.setCanceledOnTouchOutside(false);
		pdSearch.show();


		mBluetoothList = new ArrayList<BluetoothBean>();
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			return;
		} else if (!adapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(enableIntent);
			return;
		}
		if (adapter.isEnabled()) {
			adapter.startDiscovery();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			receiver = new MyBroadcastReceiver();
			registerReceiver(receiver, filter);
		}
	}
	public class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Collects each named device; when discovery finishes, dismisses the dialog,
		 * de-duplicates, shows the popup and unregisters itself.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device == null) {
					return;
				}
				// Devices reporting no name are skipped and never listed.
				if (device.getName() == null) {
					return;
				}
				BluetoothBean mBluetoothBean = new BluetoothBean();
				mBluetoothBean.mBluetoothName = device.getName();
				mBluetoothBean.mBluetoothAddress = device.getAddress();
				mBluetoothBean.mBluetoothDevice = adapter.getRemoteDevice(mBluetoothBean.mBluetoothAddress);
				mBluetoothList.add(mBluetoothBean);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				pdSearch.dismiss();
				if (mBluetoothList.size() == 0) {
					Toast.makeText(MainActivity.this, "搜索不到蓝牙设备", Toast.LENGTH_SHORT).show();
				} else {
					// Keeps the first bean for which HashSet.add returns true, so discovery order
					// is preserved in mBluetoothList2.
					HashSet<BluetoothBean> set = new HashSet<>();
					mBluetoothList2 = new ArrayList<>();
					for (BluetoothBean sb : mBluetoothList) {
						if (set.add(sb)) {
							mBluetoothList2.add(sb);
						}
					}
					showBluetoothPop(mBluetoothList2);
				}
				unregisterReceiver(receiver);
			}
		}
	}
	/**
	 * Serves the rows of mBluetoothList2, the de-duplicated list built when discovery finishes.
	 */
	class MyBluetoothAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBluetoothList2.size();
		}

		@Override
		public Object getItem(int position) {
			return mBluetoothList2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_bluetooth, parent, false);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Text views are looked up on every call, including recycled rows, so the holder only
			// carries the tag.
			mHolder.item_text = convertView.findViewById(R.id.item_text);
			mHolder.item_text_address = convertView.findViewById(R.id.item_text_address);
			mHolder.item_text.setText(mBluetoothList2.get(position).mBluetoothName);
			mHolder.item_text_address.setText(mBluetoothList2.get(position).mBluetoothAddress);

			return convertView;
		}

		class ViewHolder {
			TextView item_text;
			TextView item_text_address;
		}
	}
	/**
	 * When the stored MAC is among the found devices, connects to it at once and shows no list.
	 * Otherwise opens a popup list at 80% of screen width; tapping a row closes it and connects to
	 * that device.
	 */
	private void showBluetoothPop(final List<BluetoothBean> mBluetoothList2) {

		pdSearch.dismiss();
		boolean i=true;
		// reconnect directly to the last used printer if it was found again
		if(!BlueToothmac.isEmpty()) {
			for (int  c=0;c <  mBluetoothList2.size();c++) {
				BluetoothBean blu=mBluetoothList2.get(c);
				if(blu.mBluetoothAddress.equals(BlueToothmac)){
					i=  false;
					pdConnect = ProgressDialog.show(this, "", "开始连接打印机" +blu.mBluetoothName, true, true);
					pdConnect.setCanceledOnTouchOutside(false);
					pdConnect.show();
					gbBlueToothconnect(blu.mBluetoothAddress, blu.mBluetoothDevice);
					break;
				}
			}
			Log.e(TAG,BlueToothmac);
		}

		if(i) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_bluetooth, null);
			ListView lv_bluetooth = view.findViewById(R.id.lv_bluetooth);
			lv_bluetooth.setAdapter(new MyBluetoothAdapter());
			lv_bluetooth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mBluetoothList2.size() != 0) {
						closePopupWindow();
						pdConnect = ProgressDialog.show(MainActivity.this, "", "开始连接打印机" + mBluetoothList2.get(position).mBluetoothName, true, true);
						pdConnect.setCanceledOnTouchOutside(false);
						pdConnect.show();
						gbBlueToothconnect(mBluetoothList2.get(position).mBluetoothAddress, mBluetoothList2.get(position).mBluetoothDevice);
					}
				}
			});
			// Width in pixels, e.g. a 1080 px wide screen gives (int)(1080 * 0.8) = 864.
			pw = new PopupWindow(view, (int) (getScreenWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
			closePopupWindow();
			pw.setBackgroundDrawable(new ColorDrawable(0));
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the activity window to 0.7 alpha while the popup is up; the dismiss listener
			// restores 1.
			lp.alpha = 0.7f;
			getWindow().setAttributes(lp);
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			pw.setAnimationStyle(R.style.PopAnim);
			pw.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	private PopupWindow pw;
	private void closePopupWindow() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			pw = null;
		}
	}
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Rows are typed by element 0: 30 stores size "w*h", gap and reference "x*y"; 31 starts a
	 * LabelCommand from them; values below 1 add text at "x*y" with multiplier 1 to 5 from element
	 * 5 (any other value gives 1); 33 adds a QR code; 34 a CODE128 barcode; 32 prints one copy
	 * with a sound and sends. Rows therefore have to come as 30, 31, content, then 32.
	 */
	public  void  gpprintlabel(JSONArray  dat  ,int npages){

		int arunm  =dat.length();
		JSONArray 	tmpJSON;
		String ordersizearr="";
		String  directiontag="";
		String[] labelSize=null;
		String[] reference=null;
		LabelCommand  tsc  =null;
		if(arunm>0){
			for (int b = 0; b < arunm; b++) {
				tmpJSON = dat.optJSONArray(b);
				// A non-numeric type string throws NumberFormatException and stops the whole
				// batch.
				int printcontype= Integer.valueOf(tmpJSON.optString(0));
				if(printcontype==30){
					ordersizearr=tmpJSON.optString(1) ;
					labelSize = ordersizearr.split("\\*");
					ordersizearr=tmpJSON.optString(3) ;
					reference= ordersizearr.split("\\*");
					directiontag=tmpJSON.optString(2);
				}else if(printcontype==31){
					tsc = new LabelCommand();
					tsc.addSize(Integer.valueOf(labelSize[0]),Integer.valueOf(labelSize[1]));
					tsc.addGap(Integer.valueOf(directiontag));
					tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
					tsc.addReference(Integer.valueOf(reference[0]), Integer.valueOf(reference[1]));
					tsc.addTear(EscCommand.ENABLE.ON);
					tsc.addCls();
				}else if(printcontype==32){
					tsc.addPrint(1);
					tsc.addSound(2, 100);
					gbprintsendlabel(tsc);

				}else if(printcontype<1){
					String  txtstr =  tmpJSON.optString(1);
					ordersizearr=tmpJSON.optString(2) ;
					String[] sizeArr = ordersizearr.split("\\*");
					int heightb=Integer.valueOf(tmpJSON.optString(5));
					if(heightb==1){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,txtstr);
					}else if(heightb==2){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2,txtstr);
					}else if(heightb==3){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_3, LabelCommand.FONTMUL.MUL_3,txtstr);
					}else if(heightb==4){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_4, LabelCommand.FONTMUL.MUL_4,txtstr);
					}else if(heightb==5){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_5, LabelCommand.FONTMUL.MUL_5,txtstr);
					}else{
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,txtstr);
					}
				}else if(printcontype==33){
					String  qrcodestr =  tmpJSON.optString(1);
					ordersizearr=tmpJSON.optString(2) ;
					String[] sizeArr = ordersizearr.split("\\*");
					String start_y=tmpJSON.optString(3) ;
					tsc.addQRCode(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.EEC.LEVEL_L, Integer.valueOf(start_y),
							LabelCommand.ROTATION.ROTATION_0, qrcodestr);
				}else if(printcontype==34){
					String  barcodestr =  tmpJSON.optString(1);
					ordersizearr=tmpJSON.optString(2) ;
					String[] sizeArr = ordersizearr.split("\\*");
					String start_y=tmpJSON.optString(3) ;
					tsc.add1DBarcode(Integer.valueOf(sizeArr[0]),Integer.valueOf(sizeArr[1]), LabelCommand.BARCODETYPE.CODE128,Integer.valueOf(start_y), LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0,barcodestr);
				}
			}
		}
	}

	public  void  gpprintdata(JSONArray  dat  ,int npages){
		int arunm  =dat.length();
		// Chooses the command set by port 0's type: below 1 builds an ESC receipt, 1 a TSC label.
		// gpgetcomtype returns -1 when the remote call fails, which also takes the receipt path.
		int comtype = gpgetcomtype();
		// receipt printer (ESC commands)
		if(arunm>0&&comtype<1){

			JSONArray 	tmpJSON;

			// Resets the printer, sets line spacing 25 and feeds two lines before the first row.
			EscCommand esc = new EscCommand();
			esc.addInitializePrinter();
			esc.addSetLineSpacing((byte) 25);
			esc.addPrintAndFeedLines((byte) 2);


			for (int b = 0; b < arunm; b++) {
				try {
					tmpJSON = dat.getJSONArray(b);
					String[]  tablerow=null;
					JSONArray tmpJSON2 = tmpJSON.optJSONArray(0);
					// a nested array is a table row of up to four columns
					if(tmpJSON2!=null){

						// A table row holds up to four [size, text, align] columns. Column 0 is
						// split by getSubedStrings at 24; its first piece prints inline and the
						// rest go on the following lines. Columns 1 to 3 follow at absolute
						// positions 12, 16 and 20.
						int zrow = tmpJSON.length();
						for(int tt=0;tt<zrow;tt++) {

							JSONArray tmpJSON1 = tmpJSON.getJSONArray(tt);

							String h=   tmpJSON1.getString(0);
							String ctt = tmpJSON1.optString(1);
							String tag = tmpJSON1.optString(2);
							esc =  GbprintUtil.textalign(esc,   tag);
							esc =  GbprintUtil.settextSize(esc,  h);
							if(tt==0){
								tablerow = GbprintUtil.getSubedStrings(ctt,24);

								esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
								if(tablerow!=null&& tablerow.length>0){
									esc.addText(tablerow[0],"GB2312");
								}else{
									esc.addText(ctt,"GB2312");
								}
								esc.addSetAbsolutePrintPosition((short)12);
							}else if(tt==1){

								esc.addText(ctt,"GB2312");
								esc.addSetAbsolutePrintPosition((short)16);
							}else  if(tt==2){

								esc.addText(ctt,"GB2312");
								esc.addSetAbsolutePrintPosition((short)20);
							}else  if(tt==3){
								esc.addText(ctt,"GB2312");

							}

						}
						esc.addText("\n");
						if(tablerow!=null){
							if(tablerow.length>1){
								for(int ty=1;ty<tablerow.length;ty++){
									esc.addText(tablerow[ty],"GB2312");
									esc.addText("\n");
								}
							}
						}


						esc.addPrintAndLineFeed();
						continue;
					}


					String hstr = tmpJSON.getString(0);
					// Element 0 is both the row type and the size code passed to settextSize;
					// non-numeric text throws NumberFormatException, which this catch does not
					// handle.
					int h =   Integer.valueOf(hstr);


					String ctt = tmpJSON.optString(1);
					String align   =   tmpJSON.optString(2);
					// 10 and 11 print a separator line
					if(h==10||h==11){
						// Alignment and size are reset to "0" so the separator prints the same
						// whatever came before.
						GbprintUtil.textalign(esc,  "0");
						GbprintUtil.settextSize(esc,  "0");

						esc.addText(GbprintUtil.PRINT_LINE);
						esc.addPrintAndLineFeed();
						continue;
					}


					if(h==4){
						// QR code
						if(!StringUtils.isEmpty(ctt)){
							// The QR code is rendered as a 200x200 bitmap and printed centred;
							// afterwards alignment stays centred and size is set to "2".
							Bitmap bma  =  QRcodeUtil.CreateQR(ctt,200,200);
							GbprintUtil.textalign(esc,  "1");
							esc.addRastBitImage(bma,200, 0);
							esc.addPrintAndLineFeed();
							GbprintUtil.textalign(esc,  "1");
							GbprintUtil.settextSize(esc,  "2");
						}
					}else  if(h==5){
						// barcode
						if(!StringUtils.isEmpty(ctt)){
							GbprintUtil.textalign(esc,  "1");

							// CODE128 with height 70 and width 2, centred; empty text prints
							// nothing.
							esc.addSetBarcodeHeight((byte)70);
							esc.addSetBarcodeWidth((byte) 2);
							esc.addCODE128(esc.genCodeB(ctt));
							esc.addPrintAndLineFeed();
						}
					}else{
						GbprintUtil.textalign(esc,  align);
						GbprintUtil.settextSize(esc,  hstr);
						esc.addText(ctt  + "\n", "GB2312");
					}

					esc.addPrintAndLineFeed();


				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed row ends the job without sending, so nothing is printed.
					return;
				}

			}

			// Feeds 15 lines, then cuts after the body.
			esc.addPrintAndFeedLines((byte) 15);

			esc.addCutPaper();



			// Sends the same command buffer npages times; the sound is appended just before the
			// last send, so only the last copy beeps. Example: npages 3 sends twice silently and
			// then once with the sound; npages 1 or less sends one copy with the sound.
			if(npages>1){
				for(int zd=1; zd<=npages; zd++){
					if(zd==npages){
						esc.addSound((byte) 1, (byte) 2);
						gbprintsend(esc);
					}else {
						gbprintsend(esc);
					}
				}
			}else{

				esc.addSound((byte) 1, (byte) 2);
				gbprintsend(esc);
			}
			return;
		}
		// label printer (TSC commands)
		if(arunm>0&&comtype==1){
			// first row holds the label size, gap and reference point
			JSONArray labelhead = dat.optJSONArray(0);
			String[] labelSize = labelhead.optString(1).split("\\*");
			String[] reference = labelhead.optString(3).split("\\*");
			// Row 0 was read as the header, so the loop starts at 1. Types 31 (start), 32 (print
			// and send) and below 1 (text) are handled; other types are skipped.
			LabelCommand  tsc  =null;
			for (int b = 1; b < arunm; b++) {
				JSONArray tmpJSON = dat.optJSONArray(b);
				String printcontype = tmpJSON.optString(0);
				Log.e(TAG, "打印类型" + printcontype);
				if(Integer.valueOf(printcontype)==31){
					tsc = new LabelCommand();
					tsc.addSize(Integer.valueOf(labelSize[0]),Integer.valueOf(labelSize[1]));
					tsc.addGap(Integer.valueOf(labelhead.optString(2)));
					tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
					tsc.addReference(Integer.valueOf(reference[0]), Integer.valueOf(reference[1]));
					tsc.addTear(EscCommand.ENABLE.ON);
					tsc.addCls();
					Log.i(TAG, "sendLabel(MainActivity.java:507)--->> " + EscCommand.ENABLE.ON.getValue());
				}else if(Integer.valueOf(printcontype)==32){
					tsc.addPrint(1);
					tsc.addSound(2, 100);
					gbprintsendlabel(tsc);
				}else if(Integer.valueOf(printcontype)<1){
					String  txtstr =  tmpJSON.optString(1);
					String[] sizeArr = tmpJSON.optString(2).split("\\*");
					int heightb=Integer.valueOf(tmpJSON.optString(5));
					if(heightb==1){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,txtstr);
					}else if(heightb==2){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2,txtstr);
					}else if(heightb==3){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_3, LabelCommand.FONTMUL.MUL_3,txtstr);
					}else if(heightb==4){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_4, LabelCommand.FONTMUL.MUL_4,txtstr);
					}else if(heightb==5){
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_5, LabelCommand.FONTMUL.MUL_5,txtstr);
					}else{
						tsc.addText(Integer.valueOf(sizeArr[0]), Integer.valueOf(sizeArr[1]), LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
								LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,txtstr);
					}
				}
			}
		}
	}

	/**
	 * Closes port 0; a remote failure is only logged.
	 */
	public    void   gpClosePort(){
		try {
			mGpService.closePort(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns port 0's command type, or -1 when the remote call throws.
	 */
	public    int    gpgetcomtype(){
		int      typed =-1;
		try {
			typed = mGpService.getPrinterCommandType(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return typed;
	}


	/**
	 * Queries ports 0 to 19 and marks each one that reports STATE_CONNECTED; a port whose query
	 * throws stays false.
	 */
	public     boolean[]   gpgetConnectState(){
		boolean[]  connectstate  =new boolean[20];
		int state;
		int printid=0;
		for(int     gp=0;gp<20;gp++){
			connectstate[gp]=false;
		}
		while(printid<20){
			try {
				state= mGpService.getPrinterConnectStatus(printid);
				if(state==GpDevice.STATE_CONNECTED){
					connectstate[printid]=true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			printid++;
		}
		return    connectstate;

	}



	/**
	 * Converts the label commands to bytes, sends them Base64-encoded to port 0, and uses the
	 * returned int as an index into ERROR_CODE; any result but SUCCESS shows its error text.
	 */
	private void gbprintsendlabel(LabelCommand tsc) {
		byte[] bytes = GpUtils.ByteTo_byte(tsc.getCommand());
		int rs = 0;
		try {
			rs = mGpService.sendLabelCommand(0, Base64.encodeToString(bytes, Base64.DEFAULT));
			GpCom.ERROR_CODE r=GpCom.ERROR_CODE.values()[rs];
			if(r!= GpCom.ERROR_CODE.SUCCESS){
				Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same path as gbprintsendlabel but through sendEscCommand for receipt commands.
	 */
	private void gbprintsend(EscCommand esc) {
		byte[] bytes = GpUtils.ByteTo_byte(esc.getCommand());
		int rs = 0;
		try {
			rs = mGpService.sendEscCommand(0, Base64.encodeToString(bytes, Base64.DEFAULT));
			GpCom.ERROR_CODE r=GpCom.ERROR_CODE.values()[rs];
			if(r!= GpCom.ERROR_CODE.SUCCESS){
				Toast.makeText(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT).show();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
