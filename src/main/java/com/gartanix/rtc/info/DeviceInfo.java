/*
 * Holds two private string fields, and the class declares no methods.
 */
package com.gartanix.rtc.info;

public class DeviceInfo {
    private String cpu;
    private String networkType;
}
