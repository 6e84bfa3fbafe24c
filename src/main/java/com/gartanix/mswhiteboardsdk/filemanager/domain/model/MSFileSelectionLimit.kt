/*
 * Holds a minimum and maximum selection count that are checked on construction; SINGLE and
 * multiple build common limits.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.model

data class MSFileSelectionLimit(
    val minCount: Int,
    val maxCount: Int
) {

    init {
        require(minCount >= 0) { "Minimum selection count cannot be negative" }
        require(maxCount > 0) { "Maximum selection count must be positive" }
        require(minCount <= maxCount) { "Minimum selection count cannot exceed maximum" }
    }

    companion object {
        val SINGLE = MSFileSelectionLimit(minCount = 1, maxCount = 1)

        /**
         * minCount defaults to 1, so multiple(3) allows 1 to 3 items, while multiple(0) throws
         * because maxCount must be positive.
         */
        fun multiple(
            maxCount: Int,
            minCount: Int = 1
        ) = MSFileSelectionLimit(minCount = minCount, maxCount = maxCount)
    }
}
