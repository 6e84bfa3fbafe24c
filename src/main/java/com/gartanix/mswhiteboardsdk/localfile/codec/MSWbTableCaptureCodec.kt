/*
 * Captures a table graphic by snapshotting its container state and encoding that state through
 * MSWbTablePayload into a map.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.table.MSGraphicTable

/** Captures the container state of a live MSGraphicTable. */
class MSWbTableCaptureCodec : MSWbGraphicCaptureCodec {

    override val type: Int = MSGraphicType.TYPE_TABLE

    override fun capture(graphic: MSGraphic): Map<String, Any?> {
        // Any graphic of another class fails here with IllegalArgumentException before any
        // snapshot is taken.
        require(graphic is MSGraphicTable) { "Table codec requires MSGraphicTable" }
        return MSWbTablePayload.encode(graphic.snapshotContainerState())
    }
}
