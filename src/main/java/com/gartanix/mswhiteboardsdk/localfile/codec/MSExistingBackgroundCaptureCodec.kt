/*
 * Adapts an existing page-background saver to the capture codec interface, returning whatever map
 * the saver builds for the background.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.page.MSPageBgDrawable
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPageBgSaver

internal class MSExistingBackgroundCaptureCodec(
    override val type: Int,
    private val saver: MSPageBgSaver,
) : MSWbBackgroundCaptureCodec {

    override fun capture(background: MSPageBgDrawable): Map<String, Any?> = saver.save(background)
}
