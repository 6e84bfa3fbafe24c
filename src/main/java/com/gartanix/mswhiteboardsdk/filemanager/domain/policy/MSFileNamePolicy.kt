package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileNameValidation.Invalid
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileNameValidation.Valid

/**
 * Maximum length is counted in Unicode code points.
 *
 * Slash is treated as an invalid character, so a file name can never target a nested location.
 */
class MSFileNamePolicy(
    private val maxCodePoints: Int = DEFAULT_MAX_CODE_POINTS,
) {
    init {
        require(maxCodePoints > 0) { "Maximum filename length must be positive" }
    }

    fun validate(name: String): MSFileNameValidation {
        // This runs before the trim check, so an empty or whitespace-only name reports BLANK
        // rather than LEADING_OR_TRAILING_SPACE.
        if (name.isBlank()) return Invalid(MSFileNameViolation.BLANK)
        // Names are rejected rather than silently trimmed.
        if (name != name.trim()) return Invalid(MSFileNameViolation.LEADING_OR_TRAILING_SPACE)
        if (name == CURRENT_DIRECTORY || name == PARENT_DIRECTORY) {
            return Invalid(MSFileNameViolation.RESERVED_NAME)
        }
        if (MSFileInternalName.isReserved(name)) {
            return Invalid(MSFileNameViolation.RESERVED_NAME)
        }
        // This runs after the "." and ".." check, so those two names report RESERVED_NAME instead
        // of TRAILING_DOT.
        if (name.endsWith('.')) return Invalid(MSFileNameViolation.TRAILING_DOT)
        // This counts code points, not UTF-16 chars, so an emoji written as a surrogate pair
        // counts as one toward the limit.
        if (name.codePointCount(0, name.length) > maxCodePoints) {
            return Invalid(MSFileNameViolation.TOO_LONG)
        }
        // ASCII control characters and forbidden characters are rejected.
        if (name.any { character ->
                character.code < CONTROL_CHARACTER_LIMIT || character in FORBIDDEN_CHARACTERS
            }
        ) {
            return Invalid(MSFileNameViolation.FORBIDDEN_CHARACTER)
        }
        return Valid
    }

    private companion object {
        const val CURRENT_DIRECTORY = "."
        const val PARENT_DIRECTORY = ".."
        const val CONTROL_CHARACTER_LIMIT = 0x20
        const val DEFAULT_MAX_CODE_POINTS = 255

        val FORBIDDEN_CHARACTERS = setOf('<', '>', ':', '"', '/', '\\', '|', '?', '*')
    }
}
