/*
 * Builds a file snapshot of every page in a live page manager. capture checks the board, then
 * capturePage walks each page's graphics, keeps only available, unreleased, OK, non-overlay ones,
 * and enforces unique IDs. Graphic and background payloads come from the injected codec
 * registries, and graphic and viewport matrices are flattened with translations divided by canvas
 * size. Document IDs and the timestamp come from injectable functions, so tests can fix them.
 */
package com.gartanix.mswhiteboardsdk.localfile.capture

import android.graphics.Matrix
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswhiteboardsdk.localfile.codec.MSWbBackgroundCaptureCodecRegistry
import com.gartanix.mswhiteboardsdk.localfile.codec.MSWbDefaultCaptureCodecs
import com.gartanix.mswhiteboardsdk.localfile.codec.MSWbGraphicCaptureCodecRegistry
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbBackgroundSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbCanvasSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbGraphicSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbGraphicTransformSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbPageSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbViewportSnapshot
import java.util.UUID

/** 从当前真实 MSPageManager 状态捕获通用文件快照，不做任何业务层转换。 */
class MSWbSnapshotCapturer(
    private val graphicCodecs: MSWbGraphicCaptureCodecRegistry = MSWbDefaultCaptureCodecs.graphics(),
    private val backgroundCodecs: MSWbBackgroundCaptureCodecRegistry = MSWbDefaultCaptureCodecs.backgrounds(),
    private val documentIdFactory: () -> String = { UUID.randomUUID().toString() },
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    // The first invalid page or graphic throws MSWbCaptureException, so no partial snapshot is
    // returned. The default documentId calls the factory on each capture. Canvas sizes become
    // divisors in the translation ratios; a zero size yields infinite or NaN ratios rather than an
    // exception.
    fun capture(
        pageManager: MSPageManager,
        canvasWidth: Int,
        canvasHeight: Int,
        documentId: String = documentIdFactory(),
    ): MSWbSnapshot {
        val pages = pageManager.pages.toList()
        if (pages.isEmpty()) throw MSWbCaptureException(MSWbCaptureErrorCode.INVALID_BOARD, "Whiteboard has no pages")
        // With 3 pages, an index of -1 or 3 is rejected here.
        if (pageManager.activePageIndex !in pages.indices) throw MSWbCaptureException(MSWbCaptureErrorCode.INVALID_BOARD, "Active page index is out of bounds")
        // Shared by all pages, so a page ID repeated on any two pages is caught.
        val seenPageIds = hashSetOf<String>()
        return MSWbSnapshot(
            documentId = documentId,
            capturedAtEpochMillis = clock(),
            canvas = MSWbCanvasSnapshot(canvasWidth, canvasHeight),
            activePageIndex = pageManager.activePageIndex,
            pages = pages.map { capturePage(it, seenPageIds, canvasWidth, canvasHeight) },
        )
    }

    private fun capturePage(page: MSPage, seenPageIds: MutableSet<String>, canvasWidth: Int, canvasHeight: Int): MSWbPageSnapshot {
        val pageId = page.id?.takeIf { it.isNotBlank() } ?: throw MSWbCaptureException(MSWbCaptureErrorCode.INVALID_PAGE, "Page ID cannot be blank")
        if (!seenPageIds.add(pageId)) throw MSWbCaptureException(MSWbCaptureErrorCode.DUPLICATE_PAGE_ID, "Duplicate page ID $pageId", pageId = pageId)
        // Graphic IDs are unique only within a page; the same ID on two different pages is
        // accepted.
        val seenGraphicIds = hashSetOf<String>()
        // Filtering comes before the ID checks, so skipped graphics never fail validation. The
        // sequence is lazy and any exception surfaces when toList runs.
        val graphics = page.graphicManager.graphics.asSequence()
            .filter { it.isAvailable && !it.isReleased && it.isGrapicOK && !it.isOverlayResident }
            .map { graphic ->
                val graphicId = graphic.id?.takeIf { it.isNotBlank() } ?: throw MSWbCaptureException(
                    MSWbCaptureErrorCode.INVALID_GRAPHIC,
                    "Graphic ID cannot be blank",
                    pageId = pageId,
                    graphicType = graphic.type,
                )
                if (!seenGraphicIds.add(graphicId)) throw MSWbCaptureException(
                    MSWbCaptureErrorCode.DUPLICATE_GRAPHIC_ID,
                    "Duplicate graphic ID $graphicId",
                    pageId = pageId,
                    graphicId = graphicId,
                    graphicType = graphic.type,
                )
                // A blank parentGraphicId is stored as null, and the transform is null when the
                // graphic has no matrix.
                MSWbGraphicSnapshot(
                    id = graphicId,
                    type = graphic.type,
                    layer = graphic.layer,
                    index = graphic.index,
                    parentGraphicId = graphic.parentGraphicId?.takeIf { it.isNotBlank() },
                    payload = graphicCodecs.capture(graphic),
                    transform = captureGraphicTransform(graphic.transformMatrix, canvasWidth, canvasHeight),
                )
            }
            .toList()
        // The background is null when the page has none; the bitmap memory figures are copied
        // unchanged.
        return MSWbPageSnapshot(
            id = pageId,
            maxBitmapMemoryBytes = page.maxBitmapMemSize,
            currentBitmapMemoryBytes = page.currentBitmapMemSize,
            background = page.background?.let { MSWbBackgroundSnapshot(it.type, backgroundCodecs.capture(it)) },
            graphics = graphics,
            viewport = captureViewport(page, canvasWidth, canvasHeight),
        )
    }

    // Keeps the four affine scale and skew entries and drops the perspective row. Translation is
    // stored as a fraction of the canvas, so MTRANS_X 540 on a 1080-wide canvas gives 0.5.
    private fun captureGraphicTransform(matrix: Matrix?, canvasWidth: Int, canvasHeight: Int): MSWbGraphicTransformSnapshot? {
        if (matrix == null) return null
        val values = FloatArray(9)
        matrix.getValues(values)
        return MSWbGraphicTransformSnapshot(
            scaleX = values[Matrix.MSCALE_X],
            skewX = values[Matrix.MSKEW_X],
            skewY = values[Matrix.MSKEW_Y],
            scaleY = values[Matrix.MSCALE_Y],
            translationXRatio = values[Matrix.MTRANS_X] / canvasWidth,
            translationYRatio = values[Matrix.MTRANS_Y] / canvasHeight,
        )
    }

    // Uses the same normalization as graphic transforms. currentScale is stored separately from
    // the matrix scale.
    private fun captureViewport(page: MSPage, canvasWidth: Int, canvasHeight: Int): MSWbViewportSnapshot {
        // Unlike graphics, every page always gets a viewport; a translation of -1080 on a
        // 1080-wide canvas gives a ratio of -1.0.
        val values = FloatArray(9)
        page.viewportTransformMatrix.getValues(values)
        return MSWbViewportSnapshot(
            currentScale = page.currentScale,
            scaleX = values[Matrix.MSCALE_X],
            skewX = values[Matrix.MSKEW_X],
            skewY = values[Matrix.MSKEW_Y],
            scaleY = values[Matrix.MSCALE_Y],
            translationXRatio = values[Matrix.MTRANS_X] / canvasWidth,
            translationYRatio = values[Matrix.MTRANS_Y] / canvasHeight,
        )
    }
}
