/*
 * Key chosen for the primary comparison when sorting file entries.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

enum class MSFileSortField {
    NAME,
    DATE,
    SIZE,
}
