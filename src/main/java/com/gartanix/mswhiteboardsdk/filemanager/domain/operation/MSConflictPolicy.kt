/*
 * Enumerates four ways to resolve a conflict, with no behavior defined here.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.operation

enum class MSConflictPolicy {
    ASK,
    REPLACE,
    CREATE_NEW,
    SKIP
}
