package com.gartanix.mswhiteboardsdk.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Assets 资源复制工具类
 * 用于将 APK assets 目录下的所有文件复制到手机沙箱目录
 */
object AssetsCopyUtil {

    private const val TAG = "AssetsCopyUtil"
    /**
     * 复制 assets 目录下的所有文件到指定的沙箱目录
     *
     * @param context 上下文
     * @param targetDirName 目标目录名称（位于 context.filesDir 下）
     * @param overwrite 是否覆盖已存在的文件
     * @return 成功时返回目标目录的绝对路径，失败时抛出异常
     */
    @Throws(IOException::class)
    fun copyAllAssetsToSandbox(
        context: Context,
        targetDirName: String = "assets_copy",
        overwrite: Boolean = false
    ): String {
        // 目标目录：/data/data/<package>/files/<targetDirName>
        val targetRootDir = File(context.filesDir, targetDirName)
        // An existing directory is reused as it is; only a failed mkdirs throws.
        if (!targetRootDir.exists()) {
            val created = targetRootDir.mkdirs()
            if (!created) {
                throw IOException("无法创建目标目录: ${targetRootDir.absolutePath}")
            }
        }

        // 从 assets 根目录开始递归复制
        copyAssetsRecursively(
            context = context,
            assetsPath = "",        // 初始路径为空，代表 assets 根目录
            targetRootDir = targetRootDir,
            overwrite = overwrite
        )

        // An IOException from any single file stops the whole copy, and files already written stay
        // in place.
        return targetRootDir.absolutePath
    }

    /**
     * 递归复制 assets 目录下的文件和文件夹
     *
     * @param context 上下文
     * @param assetsPath 当前路径（相对于 assets 根目录）
     * @param targetRootDir 目标根目录
     * @param overwrite 是否覆盖已存在的文件
     */
    @Throws(IOException::class)
    private fun copyAssetsRecursively(
        context: Context,
        assetsPath: String,
        targetRootDir: File,
        overwrite: Boolean
    ) {
        val assetManager = context.assets

        // 1. 列出当前路径下的所有子项（文件或文件夹）
        val paths: Array<String>? = assetManager.list(assetsPath)

        /**
         * assets.list 返回值解释：
         * - 一个「文件」在该路径上，会返回长度为 0 的数组
         * - 一个「目录」会返回子项数组
         * - 返回 null 时记录警告并跳过
         */
        if (paths == null) {
            Log.w(TAG, "assets.list($assetsPath) 返回 null")
            return
        }

        // 2. 如果返回空数组，说明这是一个「文件」，执行真正的复制
        if (paths.isEmpty()) {
            copySingleAssetFile(
                context = context,
                assetFilePath = assetsPath,
                targetRootDir = targetRootDir,
                overwrite = overwrite
            )
        } else {
            // 3. 否则说明这是一个「目录」，遍历其子项递归复制
            for (child in paths) {
                // 构造子项的新路径，处理根目录时避免出现开头的 '/'
                val childPath = if (assetsPath.isEmpty()) child else "$assetsPath/$child"
                // 递归复制子项
                copyAssetsRecursively(
                    context = context,
                    assetsPath = childPath,
                    targetRootDir = targetRootDir,
                    overwrite = overwrite
                )
            }
        }
    }

    /**
     * 复制单个 assets 文件到目标目录
     *
     * @param context 上下文
     * @param assetFilePath 文件在 assets 内的相对路径（例如：webpage/index.html）
     * @param targetRootDir 目标根目录
     * @param overwrite 是否覆盖已存在的文件
     */
    @Throws(IOException::class)
    private fun copySingleAssetFile(
        context: Context,
        assetFilePath: String,
        targetRootDir: File,
        overwrite: Boolean
    ) {
        val assetManager = context.assets

        // 1. 目标文件路径：保持与 assets 内完全一致的相对路径
        val targetFile = File(targetRootDir, assetFilePath)
        // Creates intermediate folders such as webpage/ for nested assets; the root was created by
        // copyAllAssetsToSandbox.
        val parentDir = targetFile.parentFile
        if (parentDir != null && !parentDir.exists()) {
            // 创建目标文件的父目录，例如 webpage/
            val parentCreated = parentDir.mkdirs()
            // mkdirs also returns false if the directory appeared in the meantime, which surfaces
            // here as an IOException.
            if (!parentCreated) {
                throw IOException("无法创建父目录: ${parentDir.absolutePath}")
            }
        }

        // 2. 已存在且不要求覆盖时，直接跳过
        if (!overwrite && targetFile.exists()) {
            // 文件已存在，跳过复制
            Log.d(TAG, "文件已存在，跳过: ${targetFile.absolutePath}")
            // Skipping goes by existence only. A partial file left by an interrupted copy is kept
            // unless overwrite is true.
            return
        }

        // 3. 读取 assets 文件、写入目标文件
        assetManager.open(assetFilePath).use { input ->
            FileOutputStream(targetFile).use { output ->
                val buffer = ByteArray(8 * 1024) // 缓冲区
                var len: Int
                // read returns -1 at end of stream. For example, a 10 KB asset may be written as
                // one 8192-byte chunk and one 2048-byte chunk.
                while (input.read(buffer).also { len = it } != -1) {
                    output.write(buffer, 0, len)
                }
                output.flush()
            }
        }
        Log.d(TAG, "复制完成: $assetFilePath -> ${targetFile.absolutePath}")
    }
}
