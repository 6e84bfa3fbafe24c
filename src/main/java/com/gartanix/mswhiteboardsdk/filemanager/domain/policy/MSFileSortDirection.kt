/*
 * Order applied to name, date and size comparisons when sorting entries.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

enum class MSFileSortDirection {
    ASCENDING,
    DESCENDING,
}
