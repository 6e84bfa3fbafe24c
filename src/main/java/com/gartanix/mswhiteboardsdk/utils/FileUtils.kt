/*
 * Writes bitmaps to disk as PNG, JPEG or PDF, either into an app-specific Documents subfolder or
 * into a user-picked document tree, and copies content URIs into the cache. Files in the share
 * folder are named by the lowercase hex MD5 of content, so equal content maps to one file that is
 * reused rather than written again. The streaming path writes to a temporary ".pending" file while
 * hashing, then renames it to the hash. External writers must call createPendingShareFile, fill
 * the file, then call commitPendingShareFile, which hashes it and renames it the same way.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.security.DigestOutputStream
import java.security.MessageDigest

class FileUtils {
    companion object {
        /**
         * Subfolder name appended to the external Documents files directory by getShareDir.
         */
        private var SHARE_DIR = "sharefiles"

        /**
         * The extension has no leading dot; callers join it with "." when building names.
         */
        enum class PictureType(val extension: String) {
            PNG("png"),
            JPEG("jpg")
        }

        /**
         * Creates the folder on demand and ignores the result of mkdirs, so callers recheck
         * existence before writing.
         */
        private fun getShareDir(context: Context): String? {
            val fileDir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), SHARE_DIR)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            return fileDir.absolutePath
        }

        /**
         * Always encodes as PNG, whatever type is later saved; this file uses the bytes only to
         * derive MD5 names.
         */
        private fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            return stream.toByteArray()
        }

        /**
         * The name comes from the current time in milliseconds and always ends in ".jpg", whatever
         * the source content is. Two calls in the same millisecond get the same path.
         */
        fun createTempFileFromUri(context: Context, uri: Uri): File? {
            val file = File(context.cacheDir, "temp_upload_${System.currentTimeMillis()}.jpg")

            return try {
                // Returning here leaves the try before outputStream runs, so no file is created on
                // disk when the resolver gives no stream.
                val input = context.contentResolver.openInputStream(uri) ?: return null
                file.outputStream().use { output ->
                    input.use { it.copyTo(output) }
                }
                file
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("FileUtils", "打印错误 -${Unit}")
                null
            }
        }

        /**
         * Gives 32 hex characters. Formatter treats a negative Byte as unsigned, so byte -1
         * becomes "ff", not "ffffffff".
         */
        private fun toMD5(bytes: ByteArray): String {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(bytes)
            return digest.joinToString("") { String.format("%02x", it) }
        }

        /**
         * Returns the absolute path of the hash-named file, or null if the folder, temp file,
         * compression or commit fails; the pending file is deleted on any failure after it is
         * created.
         */
        fun saveBitmapToShareDirStreaming(
            context: Context,
            type: PictureType,
            bitmap: Bitmap,
        ): String? {
            val shareDir = getShareDir(context) ?: return null
            val directory = File(shareDir)
            if (!directory.exists() && !directory.mkdirs()) return null
            val pendingFile = try {
                // Write compressed bytes directly to a temporary file so neither encoding nor
                // digesting needs the entire compressed screenshot in memory.
                File.createTempFile("share_", ".pending", directory)
            } catch (e: IOException) {
                Log.e("FileUtils", "Unable to create pending share file", e)
                return null
            }
            return try {
                // DigestOutputStream feeds every written byte to this digest, so the hash matches
                // the exact bytes in the file.
                val digest = MessageDigest.getInstance("MD5")
                val compressFormat = when (type) {
                    PictureType.PNG -> Bitmap.CompressFormat.PNG
                    PictureType.JPEG -> Bitmap.CompressFormat.JPEG
                }
                // Both use blocks must close before the commit, so the buffered bytes are flushed
                // into the file and into the digest.
                FileOutputStream(pendingFile).use { fileOutput ->
                    DigestOutputStream(BufferedOutputStream(fileOutput), digest).use { output ->
                        if (!bitmap.compress(compressFormat, 100, output)) {
                            throw IOException("Bitmap compression failed")
                        }
                    }
                }
                // Calling toHexString finishes the digest; it runs once, after all bytes are
                // written.
                commitPendingShareFile(pendingFile, digest.toHexString(), type.extension)
            } catch (error: Exception) {
                pendingFile.delete()
                Log.e("FileUtils", "Unable to save share bitmap", error)
                null
            }
        }

        // Reserves a temporary file in the share directory; it is later renamed by
        // commitPendingShareFile to its content hash.
        fun createPendingShareFile(context: Context, suffix: String): File? {
            val shareDir = getShareDir(context) ?: return null
            val directory = File(shareDir)
            if (!directory.exists() && !directory.mkdirs()) return null
            return try {
                File.createTempFile("share_", suffix, directory)
            } catch (error: IOException) {
                Log.e("FileUtils", "Unable to create pending share file", error)
                null
            }
        }

        /**
         * Hashes the file in DEFAULT_BUFFER_SIZE chunks until read returns -1, so large files are
         * never loaded whole. Any exception deletes the pending file and yields null.
         */
        fun commitPendingShareFile(pendingFile: File, extension: String): String? {
            return try {
                val digest = MessageDigest.getInstance("MD5")
                FileInputStream(pendingFile).use { input ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        digest.update(buffer, 0, count)
                    }
                }
                commitPendingShareFile(pendingFile, digest.toHexString(), extension)
            } catch (error: Exception) {
                pendingFile.delete()
                Log.e("FileUtils", "Unable to finalize pending share file", error)
                null
            }
        }

        /**
         * Trimming the leading dot makes ".png" and "png" both give "<hash>.png". The final file
         * sits in the same folder as the pending file.
         */
        private fun commitPendingShareFile(
            pendingFile: File,
            hash: String,
            extension: String,
        ): String {
            val finalFile = File(
                pendingFile.parentFile,
                "$hash.${extension.trimStart('.')}",
            )
            // An existing file with the same hash name is taken as identical content, so the new
            // copy is dropped and the existing path is returned.
            if (finalFile.exists()) {
                pendingFile.delete()
                return finalFile.absolutePath
            }
            // renameTo can fail, for example across file systems; copying then deleting is the
            // fallback. An exception from copyTo reaches the caller's catch, which deletes the
            // pending file.
            if (!pendingFile.renameTo(finalFile)) {
                pendingFile.copyTo(finalFile)
                pendingFile.delete()
            }
            return finalFile.absolutePath
        }

        /**
         * digest() completes the hash and resets the MessageDigest, so a second call would hash
         * empty input.
         */
        private fun MessageDigest.toHexString(): String {
            return digest().joinToString("") { String.format("%02x", it) }
        }

        /**
         * 截图保存到共享目录
         *
         * 支持 PNG & JPEG 格式
         */
        fun saveBitmapsToShareDir(
            context: Context,
            type: PictureType,
            bitmaps: List<Bitmap>,
            overwrite: Boolean = false
        ): List<String> {
            // Returns one path per bitmap, in input order, for those saved or already present. A
            // bitmap whose write throws IOException is skipped, so the list can be shorter than
            // the input. Duplicate bitmaps give repeated paths.
            val dir = getShareDir(context)

            if (dir == null) {
                return emptyList()
            }
            val shareDir = File(dir)
            if (!shareDir.exists()) {
                shareDir.mkdirs()
            }

            val filePaths = mutableListOf<String>()
            for (bitmap in bitmaps) {
                // The name hashes the PNG encoding even when saving JPEG, so it does not match the
                // hash of the JPEG bytes on disk. Each bitmap is compressed twice: once here and
                // once to write.
                var fileName = "${toMD5(bitmapToByteArray(bitmap))}.${type.extension}"
                var file = File(shareDir, fileName)
                // Without overwrite an existing file is reused as is, and its path is still
                // returned.
                if (file.exists() && !overwrite) {
                    filePaths.add(file.absolutePath)
                    continue
                }

                try {
                    FileOutputStream(file).use { fos ->
                    val compressFormat = when (type) {
                        PictureType.PNG -> Bitmap.CompressFormat.PNG
                        PictureType.JPEG -> Bitmap.CompressFormat.JPEG
                    }
                    bitmap.compress(compressFormat, 100, fos)
                    fos.flush()
                    fos.close()
                    }
                    filePaths.add(file.absolutePath)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return filePaths
        }

        /**
         * 多页截图保存成PDF
         */
        fun saveBitmapsToPDF(
            context: Context,
            bitmaps: List<Bitmap>,
            overwrite: Boolean = false
        ): List<String> {
            // Returns a one-element list with the PDF path, or an empty list when there is no
            // input or the write fails.
            if (bitmaps.isEmpty()) {
                return emptyList()
            }

            val dir = getShareDir(context)

            if (dir == null) {
                return emptyList()
            }

            val shareDir = File(dir)
            if (!shareDir.exists()) {
                shareDir.mkdirs()
            }

            // 所有图片数据拼接后取md5，文件命名
            val totalBytes = bitmaps.flatMap { bitmapToByteArray(it).toList() }.toByteArray()
            var fileName = toMD5(totalBytes) + ".pdf"

            var file = File(shareDir, fileName)
            val filePaths = mutableListOf<String>().apply { add(file.absolutePath) }
            // An existing PDF with the same content hash is returned without rendering anything.
            if (file.exists() && !overwrite) return filePaths

            /* Render each bitmap directly into its own PDF page. */
            var pdfDocument: PdfDocument? = null
            return try {
                pdfDocument = PdfDocument()
                for ((index, bitmap) in bitmaps.withIndex()) {
                    // Each page is sized to its bitmap's pixel width and height, and page numbers
                    // start at 1.
                    val pageInfo = PdfDocument.PageInfo.Builder(
                        bitmap.width,
                        bitmap.height,
                        index + 1,
                    ).create()
                    val page = pdfDocument.startPage(pageInfo)
                    page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                    pdfDocument.finishPage(page)
                }

                val fos = FileOutputStream(file)
                try {
                    pdfDocument.writeTo(fos)
                    fos.flush()
                } finally {
                    fos.close()
                }
                filePaths
            } catch (e: IOException) {
                e.printStackTrace()
                // Removes a partly written PDF so a later call cannot reuse a broken file under
                // the content-hash name.
                file.delete()
                emptyList()
            } finally {
                // Runs on every path through the try, including failures, and releases the
                // document's pages.
                pdfDocument?.close()
            }
        }

        /**
         * 保存图片文件
         */
        fun savePictureFile(
            context: Context,
            type: PictureType,
            bitmap: Bitmap,
            uri: Uri?,
            fileName: String,
            overwrite: Boolean = false,
        ) {
            // The uri is expected to be a document tree; a null, unresolvable or read-only tree
            // makes the call do nothing, with no error reported.
            if (uri == null) return
            val documentTree = DocumentFile.fromTreeUri(context, uri)
            if (documentTree == null || !documentTree.canWrite()) return

            val filePath = documentTree.findFile(fileName)
            // A same-named file is deleted first when overwrite is set; otherwise the call returns
            // and leaves that file unchanged.
            if (filePath != null && filePath.exists()) {
                if (!overwrite) return
                filePath.delete()
            }

            val newFile =
                documentTree.createFile(if (type == PictureType.PNG) "image/png" else if (type == PictureType.JPEG) "image/jpg" else "image/png", fileName)
            newFile?.let {
                var outputStream: OutputStream? = null
                // Only FileNotFoundException is caught here; other exceptions from compress or the
                // stream reach the caller after finally closes the stream.
                try {
                    outputStream = context.contentResolver.openOutputStream(newFile.uri)
                    if (outputStream != null) {
                        val bos = BufferedOutputStream(outputStream)
                        val compressFormat = when (type) {
                            PictureType.PNG -> Bitmap.CompressFormat.PNG
                            PictureType.JPEG -> Bitmap.CompressFormat.JPEG
                        }
                        bitmap.compress(compressFormat, 100, bos)
                        bos.flush()
                        bos.close()
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } finally {
                    outputStream?.close()
                }
            }
        }

        /**
         * Always overwrites a same-named file in the tree.
         */
        fun savePNG(context: Context, bitmap: Bitmap, uri: Uri?, fileName: String) {
            savePictureFile(context, PictureType.PNG, bitmap, uri, fileName, true)
        }

        /**
         * Always overwrites a same-named file in the tree.
         */
        fun saveJPG(context: Context, bitmap: Bitmap, uri: Uri?, fileName: String) {
            savePictureFile(context, PictureType.JPEG, bitmap, uri, fileName, true)
        }

        /**
         * Writes one bitmap as a one-page PDF sized to its pixels. Unlike savePNG and saveJPG, it
         * keeps an existing file unless overwrite is passed.
         */
        fun savePDF(context: Context, bitmap: Bitmap, uri: Uri?, fileName: String, overwrite: Boolean = false) {
            if (uri == null) return
            val documentTree = DocumentFile.fromTreeUri(context, uri)
            if (documentTree == null || !documentTree.canWrite()) return

            val filePath = documentTree.findFile(fileName)
            if (filePath != null && filePath.exists()) {
                if (!overwrite) return
                filePath.delete()
            }

            // Create a new pdf file in the document tree folder
            val newFile = documentTree.createFile("application/pdf", fileName)
            newFile?.let {
                var outputStream: OutputStream? = null
                try {
                    // Any exception from opening the stream is printed and leaves outputStream
                    // null, and the check below then returns.
                    outputStream = context.contentResolver.openOutputStream(newFile.uri)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                if (outputStream == null) {
                    return
                }

                val pdfDocument = PdfDocument()
                try {
                    val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()
                    val page = pdfDocument.startPage(pageInfo)
                    page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                    pdfDocument.finishPage(page)
                    pdfDocument.writeTo(outputStream)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    pdfDocument.close()
                    outputStream.close()
                }
            }
        }
    }
}
