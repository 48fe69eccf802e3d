/*
 * A minimal in-app browser for the URL in the "url" extra. JavaScript is on, and a plain
 * WebViewClient is set so that links open in this WebView instead of an external browser.
 */
package com.e5e.zfyc;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开网页，地址为extra "url"
 */
public class webview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
