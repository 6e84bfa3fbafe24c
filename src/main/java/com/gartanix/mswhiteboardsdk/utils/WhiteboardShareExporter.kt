/*
 * Turns whiteboard pages into shareable files, uploads them to OSS, and returns either a success
 * with the public URLs or a failure with a ShareFailureReason. exportAndUpload checks the request
 * first. It then takes one of two paths: type 1 writes one PNG per page, and type 2 writes a
 * single PDF for all pages. The resulting file paths go to upload. Each page is drawn into a fresh
 * ARGB_8888 bitmap by createPageBitmap and renderPage, and that bitmap is recycled before the next
 * page. Stage errors travel as ShareStageException and become a Failure at the top, while
 * cancellation is always rethrown.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.icu.text.SimpleDateFormat
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.gartanix.Defines
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswhiteboardsdk.interfaces.ShareFailureReason
import com.gartanix.mswhiteboardsdk.interfaces.ShareOperationResult
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * The Application is used both for share-directory file operations and to build the OSS client.
 */
internal class WhiteboardShareExporter(
    private val application: Application,
) {

    suspend fun exportAndUpload(
        type: Int,
        pages: List<MSPage>,
    ): ShareOperationResult {
        return try {
            // An unknown type or an empty page list fails as INVALID_REQUEST before any bitmap or
            // file is created.
            if (type !in setOf(JPG_TYPE, PDF_TYPE) || pages.isEmpty()) {
                ShareOperationResult.Failure(ShareFailureReason.INVALID_REQUEST)
            } else {
                // Paths are added here as each file is committed, and each exporter returns a copy
                // of this list.
                val generatedPaths = mutableListOf<String>()
                val imagePaths = when (type) {
                    JPG_TYPE -> exportPngPages(pages, generatedPaths)
                    PDF_TYPE -> exportPdfPages(pages, generatedPaths)
                    else -> emptyList()
                }
                if (imagePaths.isEmpty()) {
                    ShareOperationResult.Failure(ShareFailureReason.STORAGE_FAILED)
                } else {
                    upload(imagePaths)
                }
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: OutOfMemoryError) {
            ShareOperationResult.Failure(ShareFailureReason.INSUFFICIENT_MEMORY, exception)
        } catch (exception: ShareStageException) {
            // When the stage exception has no cause, the exception itself is attached as the
            // cause.
            ShareOperationResult.Failure(exception.reason, exception.cause ?: exception)
        } catch (exception: Exception) {
            ShareOperationResult.Failure(ShareFailureReason.UNKNOWN, exception)
        }
    }

    private suspend fun exportPngPages(
        pages: List<MSPage>,
        generatedPaths: MutableList<String>,
    ): List<String> {
        // The cancellation check runs between pages, so a cancelled job stops before it allocates
        // another full-size bitmap.
        pages.forEach { page ->
            currentCoroutineContext().ensureActive()
            val bitmap = createPageBitmap(page)
            try {
                renderPage(page, bitmap)
                // A null path from the save call means storage failed, and that aborts the whole
                // export.
                FileUtils.saveBitmapToShareDirStreaming(
                    application,
                    FileUtils.Companion.PictureType.PNG,
                    bitmap,
                )?.let(generatedPaths::add) ?: throw ShareStageException(
                    ShareFailureReason.STORAGE_FAILED,
                )
            } finally {
                // The finally block frees the bitmap's pixel memory even when rendering or saving
                // throws, so at most one page bitmap is alive at a time.
                if (!bitmap.isRecycled) bitmap.recycle()
            }
        }
        return generatedPaths.toList()
    }

    private suspend fun exportPdfPages(
        pages: List<MSPage>,
        generatedPaths: MutableList<String>,
    ): List<String> {
        // The PDF is written to a pending file and is committed only after every page has been
        // written.
        val pendingFile = FileUtils.createPendingShareFile(application, ".pdf.pending")
            ?: throw ShareStageException(ShareFailureReason.STORAGE_FAILED)
        val document = PdfDocument()
        try {
            pages.forEachIndexed { index, page ->
                currentCoroutineContext().ensureActive()
                val bitmap = createPageBitmap(page)
                try {
                    renderPage(page, bitmap)
                    // Each PDF page has the bitmap's exact size, and page numbers start at 1, so
                    // the third page (index 2) gets number 3.
                    val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, index + 1).create()
                    val pdfPage = document.startPage(pageInfo)
                    pdfPage.canvas.drawBitmap(bitmap, 0f, 0f, null)
                    document.finishPage(pdfPage)
                } finally {
                    if (!bitmap.isRecycled) bitmap.recycle()
                }
            }
            FileOutputStream(pendingFile).use(document::writeTo)
        } catch (exception: CancellationException) {
            // CancellationException is an IllegalStateException, so it is caught ahead of the
            // RuntimeException branch to avoid being reported as RENDER_FAILED.
            pendingFile.delete()
            throw exception
        } catch (exception: ShareStageException) {
            pendingFile.delete()
            throw exception
        } catch (exception: IOException) {
            // Write errors count as STORAGE_FAILED, while other runtime errors from page drawing
            // count as RENDER_FAILED.
            pendingFile.delete()
            throw ShareStageException(ShareFailureReason.STORAGE_FAILED, exception)
        } catch (exception: RuntimeException) {
            pendingFile.delete()
            throw ShareStageException(ShareFailureReason.RENDER_FAILED, exception)
        } finally {
            // Closing is wrapped in runCatching so that a close error cannot replace the outcome
            // already decided above.
            runCatching { document.close() }
        }
        // Committing gives the pending file its pdf extension, and a null result is reported as a
        // storage failure.
        FileUtils.commitPendingShareFile(pendingFile, "pdf")?.let(generatedPaths::add)
            ?: throw ShareStageException(ShareFailureReason.STORAGE_FAILED)
        return generatedPaths.toList()
    }

    private fun createPageBitmap(page: MSPage): Bitmap {
        // A null size from the policy means the page cannot be rendered.
        val dimensions = ShareImageSizePolicy.calculate(page.width, page.height)
            ?: throw ShareStageException(ShareFailureReason.RENDER_FAILED)
        return try {
            Bitmap.createBitmap(dimensions.width, dimensions.height, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            throw exception
        } catch (exception: RuntimeException) {
            throw ShareStageException(ShareFailureReason.RENDER_FAILED, exception)
        }
    }

    private fun renderPage(page: MSPage, bitmap: Bitmap) {
        try {
            // The canvas draws straight into the bitmap's pixels, so the snapshot fills that
            // bitmap.
            val canvas = Canvas(bitmap)
            page.snapShotToBitmap(canvas)
        } catch (exception: RuntimeException) {
            throw ShareStageException(ShareFailureReason.RENDER_FAILED, exception)
        }
    }

    private suspend fun upload(paths: List<String>): ShareOperationResult {
        val credentialProvider = STSGetter(Defines.OSS_TOKEN_URL)
        val bucketName = credentialProvider.getProperty("bucket")
        val endpoint = credentialProvider.getProperty("domain")
        // If either the bucket or the domain is missing or empty, the method returns
        // CONFIGURATION_FAILED before any client is built.
        if (bucketName.isNullOrEmpty() || endpoint.isNullOrEmpty()) {
            return ShareOperationResult.Failure(ShareFailureReason.CONFIGURATION_FAILED)
        }
        val conf = ClientConfiguration().apply {
            // Timeouts are in milliseconds (45 s). The client's request limit matches the
            // semaphore below, and each request retries up to three times.
            connectionTimeout = 45 * 1000
            socketTimeout = 45 * 1000
            maxConcurrentRequest = MAX_UPLOAD_CONCURRENCY
            maxErrorRetry = 3
        }
        val ossService = OssService(
            OSSClient(application, endpoint, credentialProvider, conf),
            bucketName,
        )
        // One coroutine starts per path, but only three at a time hold a permit and upload.
        val uploadPermits = Semaphore(MAX_UPLOAD_CONCURRENCY)
        // coroutineScope waits for every upload, and an exception in one cancels the rest.
        val uploadedUrls = coroutineScope {
            paths.mapIndexed { index, path ->
                async {
                    uploadPermits.withPermit {
                        currentCoroutineContext().ensureActive()
                        val fileName: String? = File(path).name
                        // Object name: ViiBoard_<timestamp>_<hash>_<sequence><extension>
                        val timestampName = "ViiBoard_" +
                            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                        // For example, "a1B2-c3.png" gives the extension ".png", the hash "a1b2c3"
                        // and, at index 0, the sequence "001", producing
                        // "ViiBoard_<time>_a1b2c3_001.png".
                        val extension = fileName?.let { name ->
                            val dotIndex = name.lastIndexOf('.')
                            if (dotIndex != -1) name.substring(dotIndex) else ""
                        } ?: ""
                        val baseName = timestampName + extension
                        // With no dot, substringBeforeLast returns "", so the hash becomes
                        // "nohash". Longer hashes are cut to 12 characters.
                        val hash = (fileName?.substringBeforeLast('.', "")?.lowercase(Locale.getDefault()) ?: "")
                            .filter { it.isLetterOrDigit() }
                            .let { if (it.isEmpty()) "nohash" else it.take(12) }
                        val dotIndex = baseName.lastIndexOf('.')
                        val safeHash = hash.ifBlank { "nohash" }
                        // Sequence numbers are padded to three digits, so index 11 becomes "012".
                        val sequence = (index + 1).coerceAtLeast(1).toString().padStart(3, '0')
                        // With an extension, the hash and sequence are inserted before the
                        // extension; without one, they are appended.
                        val objectName = if (dotIndex > 0) {
                            baseName.substring(0, dotIndex) + "_" + safeHash + "_" + sequence +
                                baseName.substring(dotIndex)
                        } else {
                            baseName + "_" + safeHash + "_" + sequence
                        }
                        val uploadKey = "whiteboard/$objectName"
                        val success = ossService.asyncPutFile(
                            uploadKey,
                            path,
                            false,
                        )
                        // A failed upload yields null, and that null is filtered out after
                        // awaitAll.
                        if (success) Defines.OSS_PREFIX_URL + objectName else null
                    }
                }
            }.awaitAll().filterNotNull()
        }
        // The share succeeds only if every file uploaded, so a single failure discards all URLs
        // and returns UPLOAD_FAILED.
        return if (uploadedUrls.size == paths.size) {
            ShareOperationResult.Success(uploadedUrls)
        } else {
            ShareOperationResult.Failure(ShareFailureReason.UPLOAD_FAILED)
        }
    }

    /**
     * This type extends Exception rather than RuntimeException, so the RuntimeException clauses
     * above never rewrap it.
     */
    private class ShareStageException(
        val reason: ShareFailureReason,
        cause: Throwable? = null,
    ) : Exception(cause)

    private companion object {
        /**
         * Type 1 is exported through the PNG path.
         */
        const val JPG_TYPE = 1
        const val PDF_TYPE = 2
        const val MAX_UPLOAD_CONCURRENCY = 3
    }
}
