/*
 * Shows a remote recharge page in a WebView that is sized to three quarters of the visible window
 * and drawn with rounded corners, and closes once the page reports a successful payment. initData
 * sets up the view and shows a wait dialog. It then builds the page URL from the login state and
 * the app language and loads it. The WebViewClient dismisses the dialog when the page finishes.
 * The page reaches the app through the JsBridge registered as ViiSanPay, whose onPaySuccess closes
 * the activity. onDestroy tears the WebView down in a fixed order.
 */
package com.gartanix.mtalk.ui.activation

import android.graphics.Outline
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.AndroidViewModel
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.ActivityRechargeBinding
import com.gartanix.mtalk.dialog.WaitDialogFragment
import com.gartanix.mtalk.monitor.LoginManagement
import com.gartanix.mtalk.util.MultiLanguageUtil

/**
 * Holds no state of its own beyond the binding b; the wait dialog and the JsBridge are created in
 * initData and reached only through the callbacks that capture them.
 */
class RechargeActivity : BaseActivity<AndroidViewModel, ActivityRechargeBinding>() {
    private companion object {
        @Deprecated("Not used.")
        val EMBEDDED_PAGE_SETUP_SCRIPT = """
            (function() {
                var designWidth = 1920;
                var designHeight = 1080;

                function configureDesktopPage() {
                    var viewport = document.querySelector('meta[name="viewport"]');
                    if (!viewport) {
                        viewport = document.createElement('meta');
                        viewport.name = 'viewport';
                        document.head.appendChild(viewport);
                    }
                    viewport.content =
                        'width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';

                    var style = document.getElementById('viimic-embedded-page-style');
                    if (!style) {
                        style = document.createElement('style');
                        style.id = 'viimic-embedded-page-style';
                        style.textContent = [
                            'html {',
                            '  width: 100% !important;',
                            '  height: 100% !important;',
                            '  margin: 0 !important;',
                            '  overflow: hidden !important;',
                            '  background: transparent !important;',
                            '}',
                            'body {',
                            '  width: 1920px !important;',
                            '  height: 1080px !important;',
                            '  min-height: 1080px !important;',
                            '  margin: 0 !important;',
                            '  overflow: hidden !important;',
                            '  transform-origin: left top !important;',
                            '  background: #111827 !important;',
                            '}',
                            '.shell {',
                            '  width: 1920px !important;',
                            '  min-height: 1080px !important;',
                            '  padding: 16px !important;',
                            '}',
                            '.panel {',
                            '  width: 100% !important;',
                            '  min-height: 1048px !important;',
                            '  grid-template-columns: 43.5% 56.5% !important;',
                            '  border-radius: 18px !important;',
                            '  overflow: hidden !important;',
                            '}',
                            '.left, .right {',
                            '  padding: 78px 58px 54px !important;',
                            '}',
                            '.account-name { font-size: 30px !important; }',
                            '.section-title { font-size: 32px !important; }',
                            '.compare-title { font-size: 34px !important; }',
                            '.account-company { font-size: 20px !important; }',
                            '.expiry { font-size: 25px !important; }',
                            '.compare-cell { font-size: 24px !important; }',
                            '.compare-head .compare-cell { font-size: 30px !important; }',
                            '.pay-label { font-size: 22px !important; }',
                            '.plans {',
                            '  grid-template-columns: 1fr 1fr !important;',
                            '}',
                            '.pay-grid {',
                            '  gap: 52px !important;',
                            '  flex-wrap: nowrap !important;',
                            '}',
                            '.compare {',
                            '  overflow: hidden !important;',
                            '}',
                            '.compare-row {',
                            '  min-width: 0 !important;',
                            '}'
                        ].join('');
                        document.head.appendChild(style);
                    }

                    if (!document.body) return;
                    var scale = Math.min(
                        window.innerWidth / designWidth,
                        window.innerHeight / designHeight
                    );
                    document.body.style.setProperty(
                        'transform',
                        'scale(' + scale + ')',
                        'important'
                    );
                }

                function updateEmbeddedPage() {
                    configureDesktopPage();
                }

                updateEmbeddedPage();
                setTimeout(updateEmbeddedPage, 300);
                setTimeout(updateEmbeddedPage, 1000);
                window.addEventListener('resize', updateEmbeddedPage);
            })();
        """.trimIndent()
    }

    override fun setContentId(): Int = R.layout.activity_recharge
    override fun initVariableId(): Int = 23
    override fun initData() {
        val webView = b.webView

        // The resize inside adaptWebViewToPage is posted, so it runs after the first layout pass
        // and not before the settings below are applied.
        adaptWebViewToPage(webView)

        // With clipToOutline set, the page content is clipped to the shape the outline provider
        // below returns, so the corners of the page itself are rounded.
        webView.clipToOutline = true
        webView.outlineProvider =
            object : ViewOutlineProvider() {
                override fun getOutline(
                    view: View,
                    outline: Outline,
                ) {
                    // The rectangle is built from the measured size at the time the outline is
                    // computed, and the radius is the xm12 dimension converted to whole pixels;
                    // adaptWebViewToPage calls invalidateOutline after resizing so the outline is
                    // computed again.
                    outline.setRoundRect(
                        Rect(0, 0, view.measuredWidth, view.measuredHeight),
                        resources.getDimensionPixelSize(R.dimen.xm12).toFloat(),
                    )
                }
            }
        // JavaScript must be on both for the page's own scripts and for the page to call
        // onPaySuccess through the bridge added below.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // A text zoom of 100 keeps page text at the size the page sets instead of scaling it.
        webView.settings.textZoom = 100

        // A wide viewport makes the WebView honour the page's viewport meta tag, and overview mode
        // then zooms out so the page width fits the view.
        webView.settings.useWideViewPort = true

        webView.settings.loadWithOverviewMode = true

        webView.settings.setDefaultTextEncodingName("utf-8")
        webView.settings.loadsImagesAutomatically = true
        //自适应屏幕
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // Zoom is switched off, so the fitted layout cannot be pinch-zoomed away from the view's
        // size.
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        // The wait dialog is shown before the load starts, with no dimming behind it, and stays up
        // until onPageFinished dismisses it.
        val waitDialogFragment = WaitDialogFragment(R.layout.dialog_wait_style_3)
        waitDialogFragment.setDimAmount(0.0f)
        waitDialogFragment.show(this)

        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
        webView.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(
                    view: WebView?,
                    url: String?,
                ) {
                    super.onPageFinished(view, url)
                    // dismissAllowingStateLoss does not throw when the page finishes after the
                    // activity has saved its state, which a plain dismiss would do.
                    waitDialogFragment.dismissAllowingStateLoss()
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?,
                ) {
                    super.onReceivedError(view, request, error)
                    if (request?.isForMainFrame == true) {
                    }
                }
            }
        // The bridge is registered before loadUrl so the loaded page can call window.ViiSanPay;
        // only methods marked with @JavascriptInterface, here onPaySuccess, are visible to the
        // page.
        webView.addJavascriptInterface(JsBridge(), "ViiSanPay")
        val loginManagement = LoginManagement.getInstance(application)
        val myselfNumber: String? = loginManagement.getMyselfNumber()
        // The language goes into the yy parameter as either zh_CN or en, with no other values.
        val language = if (MultiLanguageUtil.isChinese(application)) "zh_CN" else "en"
        val url = "http://${loginManagement.getAddressXmppServer()}/payapp/unified/page/pay/apply"
        val uri = Uri
            .parse(url)
            .buildUpon()
            .appendQueryParameter("productCode", "talvoto")
            .appendQueryParameter("mzNumber", myselfNumber)
            .appendQueryParameter("yy", language)
            .toString()
        Log.e("DevTestTemp", "loadUrl $uri")
        webView.loadUrl(uri)

        // Closing ends the activity, and onDestroy then releases the WebView.
        b.btnClose.setOnClickListener {
            this.finish()
        }
    }

    // Sizes the web view to three quarters of the visible window area.
    private fun adaptWebViewToPage(webView: WebView) {
        // Posting to the root defers the measurement until the root is attached and laid out, so
        // the visible frame and the root size are filled in.
        b.root.post {
            val visibleFrame = Rect()
            b.root.getWindowVisibleDisplayFrame(visibleFrame)
            // When the visible frame is empty, each dimension falls back to the root view's own
            // size. For example, a 1920 by 1080 visible frame gives a WebView of 1440 by 810.
            val availableWidth = visibleFrame.width().takeIf { it > 0 } ?: b.root.width
            val availableHeight = visibleFrame.height().takeIf { it > 0 } ?: b.root.height
            webView.layoutParams =
                (webView.layoutParams as ViewGroup.LayoutParams).apply {
                    width = (availableWidth * 0.75f).toInt()
                    height = (availableHeight * 0.75f).toInt()
                }
            webView.requestLayout()
            // Invalidating the outline makes the provider rebuild the rounded rectangle for the
            // new size.
            webView.invalidateOutline()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The teardown order matters. Loading stops first, then the view is detached from its
        // parent, then the page is replaced with about:blank, and destroy comes last because the
        // WebView cannot be used after it.
        b.webView.stopLoading()
        (b.webView.parent as? ViewGroup)?.removeView(b.webView)
        b.webView.loadUrl("about:blank")
        b.webView.destroy()
    }

    /**
     * The bridge is an inner class so that it can reach b, application and finish on the enclosing
     * activity.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun onPaySuccess(
            json: String,
        ) {
            Log.e("DevTestTemp", "callAndroid $json")
            // Methods called from page JavaScript do not run on the UI thread, so getMyInfo and
            // finish are posted to the main thread in that order. The json argument is only
            // logged.
            b.root.post {
                LoginManagement.getInstance(application).getMyInfo()
                finish()
            }
        }
    }
}
