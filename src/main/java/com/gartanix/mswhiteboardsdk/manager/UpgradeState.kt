/*
 * Stages of checking, downloading and installing an upgrade, plus failure.
 */
package com.gartanix.mswhiteboardsdk.manager

enum class UpgradeState {
    IDLE, CHECKING, LATEST, HAS_UPDATE, DOWNLOADING, DOWNLOADED, INSTALLING, INSTALLED, FAILED
}
