/*
 * A callback pair through which the laser pointer reports turning on and off.
 */
package com.gartanix.mswhiteboardsdk.manager;

public interface ILaserMouseInterface {
    void onLaserMouseActive();
    void onLaserMouseUnActive();
}
