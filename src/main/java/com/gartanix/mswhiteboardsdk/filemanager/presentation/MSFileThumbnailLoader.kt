/*
 * Shows a file's type icon in an ImageView at once. For files that have a preview kind, it then
 * starts a Glide bitmap load that replaces the icon with a center-cropped thumbnail of the given
 * size. For videos, the thumbnail is the frame closest to one second in.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator

import java.io.File

object MSFileThumbnailLoader {
    private const val VIDEO_FRAME_TIME_US = 1_000_000L

    fun load(file: MSFileReference, target: ImageView, width: Int, height: Int) {
        // Clearing first cancels any Glide request still bound to this view, so a result for a
        // file shown earlier cannot land over this one.
        clear(target)
        val iconRes = MSFileIconResolver.resolve(file)
        target.setImageResource(iconRes)
        val kind = MSFileIconResolver.previewKind(file)
        if (kind == MSFileIconResolver.PreviewKind.NONE) return

        // Glide is given a File for absolute paths and a Uri for content locators.
        val model: Any = when (val locator = file.locator) {
            is MSStorageLocator.AbsolutePath -> File(locator.value)
            is MSStorageLocator.ContentUri -> Uri.parse(locator.value)
        }
        val options = RequestOptions()
            .override(width, height)
            .centerCrop()
            .placeholder(iconRes)
            .error(iconRes)
            .fallback(iconRes)
            .signature(
                ObjectKey("${file.stableId}:${file.lastModified}:${file.size}"),
            )
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontAnimate()
        if (kind == MSFileIconResolver.PreviewKind.VIDEO) {
            // The value is in microseconds, so 1_000_000 is one second. OPTION_CLOSEST asks for
            // the frame nearest that time.
            options.frame(VIDEO_FRAME_TIME_US)
                .set(
                    VideoDecoder.FRAME_OPTION,
                    MediaMetadataRetriever.OPTION_CLOSEST,
                )
        }
        Glide.with(target)
            .asBitmap()
            .load(model)
            .apply(options)
            .into(target)
    }

    fun clear(target: ImageView) {
        Glide.with(target).clear(target)
    }
}
