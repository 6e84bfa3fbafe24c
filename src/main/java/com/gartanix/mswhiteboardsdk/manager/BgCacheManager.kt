/*
 * Keeps background images in a private "bg_cache" folder under filesDir. It records in
 * SharedPreferences which remote URL maps to which cached file name, and keeps a JSON list of
 * custom background models. Each read parses the JSON again from prefs, and each write serializes
 * the whole map or list again, so calls share no in-memory copy. A picked file is copied under a
 * "local_<millis>" name, its model is saved to the list, and after upload linkUrlToLocalPath maps
 * the remote URL to that file and swaps in the remote id and url. isCached and getSafePath resolve
 * a URL to its cached file, and removeFromLocalListByPath deletes the entry, the file and its
 * mappings together.
 */
package com.gartanix.mswhiteboardsdk.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gartanix.mswhiteboardsdk.api.CustomWhiteboardBGPicModel
import java.io.File

/**
 * 背景图缓存管理：维护远端 URL 与本地缓存文件名的映射，以及本地自定义背景列表。
 */
class BgCacheManager private constructor(private val context: Context) {
    private val TAG = "BgCacheManager"
    private val gson = Gson()
    /**
     * Holds two JSON strings: the URL-to-file-name map under KEY_MAPPING and the custom list under
     * KEY_LOCAL_CUSTOM_LIST.
     */
    private val prefs = context.getSharedPreferences("bg_cache_metadata", Context.MODE_PRIVATE)

    /**
     * Created in the constructor, so later File(cacheFolder, name) lookups and copies have a
     * directory to work in.
     */
    private val cacheFolder = File(context.filesDir, "bg_cache").apply {
        if (!exists()) mkdirs()
    }

    private val KEY_MAPPING = "url_mapping"
    private val KEY_LOCAL_CUSTOM_LIST = "local_custom_list"

    companion object {
        @Volatile private var instance: BgCacheManager? = null
        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized stops two threads from each building one; only the
         * application context is kept.
         */
        fun getInstance(context: Context): BgCacheManager =
            instance ?: synchronized(this) {
                instance ?: BgCacheManager(context.applicationContext).also { instance = it }
            }
    }

    /**
     * 将远端 URL 与本地文件名建立映射，并把列表中文件名相同的临时项替换为远端 ID 与 URL。
     */
    fun linkUrlToLocalPath(remoteUrl: String, localPath: String, remoteId: String) {
        // Only the text after the last '/' is used, e.g. ".../bg_cache/local_100.png" gives
        // "local_100.png"; a path ending in '/' gives an empty name and returns early.
        val fileName = extractFileName(localPath)
        if (fileName.isEmpty()) return

        // The mapping is saved even when no list entry matches below.
        addMapping(remoteUrl, fileName)
        val list = getLocalCustomList()
        val index = list.indexOfFirst {
            extractFileName(it.url) == fileName
        }

        if (index != -1) {
            val temp = list[index]
            // 将临时 ID 替换为远端 ID
            list[index] = temp.copy(
                id = remoteId,
                url = remoteUrl
            )
            // The list is rewritten only when an entry was replaced.
            persistList(list)
            Log.i(TAG, "关联成功：已将临时项替换为正式项 [ID: $remoteId]")
        }
    }

    /**
     * 以 / 开头视为本地绝对路径，直接检查文件；否则按映射表（未命中时取 URL 末段文件名）检查缓存目录。
     */
    fun isCached(remoteUrl: String?): Boolean {
        if (remoteUrl.isNullOrEmpty()) return false

        // 非 / 开头（不是本地绝对路径）的一律视为远端标识
        val isRemoteUrlFormat = !remoteUrl.startsWith("/")

        if (isRemoteUrlFormat) {
            val mapping = getMapping()
            // 映射表未命中时取 URL 末段作为文件名
            val fileName = mapping[remoteUrl] ?: extractFileName(remoteUrl)
            // For example, an unmapped URL ending in "/b.jpg" checks bg_cache/b.jpg.
            val localFile = File(cacheFolder, fileName)
            return localFile.exists()
        }

        // 本地绝对路径直接检查物理文件
        val localFile = File(remoteUrl)
        return localFile.exists()
    }

    /**
     * 从 SharedPreferences 读取本地自定义背景列表，解析结果为空时返回空列表。
     */
    fun getLocalCustomList(): MutableList<CustomWhiteboardBGPicModel> {
        val json = prefs.getString(KEY_LOCAL_CUSTOM_LIST, "[]")
        val type = object : TypeToken<MutableList<CustomWhiteboardBGPicModel>>() {}.type
        // The default "[]" parses to an empty list, and a null result from Gson also becomes a new
        // empty list; the returned list is a fresh copy that callers must pass to persistList to
        // save.
        return gson.fromJson(json, type) ?: mutableListOf()
    }

    /**
     * Replaces the first entry with the same id or the same url tail, otherwise appends; e.g. a
     * model ending in "local_5.png" overwrites an older entry ending in "local_5.png" even if its
     * id differs.
     */
    fun saveToLocalList(model: CustomWhiteboardBGPicModel) {
        val list = getLocalCustomList()
        val targetFileName = extractFileName(model.url)
        // 按 ID 或文件名去重
        val index = list.indexOfFirst {
            it.id == model.id || extractFileName(it.url) == targetFileName
        }

        if (index != -1) {
            list[index] = model
        } else {
            list.add(model)
        }
        persistList(list)
    }

    /**
     * 删除列表中首个文件名匹配的项，同时删除对应的缓存文件与 URL 映射。
     */
    fun removeFromLocalListByPath(anyPath: String?) {
        if (anyPath.isNullOrEmpty()) return

        Log.d(TAG, "执行删除请求路径: $anyPath")

        val list = getLocalCustomList()
        val targetFileName = extractFileName(anyPath)
        val mapping = getMapping()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // An entry matches by its url tail or by the file name its url maps to, so a remote
            // URL, a cache path or a bare file name can select it.
            if (extractFileName(item.url) == targetFileName || mapping[item.url] == targetFileName) {
               // Deletes by the mapped name when the entry's url is mapped, else by the requested
               // name; this also drops every mapping to that file.
               deletePhysicalFileByName(mapping[item.url] ?: targetFileName)
                iterator.remove()
                Log.i(TAG, "移除成功: $targetFileName")
                // Saves and stops at the first match, so at most one entry is removed per call.
                persistList(list)
                break
            }
        }
    }

    // --- 内部存储与工具函数 ---

    private fun persistList(list: List<CustomWhiteboardBGPicModel>) {
        // apply() updates the in-memory prefs at once, so the next read sees the new list while
        // the disk write happens later.
        prefs.edit().putString(KEY_LOCAL_CUSTOM_LIST, gson.toJson(list)).apply()
    }

    private fun extractFileName(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        // With no '/', the whole string is returned.
        return path.substringAfterLast("/")
    }

    private fun deletePhysicalFileByName(fileName: String) {
        // An empty name would make File(cacheFolder, "") point at the cache folder itself.
        if (fileName.isEmpty()) return
        val file = File(cacheFolder, fileName)
        if (file.exists()) {
          val result=  file.delete()
            Log.d(TAG, "磁盘文件删除结果 [$result]: ${file.absolutePath}")
        }
        // Mappings are cleared even when the file was already gone.
        removeUrlMappingByFileName(fileName)
    }

    /**
     * 以 / 开头的本地绝对路径直接返回；否则按映射表文件名在缓存目录查找，存在则返回本地路径，未命中时原样返回。
     */
    fun getSafePath(remoteUrl: String?): String {
        if (remoteUrl.isNullOrEmpty()) return ""
        if (remoteUrl.startsWith("/")) return remoteUrl
        val mapping = getMapping()
        // Same lookup as isCached: the mapped name first, then the URL tail.
        val fileName = mapping[remoteUrl] ?: extractFileName(remoteUrl)
        val localFile = File(cacheFolder, fileName)
        return if (localFile.exists()) {
            localFile.absolutePath
        } else {
            remoteUrl // 未命中时原样返回
        }
    }

    fun cacheDownloadFile(remoteUrl: String, sourceFile: File): String {
        // The name is the URL tail, so two URLs with the same tail share one cache file and the
        // later copy overwrites it.
        val fileName = extractFileName(remoteUrl)
        val targetFile = File(cacheFolder, fileName)
        try {
            // The copy is skipped when the source already is the target file.
            if (sourceFile.absolutePath != targetFile.absolutePath) {
                sourceFile.copyTo(targetFile, overwrite = true)
            }
            addMapping(remoteUrl, fileName)
        } catch (e: Exception) {
            Log.e(TAG, "缓存下载文件失败: ${e.message}")
            // Deletes a partial copy, but never when the source is the target itself.
            if (sourceFile.absolutePath != targetFile.absolutePath) targetFile.delete()
            return remoteUrl // 缓存失败时原样返回
        }
        return targetFile.absolutePath
    }

    fun cacheCustomLocalFile(sourceFile: File): String {
        // E.g. "x.png" copied at 1000 ms becomes "local_1000.png"; no mapping is added here,
        // because linkUrlToLocalPath adds it after upload.
        val fileName = "local_${System.currentTimeMillis()}.${sourceFile.extension}"
        val targetFile = File(cacheFolder, fileName)
        try {
            sourceFile.copyTo(targetFile, overwrite = true)
        } catch (e: Exception) {
            Log.e(TAG, "拷贝本地文件失败: ${e.message}")
            targetFile.delete()
            // On failure the caller gets the original path, which is still usable.
            return sourceFile.absolutePath
        }
        return targetFile.absolutePath
    }

    private fun getMapping(): MutableMap<String, String> {
        val json = prefs.getString(KEY_MAPPING, "{}")
        val type = object : TypeToken<MutableMap<String, String>>() {}.type
        // The default "{}" or a null parse gives an empty mutable map.
        return gson.fromJson(json, type) ?: mutableMapOf()
    }

    private fun addMapping(url: String, localName: String) {
        val map = getMapping()
        // The same URL overwrites its earlier file name.
        map[url] = localName
        prefs.edit().putString(KEY_MAPPING, gson.toJson(map)).apply()
    }

    private fun removeUrlMappingByFileName(fileName: String) {
        val map = getMapping()
        val iterator = map.iterator()
        while (iterator.hasNext()) {
            // Removes every URL that maps to this file, not just the first, and the map is
            // rewritten even when none matched.
            if (iterator.next().value == fileName) {
                iterator.remove()
            }
        }
        prefs.edit().putString(KEY_MAPPING, gson.toJson(map)).apply()
    }
}
