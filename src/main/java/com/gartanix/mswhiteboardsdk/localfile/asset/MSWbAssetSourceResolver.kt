/*
 * Turns candidate references into a readable local source; null means none resolved.
 */
package com.gartanix.mswhiteboardsdk.localfile.asset

interface MSWbAssetSourceResolver {
  fun resolve(references: List<String>): MSWbResolvedAssetSource?
}
