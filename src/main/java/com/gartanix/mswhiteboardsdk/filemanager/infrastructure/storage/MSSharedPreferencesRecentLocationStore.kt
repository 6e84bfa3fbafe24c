/*
 * Remembers one recent storage location per key in private SharedPreferences, stored as two
 * strings: a type tag and the locator's raw value. save writes both in one edit, load rebuilds the
 * matching locator kind from them, and clear removes both.
 */
package com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage

import android.content.Context
import android.content.SharedPreferences
import com.gartanix.mswhiteboardsdk.filemanager.application.port.MSRecentLocationPort
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator

class MSSharedPreferencesRecentLocationStore(
    context: Context
) : MSRecentLocationPort {
    /**
     * The application context is used, so the store does not keep a shorter-lived context alive.
     */
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )

    override suspend fun load(key: String): MSStorageLocator? {
        // No stored value means nothing was saved for this key.
        val value = preferences.getString(valueKey(key), null) ?: return null
        // A missing or unknown type tag gives null, and runCatching also turns a value the locator
        // constructor rejects into null.
        return when (preferences.getString(typeKey(key), null)) {
            TYPE_PATH -> runCatching { MSStorageLocator.AbsolutePath(value) }.getOrNull()
            TYPE_URI -> runCatching { MSStorageLocator.ContentUri(value) }.getOrNull()
            else -> null
        }
    }

    override suspend fun save(key: String, locator: MSStorageLocator) {
        val type = when (locator) {
            is MSStorageLocator.AbsolutePath -> TYPE_PATH
            is MSStorageLocator.ContentUri -> TYPE_URI
        }
        // Both entries go into one editor, so they are applied together; apply writes to disk
        // asynchronously.
        preferences.edit()
            .putString(typeKey(key), type)
            .putString(valueKey(key), locator.value)
            .apply()
    }

    override suspend fun clear(key: String) {
        preferences.edit().remove(typeKey(key)).remove(valueKey(key)).apply()
    }

    /**
     * For example, key "export" is stored under "export_type" and "export_value".
     */
    private fun typeKey(key: String): String = "${key}_type"

    private fun valueKey(key: String): String = "${key}_value"

    private companion object {
        const val PREFERENCES_NAME = "ms_file_manager_recent_locations"
        const val TYPE_PATH = "path"
        const val TYPE_URI = "uri"
    }
}
