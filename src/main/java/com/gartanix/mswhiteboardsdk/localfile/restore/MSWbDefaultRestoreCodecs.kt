/*
 * Builds the stock restore registries from a fresh MSSimplePageLoader on each call. The graphics
 * registry covers the types in MSLocalGraphicTypeCoverage.requiredTypes. The backgrounds registry
 * covers exactly the types registered by the default capture background registry, with one codec
 * per type.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswhiteboardsdk.localfile.codec.MSLocalGraphicTypeCoverage
import com.gartanix.mswhiteboardsdk.localfile.codec.MSWbDefaultCaptureCodecs
import com.gartanix.mswhiteboardsdk.paraser.page.MSSimplePageLoader

object MSWbDefaultRestoreCodecs {
    fun graphics(): MSWbGraphicRestoreCodecRegistry {
        val loader = MSSimplePageLoader(null)
        return MSWbGraphicRestoreCodecRegistry(
            MSLocalGraphicTypeCoverage.requiredTypes.map { type ->
                if (type == MSGraphicType.TYPE_TABLE) {
                    MSWbTableRestoreCodec()
                } else {
                    // A required type with no loader fails the whole build with
                    // IllegalArgumentException instead of leaving that type uncovered.
                    ExistingGraphicRestoreCodec(
                        type = type,
                        loader = loader.getGraphicLoader(type)
                            ?: throw IllegalArgumentException("MSSimplePageLoader has no graphic loader for type $type")
                    )
                }
            }
        )
    }

    fun backgrounds(): MSWbBackgroundRestoreCodecRegistry {
        val loader = MSSimplePageLoader(null)
        return MSWbBackgroundRestoreCodecRegistry(
            MSWbDefaultCaptureCodecs.backgrounds().registeredTypes.map { type ->
                ExistingBackgroundRestoreCodec(
                    type = type,
                    loader = loader.getPageBgLoader(type)
                        ?: throw IllegalArgumentException("MSSimplePageLoader has no background loader for type $type")
                )
            }
        )
    }
}
