/*
 * The kinds of storage root that an MSStorageLocation can have.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.model

enum class MSStorageLocationType {
    INTERNAL,
    USB,
    REMOVABLE,
    AUTHORIZED_TREE,
    VIIBOARD_DEFAULT
}
