/*
 * Immutable snapshot of an upgrade check and download. Progress -1 and state IDLE are the defaults
 * before any work.
 */
package com.gartanix.mswhiteboardsdk.manager

data class UpgradeInfo(
    val localVersion: String,
    val remoteVersion: String? = null,
    val hasNewVersion: Boolean = false,
    val isDownloaded: Boolean = false,
    val progress: Int = -1,
    val state: UpgradeState = UpgradeState.IDLE,
    val errorMsg: String? = null
)
