/*
 * Loads the URL from the "url" extra in a WebView with JavaScript and built-in zoom on and every
 * kind of file access off. Link taps stay inside this WebView because the client reloads the
 * requested URL itself. The "reConnectOnExit" extra is read into a field, defaulting to false.
 */
package com.gartanix.mtalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Function: 打开远端web界面
 */
public class WebActivity extends Activity {

    WebView webView;
    boolean reConnectOnExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        reConnectOnExit = intent.getBooleanExtra("reConnectOnExit", false);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setBuiltInZoomControls(true);

        initWeb(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       }




    public void initWeb(String url) {
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

    }

}
