/*
 * Success holds a value, while Failure is an outcome of Nothing, so with covariant T one Failure
 * fits any result type.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.error

public sealed interface MSFileManagerOutcome<out T> {

    public data class Success<T>(
        public val value: T
    ) : MSFileManagerOutcome<T>

    public data class Failure(
        public val error: MSFileManagerError
    ) : MSFileManagerOutcome<Nothing>
}
