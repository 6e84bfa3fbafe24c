/*
 * An exception that carries an asset error code together with optional page, graphic and reference
 * context.
 */
package com.gartanix.mswhiteboardsdk.localfile.asset

class MSWbAssetException(
  val code: MSWbAssetErrorCode,
  message: String,
  val pageId: String? = null,
  val graphicId: String? = null,
  val reference: String? = null,
  cause: Throwable? = null
) : IllegalStateException(message, cause)
