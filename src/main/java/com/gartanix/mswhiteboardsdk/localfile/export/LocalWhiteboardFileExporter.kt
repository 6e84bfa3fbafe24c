/*
 * Exports a whiteboard under a chosen storage root as a source .wb file, a multi-page PDF, or a
 * directory of PNG page images. discoverStorageTargets lists the roots: primary external storage
 * first, then other volumes found from app-specific directories. export validates the requested
 * name, ensures the root folder, and dispatches by type. Each writer fills a hidden pending file
 * or directory with a random UUID in its name and renames it onto the final path only once
 * complete. An existing or newly appeared destination yields Duplicate, other errors become
 * Failure, and cancellation propagates.
 */
package com.gartanix.mswhiteboardsdk.localfile.export

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.os.Environment
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileContentSink
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileWriteContent
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbPreparedSave
import com.gartanix.mswhiteboardsdk.utils.ShareImageSizePolicy
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class LocalWhiteboardFileExporter(
    private val context: Context,
) {
    /**
     * The primary volume is always the first entry, with id "local"; every later entry is marked
     * as USB and gets an id from the hash of its root path.
     */
    fun discoverStorageTargets(): List<LocalWhiteboardStorageTarget> {
        val primaryRoot = Environment.getExternalStorageDirectory().canonicalFile
        val targets = mutableListOf(
            LocalWhiteboardStorageTarget(
                id = "local",
                displayName = context.getString(R.string.local_save_storage_local),
                root = primaryRoot,
                isUsb = false,
            ),
        )
        // A linked map keeps discovery order, and putIfAbsent drops a root that a second app
        // directory resolves to again.
        val roots = linkedMapOf<String, File>()
        // Android may return null for a volume that is currently unavailable, hence filterNotNull;
        // comparing canonical paths keeps the primary volume from being listed twice.
        context.applicationContext.getExternalFilesDirs(null)
            .filterNotNull()
            .mapNotNull { storageRootFromAppDirectory(it) }
            .filterNot { it.absolutePath == primaryRoot.absolutePath }
            .forEach { roots.putIfAbsent(it.absolutePath, it) }
        roots.values.forEachIndexed { index, root ->
            val suffix = if (roots.size == 1) "" else " ${index + 1}"
            targets += LocalWhiteboardStorageTarget(
                id = "usb-${root.absolutePath.hashCode()}",
                displayName = context.getString(R.string.local_save_storage_usb, suffix),
                root = root,
                isUsb = true,
            )
        }
        return targets
    }

    /**
     * Runs on the IO dispatcher; the name is checked before any folder is created, so an invalid
     * name leaves storage untouched.
     */
    suspend fun export(
        request: LocalWhiteboardSaveRequest,
        pages: List<MSPage>,
        preparedSource: MSLocalWbPreparedSave? = null,
    ): LocalWhiteboardExportResult = withContext(Dispatchers.IO) {
        val baseName = normalizeBaseName(request.fileName, request.type)
            ?: return@withContext LocalWhiteboardExportResult.InvalidFileName
        try {
            val whiteboardRoot = File(request.storageTarget.root, ROOT_FOLDER)
            ensureDirectory(whiteboardRoot)
            when (request.type) {
                // A SOURCE save without a prepared source throws IllegalArgumentException here,
                // which the generic catch reports as Failure.
                LocalWhiteboardSaveType.SOURCE ->
                    exportSource(
                        whiteboardRoot,
                        baseName,
                        requireNotNull(preparedSource) { "Prepared source is required" },
                    )
                LocalWhiteboardSaveType.PDF -> exportPdf(whiteboardRoot, baseName, pages)
                LocalWhiteboardSaveType.IMAGE -> exportImages(whiteboardRoot, baseName, pages)
            }
        } catch (cancellation: CancellationException) {
            // Rethrown so a cancelled coroutine is not reported as a Failure result.
            throw cancellation
        } catch (_: DestinationAppearedException) {
            // This catch must precede the Throwable catch, because the private exception is an
            // IOException and would otherwise become Failure.
            LocalWhiteboardExportResult.Duplicate
        } catch (throwable: Throwable) {
            LocalWhiteboardExportResult.Failure(throwable)
        }
    }

    private suspend fun exportSource(
        whiteboardRoot: File,
        baseName: String,
        prepared: MSLocalWbPreparedSave,
    ): LocalWhiteboardExportResult {
        val destination = File(whiteboardRoot, "$baseName.wb")
        // This early check returns Duplicate before any bytes are written; a file that appears
        // later is caught again in commitPendingFile.
        if (destination.exists()) return LocalWhiteboardExportResult.Duplicate
        // Write to a hidden pending file first and rename it once complete.
        val pending = File(
            whiteboardRoot,
            ".$baseName-${UUID.randomUUID()}.wb.pending",
        )
        try {
            writeContent(pending, prepared.writeContent)
            commitPendingFile(pending, destination)
        } finally {
            // After a successful rename the pending path no longer exists, so this only removes
            // leftovers from a failed write or commit.
            if (pending.exists()) pending.delete()
        }
        return LocalWhiteboardExportResult.Success(
            destination = destination,
            sourceReference = sourceReference(destination, prepared.writeContent.mimeType),
        )
    }

    /**
     * Each page is rendered to a bitmap and drawn at the origin of a PDF page with the same
     * dimensions. Pages are numbered from 1. This function is not suspending, so cancellation is
     * not checked between pages.
     */
    private fun exportPdf(
        whiteboardRoot: File,
        baseName: String,
        pages: List<MSPage>,
    ): LocalWhiteboardExportResult {
        require(pages.isNotEmpty()) { "Whiteboard has no pages" }
        val pdfDirectory = File(whiteboardRoot, PDF_FOLDER)
        ensureDirectory(pdfDirectory)
        val destination = File(pdfDirectory, "$baseName.pdf")
        if (destination.exists()) return LocalWhiteboardExportResult.Duplicate
        val pending = File(pdfDirectory, ".$baseName-${UUID.randomUUID()}.pdf.pending")
        val pdfDocument = PdfDocument()
        try {
            pages.forEachIndexed { index, page ->
                val pageNumber = index + 1
                val bitmap = createPageBitmap(page)
                try {
                    page.snapShotToBitmap(Canvas(bitmap))
                    val info = PdfDocument.PageInfo.Builder(
                        bitmap.width,
                        bitmap.height,
                        pageNumber,
                    ).create()
                    pdfDocument.startPage(info).also { pdfPage ->
                        pdfPage.canvas.drawBitmap(bitmap, 0f, 0f, null)
                    }.also(pdfDocument::finishPage)
                } finally {
                    // Recycling each page bitmap before the next one is created keeps at most one
                    // page bitmap alive at a time.
                    if (!bitmap.isRecycled) bitmap.recycle()
                }
            }
            // The whole document is written only after every page has finished, so a rendering
            // failure leaves no partial PDF.
            pending.outputStream().use { output ->
                pdfDocument.writeTo(output)
            }
            commitPendingFile(pending, destination)
        } finally {
            // runCatching keeps a failing close from masking an earlier exception or skipping the
            // pending-file cleanup.
            runCatching { pdfDocument.close() }
            if (pending.exists()) pending.delete()
        }
        return LocalWhiteboardExportResult.Success(destination)
    }

    /**
     * Here the pending path is a directory filled with one PNG per page, and the whole directory
     * is renamed onto the destination.
     */
    private suspend fun exportImages(
        whiteboardRoot: File,
        baseName: String,
        pages: List<MSPage>,
    ): LocalWhiteboardExportResult {
        require(pages.isNotEmpty()) { "Whiteboard has no pages" }
        val imageRoot = File(whiteboardRoot, IMAGE_FOLDER)
        ensureDirectory(imageRoot)
        val destination = File(imageRoot, baseName)
        if (destination.exists()) return LocalWhiteboardExportResult.Duplicate
        val pending = File(imageRoot, ".$baseName-${UUID.randomUUID()}.pending")
        ensureDirectory(pending)
        try {
            pages.forEachIndexed { index, page ->
                coroutineContext.ensureActive()
                val pageNumber = index + 1
                val bitmap = createPageBitmap(page)
                try {
                    page.snapShotToBitmap(Canvas(bitmap))
                    // Names are zero-padded to two digits, e.g. page 3 becomes 03.png. Page 100
                    // gives 100.png.
                    val pageFile = File(pending, "%02d.png".format(pageNumber))
                    pageFile.outputStream().use { output ->
                        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                            throw IOException("Unable to encode PNG page")
                        }
                    }
                } finally {
                    if (!bitmap.isRecycled) bitmap.recycle()
                }
            }
            if (destination.exists()) throw DestinationAppearedException()
            if (!pending.renameTo(destination)) throw IOException("Unable to commit image directory")
        } finally {
            // deleteRecursively is needed because the pending path is a directory holding the page
            // files.
            if (pending.exists()) pending.deleteRecursively()
        }
        return LocalWhiteboardExportResult.Success(destination)
    }

    private suspend fun writeContent(
        pending: File,
        content: MSFileWriteContent,
    ) {
        // The anonymous sink forwards every chunk from the content source straight to the pending
        // file's stream.
        pending.outputStream().use { output ->
            content.source.writeTo(object : MSFileContentSink {
                override suspend fun write(
                    bytes: ByteArray,
                    offset: Int,
                    length: Int,
                ) {
                    output.write(bytes, offset, length)
                }
            })
            // Syncing the descriptor forces the written data to the device before the caller
            // renames the file into place.
            output.fd.sync()
        }
    }

    private fun commitPendingFile(
        pending: File,
        destination: File,
    ) {
        // A destination created after the early check raises the private exception, which export
        // maps to Duplicate; a failed rename becomes a plain IOException, reported as Failure.
        if (destination.exists()) throw DestinationAppearedException()
        if (!pending.renameTo(destination)) throw IOException("Unable to commit saved file")
    }

    /**
     * Size, timestamps and permissions are read from the committed file. For a file at
     * /a/viiboard/notes.wb, stableId is "path:/a/viiboard/notes.wb" and storageLocationId is
     * "path:/a/viiboard".
     */
    private fun sourceReference(
        file: File,
        mimeType: String?,
    ): MSFileReference = MSFileReference(
        stableId = "path:${file.absolutePath}",
        locator = MSStorageLocator.AbsolutePath(file.absolutePath),
        displayName = file.name,
        mimeType = mimeType ?: WB_MIME_TYPE,
        extension = "wb",
        isDirectory = false,
        size = file.length(),
        lastModified = file.lastModified(),
        canRead = file.canRead(),
        canWrite = file.canWrite(),
        storageLocationId = "path:${file.parentFile?.absolutePath.orEmpty()}",
    )

    private fun createPageBitmap(page: MSPage): Bitmap {
        // When the size policy returns null for the page dimensions, the result is an IOException,
        // which export reports as Failure.
        val size = ShareImageSizePolicy.calculate(page.width, page.height)
            ?: throw IOException("Whiteboard page size is invalid")
        return Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
    }

    private fun ensureDirectory(directory: File) {
        when {
            directory.exists() ->
                if (!directory.isDirectory) {
                    throw IOException("${directory.absolutePath} is not a directory")
                }
            // A false mkdirs result is still accepted if the directory exists afterwards, for
            // example when it was created concurrently.
            !directory.mkdirs() && !directory.isDirectory ->
                throw IOException("Unable to create ${directory.absolutePath}")
        }
    }

    /**
     * Returns null, which export turns into InvalidFileName, for a blank result, "." or "..", or
     * any reserved or control character.
     */
    private fun normalizeBaseName(
        rawName: String,
        type: LocalWhiteboardSaveType,
    ): String? {
        val trimmed = rawName.trim()
        val suffix = when (type) {
            LocalWhiteboardSaveType.SOURCE -> ".wb"
            LocalWhiteboardSaveType.PDF -> ".pdf"
            LocalWhiteboardSaveType.IMAGE -> null
        }
        // The type's suffix is stripped case-insensitively, so "  Notes.PDF " for PDF becomes
        // "Notes". A PDF save named "x.wb" keeps "x.wb", and a name of just ".pdf" strips to blank
        // and is rejected.
        val stripped = suffix?.let { value ->
            if (trimmed.endsWith(value, ignoreCase = true)) {
                trimmed.dropLast(value.length).trim()
            } else {
                trimmed
            }
        } ?: trimmed
        return stripped.takeIf { it.isNotBlank() && it != "." && it != ".." && INVALID_NAME.find(it) == null }
    }

    // Walks up from an app-specific files directory to the root of its storage volume.
    private fun storageRootFromAppDirectory(directory: File?): File? {
        var root = directory
        // Four parents up from <volume>/Android/data/<package>/files reaches <volume>.
        repeat(APP_DIRECTORY_DEPTH) {
            root = root?.parentFile
        }
        return root?.takeIf { it.exists() && it.isDirectory }?.canonicalFile
    }

    /**
     * This is a distinct type so that a destination appearing mid-save can be told apart from
     * other I/O errors.
     */
    private class DestinationAppearedException : IOException("Destination already exists")

    private companion object {
        const val ROOT_FOLDER = "viiboard"
        const val PDF_FOLDER = "pdf"
        const val IMAGE_FOLDER = "image"
        const val WB_MIME_TYPE = "application/octet-stream"
        const val APP_DIRECTORY_DEPTH = 4
        /**
         * Matches backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
         * pipe and any control character.
         */
        val INVALID_NAME = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")
    }
}
