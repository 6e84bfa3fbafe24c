/*
 * Rewrites a JPEG so its pixels match its EXIF orientation tag: normalizeInPlace reads the tag,
 * gets a transform from orientationMatrix, redraws the decoded bitmap through it and copies a
 * re-encoded temporary file over the original. True means nothing needed changing or the rewrite
 * succeeded; false means a read, decode or write failed.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Log

import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileOutputStream

object ImageOrientationNormalizer {
    private const val TAG = "ImageOrientation"

    fun normalizeInPlace(file: File): Boolean {
        val orientation = try {
            ExifInterface(file).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: Exception) {
            Log.w(TAG, "Unable to read EXIF orientation: ${file.absolutePath}", e)
            return false
        }

        // Undefined and normal orientations need no transform, so the file is left untouched and
        // counts as success.
        if (orientation == ExifInterface.ORIENTATION_UNDEFINED ||
            orientation == ExifInterface.ORIENTATION_NORMAL
        ) {
            return true
        }

        val source = BitmapFactory.decodeFile(file.absolutePath) ?: return false
        var oriented: Bitmap? = null
        var tempFile: File? = null

        return try {
            // An unrecognized tag value yields no matrix and reports success; the finally block
            // still recycles the decoded source.
            val matrix = orientationMatrix(orientation) ?: return true
            oriented = Bitmap.createBitmap(
                source,
                0,
                0,
                source.width,
                source.height,
                matrix,
                true
            )
            // The temporary file is created beside the original and deleted in finally whether or
            // not the copy succeeded.
            tempFile = File.createTempFile("oriented_", ".jpg", file.parentFile)
            val saved = FileOutputStream(tempFile).use { output ->
                oriented.compress(Bitmap.CompressFormat.JPEG, 95, output)
            }
            if (!saved) {
                return false
            }
            tempFile.copyTo(file, overwrite = true)
            true
        } catch (e: Exception) {
            Log.e(TAG, "Unable to normalize image orientation: ${file.absolutePath}", e)
            false
        } finally {
            tempFile?.delete()
            // createBitmap can hand back the source itself, so the identity check keeps the same
            // bitmap from being recycled twice.
            if (oriented != null && oriented !== source && !oriented.isRecycled) {
                oriented.recycle()
            }
            if (!source.isRecycled) {
                source.recycle()
            }
        }
    }

    private fun orientationMatrix(orientation: Int): Matrix? {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            // Minus 90 degrees is the same turn as the 270-degree clockwise rotation the tag
            // names.
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            // Flips and transposes are built as a rotation followed by a horizontal mirror; 180
            // degrees plus a mirror gives a vertical flip.
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            else -> return null
        }
        return matrix
    }
}
