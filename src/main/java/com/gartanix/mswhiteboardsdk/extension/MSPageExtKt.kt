/*
 * Downloads an image through the repository and, on the main thread, makes it the page's
 * background. If the page already has a path-bitmap background, that drawable is updated in place
 * and reloaded; otherwise a new one is built and assigned. The success callback runs only when the
 * download yields a non-empty path, and a failure is only logged.
 */
@file:JvmName("MSPageExtKt")

package com.gartanix.mswhiteboardsdk.extension

import android.content.Context
import android.util.Log
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository
import com.gartanix.mswhiteboardsdk.utils.MainThread
import java.io.File

/**
 * 设置页面背景
 *
 * @param imageUrl  背景图URL
 * @param repository  白板仓库
 * @param ctx  上下文
 * @param backgroundColor  背景图对应的颜色分类
 * @param success 设置成功回调（在主线程执行）
 */
fun MSPage.setUrl4Background(
    imageUrl: String,
    repository: WhiteboardRepository,
    ctx: Context,
    backgroundColor: Int, success: () -> Unit
) {
    // 获取缓存目录
    val cacheDir = File(ctx.filesDir, "whiteboard_cache")

    // 下载图片
    repository.downloadWhiteboardImage(ctx, imageUrl) { filePath, errorMsg ->
        MainThread.runOnMainThread {
            // A null or empty path counts as failure, so success is never called and errorMsg is
            // only logged.
            if (filePath != null && filePath.isNotEmpty()) {
                // 下载成功，设置背景
                val drawable = background
                // Reuses the existing drawable instead of replacing it.
                if (drawable is MSPagePathBitmapDrawable) {
                    Log.i(TAG, "相同背景类型")

                    drawable.setBitmapPath(filePath)
                    drawable.setDownloadUrlString(imageUrl)
                    drawable.setBgColor(backgroundColor)
                    drawable.reload()
                    // Only this in-place branch marks the page thumbnail dirty; the replacement
                    // branch below does not call it.
                    pageThumbnail.dirtyThumbnail()
                } else {
                    Log.i(TAG, "不同背景类型")

                    val backgroundDrawable = MSPagePathBitmapDrawable().apply {
                        setBitmapPath(filePath)
                        setBgColor(backgroundColor)
                        setDownloadUrlString(imageUrl)
                    }
                    background = backgroundDrawable
                }
                // Runs on the main thread, after the background has been set.
                success()
                Log.i(TAG, "切换pic背景成功了 -> $filePath")
            } else {
                Log.e(TAG, "切换pic背景出错了 -> $errorMsg")
            }
        }
    }
}

private const val TAG = "MSPage.setUrl4Background"
