package com.landaria.unlock

/**
 * The shape of the thumb shown in the slider.
 */
enum class ThumbShape(var value: Int) {
    /**
     * Make a thumb with circle shape.
     */
    CIRCLE(0),

    /**
     * Make a thumb with square shape.
     */
    SQUARE(1);

    companion object {
        // Falls back to CIRCLE when no entry or more than one entry matches.
        @JvmStatic
        fun parse(value: Int): ThumbShape {
            // 1 gives SQUARE. Since value is var, reassigning it can create duplicates that parse
            // to CIRCLE.
            return values().singleOrNull { it.value == value } ?: CIRCLE
        }
    }
}
