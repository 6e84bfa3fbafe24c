/*
 * Models an operation's outcome as a typed value, a thrown cause or Busy; because T is covariant,
 * Failure and Busy, typed with Nothing, fit any result type.
 */
package com.gartanix.mswhiteboardsdk.localfile.session

sealed interface MSLocalWbOperationResult<out T> {
    data class Success<T>(val value: T) : MSLocalWbOperationResult<T>
    data class Failure(val cause: Throwable) : MSLocalWbOperationResult<Nothing>
    object Busy : MSLocalWbOperationResult<Nothing>
}
