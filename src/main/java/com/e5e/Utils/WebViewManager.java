/*
 * Sets up an activity's WebView. It enables JavaScript, exposes a bridge as "jsapi", sends load
 * progress to a progress bar, and reports title, page-finished and load-error events to jshand
 * using MainActivity's message codes. When a page asks for a file, it launches the camera or the
 * gallery for a result. The chooser callbacks stay in public fields until the activity's
 * onActivityResult, keyed by REQUEST_PICK or REQUEST_CAMERA, completes them; mSourceIntent and the
 * result intent match ImageUtil.retrievePath's inputs. The usual order is: construct, register the
 * interface and both clients, then setloadUrl.
 */
package com.e5e.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.e5e.widget.JsAPIbridge;
import com.e5e.zfyc.MainActivity;
import com.e5e.zfyc.SlowlyProgressBar;

import java.io.File;

/**
 * WebView设置：JS接口、进度、标题、文件选择、加载错误
 */
public class WebViewManager {
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    public static final int REQUEST_PICK = 102;
    public static final int REQUEST_CAMERA = 103;

    public WebView webView;
    public Handler jshand;
    /**
     * Cleared each time a new page starts loading.
     */
    public boolean isLoadError = false;
    /**
     * Kept so the result handler can read the camera intent's EXTRA_OUTPUT, since a camera result
     * may carry no Uri.
     */
    public Intent mSourceIntent;
    /**
     * Set by the Android 5+ chooser path. It must be completed with the chosen Uris, or with null
     * if the user cancels.
     */
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;
    /**
     * Set by the Android 4.1–4.4 path. It is static, so it is shared by every manager.
     */
    public static ValueCallback uploadMessage;
    public static ValueCallback<Uri> mUploadMessage;
    private SlowlyProgressBar progressBar;
    private Activity activity;

    public WebViewManager(WebView webView, Handler jshand, SlowlyProgressBar progressBar, Activity activity) {
        this.webView = webView;
        this.jshand = jshand;
        this.progressBar = progressBar;
        this.activity = activity;
        // Enabled in the constructor, so any page loaded through this manager runs scripts even
        // before the other setup calls.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void setJavascriptInterface() {
        // The bridge receives both the activity and this manager. Pages reach it as window.jsapi,
        // and tests look it up by that name.
        webView.addJavascriptInterface(new JsAPIbridge(activity, this), "jsapi");
    }

    public void WebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.onProgressChange(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title travels as the message's obj under MSG_TITLE.
                jshand.sendMessage(jshand.obtainMessage(MainActivity.MSG_TITLE, title));
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Returning true tells WebView the app will deliver the result through the stored
                // callback.
                mUploadMsgForAndroid5 = filePathCallback;
                openChooser(params.isCaptureEnabled());
                return true;
            }

            // Android 4.1-4.4
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                uploadMessage = callback;
                openChooser(!StringUtils.isEmpty(capture));
            }
        });
    }

    private void openChooser(boolean capture) {
        if (capture) {
            mSourceIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size photo to the fixed file in Constants, which is what
            // the upload later reads.
            mSourceIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.TMP_PATH_WEB)));
            activity.startActivityForResult(mSourceIntent, REQUEST_CAMERA);
        } else {
            mSourceIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mSourceIntent.setType("image/*");
            activity.startActivityForResult(mSourceIntent, REQUEST_PICK);
        }
    }

    public void WebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the flag for the new page so an earlier failure does not carry over.
                isLoadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                jshand.sendEmptyMessage(MainActivity.MSG_PAGE_FINISHED);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only MSG_LOAD_ERROR is sent; the code, description and URL are not passed on.
                jshand.sendEmptyMessage(MainActivity.MSG_LOAD_ERROR);
            }
        });
    }

    public void setloadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 有历史时后退，返回true
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
