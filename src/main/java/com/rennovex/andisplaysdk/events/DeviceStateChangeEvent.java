package com.rennovex.andisplaysdk.events;

import com.rennovex.andisplaysdk.ClientDevice;

/**
 * EventBus event posted when a client device changes state; PriviRiaHelper posts type 2 when a
 * client goes away.
 */
public class DeviceStateChangeEvent {

    public int mType;

    public ClientDevice mDevice;

    public DeviceStateChangeEvent(int type, ClientDevice device) {
        mType = type;
        mDevice = device;
    }
}
