/*
 * Result of a file name check: Valid, or Invalid carrying one violation.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

sealed interface MSFileNameValidation {
    object Valid : MSFileNameValidation

    data class Invalid(
        val violation: MSFileNameViolation,
    ) : MSFileNameValidation
}
