/*
 * Keeps OCR model files under the app's private files directory in step with a remote update
 * server, and tells registered listeners about the result. configure stores the context and the
 * specs, then announces what is already on disk. start runs checkNow at once and then on a fixed
 * schedule; each check runs on one worker thread. For every spec, a check may first adopt a legacy
 * model, then ask the server for version info, and if needed download a zip, verify its MD5, unzip
 * it into a staging directory and swap it into "active", keeping the old one as "backup". The
 * installed version and MD5 are stored in SharedPreferences so later checks can skip the download.
 */
package com.gartanix.mswhiteboardsdk.ocr

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipInputStream
import org.json.JSONArray
import org.json.JSONObject

object OcrModelUpdateManager {
    private const val TAG = "OcrModelUpdateManager"
    /** The update server's check URL, a setting the host points at its server. */
    @JvmStatic
    var CHECK_API_BASE = "https://update.example/restapi/checkNew?app="
    /**
     * Holds three entries per model key: "<modelKey>_version", "<modelKey>_md5" and
     * "<modelKey>_file".
     */
    private const val PREFS_NAME = "ocr_model_update_prefs"
    /**
     * Passed to maxDepth, where the scanned root is depth 0, so directories down to four levels
     * below each candidate root are examined.
     */
    private const val LEGACY_SCAN_MAX_DEPTH = 4
    /**
     * Keeps legacy adoption's staging directories apart from the "staging_" directories that
     * downloads use.
     */
    private const val LEGACY_STAGING_PREFIX = "legacy_staging_"

    /**
     * Because these constants hold the same value, specs built with any two of them collapse into
     * one entry in configure's distinctBy.
     */
    const val MODEL_KEY_TEXT = "shared"
    const val MODEL_KEY_SHAPE = "shared"
    /** 与 [MODEL_KEY_TEXT]/[MODEL_KEY_SHAPE] 相同，统一为一个模型 key */
    const val MODEL_KEY_SHARED = "shared"

    /**
     * modelKey names the storage directory and the preference keys. appName is the value sent to
     * the server. required decides whether the key counts toward allRequiredReady.
     */
    data class ModelSpec(
        val modelKey: String,
        val appName: String,
        val required: Boolean = true
    )

    /**
     * Within one check, a key gets CHECKING, then possibly DOWNLOADING (0..100) and UNZIPPING
     * (-1), and then ends with READY (100) or FAILED (-1).
     */
    enum class UpdatePhase {
        CHECKING,
        DOWNLOADING,
        UNZIPPING,
        READY,
        FAILED
    }

    /**
     * Callbacks come from the check worker thread, or from the thread that calls configure.
     * Exceptions thrown by onModelProgress are caught and dropped; the other two callbacks are
     * invoked directly.
     */
    interface Listener {
        fun onModelProgress(modelKey: String, phase: UpdatePhase, progress: Int)
        fun onModelsUpdated(updatedModelKeys: Set<String>)
        fun onModelReadyChanged(allRequiredReady: Boolean, readyModelKeys: Set<String>)
    }

    /**
     * Built with optString, so a missing field becomes an empty string; urls holds only the
     * non-blank entries, in server order.
     */
    data class RemoteModelInfo(
        val versionName: String,
        val fileName: String,
        val md5: String,
        val urls: List<String>
    )

    /**
     * A copy-on-write set, so callbacks can iterate it on the worker thread while other threads
     * add or remove listeners; adding the same listener twice has no effect.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()
    private val checkExecutor = Executors.newSingleThreadExecutor()
    /**
     * While a check is pending or running, further checkNow calls are dropped, not queued.
     */
    private val isChecking = AtomicBoolean(false)

    /**
     * These fields are written by configure, start and stop on the caller's thread and read on the
     * worker threads, so they are volatile.
     */
    @Volatile
    private var appContext: Context? = null
    @Volatile
    private var modelSpecs: List<ModelSpec> = emptyList()
    @Volatile
    private var checkIntervalSeconds: Long = 600L
    @Volatile
    private var scheduler: ScheduledExecutorService? = null
    /**
     * The last pair sent to onModelReadyChanged; a non-forced notify is skipped when the new pair
     * equals this one.
     */
    @Volatile
    private var lastReadyState: Pair<Boolean, Set<String>>? = null

    /**
     * Searched in this order under filesDir, before the modelKey directory and filesDir itself.
     */
    private val LEGACY_MODEL_ROOT_CANDIDATES = listOf("assets_copy", "ocr_models", "ocr_model", "models", "model")

    @JvmStatic
    fun configure(context: Context, specs: List<ModelSpec>, intervalSeconds: Long = 600L) {
        // Keeps only the application context, so an Activity passed in is not held by this
        // singleton.
        appContext = context.applicationContext
        // Keeps the first spec for each key; for example, two specs with key "shared" and appNames
        // "a" then "b" leave only "a".
        modelSpecs = specs.distinctBy { it.modelKey }
        checkIntervalSeconds = intervalSeconds
        lastReadyState = null
        // Reports READY on the calling thread for keys whose active directory already holds files,
        // before any network call.
        refreshLocalReadyState()
        notifyReadyState(force = true)
    }

    @JvmStatic
    fun start() {
        // configure must be called first; without specs nothing is scheduled.
        if (modelSpecs.isEmpty()) {
            Log.w(TAG, "start skipped: modelSpecs is empty")
            return
        }
        // Shuts down any previous scheduler, so calling start again does not leave two schedules
        // running.
        stop()
        val newScheduler = Executors.newSingleThreadScheduledExecutor()
        // With the default interval of 600, runs fire at 1 s, 601 s, 1201 s and so on; the 1 s run
        // is dropped by isChecking if the immediate check below is still busy.
        newScheduler.scheduleAtFixedRate({
            checkNow()
        }, 1L, checkIntervalSeconds, TimeUnit.SECONDS)
        scheduler = newScheduler
        checkNow()
    }

    @JvmStatic
    fun stop() {
        // shutdownNow only stops future triggers; a pass already handed to checkExecutor keeps
        // running.
        scheduler?.shutdownNow()
        scheduler = null
    }

    @JvmStatic
    fun checkNow() {
        if (!isChecking.compareAndSet(false, true)) {
            return
        }
        checkExecutor.execute {
            val updatedModelKeys = mutableSetOf<String>()
            try {
                // Specs run one after another; if one throws, it is logged and reported FAILED,
                // and the loop moves on to the next.
                modelSpecs.forEach { modelSpec ->
                    try {
                        processSingleModel(modelSpec, updatedModelKeys)
                    } catch (e: Throwable) {
                        Log.e(TAG, "process model failed: ${modelSpec.modelKey}", e)
                        reportProgress(modelSpec.modelKey, UpdatePhase.FAILED, -1)
                    }
                }
            } finally {
                // This runs even if the loop throws. The flag is cleared first, then the ready
                // state is recomputed, and the updated keys are sent last.
                isChecking.set(false)
                notifyReadyState(force = false)
                // Fires only when at least one key was installed or adopted from a legacy
                // directory during this pass.
                if (updatedModelKeys.isNotEmpty()) {
                    listeners.forEach { it.onModelsUpdated(updatedModelKeys) }
                }
            }
        }
    }

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun isModelReady(modelKey: String): Boolean {
        // Returns false before configure; otherwise reads the active directory from disk on every
        // call, with no caching.
        val context = appContext ?: return false
        return hasUsableModel(getActiveDir(context, modelKey))
    }

    @JvmStatic
    fun areRequiredModelsReady(): Boolean {
        val specs = modelSpecs
        // No specs gives false, even though all() over an empty list would be true; specs with
        // none marked required give true.
        if (specs.isEmpty()) {
            return false
        }
        return specs.filter { it.required }.all { isModelReady(it.modelKey) }
    }

    @JvmStatic
    fun getModelPath(modelKey: String): String? {
        val context = appContext ?: return null
        val usableRoot = getActiveDir(context, modelKey)
        if (!hasUsableModel(usableRoot)) {
            return null
        }
        return resolveUsableModelRoot(usableRoot)?.absolutePath
    }

    private fun processSingleModel(modelSpec: ModelSpec, updatedModelKeys: MutableSet<String>) {
        val context = appContext ?: return
        reportProgress(modelSpec.modelKey, UpdatePhase.CHECKING, -1)

        val activeDir = getActiveDir(context, modelSpec.modelKey)
        // Adoption only happens when active has no usable files. It counts as an update even if
        // the server is unreachable below.
        val adoptedLegacyModel = adoptLegacyModelIfNeeded(context, modelSpec, activeDir)
        var localReady = hasUsableModel(activeDir)
        if (adoptedLegacyModel) {
            updatedModelKeys.add(modelSpec.modelKey)
        }
        val remote = fetchRemoteModelInfo(modelSpec.appName)
        // With no server answer, the local state decides the final phase, and nothing on disk
        // changes.
        if (remote == null) {
            if (localReady) {
                reportProgress(modelSpec.modelKey, UpdatePhase.READY, 100)
            } else {
                reportProgress(modelSpec.modelKey, UpdatePhase.FAILED, -1)
            }
            return
        }

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Both values are empty before the first successful install.
        val localVersion = prefs.getString("${modelSpec.modelKey}_version", "") ?: ""
        val localMd5 = prefs.getString("${modelSpec.modelKey}_md5", "") ?: ""
        // Example: local "1.2.0(5)" against remote "1.2.0(6)" compares as -1, so the model is
        // downloaded. Equal versions still download when the server sends a different non-blank
        // MD5.
        val shouldDownload = !localReady ||
                (compareVersion(localVersion, remote.versionName) < 0) ||
                (remote.md5.isNotBlank() && !remote.md5.equals(localMd5, true))

        if (!shouldDownload) {
            reportProgress(modelSpec.modelKey, UpdatePhase.READY, 100)
            return
        }

        if (remote.urls.isEmpty()) {
            reportProgress(modelSpec.modelKey, UpdatePhase.FAILED, -1)
            return
        }

        val modelRootDir = getModelRootDir(context, modelSpec.modelKey)
        if (!modelRootDir.exists()) {
            modelRootDir.mkdirs()
        }
        val downloadDir = File(modelRootDir, "downloads")
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }

        // Keeps only the last path component; for example, "a/b/m.zip" becomes "m.zip". A blank
        // name, ".", or ".." falls back to "<modelKey>.zip".
        val zipName = File(remote.fileName).name
            .takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?: "${modelSpec.modelKey}.zip"
        val zipFile = File(downloadDir, zipName)
        // Rejects any name whose canonical location is not directly inside downloads.
        if (zipFile.canonicalFile.parentFile != downloadDir.canonicalFile) {
            Log.e(TAG, "invalid file name for ${modelSpec.modelKey}: ${remote.fileName}")
            reportProgress(modelSpec.modelKey, UpdatePhase.FAILED, -1)
            return
        }
        reportProgress(modelSpec.modelKey, UpdatePhase.DOWNLOADING, 0)
        // Tries the URLs in order; each change in percentage is forwarded as DOWNLOADING progress.
        val downloadOk = downloadZip(remote.urls, zipFile) { progress ->
            reportProgress(modelSpec.modelKey, UpdatePhase.DOWNLOADING, progress)
        }
        if (!downloadOk) {
            reportProgress(modelSpec.modelKey, UpdatePhase.FAILED, -1)
            return
        }

        if (remote.md5.isNotBlank()) {
            val actualMd5 = fileMd5(zipFile)
            // Compared ignoring case because fileMd5 always returns lowercase hex.
            if (!remote.md5.equals(actualMd5, true)) {
                Log.e(TAG, "md5 mismatch for ${modelSpec.modelKey}, expect=${remote.md5}, actual=$actualMd5")
                reportProgress(modelSpec.modelKey, UpdatePhase.FAILED, -1)
                return
            }
        }

        reportProgress(modelSpec.modelKey, UpdatePhase.UNZIPPING, -1)
        // The unzipped tree must also pass hasUsableModel; otherwise staging is deleted and active
        // is left untouched.
        val stagingDir = File(modelRootDir, "staging_${System.currentTimeMillis()}")
        if (stagingDir.exists()) {
            stagingDir.deleteRecursively()
        }
        stagingDir.mkdirs()
        if (!unzip(zipFile, stagingDir) || !hasUsableModel(stagingDir)) {
            stagingDir.deleteRecursively()
            reportProgress(modelSpec.modelKey, UpdatePhase.FAILED, -1)
            return
        }

        val backupDir = File(modelRootDir, "backup")
        if (backupDir.exists()) {
            backupDir.deleteRecursively()
        }
        // Moves the old model aside; if rename fails, it is copied and then deleted. Staging is
        // moved into active the same way.
        if (activeDir.exists() && !activeDir.renameTo(backupDir)) {
            copyDirectory(activeDir, backupDir)
            activeDir.deleteRecursively()
        }
        if (!stagingDir.renameTo(activeDir)) {
            copyDirectory(stagingDir, activeDir)
            stagingDir.deleteRecursively()
        }
        // If the swapped-in directory has no usable files, the backup is renamed back into active.
        if (!hasUsableModel(activeDir)) {
            activeDir.deleteRecursively()
            if (backupDir.exists()) {
                backupDir.renameTo(activeDir)
            }
            reportProgress(modelSpec.modelKey, UpdatePhase.FAILED, -1)
            return
        }

        // Written only after active is verified, so a failed install keeps the old values and the
        // next check tries again.
        prefs.edit()
            .putString("${modelSpec.modelKey}_version", remote.versionName)
            .putString("${modelSpec.modelKey}_md5", remote.md5)
            .putString("${modelSpec.modelKey}_file", remote.fileName)
            .apply()

        reportProgress(modelSpec.modelKey, UpdatePhase.READY, 100)
        updatedModelKeys.add(modelSpec.modelKey)
    }

    private fun fetchRemoteModelInfo(appName: String): RemoteModelInfo? {
        // Returns null when the request fails or the body is not a JSON object.
        val text = getJson(CHECK_API_BASE + appName) ?: return null
        return try {
            val obj = JSONObject(text)
            val urls = obj.optJSONArray("urls") ?: JSONArray()
            val list = mutableListOf<String>()
            for (i in 0 until urls.length()) {
                // Entries that are not strings go through optString; blank results are dropped.
                val value = urls.optString(i)
                if (value.isNotBlank()) {
                    list.add(value)
                }
            }
            RemoteModelInfo(
                versionName = obj.optString("versionName"),
                fileName = obj.optString("fileName"),
                md5 = obj.optString("md5"),
                urls = list
            )
        } catch (_: Throwable) {
            null
        }
    }

    private fun getJson(url: String): String? {
        // Returns the body only for HTTP 200; other status codes and exceptions give null, and the
        // connection is always disconnected.
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 6000
                readTimeout = 10000
                setRequestProperty("accept", "application/json")
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                null
            } else {
                connection.inputStream.bufferedReader().use { it.readText() }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getJson failed: $url", e)
            null
        } finally {
            connection?.disconnect()
        }
    }

    private fun downloadZip(urls: List<String>, output: File, onProgress: (Int) -> Unit): Boolean {
        // Returns true for the first URL that streams to completion. A non-2xx status or an
        // exception moves on to the next URL. Returns false when every URL fails or the list is
        // empty.
        urls.forEach { url ->
            var connection: HttpURLConnection? = null
            try {
                connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    connectTimeout = 6000
                    readTimeout = 20000
                }
                connection.connect()
                if (connection.responseCode !in 200..299) {
                    // Skips to the next URL; the finally block below still disconnects.
                    return@forEach
                }
                // This is -1 when the server sends no length; then no intermediate progress is
                // reported, only the final 100.
                val totalSize = connection.contentLength
                connection.inputStream.use { input ->
                    if (output.exists()) {
                        output.delete()
                    }
                    output.parentFile?.mkdirs()
                    // 先创建空文件
                    output.createNewFile()
                    FileOutputStream(output).use { fos ->
                        val buffer = ByteArray(8192)
                        var downloadedSize = 0L
                        var lastProgress = -1
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) {
                                break
                            }
                            fos.write(buffer, 0, read)
                            downloadedSize += read
                            if (totalSize > 0) {
                                // Example: 3000 of 12000 bytes gives 25. A value is reported only
                                // when it changes, so at most 101 distinct values go out.
                                val progress = ((downloadedSize * 100) / totalSize).toInt().coerceIn(0, 100)
                                if (progress != lastProgress) {
                                    onProgress(progress)
                                    lastProgress = progress
                                }
                            }
                        }
                        onProgress(100)
                    }
                }
                return true
            } catch (e: Exception) {
                Log.e(TAG, "download failed: $url", e)
            } finally {
                connection?.disconnect()
            }
        }
        return false
    }

    private fun unzip(zipFile: File, targetDir: File): Boolean {
        // Any exception, including the SecurityException below, gives false; partial output is
        // left for the caller to delete.
        return try {
            ZipInputStream(zipFile.inputStream()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val outFile = File(targetDir, entry.name)
                    // 禁止越级（防止 Zip Slip）
                    val outPath = outFile.canonicalPath
                    val basePath = targetDir.canonicalPath
                    // Appending the separator stops a sibling such as ".../staging_1x" from
                    // passing as inside ".../staging_1".
                    if (!outPath.startsWith(basePath + File.separator)) {
                        throw SecurityException("Zip Slip detected: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        outFile.mkdirs()
                    } else {
                        val parent = outFile.parentFile
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs()
                        }
                        outFile.outputStream().use { output ->
                            val buffer = ByteArray(8 * 1024)
                            while (true) {
                                val read = zip.read(buffer)
                                if (read <= 0) {
                                    break
                                }
                                output.write(buffer, 0, read)
                            }
                            output.flush()
                        }
                    }
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "unzip failed: ${zipFile.absolutePath}", e)
            false
        }
    }

    private fun fileMd5(file: File): String {
        // Streams the file in 8 KiB chunks.
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) {
                    break
                }
                digest.update(buffer, 0, read)
            }
        }
        // The format treats each byte as unsigned, so -1 becomes "ff" and the result is 32
        // lowercase hex characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Versions are read as "x.y.z(build)"; a string with no match counts as 0.0.0(0), so an empty
     * stored version is older than any parseable remote one. Example: "1.10.0(3)" against
     * "1.9.9(50)" is positive, because 10 > 9 is decided before the builds are compared.
     */
    private fun compareVersion(v1: String, v2: String): Int {
        fun parse(version: String): Pair<String, String> {
            val regex = "(\\d+\\.\\d+\\.\\d+)\\((\\d+)\\)".toRegex()
            val matchResult = regex.find(version)
            return if (matchResult != null) {
                Pair(matchResult.groupValues[1], matchResult.groupValues[2])
            } else {
                Pair("0.0.0", "0")
            }
        }

        fun compareNumberVersion(a: String, b: String): Int {
            val aNums = a.split(".").map { it.toIntOrNull() ?: 0 }
            val bNums = b.split(".").map { it.toIntOrNull() ?: 0 }
            val len = maxOf(aNums.size, bNums.size)
            for (i in 0 until len) {
                val x = aNums.getOrElse(i) { 0 }
                val y = bNums.getOrElse(i) { 0 }
                if (x != y) {
                    return x.compareTo(y)
                }
            }
            return 0
        }

        val (number1, build1) = parse(v1)
        val (number2, build2) = parse(v2)
        val numberCompare = compareNumberVersion(number1, number2)
        if (numberCompare != 0) {
            return numberCompare
        }
        // Builds are compared as Long only when the dotted parts are equal.
        return (build1.toLongOrNull() ?: 0L).compareTo(build2.toLongOrNull() ?: 0L)
    }

    private fun getModelRootDir(context: Context, modelKey: String): File {
        // Each key's root holds the active, backup and downloads directories, plus the staging
        // directories.
        return File(context.filesDir, "ocr_models/$modelKey")
    }

    private fun getActiveDir(context: Context, modelKey: String): File {
        return File(getModelRootDir(context, modelKey), "active")
    }

    private fun hasUsableModel(dir: File): Boolean {
        // A model counts as usable when the resolved root contains at least one regular file at
        // any depth.
        val usableRoot = resolveUsableModelRoot(dir) ?: return false
        return usableRoot.walkTopDown().any { it.isFile }
    }

    private fun resolveUsableModelRoot(dir: File): File? {
        // Returns the directory itself if it has files at top level. If it holds only one
        // subdirectory, that child is returned, one level deep only. Several subdirectories return
        // the directory itself, and an empty or missing directory returns null.
        if (!dir.exists() || !dir.isDirectory) {
            return null
        }
        val children = dir.listFiles() ?: return null
        if (children.isEmpty()) {
            return null
        }
        if (children.any { it.isFile }) {
            return dir
        }
        if (children.size == 1 && children[0].isDirectory) {
            return children[0]
        }
        return dir
    }

    private fun copyDirectory(source: File, target: File) {
        // Recursive copy that overwrites existing target files; a missing source does nothing.
        if (!source.exists()) {
            return
        }
        if (source.isDirectory) {
            if (!target.exists()) {
                target.mkdirs()
            }
            source.listFiles()?.forEach { child ->
                copyDirectory(child, File(target, child.name))
            }
            return
        }
        target.parentFile?.mkdirs()
        source.inputStream().use { input ->
            target.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }

    private fun reportProgress(modelKey: String, phase: UpdatePhase, progress: Int) {
        // Each listener call is wrapped, so a throwing listener cannot abort a check or stop the
        // other listeners.
        listeners.forEach { listener ->
            runCatching { listener.onModelProgress(modelKey, phase, progress) }
        }
    }

    private fun refreshLocalReadyState() {
        val context = appContext ?: return
        // Reports only READY; keys without a usable model get no event here.
        modelSpecs.forEach { spec ->
            val ready = hasUsableModel(getActiveDir(context, spec.modelKey))
            if (ready) {
                reportProgress(spec.modelKey, UpdatePhase.READY, 100)
            }
        }
    }

    private fun notifyReadyState(force: Boolean) {
        // Example: A required and ready, B optional and missing gives (true, {A}). With no
        // required specs, allRequiredReady is true.
        val readyModelKeys = modelSpecs.map { it.modelKey }.filter { isModelReady(it) }.toSet()
        val allRequiredReady = modelSpecs.filter { it.required }.all { readyModelKeys.contains(it.modelKey) }
        val newState = allRequiredReady to readyModelKeys
        // Pair equality compares the boolean and the contents of the set.
        if (!force && lastReadyState == newState) {
            return
        }
        lastReadyState = newState
        listeners.forEach { listener ->
            listener.onModelReadyChanged(allRequiredReady, readyModelKeys)
        }
    }

    /**
     * 兼容旧版本：旧版本模型文件在某个子目录里（常见如 assets_copy/ocr_models/ocr_model 等），
     * 这里尝试在常见根目录下自动找到“像 OCR 模型”的目录并复制到新目录中。
     */
    private fun adoptLegacyModelIfNeeded(context: Context, modelSpec: ModelSpec, activeDir: File): Boolean {
        // When active already holds usable files, no legacy search is done.
        if (hasUsableModel(activeDir)) {
            return false
        }
        val legacyDir = findLegacyModelDir(context, modelSpec) ?: return false
        val modelRootDir = getModelRootDir(context, modelSpec.modelKey)
        if (!modelRootDir.exists()) {
            modelRootDir.mkdirs()
        }
        val stagingDir = File(modelRootDir, "${LEGACY_STAGING_PREFIX}${System.currentTimeMillis()}")
        return try {
            if (stagingDir.exists()) {
                stagingDir.deleteRecursively()
            }
            stagingDir.mkdirs()
            // Copies rather than moves, so the legacy source stays where it is. The copy is then
            // checked again.
            copyDirectory(legacyDir, stagingDir)
            if (!looksLikeOcrModelDir(stagingDir)) {
                stagingDir.deleteRecursively()
                return false
            }

            // Active is removed without a backup, since it held no usable model.
            if (activeDir.exists()) {
                activeDir.deleteRecursively()
            }
            if (!stagingDir.renameTo(activeDir)) {
                copyDirectory(stagingDir, activeDir)
                stagingDir.deleteRecursively()
            }
            if (!hasUsableModel(activeDir)) {
                activeDir.deleteRecursively()
                return false
            }

            Log.i(TAG, "legacy OCR model adopted, modelKey=${modelSpec.modelKey}, source=${legacyDir.absolutePath}")
            reportProgress(modelSpec.modelKey, UpdatePhase.READY, 100)
            true
        } catch (e: Exception) {
            Log.e(TAG, "legacy OCR model adopt failed, modelKey=${modelSpec.modelKey}", e)
            // Wrapped because cleanup can itself throw while the method is already handling a
            // failure.
            runCatching { stagingDir.deleteRecursively() }
            false
        }
    }

    private fun findLegacyModelDir(context: Context, modelSpec: ModelSpec): File? {
        val filesDir = context.filesDir
        // toSet keeps insertion order and drops a duplicate when modelKey equals one of the
        // candidate names. filesDir itself comes last, so the broadest scan runs only after the
        // narrower roots.
        val candidateRoots = buildList {
            for (name in LEGACY_MODEL_ROOT_CANDIDATES) {
                add(File(filesDir, name))
            }
            add(File(filesDir, modelSpec.modelKey))
            add(filesDir)
        }.toSet()

        for (root in candidateRoots) {
            // The first root that yields a match wins.
            findModelDirInTree(root)?.let { return it }
        }
        return null
    }

    private fun findModelDirInTree(root: File): File? {
        if (!root.exists() || !root.isDirectory) {
            return null
        }
        // Pre-order walk, so the root itself or shallower directories are found before deeper
        // ones. Excluded directories are still descended into.
        return root.walkTopDown()
            .maxDepth(LEGACY_SCAN_MAX_DEPTH)
            .firstOrNull { it.isDirectory && !holdsModelRoot(it) && looksLikeOcrModelDir(it) }
    }

    /**
     * True when the directory is a configured model root or encloses one; for example, filesDir
     * and filesDir/ocr_models are skipped, so the search does not return the manager's own
     * storage.
     */
    private fun holdsModelRoot(dir: File): Boolean {
        val context = appContext ?: return false
        val dirPath = dir.canonicalPath
        return modelSpecs.any { spec ->
            val rootPath = getModelRootDir(context, spec.modelKey).canonicalPath
            rootPath == dirPath || rootPath.startsWith(dirPath + File.separator)
        }
    }

    /**
     * Needs, anywhere in the tree, a ".param" file, a ".bin" file and a name containing "ocr" or
     * "cls-sim", all matched ignoring case; they need not be the same file. For example,
     * det.param, det.bin and ocr_keys.txt pass.
     */
    private fun looksLikeOcrModelDir(dir: File): Boolean {
        if (!hasUsableModel(dir)) {
            return false
        }
        val files = dir.walkTopDown()
            .filter { it.isFile }
            .map { it.name }
            .toList()
        val hasParam = files.any { it.endsWith(".param", ignoreCase = true) }
        val hasBin = files.any { it.endsWith(".bin", ignoreCase = true) }
        val hasOcrHint = files.any { it.contains("ocr", ignoreCase = true) || it.contains("cls-sim", ignoreCase = true) }
        return hasParam && hasBin && hasOcrHint
    }
}
