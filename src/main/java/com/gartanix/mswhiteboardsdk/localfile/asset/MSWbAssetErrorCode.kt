/*
 * Categories of asset capture failure carried by `MSWbAssetException`.
 */
package com.gartanix.mswhiteboardsdk.localfile.asset

enum class MSWbAssetErrorCode {
  ASSET_MISSING,
  ASSET_TOO_LARGE,
  ASSET_CHANGED,
  ASSET_READ_FAILED,
  ASSET_WRITE_FAILED
}
