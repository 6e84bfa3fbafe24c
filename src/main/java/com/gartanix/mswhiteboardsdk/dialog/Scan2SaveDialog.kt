/*
 * Shows a centred popup that turns the current whiteboard into a QR code, so it can be saved as
 * JPG or PDF. Opening the popup or choosing a format calls configQRCodeView. That method either
 * reuses a cached link for the format, or asks the view model to prepare and upload the share,
 * fetches a short code from the share server and builds a preview link for QRCodeView to render.
 * QRCodeView reports its state back through a delegate, and the dialog updates its format buttons,
 * description and retry button to match. The dismissed flag, the two cached links and currentCall
 * are shared by these asynchronous steps, so callbacks that arrive after the popup closes do
 * nothing.
 */
package com.gartanix.mswhiteboardsdk.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.gartanix.Defines
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.interfaces.IViewModelInterface
import com.gartanix.mswhiteboardsdk.interfaces.ShareFailureReason
import com.gartanix.mswhiteboardsdk.interfaces.ShareOperationResult
import com.gartanix.mswhiteboardsdk.popup.DialogListener
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.view.QRCodeStatus
import com.gartanix.mswhiteboardsdk.view.QRCodeView
import com.gartanix.mswhiteboardsdk.view.QRCodeViewInterface
import com.squareup.okhttp.Call
import com.squareup.okhttp.Callback
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class Scan2SaveDialog(
    context: Context,
    private val viewModel: IViewModelInterface,
) : CenterPopupView(context) {
    private val TAG = "Scan2SaveDialog"

    lateinit var qrCodeView: QRCodeView
    private lateinit var mContentView: View
    private lateinit var jpgBtn: RadioButton
    private lateinit var pdfBtn: RadioButton
    private lateinit var tipsTv: TextView
    private lateinit var retryBtn: View
    private lateinit var closeItem: ImageView

    /**
     * Holds the last chosen format. The retry button and the Show status both read it, so it must
     * be set before configQRCodeView runs.
     */
    private var type: Int = 1 //1: jpg, 2: pdf
    /**
     * Only getShortCode sets this field. It is cancelled before a new share starts and again on
     * dismiss.
     */
    private var currentCall: Call? = null
    private var delegate: DialogListener? = null
    /**
     * Set once in onDismiss. Both asynchronous callbacks in configQRCodeView check it so they stop
     * touching views and caches after the popup closes, and it also keeps onDismiss from running
     * its teardown twice.
     */
    private var dismissed = false

    /**
     * Cached preview links, one per format. An empty string means none has been made yet. They are
     * cleared on the Retry status, so an expired code forces a new upload instead of showing the
     * old link again.
     */
    var jpgResultStr = ""
    var pdfResultStr = ""


    fun setDelegate(delegate: DialogListener) {
        this.delegate = delegate;
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_scan2save
    }

    override fun onCreate() {
        super.onCreate()

        qrCodeView = findViewById(R.id.qr_code_image)
        jpgBtn = findViewById(R.id.format_jpg)
        pdfBtn = findViewById(R.id.format_pdf)
        tipsTv = findViewById(R.id.description)
        mContentView = findViewById(R.id.file_type_content)
        retryBtn = findViewById(R.id.retry_btn)
        closeItem = findViewById(R.id.close_button)

        // Retries whichever format the type field last held, not a fixed one.
        retryBtn.setOnClickListener { configQRCodeView(type)  }
        qrCodeView.setTimeout(180000) // 3分钟
        jpgBtn.background = null
        jpgBtn.stateListAnimator = null
        pdfBtn.background = null
        pdfBtn.stateListAnimator = null
        jpgBtn.setOnClickListener {
            type = 1
            configDesc(1)
            configQRCodeView(1)
        }
        pdfBtn.setOnClickListener {
            type = 2
            configDesc(2)
            configQRCodeView(2)
        }
        closeItem.setOnClickListener { dismiss() }

        qrCodeView.setDelegate( object: QRCodeViewInterface {
            override fun onQRCodeStatusChanged(status: QRCodeStatus) {
                when (status) {
                    QRCodeStatus.Loading -> {
                        // The format buttons are disabled while a code is being prepared, so a
                        // second generation cannot start mid-request. The Show, Retry and Canceled
                        // states turn them back on.
                        setFormatButtonsEnabled(false)
                        mContentView.visibility = View.GONE
                        tipsTv.text = context.getString(R.string.dialog_scan_loading_tips)
                        tipsTv.visibility = View.VISIBLE
                        retryBtn.visibility = View.GONE
                    }
                    QRCodeStatus.Show -> {
                        setFormatButtonsEnabled(true)
                        mContentView.visibility = View.VISIBLE
                        configDesc(type)
                        retryBtn.visibility = View.GONE
                    }
                    QRCodeStatus.Retry -> {
                        setFormatButtonsEnabled(true)
                        mContentView.visibility = View.GONE
                        tipsTv.text = context.getString(R.string.dialog_scan_expired)
                        retryBtn.visibility = View.VISIBLE
                        // Both caches are dropped, not only the current format's, so neither
                        // expired link is reused.
                        jpgResultStr = ""
                        pdfResultStr = ""
                    }
                    QRCodeStatus.Canceled -> {
                        setFormatButtonsEnabled(true)
                        Log.i(TAG, "取消创建分享二维码")
                    }
                    else -> {}
                }
            }
        })
        // The popup opens on JPG, and both the field and the description are set to match.
        type = 1
        configDesc(1)
        configQRCodeView(1)
    }


    /**
     * A cached link for the format is rendered at once with no network call. Otherwise the method
     * shows loading, asks the view model to build and upload the share, and chains getShortCode on
     * success. Every other result ends in a toast plus the retry state, except Cancelled, which
     * only logs.
     */
    private fun configQRCodeView(type: Int) {
        if (type == 1) {
            if (jpgResultStr.isNotEmpty()) {
                qrCodeView.generateQRCode(jpgResultStr)
                return
            }
        } else {
            if (pdfResultStr.isNotEmpty()) {
                qrCodeView.generateQRCode(pdfResultStr)
                return
            }
        }
        // Cancels any short-code request still running from an earlier attempt before a new one
        // begins.
        currentCall?.cancel()
        qrCodeView.showLoading(  )
        viewModel.makeShareQRCode(type) { result ->
            if (dismissed) return@makeShareQRCode

            when (result) {
                is ShareOperationResult.Success -> {
                    // All uploaded paths go into one query value, joined by commas; for example,
                    // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
                    getShortCode(result.uploadedPaths.joinToString(",")) { shortCode ->
                        if (dismissed) return@getShortCode
                        if (shortCode != null) {
                            // With short code "abc" and type 2, this gives SHARE_SERVER_URL +
                            // "/whiteBoard/preview2?shortCode=abc&type=2".
                            val resultStr =
                                Defines.SHARE_SERVER_URL + "/whiteBoard/preview2?" +
                                        "shortCode=" +
                                        shortCode +
                                        "&type=" + type
                            // The type captured when the request started decides which cache slot
                            // gets the link.
                            if (type == 1) jpgResultStr = resultStr else pdfResultStr = resultStr
                            qrCodeView.generateQRCode(resultStr)
                        } else {
                            // A null short code stands for every getShortCode failure: a network
                            // error, a non-success status, an empty body or unparsable JSON.
                            showShareFailure(context.getString(R.string.whiteboard_share_failed))
                        }
                    }
                }
                ShareOperationResult.Busy -> {
                    showShareFailure(context.getString(R.string.whiteboard_operation_busy))
                }
                ShareOperationResult.Cancelled -> {
                    Log.i(TAG, "分享任务已取消")
                }
                is ShareOperationResult.Failure -> {
                    Log.e(TAG, "分享任务失败: ${result.reason}", result.cause)
                    showShareFailure(messageFor(result.reason))
                }
            }
        }
    }

    private fun setFormatButtonsEnabled(enabled: Boolean) {
        jpgBtn.isEnabled = enabled
        pdfBtn.isEnabled = enabled
    }

    /**
     * The upload and configuration failures share one message, and any reason not listed falls
     * back to the generic share-failed text.
     */
    private fun messageFor(reason: ShareFailureReason): String {
        val resId = when (reason) {
            ShareFailureReason.INSUFFICIENT_MEMORY -> R.string.whiteboard_share_memory_failed
            ShareFailureReason.STORAGE_FAILED -> R.string.whiteboard_share_storage_failed
            ShareFailureReason.UPLOAD_FAILED,
            ShareFailureReason.CONFIGURATION_FAILED -> R.string.whiteboard_share_upload_failed
            else -> R.string.whiteboard_share_failed
        }
        return context.getString(resId)
    }

    /**
     * Reports the failure with a centred toast, then moves the QR view into its retry state so the
     * user can try again.
     */
    internal fun showShareFailure(message: String) {
        Toaster.showToastCenter(context, message)
        qrCodeView.showRetryState()
    }

    /**
     * Sends a GET request to the share server, appending myUrlsParam to the query exactly as
     * given. Each outcome is posted to the main looper, because OkHttp runs these callbacks on a
     * background thread and the caller updates views.
     */
    private fun getShortCode(myUrlsParam: String, callback: (String?) -> Unit) {
        val client = OkHttpClient()
        val baseUrl = Defines.SHARE_SERVER_URL + "/whiteBoard/getCode?myurls="
        val encodedMyurls = myUrlsParam
        val fullUrl = baseUrl + encodedMyurls

        val request = Request.Builder()
            .url(fullUrl)
            .get()
            .build()
        // The call is stored so that a later configQRCodeView or onDismiss can cancel it.
        val call = client.newCall(request).also { currentCall = it }
        call.enqueue(object : Callback {
            override fun onFailure(request: Request, e: IOException?) {
                e?.let {
                    Log.e(TAG, "请求失败: ${it.message}")
                }
                Handler(Looper.getMainLooper()).post {
                    callback(null)
                }
            }

            override fun onResponse(response: Response?) {
                if (response != null && response.isSuccessful) {
                    val responseBody = response.body()?.string()
                    responseBody?.let {
                        try {
                            val jsonObject = JSONObject(it)
                            // getString throws JSONException when the key is missing, so a reply
                            // without shortCode ends in the catch branch and returns null.
                            val shortCode = jsonObject.getString("shortCode")
                            Handler(Looper.getMainLooper()).post {
                                callback(shortCode)
                            }
                        } catch (e: JSONException) {
                            Log.e(TAG, "解析 JSON 失败: ${e.message}")
                            Handler(Looper.getMainLooper()).post {
                                callback(null)
                            }
                        }
                    } ?: run {
                        Log.e(TAG, "响应体为空")
                        Handler(Looper.getMainLooper()).post {
                            callback(null)
                        }
                    }
                } else {
                    Log.e(TAG, "请求失败，状态码: ${response?.code()}")
                    // The body is closed on a non-success reply, since it is never read there.
                    response?.body()?.close()
                    Handler(Looper.getMainLooper()).post {
                        callback(null)
                    }
                }
            }
        })
    }

    // 销毁
    override fun onDismiss() {
        // Teardown runs once, even if dismiss is triggered again.
        if (dismissed) return
        dismissed = true
        super.onDismiss()
        // Stops the view model's share work, the HTTP request and the view's QR generation, then
        // tells the delegate the popup is gone.
        viewModel.cancelShareQRCode()
        currentCall?.cancel()
        qrCodeView.cancelQRCodeGeneration()
        delegate?.onPopupDismissed()
    }

    /**
     * The popup size comes from dimension resources, converted to pixels and truncated to an Int.
     */
    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm640).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm558).toInt()
    }

    /**
     * Inserts JPG or PDF into the description template, then colours that word with the highlight
     * colour and the rest with the normal colour. indexOf finds the first match. For example,
     * "Save as PDF file" gives start 8 and end 11, so characters 8 to 10 are highlighted and
     * ranges 0 to 8 and 11 to 16 stay normal.
     */
    private fun configDesc(type: Int) {
        val fullText = context.getString(R.string.dialog_scan_description_text)
        val typeText = if (type == 1) "JPG" else "PDF"
        val format = String.format(fullText, typeText)
        val ssb = SpannableStringBuilder(format)

        val normalColor = context.getColor(R.color.color2D3033)
        val highlightColor = context.getColor(R.color.color006FFF)
        val start = format.indexOf(typeText)
        val end = start + typeText.length

        // 设置高亮样式
        ssb.setSpan(ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置非高亮部分颜色
        ssb.setSpan(ForegroundColorSpan(normalColor), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(normalColor), end, format.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipsTv.text = ssb
    }
}
