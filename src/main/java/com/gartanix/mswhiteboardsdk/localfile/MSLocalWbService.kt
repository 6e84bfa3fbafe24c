/*
 * Builds, writes, reads and restores whiteboard snapshots by delegating each step to one of four
 * collaborators passed in or created by default. On the save path, capture or captureBundle
 * produces a snapshot, optionally with collected assets, and createWriteContent wraps it with the
 * shared archive codec. On the load path, readSnapshot decodes a stream with that same codec, and
 * restore rebuilds a page manager from the snapshot. The open method chains reading and restoring,
 * and returns both results together.
 */
package com.gartanix.mswhiteboardsdk.localfile

import com.gartanix.mswbframework.bean.MSUserInfo
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileWriteContent
import com.gartanix.mswhiteboardsdk.localfile.archive.MSWbArchiveCodec
import com.gartanix.mswhiteboardsdk.localfile.asset.MSWbAssetCollector
import com.gartanix.mswhiteboardsdk.localfile.asset.MSWbCaptureBundle
import com.gartanix.mswhiteboardsdk.localfile.capture.MSWbSnapshotCapturer
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot
import com.gartanix.mswhiteboardsdk.localfile.restore.MSWbSnapshotRestorer
import com.gartanix.mswhiteboardsdk.localfile.storage.MSWbArchiveContentSource
import java.io.File
import java.io.InputStream

/**
 * Local service for capturing, writing, reading and restoring whiteboard archives.
 */
class MSLocalWbService(
    private val capturer: MSWbSnapshotCapturer = MSWbSnapshotCapturer(),
    private val assetCollector: MSWbAssetCollector = MSWbAssetCollector(),
    private val archiveCodec: MSWbArchiveCodec = MSWbArchiveCodec(),
    private val restorer: MSWbSnapshotRestorer = MSWbSnapshotRestorer(),
) {
    fun capture(
        pageManager: MSPageManager,
        canvasWidth: Int,
        canvasHeight: Int,
        documentId: String? = null,
    ): MSWbSnapshot {
        // A blank id such as "  " is treated like null, so the capturer's overload without an id
        // is used instead of receiving an empty string.
        return if (documentId.isNullOrBlank()) {
            capturer.capture(pageManager, canvasWidth, canvasHeight)
        } else {
            capturer.capture(pageManager, canvasWidth, canvasHeight, documentId)
        }
    }

    /**
     * Pairs the snapshot with this service's codec instance, so the bytes are encoded by the same
     * codec that readSnapshot decodes with.
     */
    fun createWriteContent(snapshot: MSWbSnapshot): MSFileWriteContent {
        return MSWbArchiveContentSource(snapshot, archiveCodec).asWriteContent()
    }

    fun captureBundle(
        pageManager: MSPageManager,
        canvasWidth: Int,
        canvasHeight: Int,
        documentId: String? = null,
    ): MSWbCaptureBundle {
        // The same pageManager is used both to capture the snapshot and to collect its assets.
        return collectAssets(
            snapshot = capture(pageManager, canvasWidth, canvasHeight, documentId),
            pageManager = pageManager,
        )
    }

    fun collectAssets(
        snapshot: MSWbSnapshot,
        pageManager: MSPageManager,
    ): MSWbCaptureBundle {
        return assetCollector.collect(snapshot, pageManager)
    }

    /**
     * This is the bundle variant of the snapshot-only createWriteContent above, and it also uses
     * the shared codec.
     */
    fun createWriteContent(bundle: MSWbCaptureBundle): MSFileWriteContent {
        return MSWbArchiveContentSource(bundle, archiveCodec).asWriteContent()
    }

    fun readSnapshot(input: InputStream): MSWbSnapshot {
        return archiveCodec.read(input)
    }

    fun readSnapshot(
        input: InputStream,
        assetCacheRoot: File,
    ): MSWbSnapshot {
        return archiveCodec.read(input, assetCacheRoot)
    }

    /**
     * The target size defaults to the canvas size recorded in the snapshot, so omitting it
     * restores at the original dimensions.
     */
    fun restore(
        snapshot: MSWbSnapshot,
        targetCanvasWidth: Int = snapshot.canvas.width,
        targetCanvasHeight: Int = snapshot.canvas.height,
        maxPageCount: Int = 100,
        localUserInfo: MSUserInfo? = null,
    ): MSPageManager {
        return restorer.restore(
            snapshot = snapshot,
            targetCanvasWidth = targetCanvasWidth,
            targetCanvasHeight = targetCanvasHeight,
            maxPageCount = maxPageCount,
            localUserInfo = localUserInfo,
        )
    }

    fun open(
        input: InputStream,
        assetCacheRoot: File? = null,
        targetCanvasWidth: Int? = null,
        targetCanvasHeight: Int? = null,
        maxPageCount: Int = 100,
        localUserInfo: MSUserInfo? = null,
    ): MSWbOpenResult {
        // Width and height must both be null or both be set. For example, width 800 with a null
        // height throws IllegalArgumentException before any byte of the stream is read.
        require((targetCanvasWidth == null) == (targetCanvasHeight == null)) {
            "Target canvas width and height must be supplied together"
        }
        // Without a cache root, the codec's single-argument read is used.
        val snapshot = if (assetCacheRoot == null) {
            readSnapshot(input)
        } else {
            readSnapshot(input, assetCacheRoot)
        }
        // The earlier check ensures that a null width means a null height, so this branch relies
        // on restore's snapshot-sized defaults.
        val pageManager = if (targetCanvasWidth == null) {
            restore(
                snapshot = snapshot,
                maxPageCount = maxPageCount,
                localUserInfo = localUserInfo,
            )
        } else {
            // The requireNotNull on height cannot fail here because of the paired check. It only
            // narrows the type.
            restore(
                snapshot = snapshot,
                targetCanvasWidth = targetCanvasWidth,
                targetCanvasHeight = requireNotNull(targetCanvasHeight),
                maxPageCount = maxPageCount,
                localUserInfo = localUserInfo,
            )
        }
        return MSWbOpenResult(snapshot = snapshot, pageManager = pageManager)
    }

}
