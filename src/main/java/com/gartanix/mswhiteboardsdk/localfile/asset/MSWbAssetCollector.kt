package com.gartanix.mswhiteboardsdk.localfile.asset

import com.gartanix.mswbframework.graphic.MSGraphicPic
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbAssetSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbBackgroundSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbGraphicSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbPageSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot
import java.io.FileInputStream
import java.security.MessageDigest

/** Collects picture and background assets into a content-addressed snapshot. */
class MSWbAssetCollector(
  private val resolver: MSWbAssetSourceResolver = MSWbFileAssetSourceResolver(),
  private val maxAssetBytes: Long = 64L * 1024L * 1024L,
  private val maxTotalAssetBytes: Long = 256L * 1024L * 1024L
) {
  /**
   * With the defaults, each file may be up to 64 MiB and all assets together up to 256 MiB.
   */
  init {
    require(maxAssetBytes > 0L)
    require(maxTotalAssetBytes >= maxAssetBytes)
  }

  /** Rewrites picture and background references to `wb-asset://<sha256>` and bundles the referenced assets. */
  fun collect(snapshot: MSWbSnapshot, pageManager: MSPageManager): MSWbCaptureBundle {
    // The linked map keeps first-seen order, which becomes the order of both `snapshot.assets` and
    // the bundle's contents, as `MSWbCaptureBundle` requires.
    val contentsById = linkedMapOf<String, MSWbAssetContent>()
    val livePages = pageManager.pages.associateBy { it.id }
    val pages = snapshot.pages.map { page ->
      val livePage = livePages[page.id] ?: missing("Cannot find live page ${page.id}", page.id)
      val liveGraphics = livePage.graphicManager.graphics.associateBy { it.id }
      val graphics = page.graphics.map { graphic ->
        if (graphic.type != MSGraphicType.TYPE_PIC) return@map graphic
        val picture = liveGraphics[graphic.id] as? MSGraphicPic
          ?: missing("Cannot find live picture ${graphic.id}", page.id, graphic.id)
        // A null url yields an empty list, which still goes to the resolver.
        val references = listOfNotNull(picture.url)
        val content = resolveAndRegister(references, page.id, graphic.id, contentsById)
        rewriteGraphic(graphic, content.metadata.id)
      }
      val background = livePage.background
      // The local path is offered before the download URL. The asset is registered even if the
      // snapshot page has no background, so it is bundled without any reference being rewritten.
      val rewrittenBackground = if (background is MSPagePathBitmapDrawable) {
        val content = resolveAndRegister(listOf(background.path, background.downloadUrlString), page.id, null, contentsById)
        page.background?.let { rewriteBackground(it, content.metadata.id) }
      } else {
        page.background
      }
      page.copy(background = rewrittenBackground, graphics = graphics)
    }
    // Identical files are counted once: two pictures of the same 10 MiB file add 10 MiB.
    val total = contentsById.values.sumOf { it.metadata.byteSize }
    if (total > maxTotalAssetBytes) {
      throw MSWbAssetException(
        MSWbAssetErrorCode.ASSET_TOO_LARGE,
        "Whiteboard assets exceed the total size limit"
      )
    }
    val contents = contentsById.values.toList()
    return MSWbCaptureBundle(
      snapshot = snapshot.copy(pages = pages, assets = contents.map { it.metadata }),
      assets = contents
    )
  }

  private fun resolveAndRegister(
    references: List<String>,
    pageId: String,
    graphicId: String?,
    contentsById: MutableMap<String, MSWbAssetContent>
  ): MSWbAssetContent {
    val source = resolver.resolve(references)
      ?: missing("No readable local data is available for whiteboard image", pageId, graphicId, references.firstOrNull())
    val hash = hash(source, pageId, graphicId)
    // The first source with a given hash wins, so later duplicates reuse its file, extension and
    // MIME type.
    return contentsById.getOrPut(hash.sha256) {
      MSWbAssetContent(
        metadata = MSWbAssetSnapshot(
          id = hash.sha256,
          entryName = "assets/${hash.sha256}.${source.extension}",
          mimeType = source.mimeType,
          byteSize = hash.byteSize,
          sha256 = hash.sha256
        ),
        openStream = { FileInputStream(source.file) }
      )
    }
  }

  private fun hash(
    source: MSWbResolvedAssetSource,
    pageId: String,
    graphicId: String?
  ): HashResult = try {
    val digest = MessageDigest.getInstance(SHA_256)
    var byteSize = 0L
    source.file.inputStream().use { input ->
      val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
      while (true) {
        val read = input.read(buffer)
        if (read < 0) break
        byteSize += read.toLong()
        // The check runs before the digest update: a file of exactly `maxAssetBytes` passes, and
        // one byte more throws.
        if (byteSize > maxAssetBytes) {
          throw MSWbAssetException(
            MSWbAssetErrorCode.ASSET_TOO_LARGE,
            "Whiteboard asset exceeds the per-file size limit",
            pageId = pageId,
            graphicId = graphicId,
            reference = source.sourceReference
          )
        }
        digest.update(buffer, 0, read)
      }
    }
    // Produces a 64-character lowercase hex string.
    HashResult(digest.digest().toHex(), byteSize)
  } catch (error: MSWbAssetException) {
    // Rethrown so that size-limit errors keep `ASSET_TOO_LARGE` instead of being wrapped as read
    // failures.
    throw error
  } catch (error: Throwable) {
    // Any other failure, including I/O errors, becomes `ASSET_READ_FAILED` with the original as
    // its cause.
    throw MSWbAssetException(
      MSWbAssetErrorCode.ASSET_READ_FAILED,
      "Failed to read whiteboard asset",
      pageId = pageId,
      graphicId = graphicId,
      reference = source.sourceReference,
      cause = error
    )
  }

  private fun rewriteGraphic(source: MSWbGraphicSnapshot, assetId: String): MSWbGraphicSnapshot {
    // Copies the payload, so the input snapshot's map is left untouched. Pictures keep their
    // reference under `p_url`.
    val payload = source.payload.toMutableMap()
    payload["p_url"] = "$ASSET_URI_PREFIX$assetId"
    return source.copy(payload = payload.toMap())
  }

  private fun rewriteBackground(
    source: MSWbBackgroundSnapshot,
    assetId: String
  ): MSWbBackgroundSnapshot {
    val payload = source.payload.toMutableMap()
    // Backgrounds keep their reference under `p`.
    payload["p"] = "$ASSET_URI_PREFIX$assetId"
    return source.copy(payload = payload.toMap())
  }

  /**
   * Returns `Nothing`, so it can end an elvis chain.
   */
  private fun missing(
    message: String,
    pageId: String? = null,
    graphicId: String? = null,
    reference: String? = null
  ): Nothing = throw MSWbAssetException(
    MSWbAssetErrorCode.ASSET_MISSING,
    message,
    pageId = pageId,
    graphicId = graphicId,
    reference = reference
  )

  /**
   * Each byte becomes two hex characters, and negative bytes are printed as unsigned values.
   */
  private fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }

  private data class HashResult(val sha256: String, val byteSize: Long)

  companion object {
    /**
     * Public so that code reading the bundle can recognise rewritten references.
     */
    const val ASSET_URI_PREFIX = "wb-asset://"
    private const val SHA_256 = "SHA-256"
  }
}
