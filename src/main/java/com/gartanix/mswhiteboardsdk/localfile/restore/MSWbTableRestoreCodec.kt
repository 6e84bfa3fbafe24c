/*
 * Restores table graphics by building a new MSGraphicTable from a table-typed payload decoded by
 * MSWbTablePayload.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.table.MSGraphicTable
import com.gartanix.mswhiteboardsdk.localfile.codec.MSWbTablePayload

internal class MSWbTableRestoreCodec : MSWbGraphicRestoreCodec {
    override val type: Int = MSGraphicType.TYPE_TABLE

    override fun restore(payload: Map<String, Any?>): MSGraphic {
        // A decode failure propagates from inside also, so no table is returned.
        return MSGraphicTable().also { it.initialize(MSWbTablePayload.decode(payload)) }
    }
}
