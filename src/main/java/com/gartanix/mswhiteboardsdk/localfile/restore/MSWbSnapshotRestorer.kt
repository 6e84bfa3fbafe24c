/*
 * Rebuilds a page manager from a whiteboard snapshot. It first checks that every background and
 * graphic type in the snapshot has a registered codec. It then creates one page per page snapshot,
 * in order, restoring each page's viewport, background and graphics. Graphics are decoded by the
 * codec registry and get transforms mapped from the snapshot's canvas size to the target canvas,
 * then ids, layer and index, before they are added to the page. Any failure releases the partly
 * built manager and reaches the caller as MSWbRestoreException.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import android.graphics.Matrix
import com.gartanix.mswbframework.bean.MSUserInfo
import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicPic
import com.gartanix.mswbframework.graphic.PicLoadListener
import com.gartanix.mswbframework.graphic.table.MSGraphicTable
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable
import com.gartanix.mswbframework.wbdrawer.MSSimpleDrawerMsg
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbGraphicSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot

/**
 * The two registries decide both which types validateCoverage accepts and how payloads are
 * decoded.
 */
class MSWbSnapshotRestorer(
    private val graphicCodecs: MSWbGraphicRestoreCodecRegistry = MSWbDefaultRestoreCodecs.graphics(),
    private val backgroundCodecs: MSWbBackgroundRestoreCodecRegistry = MSWbDefaultRestoreCodecs.backgrounds()
) {
    fun restore(
        snapshot: MSWbSnapshot,
        targetCanvasWidth: Int = snapshot.canvas.width,
        targetCanvasHeight: Int = snapshot.canvas.height,
        maxPageCount: Int = 100,
        localUserInfo: MSUserInfo? = null
    ): MSPageManager {
        // These checks and validateCoverage all run before the manager exists, so they throw with
        // nothing to release; a snapshot of 3 pages with maxPageCount 2 fails here.
        require(targetCanvasWidth > 0 && targetCanvasHeight > 0) {
            "Target canvas size must be positive"
        }
        require(maxPageCount >= snapshot.pages.size) {
            "Maximum page count cannot be smaller than the restored page count"
        }
        validateCoverage(snapshot)

        val manager = MSPageManager()
        manager.setPageSize(targetCanvasWidth, targetCanvasHeight)
        manager.setMaxPageCount(maxPageCount)
        // The per-page bitmap cap is the largest maxBitmapMemoryBytes over all pages; with no
        // pages maxOfOrNull yields null and the cap becomes 0.
        manager.setMaxPerPageBitmapSize(
            snapshot.pages.maxOfOrNull { it.maxBitmapMemoryBytes } ?: 0L
        )
        try {
            snapshot.pages.forEach { pageSnapshot ->
                val page = manager.generatePage()
                    ?: throw MSWbRestoreException(
                        code = MSWbRestoreErrorCode.PAGE_CREATION_FAILED,
                        message = "Failed to create page ${pageSnapshot.id}",
                        pageId = pageSnapshot.id
                    )
                page.id = pageSnapshot.id
                page.maxBitmapMemSize = pageSnapshot.maxBitmapMemoryBytes
                page.currentBitmapMemSize = pageSnapshot.currentBitmapMemoryBytes

                pageSnapshot.viewport?.let { viewport ->
                    val matrix = Matrix()
                    // Matrix.setValues reads a row-major 3x3 matrix. Scale and skew are kept as
                    // stored, while translation is stored as a fraction of the canvas and is
                    // scaled to the target size: a ratio of 0.25 on a 1920-wide target gives 480.
                    matrix.setValues(
                        floatArrayOf(
                            viewport.scaleX,
                            viewport.skewX,
                            viewport.translationXRatio * targetCanvasWidth,
                            viewport.skewY,
                            viewport.scaleY,
                            viewport.translationYRatio * targetCanvasHeight,
                            0f,
                            0f,
                            1f
                        )
                    )
                    page.restoreViewportTransform(matrix, viewport.currentScale)
                }

                // For a path bitmap drawable, a non-blank "p" payload entry overrides bitmapPath;
                // a blank or missing entry leaves whatever the codec set.
                pageSnapshot.background?.let { backgroundSnapshot ->
                    val background = backgroundCodecs.restore(
                        backgroundSnapshot.type,
                        backgroundSnapshot.payload
                    )
                    (background as? MSPagePathBitmapDrawable)?.let { drawable ->
                        (backgroundSnapshot.payload["p"] as? String)
                            ?.takeIf(String::isNotBlank)
                            ?.let { drawable.bitmapPath = it }
                    }
                    page.background = background
                }

                pageSnapshot.graphics.forEach { graphicSnapshot ->
                    val graphic = try {
                        // Codec errors are rethrown with the page id, graphic id and type added,
                        // keeping the original code; other exceptions fall through to the outer
                        // catch and become RESTORE_FAILED.
                        graphicCodecs.restore(graphicSnapshot.type, graphicSnapshot.payload)
                    } catch (throwable: MSWbRestoreException) {
                        throw MSWbRestoreException(
                            code = throwable.code,
                            message = throwable.message ?: "Failed to restore graphic",
                            pageId = pageSnapshot.id,
                            graphicId = graphicSnapshot.id,
                            graphicType = graphicSnapshot.type,
                            cause = throwable
                        )
                    }
                    // The source size is always the snapshot's canvas, so graphics are rescaled
                    // whenever the target differs from it.
                    restoreGraphicTransform(
                        graphic = graphic,
                        snapshot = graphicSnapshot,
                        sourceCanvasWidth = snapshot.canvas.width,
                        sourceCanvasHeight = snapshot.canvas.height,
                        targetCanvasWidth = targetCanvasWidth,
                        targetCanvasHeight = targetCanvasHeight
                    )
                    graphic.id = graphicSnapshot.id
                    (graphic as? MSGraphicTable)?.restoreContainerId(graphicSnapshot.id)
                    graphic.layer = graphicSnapshot.layer
                    graphic.index = graphicSnapshot.index
                    // A null parent id is stored as an empty string.
                    graphic.parentGraphicId = graphicSnapshot.parentGraphicId.orEmpty()
                    // These flags are forced to false whatever the codec produced.
                    graphic.isSelected = false
                    graphic.setOperationRunning(false)
                    graphic.setOverlayResident(false)
                    // Each graphic receives the result of its own clone() call rather than one
                    // shared MSUserInfo.
                    localUserInfo?.let { graphic.userInfo = it.clone() }
                    // The load listener is attached before addGraphic.
                    prepareRestoredPicture(graphic, page)
                    page.graphicManager.addGraphic(graphic)
                }

                // Rebuilt once per page, after every graphic on that page has been added, so it
                // sees the page's full graphic set.
                page.graphicManager.containerManager.rebuild()
                page.undoEnable = false
                page.redoEnable = false
            }

            // Set only after every page exists.
            manager.activePageIndex = snapshot.activePageIndex
            return manager
        } catch (throwable: MSWbRestoreException) {
            // runCatching keeps a failure in release from replacing the restore exception.
            runCatching { manager.release() }
            throw throwable
        } catch (throwable: Throwable) {
            runCatching { manager.release() }
            throw MSWbRestoreException(
                code = MSWbRestoreErrorCode.RESTORE_FAILED,
                message = "Failed to build whiteboard pages",
                cause = throwable
            )
        }
    }

    /**
     * Reads the matrix the codec produced as 9 floats and passes it to the mapper, together with
     * the snapshot transform and both canvas sizes. When the mapper returns null, the graphic
     * keeps the codec's matrix. Otherwise both the relative and absolute matrices are replaced,
     * and transformEnd runs after both are set.
     */
    private fun restoreGraphicTransform(
        graphic: MSGraphic,
        snapshot: MSWbGraphicSnapshot,
        sourceCanvasWidth: Int,
        sourceCanvasHeight: Int,
        targetCanvasWidth: Int,
        targetCanvasHeight: Int
    ) {
        // Null when the codec left no transform matrix.
        val initialAbsoluteMatrix = graphic.transformMatrix?.let {
            FloatArray(9).also(it::getValues)
        }
        val transform = MSWbGraphicTransformMapper.resolve(
            snapshot = snapshot.transform,
            legacyAbsoluteValues = initialAbsoluteMatrix,
            sourceCanvasWidth = sourceCanvasWidth,
            sourceCanvasHeight = sourceCanvasHeight,
            targetCanvasWidth = targetCanvasWidth,
            targetCanvasHeight = targetCanvasHeight
        ) ?: return
        val relativeMatrix = Matrix()
        relativeMatrix.setValues(transform.relativeValues)
        graphic.relativeMatrix = relativeMatrix
        val absoluteMatrix = Matrix()
        absoluteMatrix.setValues(transform.absoluteValues)
        graphic.transformMatrix = absoluteMatrix
        graphic.transformEnd()
    }

    /**
     * Acts only on picture graphics. When the picture loads, the listener marks its bitmap ready
     * and asks the page's drawer, if present, for a redraw; load failure and removal do nothing.
     */
    private fun prepareRestoredPicture(graphic: MSGraphic, page: MSPage) {
        if (graphic !is MSGraphicPic) return
        graphic.addPicLoadListener(object : PicLoadListener {
            override fun onPicLoadSuccess(msGraphic: MSGraphic) {
                (msGraphic as? MSGraphicPic)?.setBitmapReady(true)
                page.drawer?.requestDraw(
                    MSSimpleDrawerMsg(MSWBDrawerMessageType.REDRAW, page)
                )
            }

            override fun onPicLoadFailed(
                msGraphic: MSGraphic,
                failResultString: String
            ) = Unit

            override fun onPicLoadRemoved(msGraphic: MSGraphic) = Unit
        })
    }

    /**
     * Scans every page before any page is built. The first unsupported background or graphic type,
     * in page order, is reported with its ids.
     */
    private fun validateCoverage(snapshot: MSWbSnapshot) {
        snapshot.pages.forEach { page ->
            page.background?.let { background ->
                if (!backgroundCodecs.supports(background.type)) {
                    throw MSWbRestoreException(
                        code = MSWbRestoreErrorCode.UNSUPPORTED_BACKGROUND_TYPE,
                        message = "No local restore codec for background type ${background.type}",
                        pageId = page.id
                    )
                }
            }
            page.graphics.forEach { graphic ->
                if (!graphicCodecs.supports(graphic.type)) {
                    throw MSWbRestoreException(
                        code = MSWbRestoreErrorCode.UNSUPPORTED_GRAPHIC_TYPE,
                        message = "No local restore codec for graphic type ${graphic.type}",
                        pageId = page.id,
                        graphicId = graphic.id,
                        graphicType = graphic.type
                    )
                }
            }
        }
    }
}
