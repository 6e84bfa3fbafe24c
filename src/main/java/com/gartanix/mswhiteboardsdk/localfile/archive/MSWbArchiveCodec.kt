package com.gartanix.mswhiteboardsdk.localfile.archive

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.gartanix.mswhiteboardsdk.localfile.asset.MSWbAssetContent
import com.gartanix.mswhiteboardsdk.localfile.asset.MSWbAssetErrorCode
import com.gartanix.mswhiteboardsdk.localfile.asset.MSWbAssetException
import com.gartanix.mswhiteboardsdk.localfile.asset.MSWbCaptureBundle
import com.gartanix.mswhiteboardsdk.localfile.codec.MSWbValueNormalizer
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbAssetSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbBackgroundSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbCanvasSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbGraphicSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbGraphicTransformSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbPageSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbViewportSnapshot
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FilterOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.security.DigestOutputStream
import java.security.MessageDigest
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * The injected Gson and limits are the only fields; every digest, buffer and staging file is
 * created per call.
 */
class MSWbArchiveCodec(
    private val gson: Gson = Gson(),
    private val limits: MSWbArchiveLimits = MSWbArchiveLimits()
) {
    /**
     * A snapshot that lists asset metadata is rejected because no content exists to write; such an
     * archive would fail on read with a missing asset.
     */
    fun write(snapshot: MSWbSnapshot, output: OutputStream) {
        if (snapshot.assets.isNotEmpty()) {
            throw MSWbArchiveException(
                MSWbArchiveErrorCode.WRITE_FAILED,
                "Snapshot declares assets but no asset content was supplied"
            )
        }
        writeArchive(snapshot, emptyList(), output)
    }

    /**
     * Writes the bundle's snapshot together with its captured asset content.
     */
    fun write(bundle: MSWbCaptureBundle, output: OutputStream) {
        writeArchive(bundle.snapshot, bundle.assets, output)
    }

    private fun writeArchive(
        snapshot: MSWbSnapshot,
        assets: List<MSWbAssetContent>,
        output: OutputStream
    ) {
        try {
            // Pre-checks use declared sizes only. Two entries are reserved for board.json and
            // manifest.json, so with maxEntries 10 at most 8 assets are allowed. writeAsset
            // re-checks the bytes actually streamed.
            val assetBytes = assets.sumOf { it.metadata.byteSize }
            if (
                assets.size > limits.maxEntries - 2 ||
                assets.any { it.metadata.byteSize > limits.maxAssetBytes } ||
                assetBytes > limits.maxTotalUncompressedBytes
            ) {
                throw MSWbArchiveException(
                    MSWbArchiveErrorCode.ARCHIVE_LIMIT_EXCEEDED,
                    "Whiteboard assets exceed archive limits"
                )
            }
            // The caller's stream is never closed here; closing the zip stream only flushes through
            // NonClosingOutputStream, so the caller can keep using or close the output.
            ZipOutputStream(NonClosingOutputStream(output)).use { zip ->
                val digest = MessageDigest.getInstance(SHA_256)
                // The board is written first so its digest is complete before the manifest that
                // records it is built.
                zip.putNextEntry(ZipEntry(BOARD_ENTRY))
                val writer = OutputStreamWriter(
                    NonClosingOutputStream(DigestOutputStream(zip, digest)),
                    StandardCharsets.UTF_8
                )
                // The digest sees exactly the UTF-8 bytes written to the entry, so boardSha256
                // matches what decodeArchive hashes on read.
                gson.toJson(snapshot, MSWbSnapshot::class.java, writer)
                // OutputStreamWriter buffers encoded text. Without this flush, trailing bytes
                // would reach the zip after closeEntry and be missing from the digest.
                writer.flush()
                zip.closeEntry()
                // Assets sit between board and manifest. The manifest's assetCount comes from
                // snapshot.assets, not from the supplied content list; the reader requires the two
                // to match.
                assets.forEach { writeAsset(zip, it) }
                // The manifest repeats snapshot summary fields so validateConsistency on read can
                // cross-check them against board.json.
                val manifest = MSWbArchiveManifest(
                    magic = MAGIC,
                    formatVersion = snapshot.formatVersion,
                    minReaderVersion = MIN_READER_VERSION,
                    documentId = snapshot.documentId,
                    capturedAtEpochMillis = snapshot.capturedAtEpochMillis,
                    canvasWidth = snapshot.canvas.width,
                    canvasHeight = snapshot.canvas.height,
                    pageCount = snapshot.pages.size,
                    assetCount = snapshot.assets.size,
                    activePageIndex = snapshot.activePageIndex,
                    boardEntry = BOARD_ENTRY,
                    boardSha256 = digest.digest().toHex()
                )
                zip.putNextEntry(ZipEntry(MANIFEST_ENTRY))
                val manifestWriter = OutputStreamWriter(NonClosingOutputStream(zip), StandardCharsets.UTF_8)
                gson.toJson(manifest, MSWbArchiveManifest::class.java, manifestWriter)
                manifestWriter.flush()
                zip.closeEntry()
                // finish writes the zip central directory. The closing use block then only
                // flushes, because the zip wraps a NonClosingOutputStream.
                zip.finish()
                zip.flush()
            }
        } catch (error: MSWbArchiveException) {
            throw error
        } catch (error: MSWbAssetException) {
            throw error
        } catch (error: Throwable) {
            throw MSWbArchiveException(
                MSWbArchiveErrorCode.WRITE_FAILED,
                "Failed to encode whiteboard archive",
                cause = error
            )
        }
    }

    /**
     * Copies the asset stream into the current entry while counting and hashing. Example: metadata
     * says 100 bytes. A stream of 120 bytes throws on the read that passes 100; a stream of 90
     * bytes ends the loop and then fails the size check. Hash comparison ignores case.
     */
    private fun writeAsset(zip: ZipOutputStream, asset: MSWbAssetContent) {
        val digest = MessageDigest.getInstance(SHA_256)
        var bytes = 0L
        zip.putNextEntry(ZipEntry(asset.metadata.entryName))
        asset.openStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                bytes += read
                // Checking inside the loop stops an oversized or growing source before it is fully
                // copied into the archive.
                if (bytes > asset.metadata.byteSize || bytes > limits.maxAssetBytes) {
                    throw MSWbAssetException(
                        MSWbAssetErrorCode.ASSET_CHANGED,
                        "Whiteboard asset changed after capture"
                    )
                }
                digest.update(buffer, 0, read)
                zip.write(buffer, 0, read)
            }
        }
        zip.closeEntry()
        if (
            bytes != asset.metadata.byteSize ||
            !digest.digest().toHex().equals(asset.metadata.sha256, ignoreCase = true)
        ) {
            throw MSWbAssetException(
                MSWbAssetErrorCode.ASSET_CHANGED,
                "Whiteboard asset changed after capture"
            )
        }
    }

    /**
     * Without a cache root, staging is null, so any assets/ entry makes the archive invalid. The
     * snapshot is returned with its references unchanged.
     */
    fun read(input: InputStream): MSWbSnapshot {
        val decoded = decodeArchive(input, assetStaging = null)
        return decoded.snapshot
    }

    /**
     * Each call gets a staging directory with a random name under the cache root, so concurrent
     * reads do not share files. The finally block removes staging and any files left behind,
     * whether the read succeeds or fails.
     */
    fun read(input: InputStream, assetCacheRoot: File): MSWbSnapshot {
        if (!assetCacheRoot.exists() && !assetCacheRoot.mkdirs()) {
            throw MSWbAssetException(
                MSWbAssetErrorCode.ASSET_WRITE_FAILED,
                "Cannot create whiteboard asset cache"
            )
        }
        val staging = File(assetCacheRoot, ".staging-${UUID.randomUUID()}")
        if (!staging.mkdirs()) {
            throw MSWbAssetException(
                MSWbAssetErrorCode.ASSET_WRITE_FAILED,
                "Cannot create whiteboard asset staging directory"
            )
        }
        return try {
            val decoded = decodeArchive(input, staging)
            // validateAssets rejects undeclared staged files, so an empty asset list here also
            // means nothing was staged.
            if (decoded.snapshot.assets.isEmpty()) {
                decoded.snapshot
            } else {
                val resolvedPaths = extractAssets(decoded, assetCacheRoot)
                rewriteAssetReferences(decoded.snapshot, resolvedPaths)
            }
        } finally {
            runCatching { staging.deleteRecursively() }
        }
    }

    /**
     * Every entry is read before anything is parsed. The manifest is validated before the board,
     * and the board's checksum is compared on raw bytes before JSON parsing. JSON errors map to
     * INVALID_ARCHIVE and other unexpected failures to READ_FAILED.
     */
    private fun decodeArchive(input: InputStream, assetStaging: File?): DecodedArchive {
        return try {
            val entries = readEntries(input, assetStaging)
            val manifestBytes = entries.core[MANIFEST_ENTRY]
                ?: invalid("Archive has no manifest.json")
            val boardBytes = entries.core[BOARD_ENTRY]
                ?: invalid("Archive has no board.json")
            val manifest = parseManifest(manifestBytes)
            validateManifest(manifest)
            if (manifest.boardEntry != BOARD_ENTRY) {
                invalid("Manifest references an unsupported board entry")
            }
            // The hash covers raw bytes, so any byte change in board.json, even whitespace, fails
            // the comparison.
            if (!MessageDigest.getInstance(SHA_256).digest(boardBytes).toHex()
                .equals(manifest.boardSha256, ignoreCase = true)
            ) {
                throw MSWbArchiveException(
                    MSWbArchiveErrorCode.CHECKSUM_MISMATCH,
                    "Whiteboard data checksum does not match"
                )
            }
            // Gson returns null for empty input, which the elvis turns into an invalid-archive
            // error.
            val source = gson.fromJson(
                String(boardBytes, StandardCharsets.UTF_8),
                MSWbSnapshot::class.java
            ) ?: invalid("Whiteboard data is empty")
            val snapshot = reconstructAndValidate(source)
            validateConsistency(manifest, snapshot)
            validateAssets(manifest, snapshot, entries.assets)
            DecodedArchive(snapshot, entries.assets)
        } catch (error: MSWbArchiveException) {
            throw error
        } catch (error: JsonParseException) {
            throw MSWbArchiveException(
                MSWbArchiveErrorCode.INVALID_ARCHIVE,
                "Whiteboard archive contains invalid JSON",
                error
            )
        } catch (error: Throwable) {
            throw MSWbArchiveException(
                MSWbArchiveErrorCode.READ_FAILED,
                "Failed to read whiteboard archive",
                error
            )
        }
    }

    /**
     * Checks that declared assets and staged entries match one to one: each declared asset needs a
     * safe name, a size within limits, and a staged entry with equal size and hash. Staged entries
     * all start with assets/, so a declared name without that prefix fails the lookup.
     */
    private fun validateAssets(
        manifest: MSWbArchiveManifest,
        snapshot: MSWbSnapshot,
        stagedAssets: Map<String, StagedAsset>
    ) {
        if (manifest.assetCount != snapshot.assets.size) {
            invalid("Manifest and whiteboard asset counts do not agree")
        }
        for (metadata in snapshot.assets) {
            validateEntryName(metadata.entryName)
            if (metadata.byteSize > limits.maxAssetBytes) {
                limit("Asset exceeds the per-file size limit")
            }
            val staged = stagedAssets[metadata.entryName]
                ?: invalid("Archive is missing an asset")
            if (staged.byteSize != metadata.byteSize) {
                invalid("Asset size does not match metadata")
            }
            if (!staged.sha256.equals(metadata.sha256, ignoreCase = true)) {
                throw MSWbArchiveException(
                    MSWbArchiveErrorCode.CHECKSUM_MISMATCH,
                    "Whiteboard asset checksum does not match"
                )
            }
        }
        // The reverse pass rejects staged entries that no metadata declares.
        val declared = snapshot.assets.map { it.entryName }.toSet()
        stagedAssets.keys.forEach { entryName ->
            if (entryName !in declared) {
                invalid("Archive contains an undeclared asset")
            }
        }
    }

    /**
     * Moves staged files into a directory named by the hex SHA-256 of the document id, so any id
     * string yields a 64-character name. Returns absolute paths keyed by asset id. Example: id
     * "a1" with entryName "assets/img.png" becomes "a1.png"; a name without a dot gets "bin".
     */
    private fun extractAssets(
        decoded: DecodedArchive,
        assetCacheRoot: File
    ): Map<String, String> {
        val documentDirectory = File(assetCacheRoot, sha256(decoded.snapshot.documentId))
        if (!documentDirectory.exists() && !documentDirectory.mkdirs()) {
            throw MSWbAssetException(
                MSWbAssetErrorCode.ASSET_WRITE_FAILED,
                "Cannot create whiteboard document asset cache"
            )
        }
        val resolvedPaths = mutableMapOf<String, String>()
        for (metadata in decoded.snapshot.assets) {
            val extension = metadata.entryName.substringAfterLast('.', "bin")
            val target = File(documentDirectory, "${metadata.id}.$extension")
            // The asset id comes from the archive. Canonical containment rejects ids holding
            // separators or ".." that would place the file outside the document directory.
            if (!isInsideDirectory(target, documentDirectory)) {
                invalid("Asset path escapes the document cache")
            }
            val staged = requireNotNull(decoded.assets[metadata.entryName])
            val staging = staged.file
            try {
                // Reuse a cached copy when it already matches the declared size and checksum.
                val existingIsValid = target.isFile &&
                    target.length() == metadata.byteSize &&
                    hashFile(target).equals(metadata.sha256, ignoreCase = true)
                // A valid cached copy is kept and the new staged copy discarded. Otherwise the old
                // file is deleted first, because renameTo may fail when the target exists.
                if (existingIsValid) {
                    staging.delete()
                } else {
                    if (target.exists() && !target.delete()) {
                        error("Cannot replace cached asset")
                    }
                    if (!staging.renameTo(target)) {
                        error("Cannot commit cached asset")
                    }
                }
                resolvedPaths[metadata.id] = target.absolutePath
            } catch (error: Throwable) {
                throw MSWbAssetException(
                    MSWbAssetErrorCode.ASSET_WRITE_FAILED,
                    "Cannot extract whiteboard asset",
                    cause = error
                )
            }
        }
        return resolvedPaths
    }

    /**
     * Only background and graphic payloads are rewritten. All other fields, including the asset
     * metadata list, are copied unchanged.
     */
    private fun rewriteAssetReferences(
        snapshot: MSWbSnapshot,
        resolvedPaths: Map<String, String>
    ): MSWbSnapshot = snapshot.copy(
        pages = snapshot.pages.map { page ->
            page.copy(
                background = page.background?.copy(
                    payload = rewriteValues(page.background.payload, resolvedPaths)
                ),
                graphics = page.graphics.map { graphic ->
                    graphic.copy(payload = rewriteValues(graphic.payload, resolvedPaths))
                }
            )
        }
    )

    private fun rewriteValues(
        source: Map<String, Any?>,
        resolvedPaths: Map<String, String>
    ): Map<String, Any?> = source.mapValues { (_, value) ->
        rewriteValue(value, resolvedPaths)
    }

    private fun rewriteValue(
        value: Any?,
        resolvedPaths: Map<String, String>
    ): Any? = when (value) {
        is String -> if (value.startsWith("wb-asset://")) {
            val assetId = value.removePrefix("wb-asset://")
            resolvedPaths[assetId]
                ?: invalid("Whiteboard data references an unknown asset")
        } else value
        is Map<*, *> -> value.entries.associate { (key, nested) ->
            (key as? String ?: invalid("Payload key is not a string")) to rewriteValue(nested, resolvedPaths)
        }
        is List<*> -> value.map { nested -> rewriteValue(nested, resolvedPaths) }
        else -> value
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Path.startsWith compares whole name
     * elements, so "/c/ab" is not inside "/c/a". The directory itself does not count as inside.
     */
    private fun isInsideDirectory(file: File, directory: File): Boolean {
        val base = directory.canonicalFile.toPath()
        val resolved = file.canonicalFile.toPath()
        return resolved != base && resolved.startsWith(base)
    }

    /**
     * Hashes the id's UTF-8 bytes into a lowercase hex name usable as a directory.
     */
    private fun sha256(value: String): String = MessageDigest.getInstance(SHA_256)
        .digest(value.toByteArray(StandardCharsets.UTF_8)).toHex()

    /**
     * Streams the file so large cached assets are not loaded into memory.
     */
    private fun hashFile(file: File): String {
        val digest = MessageDigest.getInstance(SHA_256)
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().toHex()
    }

    /**
     * Every entry, directories included, counts toward maxEntries. The manifest and board go into
     * memory under their own caps, assets under assets/ are streamed to staging, and any other
     * name is rejected. The running total is checked after each entry, so one entry can overshoot
     * it only up to its own cap before detection.
     */
    private fun readEntries(input: InputStream, assetStaging: File?): ReadEntries {
        val entries = mutableMapOf<String, ByteArray>()
        val assets = mutableMapOf<String, StagedAsset>()
        var entryCount = 0
        var uncompressedBytes = 0L
        // Closing the ZipInputStream also closes the caller's input, unlike write, which leaves
        // the output open.
        ZipInputStream(input.buffered()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                if (++entryCount > limits.maxEntries) {
                    limit("Archive has too many entries")
                }
                // A directory name such as "dir/" would split into a trailing empty segment, which
                // validateEntryName rejects, so the slash is removed first.
                validateEntryName(if (entry.isDirectory) entry.name.removeSuffix("/") else entry.name)
                if (entry.isDirectory) {
                    zip.closeEntry()
                    continue
                }
                // A zip can hold the same name twice. Without this check a later entry would
                // silently replace an earlier, already validated one.
                if (entries.containsKey(entry.name) || assets.containsKey(entry.name)) {
                    invalid("Archive contains duplicate entries")
                }
                val addedBytes = when {
                    entry.name == MANIFEST_ENTRY -> {
                        val bytes = readBounded(zip, limits.maxManifestBytes)
                        entries[entry.name] = bytes
                        bytes.size.toLong()
                    }
                    entry.name == BOARD_ENTRY -> {
                        val bytes = readBounded(zip, limits.maxBoardBytes)
                        entries[entry.name] = bytes
                        bytes.size.toLong()
                    }
                    entry.name.startsWith(ASSET_ENTRY_PREFIX) -> {
                        val staging = assetStaging
                            ?: invalid("Archive contains assets but no cache destination was supplied")
                        val asset = readAssetToStaging(zip, staging)
                        assets[entry.name] = asset
                        asset.byteSize
                    }
                    else -> invalid("Archive contains an unsupported entry")
                }
                uncompressedBytes += addedBytes
                if (uncompressedBytes > limits.maxTotalUncompressedBytes) {
                    limit("Archive expands beyond the allowed size")
                }
                zip.closeEntry()
            }
        }
        return ReadEntries(entries, assets)
    }

    /**
     * The staged file gets a random name, so entry names never become paths on disk. Size is
     * counted on decompressed bytes and capped at maxAssetBytes. sync forces the data to storage
     * before extractAssets renames the file. A partial file is deleted on any failure.
     */
    private fun readAssetToStaging(input: InputStream, directory: File): StagedAsset {
        val target = File(directory, UUID.randomUUID().toString())
        val digest = MessageDigest.getInstance(SHA_256)
        return try {
            var copied = 0L
            target.outputStream().use { output ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    copied += read
                    if (copied > limits.maxAssetBytes) {
                        limit("Asset expands beyond the per-file size limit")
                    }
                    digest.update(buffer, 0, read)
                    output.write(buffer, 0, read)
                }
                output.fd.sync()
            }
            StagedAsset(target, copied, digest.digest().toHex())
        } catch (error: Throwable) {
            runCatching { target.delete() }
            throw error
        }
    }

    /**
     * The initial capacity is min(maxBytes, buffer size), so a large cap does not preallocate
     * memory. Example: maxBytes 10 with reads of 8 and 8 gives copied 16, which throws before the
     * second chunk is stored.
     */
    private fun readBounded(input: InputStream, maxBytes: Long): ByteArray {
        val output = ByteArrayOutputStream(minOf(maxBytes, DEFAULT_BUFFER_SIZE.toLong()).toInt())
        var copied = 0L
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            copied += read
            if (copied > maxBytes) {
                limit("Archive entry expands beyond the allowed size")
            }
            output.write(buffer, 0, read)
        }
        return output.toByteArray()
    }

    private fun parseManifest(bytes: ByteArray): MSWbArchiveManifest {
        return gson.fromJson(
            String(bytes, StandardCharsets.UTF_8),
            MSWbArchiveManifest::class.java
        ) ?: invalid("Manifest is empty")
    }

    /**
     * Version checks come first, so a newer file reports UNSUPPORTED_VERSION instead of
     * INVALID_ARCHIVE. Example: formatVersion 2 is unsupported and 0 is invalid. pageCount 3
     * allows activePageIndex 0 to 2. The asset count bound mirrors the writer's two reserved
     * entries.
     */
    private fun validateManifest(manifest: MSWbArchiveManifest) {
        if (manifest.magic != MAGIC) invalid("Manifest magic does not match")
        if (manifest.formatVersion > 1 || manifest.minReaderVersion > MIN_READER_VERSION) {
            throw MSWbArchiveException(
                MSWbArchiveErrorCode.UNSUPPORTED_VERSION,
                "Whiteboard file requires a newer reader"
            )
        }
        if (manifest.formatVersion <= 0 || manifest.minReaderVersion <= 0) {
            invalid("Manifest version is invalid")
        }
        if (
            manifest.documentId.isBlank() ||
            manifest.canvasWidth <= 0 ||
            manifest.canvasHeight <= 0
        ) {
            invalid("Manifest metadata is invalid")
        }
        if (manifest.pageCount !in 1..limits.maxPages || manifest.activePageIndex !in 0 until manifest.pageCount) {
            invalid("Manifest page metadata is invalid")
        }
        if (manifest.assetCount !in 0..(limits.maxEntries - 2)) {
            invalid("Manifest asset count is invalid")
        }
        if (!SHA_256_PATTERN.matches(manifest.boardSha256)) {
            invalid("Manifest checksum is invalid")
        }
    }

    /**
     * Rebuilds the parsed snapshot object by object, normalizes payload maps through
     * MSWbValueNormalizer and caps graphics per page. A null assets list is treated as empty.
     */
    private fun reconstructAndValidate(source: MSWbSnapshot): MSWbSnapshot {
        try {
            return MSWbSnapshot(
                pages = source.pages.map { page ->
                    if (page.graphics.size > limits.maxGraphicsPerPage) {
                        limit("Page contains too many graphics")
                    }
                    MSWbPageSnapshot(
                        id = page.id,
                        maxBitmapMemoryBytes = page.maxBitmapMemoryBytes,
                        currentBitmapMemoryBytes = page.currentBitmapMemoryBytes,
                        background = page.background?.let { background ->
                            MSWbBackgroundSnapshot(
                                type = background.type,
                                payload = MSWbValueNormalizer.normalizeMap(background.payload)
                            )
                        },
                        graphics = page.graphics.map { graphic ->
                            MSWbGraphicSnapshot(
                                id = graphic.id,
                                type = graphic.type,
                                layer = graphic.layer,
                                index = graphic.index,
                                parentGraphicId = graphic.parentGraphicId,
                                payload = MSWbValueNormalizer.normalizeMap(graphic.payload),
                                transform = graphic.transform?.let { transform ->
                                    MSWbGraphicTransformSnapshot(
                                        scaleX = transform.scaleX,
                                        skewX = transform.skewX,
                                        skewY = transform.skewY,
                                        scaleY = transform.scaleY,
                                        translationXRatio = transform.translationXRatio,
                                        translationYRatio = transform.translationYRatio
                                    )
                                }
                            )
                        },
                        viewport = page.viewport?.let { viewport ->
                            MSWbViewportSnapshot(
                                currentScale = viewport.currentScale,
                                scaleX = viewport.scaleX,
                                skewX = viewport.skewX,
                                skewY = viewport.skewY,
                                scaleY = viewport.scaleY,
                                translationXRatio = viewport.translationXRatio,
                                translationYRatio = viewport.translationYRatio
                            )
                        }
                    )
                },
                formatVersion = source.formatVersion,
                documentId = source.documentId,
                capturedAtEpochMillis = source.capturedAtEpochMillis,
                canvas = MSWbCanvasSnapshot(
                    width = source.canvas.width,
                    height = source.canvas.height
                ),
                activePageIndex = source.activePageIndex,
                assets = (source.assets ?: emptyList()).map { asset ->
                    MSWbAssetSnapshot(
                        id = asset.id,
                        entryName = asset.entryName,
                        mimeType = asset.mimeType,
                        byteSize = asset.byteSize,
                        sha256 = asset.sha256
                    )
                }
            )
        } catch (error: RuntimeException) {
            // Any RuntimeException during the rebuild, such as a null field in the parsed JSON,
            // becomes INVALID_ARCHIVE.
            throw MSWbArchiveException(
                MSWbArchiveErrorCode.INVALID_ARCHIVE,
                "Whiteboard data violates the snapshot schema",
                error
            )
        }
    }

    /**
     * Requiring equality moves the range checks from validateManifest onto the snapshot. A
     * pageCount that passed 1..maxPages there now bounds the snapshot's real page list and active
     * index.
     */
    private fun validateConsistency(
        manifest: MSWbArchiveManifest,
        snapshot: MSWbSnapshot
    ) {
        if (
            manifest.formatVersion != snapshot.formatVersion ||
            manifest.documentId != snapshot.documentId ||
            manifest.capturedAtEpochMillis != snapshot.capturedAtEpochMillis ||
            manifest.canvasWidth != snapshot.canvas.width ||
            manifest.canvasHeight != snapshot.canvas.height ||
            manifest.pageCount != snapshot.pages.size ||
            manifest.activePageIndex != snapshot.activePageIndex
        ) {
            invalid("Manifest and whiteboard data do not agree")
        }
    }

    /**
     * Rejects blank, absolute and backslash names, as well as empty, "." or ".." segments.
     * Example: "assets/img.png" passes, while "assets/../x" and "assets//x" fail.
     */
    private fun validateEntryName(name: String) {
        if (name.isBlank() || name.startsWith('/') || name.contains('\\')) {
            invalid("Archive contains an unsafe entry name")
        }
        name.split('/').forEach { segment ->
            if (segment.isEmpty() || segment == "." || segment == "..") {
                invalid("Archive contains an unsafe entry path")
            }
        }
    }

    /**
     * Produces lowercase two-digit hex per byte, with negative bytes formatted as their unsigned
     * value, for example -1 as "ff". Checksum comparisons elsewhere ignore case.
     */
    private fun ByteArray.toHex(): String = joinToString(separator = "") { byte ->
        "%02x".format(byte)
    }

    /**
     * Returns Nothing, so it can end an elvis expression or a when branch.
     */
    private fun invalid(message: String): Nothing = throw MSWbArchiveException(
        MSWbArchiveErrorCode.INVALID_ARCHIVE,
        message
    )

    /**
     * Same shape as invalid, but uses the limit error code.
     */
    private fun limit(message: String): Nothing = throw MSWbArchiveException(
        MSWbArchiveErrorCode.ARCHIVE_LIMIT_EXCEEDED,
        message
    )

    // Keeps the wrapped stream open when the wrapper is closed.
    private class NonClosingOutputStream(output: OutputStream) : FilterOutputStream(output) {
        // Closing only flushes, leaving the wrapped stream open for later entries or for the
        // caller.
        override fun close() = flush()
    }

    /**
     * Carries the validated snapshot and its staged files, keyed by entry name, from decodeArchive
     * to extractAssets.
     */
    private data class DecodedArchive(
        val snapshot: MSWbSnapshot,
        val assets: Map<String, StagedAsset>
    )

    /**
     * core holds the in-memory bytes of manifest.json and board.json, keyed by entry name.
     */
    private data class ReadEntries(
        val core: Map<String, ByteArray>,
        val assets: Map<String, StagedAsset>
    )

    /**
     * Size and hash are computed while copying, so validation never rereads the staged file.
     */
    private data class StagedAsset(
        val file: File,
        val byteSize: Long,
        val sha256: String
    )

    /**
     * The entry names and the asset prefix decide how readEntries routes each zip entry.
     */
    companion object {
        const val MAGIC = "MSWB"
        const val MIN_READER_VERSION = 1
        const val MANIFEST_ENTRY = "manifest.json"
        const val BOARD_ENTRY = "board.json"
        const val ASSET_ENTRY_PREFIX = "assets/"
        private const val SHA_256 = "SHA-256"
        /**
         * Regex.matches requires the whole string to match, so exactly 64 hex characters in either
         * case are accepted.
         */
        private val SHA_256_PATTERN = Regex("[0-9a-fA-F]{64}")
    }
}
