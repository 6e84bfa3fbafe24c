/*
 * Pairs asset metadata with a function that opens the asset's bytes on demand.
 */
package com.gartanix.mswhiteboardsdk.localfile.asset

import com.gartanix.mswhiteboardsdk.localfile.model.MSWbAssetSnapshot
import java.io.InputStream

class MSWbAssetContent(
  val metadata: MSWbAssetSnapshot,
  val openStream: () -> InputStream
)
