/*
 * Shows a QR code for a given string and reports each display state (loading, shown, retry,
 * canceled) to an optional QRCodeViewInterface delegate. generateQRCode records the content,
 * switches to loading and arms a timeout on the view's handler that falls back to the retry state.
 * It then encodes the content with ZXing into a black-and-white bitmap and shows it. The retry
 * button calls generateQRCode again with the last content. showRetryState and
 * cancelQRCodeGeneration drop the pending timeout before changing state, and each show helper sets
 * the visibility of all three child views, so each state fully defines what is on screen.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.utils.MainThread
import java.util.Hashtable

class QRCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val qrCodeImageView: ImageView
    private val loadingProgressBar: ProgressBar
    private val retryButton: Button
    /**
     * Delay in milliseconds before a pending generation falls back to retry; setTimeout affects
     * only generateQRCode calls made after it, because postDelayed reads the value at call time.
     */
    private var timeoutMillis: Long = 10000 // 默认超时 10 秒
    /**
     * Content from the last generateQRCode call; the retry button regenerates from it.
     */
    private var currentContent: String = ""

    private var delegate: QRCodeViewInterface? = null

    /**
     * Kept as one instance so removeCallbacks can find and drop the timeout posted earlier.
     */
    private val timeoutRunnable = Runnable { showRetryButton() }

    fun setDelegate(delegate: QRCodeViewInterface) {
        this.delegate = delegate
    }

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the returned view is this FrameLayout and the lookups below
        // search its new children.
        val view = inflater.inflate(R.layout.view_qr_code, this, true)

        // 初始化子视图
        qrCodeImageView = view.findViewById(R.id.qr_code_image_view)
        loadingProgressBar = view.findViewById(R.id.loading_progress_bar)
        retryButton = view.findViewById(R.id.retry_button)

        // 设置重试按钮点击事件
        retryButton.setOnClickListener {
            generateQRCode(currentContent)
        }
    }

    fun setTimeout(timeoutMillis: Long) {
        this.timeoutMillis = timeoutMillis
    }

    fun generateQRCode(content: String) {
        MainThread.runOnMainThread {
            // Stored before the attach check, so a retry later still uses this content.
            currentContent = content
            showLoading()
            // 未附加到窗口时没有 Handler,不再继续生成
            if (handler == null) {
                // The view then remains in loading with no timeout armed.
                return@runOnMainThread
            }
            // Clears a pending timeout from an earlier call, so only this call's timeout is
            // pending.
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, timeoutMillis)

            // Width and height read the same dimension, so the bitmap is square.
            val width = context.resources.getDimension(R.dimen.xm220).toInt()
            val height = context.resources.getDimension(R.dimen.xm220).toInt()
            val characterSet = "UTF-8"
            // H is ZXing's highest error correction level, and the margin is the quiet zone
            // measured in modules.
            val errorCorrectionLevel = "H"
            val margin = "1"
            val colorBlack = Color.BLACK
            val colorWhite = Color.WHITE

            try {
                val qrBitmap = createQRCodeBitmap(
                    content,
                    width,
                    height,
                    characterSet,
                    errorCorrectionLevel,
                    margin,
                    colorBlack,
                    colorWhite
                )
                // A null bitmap, from empty content or a negative size, leaves the loading state
                // on screen until the timeout switches to retry.
                qrBitmap?.let {
                    showQRCode(it)
                }
            } catch (e: WriterException) {
                e.printStackTrace()
                showRetryButton()
            }
        }
    }

    private fun createQRCodeBitmap(
        content: String,
        width: Int,
        height: Int,
        characterSet: String,
        errorCorrectionLevel: String,
        margin: String,
        colorBlack: Int,
        colorWhite: Int
    ): Bitmap? {
        if (TextUtils.isEmpty(content)) {
            return null
        }
        if (width < 0 || height < 0) {
            return null
        }
        try {
            // 配置参数
            val hints = Hashtable<EncodeHintType, Any>()
            if (!TextUtils.isEmpty(characterSet)) {
                hints[EncodeHintType.CHARACTER_SET] = characterSet
            }
            // 容错级别
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hints[EncodeHintType.ERROR_CORRECTION] = errorCorrectionLevel
            }
            // 设置空白边距的宽度
            if (!TextUtils.isEmpty(margin)) {
                hints[EncodeHintType.MARGIN] = margin
            }
            // 生成二维码
            val matrix = QRCodeWriter().encode(
                content, BarcodeFormat.QR_CODE,
                width, height, hints
            )
            val pixels = IntArray(width * height)
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (matrix[x, y]) {
                        // Row-major layout: pixel (x, y) lands at y * width + x, so width 4, x 1,
                        // y 2 gives index 9.
                        pixels[y * width + x] = colorBlack
                    } else {
                        pixels[y * width + x] = colorWhite
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The stride equals width because the buffer has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Public, so callers can show loading without starting generation; it arms no timeout.
     */
    fun showLoading() {
        qrCodeImageView.visibility = View.INVISIBLE
        retryButton.visibility = View.INVISIBLE
        loadingProgressBar.visibility = View.VISIBLE
        delegate?.onQRCodeStatusChanged(QRCodeStatus.Loading)
    }

    private fun showQRCode(bitmap: Bitmap) {
        qrCodeImageView.setImageBitmap(bitmap)
        qrCodeImageView.alpha = 1.0f
        qrCodeImageView.visibility = View.VISIBLE
        retryButton.visibility = View.INVISIBLE
        loadingProgressBar.visibility = View.INVISIBLE
        delegate?.onQRCodeStatusChanged(QRCodeStatus.Show)
    }

    private fun showRetryButton() {
        // The old image stays visible but is dimmed to 0.1 alpha behind the retry button;
        // showQRCode restores alpha 1.
        qrCodeImageView.visibility = View.VISIBLE
        retryButton.visibility = View.VISIBLE
        loadingProgressBar.visibility = View.INVISIBLE
        qrCodeImageView.alpha = 0.1f
        delegate?.onQRCodeStatusChanged(QRCodeStatus.Retry)
    }

    fun showRetryState() {
        MainThread.runOnMainThread {
            // Drops the pending timeout so it does not call showRetryButton a second time.
            handler?.removeCallbacks(timeoutRunnable)
            showRetryButton()
        }
    }

    fun cancelQRCodeGeneration() {
        handler?.removeCallbacks(timeoutRunnable)
        // All three children are hidden, leaving an empty frame.
        qrCodeImageView.visibility = View.INVISIBLE
        retryButton.visibility = View.INVISIBLE
        loadingProgressBar.visibility = View.INVISIBLE
        delegate?.onQRCodeStatusChanged(QRCodeStatus.Canceled)
    }
}
