/*
 * Stages of an upgrade reported through UacUpgradeCallback, ending in SUCCESS or FAIL.
 */
package com.vellavio.usbaudio;

public enum UacUpgradeState {
    PREPARE,
    DFU_RECOVERY,
    ERASING_DATA,
    WRITING_DATA,
    CHECKING_DATA,
    SUCCESS,
    FAIL
}
