package com.landaria.unlock

import android.graphics.Typeface

/**
 * The typeface of the text shown in the slider.
 */
enum class TextStyle(var value: Typeface) {
    /**
     * Normal Default [Typeface].
     */
    DEFAULT(Typeface.DEFAULT),

    /**
     * Bold Default [Typeface].
     */
    BOLD(Typeface.DEFAULT_BOLD);

    companion object {
        // Falls back to DEFAULT when no entry or more than one entry matches.
        @JvmStatic
        fun parse(value: Int): TextStyle {
            // Matches on Typeface.style: NORMAL gives DEFAULT, BOLD gives BOLD, and ITALIC falls
            // back to DEFAULT.
            return values().singleOrNull { it.value.style == value } ?: DEFAULT
        }
    }
}
