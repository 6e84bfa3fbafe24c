package com.landaria.unlock

enum class ThumbType(var value: Int) {
    /**
     * Make a thumb location with [Text View].
     */
    TEXT(0),

    /**
     * Make a thumb location with [Image View].
     */
    DRAWABLE(1);

    companion object {
        // Falls back to DRAWABLE when no entry or more than one entry matches.
        @JvmStatic
        fun parse(value: Int): ThumbType {
            // 0 gives TEXT, while any unknown value such as 7 gives DRAWABLE.
            return values().singleOrNull { it.value == value } ?: DRAWABLE
        }
    }
}
