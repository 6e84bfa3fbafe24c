/*
 * Records one graphic with its layer, index, optional parent and optional transform; construction
 * rejects only a blank id.
 */
package com.gartanix.mswhiteboardsdk.localfile.model

data class MSWbGraphicSnapshot(
    val id: String,
    val type: Int,
    val layer: Int,
    val index: Int,
    val parentGraphicId: String?,
    val payload: Map<String, Any?>,
    val transform: MSWbGraphicTransformSnapshot? = null,
) {
    init {
        require(id.isNotBlank()) { "Graphic ID cannot be blank" }
    }
}
