/*
 * Turns a thrown exception into a file-manager error: security and file-not-found exceptions get
 * their own codes, and anything else takes the caller's fallback code.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerError
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import java.io.FileNotFoundException

internal object MSStorageErrorMapper {
    fun map(throwable: Throwable, fallback: MSFileManagerErrorCode): MSFileManagerError {
        val code = when (throwable) {
            is SecurityException -> MSFileManagerErrorCode.PERMISSION_DENIED
            is FileNotFoundException -> MSFileManagerErrorCode.NOT_FOUND
            else -> fallback
        }
        return MSFileManagerError(
            code = code,
            retryable = code == MSFileManagerErrorCode.READ_FAILED ||
                code == MSFileManagerErrorCode.STORAGE_UNMOUNTED,
            message = throwable.message,
            cause = throwable,
        )
    }
}
