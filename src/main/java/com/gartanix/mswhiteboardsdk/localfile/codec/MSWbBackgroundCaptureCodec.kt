package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.page.MSPageBgDrawable

/**
 * Captures one background of this codec's type as a key-value map.
 */
interface MSWbBackgroundCaptureCodec {
    val type: Int

    fun capture(background: MSPageBgDrawable): Map<String, Any?>
}
