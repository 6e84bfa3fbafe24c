/*
 * Single-method listener that receives each upgrade state paired with an error value.
 */
package com.vellavio.usbaudio;

public interface UacUpgradeCallback {
    void onStateChange(UacUpgradeState state, UacUpgradeError error);
}
