/*
 * Shows the recharge page in a WebView and closes when payment succeeds. initData builds the page
 * URL from the server config entry "page_pay_apply" plus user, number and language query
 * parameters, and loads it with JavaScript enabled. It sets up two ways to finish: the
 * connection's RechargeListener reporting success, and a broadcast with the action
 * "com.gartanix.mtalk:RechargeActivity". onDestroy clears the listener, destroys the WebView and
 * unregisters the receiver, so initData must have run first.
 */
package com.gartanix.mtalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.rtc.MzRtcServerConnect;

import java.io.IOException;
import java.io.InputStream;

public class RechargeActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private int[] mResourceIds = {R.string.first_package_description, R.string.second_package_description, R.string.third_package_description, R.string.fourth_package_description, R.string.fifth_package_description};

    @Override
    protected int setContentId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    /**
     * Finishes on any broadcast it receives; it is registered only for the action filter at the
     * end of initData.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void initData() {
        String language = AppUtils.getLanguage(this);
        String url = MzRtcServerConnect.getInstance().getConfig("page_pay_apply") + "?username=" + MainActivity.getMyUserSN() + "&mzNumber=" + MzRtcServerConnect.getInstance().getNumber() + "&yy=" + language;

        CreateQRImage createQRImage = new CreateQRImage();
        // The same URL and a size of 190 are handed to CreateQRImage.
        createQRImage.createQRImage(url, 190);
        // Only a success report shows the toast and closes the screen; failures are ignored.
        MzRtcServerConnect.getInstance().setRechargeListener(new MzRtcServerConnect.RechargeListener() {
            @Override
            public void onResponse(String info, boolean success) {
                // 充值成功通知
                if (success) {
                    ToastUtils.showToast(RechargeActivity.this, R.string.recharge_success_tip);
                    finish();
                }
            }
        });
        mWebView = findViewById(R.id.webView_recharge_url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors cancel the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any request whose URL contains "logo" is answered with the bundled
                // ic_launcher.png asset. For other URLs, or when the asset fails to open, null
                // lets the WebView fetch normally.
                if (url.contains("logo")) {
                    try {
                        InputStream open = getAssets().open("ic_launcher.png");
                        return new WebResourceResponse("image/png", "UTF-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mProgressBar = findViewById(R.id.pb_url_progress);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is only logged.
                if (newProgress == 100) {
                    Log.d("加载完成...", "success");
                } else {
                    Log.d("加载中...", "" + newProgress);
                }
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Decided on the UI thread: requested resources are granted only when the origin
                // matches the scheme, host and port of the page URL built above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSameOrigin(request.getOrigin(), Uri.parse(url))) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                });
            }
        });
        //设置网页可接受JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        DebugLog.d(url);
        mWebView.loadUrl(url);
        // Registered last; onDestroy unregisters it.
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.gartanix.mtalk:RechargeActivity"));
    }

    protected void loadLayout() {
        setContentView(R.layout.activity_recharge);
    }

    private static boolean isSameOrigin(Uri origin, Uri page) {
        return origin != null && page != null
                && origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(page.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(page.getHost())
                && origin.getPort() == page.getPort();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MzRtcServerConnect.getInstance().setRechargeListener(null);
        mWebView.destroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
