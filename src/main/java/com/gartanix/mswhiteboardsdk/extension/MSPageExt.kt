/*
 * Downloads an image into the app's whiteboard_cache folder and makes it this page's background,
 * on the main thread. It reuses the existing path-bitmap background when there is one, or else
 * installs a new one.
 */
package com.gartanix.mswhiteboardsdk.extension

import android.content.Context
import android.util.Log
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository
import com.gartanix.mswhiteboardsdk.utils.MainThread
import java.io.File

fun MSPage.setUrl4Background(
        imageUrl: String,
        repository: WhiteboardRepository,
        ctx: Context,
        success: () -> Unit
) {
    // The callback gets either a file path or an error message, and it is handled on the main
    // thread.
    repository.downloadWhiteboardImage(imageUrl, File(ctx.filesDir, "whiteboard_cache")) { filePath, errorMsg ->
        MainThread.runOnMainThread {
            // A null or empty path counts as failure, so success is never called then.
            if (filePath != null && filePath.isNotEmpty()) {

                if (background is MSPagePathBitmapDrawable) {
                    // if current background type is same as target background ,then directly replace
                    Log.i("MSPage.setUrl4Background", "相同背景类型")
                    (background as MSPagePathBitmapDrawable).bitmapPath = filePath
                    (background as MSPagePathBitmapDrawable).downloadUrlString = imageUrl
                    // The drawable was changed in place, so it must be reloaded to show the new
                    // file.
                    background.reload()
                    pageThumbnail.dirtyThumbnail()
                } else {
                    // set new background otherwise
                    Log.i("MSPage.setUrl4Background", "不同背景类型")
                    // Here the background is replaced by assignment, with no explicit reload or
                    // thumbnail call.
                    background = MSPagePathBitmapDrawable().also {
                        it.bitmapPath = filePath
                        it.downloadUrlString = imageUrl
                    }
                }

                // This runs only after the background has been updated.
                success()
                Log.i("MSPage.setUrl4Background", "切换pic背景成功了 -> $filePath")
            } else {
                Log.e("MSPage.setUrl4Background", "切换pic背景出错了 -> $errorMsg")
            }
        }
    }
}
