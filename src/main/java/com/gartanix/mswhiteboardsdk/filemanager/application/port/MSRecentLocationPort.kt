/*
 * Key-based store for one storage locator per key. load returns a nullable result, so callers must
 * handle the case where no locator is available for the key.
 */
package com.gartanix.mswhiteboardsdk.filemanager.application.port

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator

interface MSRecentLocationPort {
    suspend fun load(key: String): MSStorageLocator?
    suspend fun save(key: String, locator: MSStorageLocator)
    suspend fun clear(key: String)
}
