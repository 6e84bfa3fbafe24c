/*
 * Record of one connected sender keyed by its IP, with client type, screen size, video format code
 * and audio parameters; ClientManager stores it and AudioDecoderThread reads audioInfo.
 */
package com.rennovex.andisplaysdk;

import java.io.Serializable;

public class ClientDevice implements Serializable {

    public String mStrIp;

    public int clientType;

    public int screenWidth;

    public int screenHeight;

    public static final int VIDEO_FORMAT_H264 = 1;
    public static final int VIDEO_FORMAT_H265 = 2;
    public int videoFormat = VIDEO_FORMAT_H264;

    public AudioInfo audioInfo = new AudioInfo();


    public ClientDevice(String ip) {
        mStrIp = ip;
        screenWidth = 0;
        screenHeight = 0;
    }

    public boolean isAndroidDevice() {
        return clientType == 4;
    }

}
