package com.vellavio.usbaudio;

/**
 * Names the microphone arrays whose firmware the UAC upgrade controls handle.
 */
public class UacUpgradeControl {
    public enum DeviceType {
        /** RK3308 based array, upgraded over HID and DFU (UacUpgradeControlMA16). */
        GARTANIX_MA16,
        /** Upgraded over DFU (UacUpgradeControlMA402). */
        GARTANIX_MA402
    }
}
