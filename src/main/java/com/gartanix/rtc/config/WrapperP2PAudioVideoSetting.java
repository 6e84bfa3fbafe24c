/*
 * Server reply for a P2P query; content is cached under cameraType.
 */
package com.gartanix.rtc.config;

public class WrapperP2PAudioVideoSetting {

    public String mainboard;
    public P2PAudioVideoSetting content;
    public String cameraType;
}
