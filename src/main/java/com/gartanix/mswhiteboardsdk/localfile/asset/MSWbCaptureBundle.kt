package com.gartanix.mswhiteboardsdk.localfile.asset

import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot

/** A snapshot together with the content of the assets it references. */
data class MSWbCaptureBundle(
  val snapshot: MSWbSnapshot,
  val assets: List<MSWbAssetContent>
) {
  init {
    val contentMetadata = assets.map { it.metadata }
    // The metadata list must match the content metadata in the same order, so every listed asset
    // has content.
    require(snapshot.assets == contentMetadata) { "Snapshot asset metadata must match bundled content" }
  }
}
