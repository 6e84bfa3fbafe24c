/*
 * Writes three values into the shared PenThresSetting data and saves them. The first two go to pen
 * thresholds 0 and 1, and the third to rect erasure threshold 0.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.utils.penthresholder.PenThresSetting

object PenThresholdSaveAction : (Float, Float, Float) -> Unit {
    override fun invoke(
        penHolderValue1: Float,
        penHolderValue2: Float,
        penHolderValue3: Float
    ) {
        // When no threshold data is loaded, nothing is written or saved.
        PenThresSetting.get().thresHolderData?.let { data ->
            data.setPenThreasHolder(0, penHolderValue1)
            data.setPenThreasHolder(1, penHolderValue2)
            data.setRectErasureThreasHolder(0, penHolderValue3)
            PenThresSetting.get().saveThresHolder()
        }
    }
}
