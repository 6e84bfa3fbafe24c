/*
 * Saves and loads whiteboard data as a HashMap written with Java object streams inside GZIP, kept
 * under Documents/Whiteboard/Local on shared storage. The writer finds its file through
 * getLocalDir, which creates the folder when needed, and returns a FileProvider content URI. The
 * readers take either such a URI or a path and decode through WbObjectInputStream, which only
 * resolves class names listed in WB_CLASSES. I/O failures are logged and returned as null or false
 * rather than thrown. A separate JSON path turns maps into text and back.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.util.HashMap
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.json.JSONObject

object FileManager {
    private val TAG = FileManager::class.java.simpleName

    private const val ROOT_DIR_NAME = "Whiteboard"
    private const val LOCAL_DIR_NAME = "Local"

    /**
     * 获取本地目录 /Documents/Whiteboard/Local
     */
    fun getLocalDir(): File? {
        val localDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            "$ROOT_DIR_NAME/$LOCAL_DIR_NAME"
        )
        // exists() is checked first because mkdirs() returns false when the folder is already
        // there.
        if (!localDir.exists() && !localDir.mkdirs()) {
            android.util.Log.e(TAG, "创建目录失败: ${localDir.absolutePath}")
            return null
        }
        return localDir
    }

    /**
     * wb 文件里只有这些类：Map、List、数字、字符串、float 数组和箭头线型
     */
    private val WB_CLASSES = setOf(
        "java.util.HashMap", "java.util.LinkedHashMap", "java.util.ArrayList", "java.util.Arrays\$ArrayList",
        "java.lang.Number", "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double",
        "java.lang.Boolean", "java.lang.Enum", "[F", "[Ljava.lang.Float;", "com.gartanix.mswbframework.gesture.LineType"
    )

    /**
     * Any class descriptor in the stream whose name is not in WB_CLASSES stops the read with
     * InvalidClassException, which both readers catch and return as null. Array classes go by
     * their JVM names, such as "[F" for float[].
     */
    private class WbObjectInputStream(input: InputStream) : ObjectInputStream(input) {
        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
            if (desc.name !in WB_CLASSES) throw InvalidClassException(desc.name, "不是 wb 文件的类")
            return super.resolveClass(desc)
        }
    }

    /**
     * The returned File may not exist yet. Null comes back only when the local folder cannot be
     * created.
     */
    private fun getLocalFile(fileName: String): File? {
        val localDir = getLocalDir() ?: return null
        return File(localDir, fileName)
    }

    /**
     * 获取文件的 content:// uri
     */
    private fun getFileUri(context: Context, file: File): Uri {
        // The authority is the package name plus ".FileProvider", so it must match the provider
        // declared for the app. getUriForFile throws when the file lies outside the provider's
        // paths; writeHashMapToFile catches that and returns null.
        return FileProvider.getUriForFile(context, "${context.packageName}.FileProvider", file)
    }

    /**
     * 写入 HashMap 到 wb 文件（Gzip 压缩对象），返回 content uri
     */
    fun writeHashMapToFile(
        context: Context,
        fileName: String,
        map: HashMap<String, Any>,
        fileExt: String = "wb"
    ): Uri? {
        // The extension is added here, so "board1" with the default becomes board1.wb. An existing
        // file with that name is overwritten.
        val file = getLocalFile("$fileName.$fileExt") ?: return null
        android.util.Log.d(TAG, "写入地址: ${file.absolutePath}")
        return try {
            // Closing the streams flushes the object data and writes the GZIP trailer before the
            // URI is built. Any exception here, including one from getFileUri, makes the method
            // return null.
            GZIPOutputStream(FileOutputStream(file)).use { gzip ->
                ObjectOutputStream(gzip).use { oos ->
                    oos.writeObject(map)
                }
            }
            val uri = getFileUri(context, file)
            android.util.Log.i(TAG, "写入成功，返回 content URI: $uri")
            uri
        } catch (e: Exception) {
            android.util.Log.e(TAG, "写入失败: ${e.message}")
            null
        }
    }

    /**
     * 写入 HashMap 为 JSON 文件（仅调试用）
     */
    fun writeHashMapAsJsonDebug(fileName: String, map: HashMap<String, Any>) {
        val file = getLocalFile("$fileName.txt") ?: return
        try {
            // Nested maps and collections become JSON, indented four spaces. The file is saved as
            // .txt, so readHashMapFromFullPath will not load it.
            val json = JSONObject(map).toString(4) // 使用缩进
            FileWriter(file).use { writer ->
                writer.write(json)
            }
            android.util.Log.d(TAG, "Debug JSON 写入成功: ${file.absolutePath}")
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Debug JSON 写入失败: ${e.message}")
        }
    }

    /**
     * 根据 content:// uri 读取 HashMap
     */
    @Suppress("UNCHECKED_CAST")
    fun readHashMapFromUri(context: Context, uri: Uri): HashMap<String, Any>? {
        android.util.Log.i(TAG, "readHashMapFromUri -> $uri")
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            // The streams open in the same order the writer nests them: gunzip first, then
            // objects. as? gives null when the root object is not a HashMap, for example an
            // ArrayList.
            inputStream.use { ins ->
                GZIPInputStream(ins).use { gzip ->
                    WbObjectInputStream(gzip).use { ois ->
                        ois.readObject() as? HashMap<String, Any>
                    }
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "读取失败: ${e.message}")
            null
        }
    }

    /**
     * 从本地文件名读取并转为 HashMap
     */
    fun readHashMapFromFile(fileName: String): HashMap<String, Any>? {
        // Unlike the writer, no extension is added here, so callers must pass the whole name, such
        // as "board1.wb".
        val file = getLocalFile(fileName) ?: return null
        return readHashMapFromFullPath(file.absolutePath)
    }

    @Suppress("UNCHECKED_CAST")
    fun readHashMapFromFullPath(fullPath: String?): HashMap<String, Any>? {
        if (fullPath.isNullOrEmpty()) return null
        android.util.Log.i(TAG, "readHashMapFromFullPath -> $fullPath")
        val file = File(fullPath)
        if (!file.exists() || !file.isFile) {
            android.util.Log.e(TAG, "文件不存在: ${file.absolutePath}")
            return null
        }
        // Locale.ROOT keeps the check independent of the device locale, so both "a.WB" and "a.wb"
        // pass.
        if (!file.name.lowercase(Locale.ROOT).endsWith(".wb")) {
            android.util.Log.e(TAG, "不是 wb 文件: ${file.absolutePath}")
            return null
        }
        return try {
            GZIPInputStream(FileInputStream(file)).use { gzip ->
                WbObjectInputStream(gzip).use { ois ->
                    ois.readObject() as? HashMap<String, Any>
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "读取失败: ${e.message}")
            null
        }
    }


    /**
     * 删除本地文件
     */
    fun deleteLocalFile(fileName: String): Boolean {
        val file = getLocalFile(fileName) ?: return false
        // Returns false both when the file is absent and when delete fails.
        return file.exists() && file.delete()
    }

    /**
     * The round trip is not exact: arrays come back as List, and JSON null comes back as an empty
     * string.
     */
    fun hashMapToDebugString(map: HashMap<String, Any>): String = JSONObject(map).toString()
    fun debugStringToHashMap(jsonString: String): HashMap<String, Any> {
        val jsonObj = JSONObject(jsonString)
        return jsonObjectToMap(jsonObj)
    }

    /* ================= 内部工具 =================
    1. 递归 JSON → HashMap<String, Any>
    2. JSONArray → List<Any>（递归）
    ========================================= */

    // JSONArray → List<Any>
    private fun jsonArrayToList(jsonArray: JSONArray): List<Any> {
        val list = mutableListOf<Any>()
        for (i in 0 until jsonArray.length()) {
            val value = jsonArray.get(i)
            val converted: Any = when (value) {
                is JSONObject -> jsonObjectToMap(value)
                is JSONArray -> jsonArrayToList(value)
                // JSON null becomes "" because the list only holds non-null Any values.
                JSONObject.NULL -> ""
                else -> value
            }
            list.add(converted)
        }
        return list
    }

    // JSONObject → HashMap<String, Any>
    private fun jsonObjectToMap(jsonObject: JSONObject): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject.get(key)
            val converted: Any = when (value) {
                is JSONObject -> jsonObjectToMap(value)
                is JSONArray -> jsonArrayToList(value)
                JSONObject.NULL -> ""
                else -> value
            }
            map[key] = converted
        }
        return map
    }
}
