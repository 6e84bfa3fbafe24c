/*
 * Callbacks for entering a room and for a remote user, given by mzNumber, entering.
 */
package com.gartanix.rtc.test;

public interface MzRTCListener {
    void onEnterRoom();
    void onRemoteUserEnterRoom(String mzNumber);
}
