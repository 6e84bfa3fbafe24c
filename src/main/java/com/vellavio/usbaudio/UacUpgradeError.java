/*
 * Idle and failure reasons paired with a state in UacUpgradeCallback, covering stages from device
 * lookup and permission to DFU download.
 */
package com.vellavio.usbaudio;

public enum UacUpgradeError {
    IDLE,
    UNSUPPORTED,
    INVALID_UPGRADE_FILE,
    INVALID_RECOVERY_FILE,
    DEVICE_NOT_FOUND,
    WAIT_PERMISSION,
    NO_PERMISSION,
    INVALID_CONNECTION,
    READ_FW_DATA,
    SWITCH_DOWNLOAD_MODE,
    ERASE_DATA,
    WRITE_DATA,
    CHECK_DATA,
    DFU_ZONE,
    DFU_DOWNLOAD
}
