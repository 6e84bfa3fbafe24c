package com.gartanix.xmpp.control;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.xmpp.emun.ResponeState;

import org.talvoto.ViiTALKXMPP;
import org.talvoto.ViiTALKXMPPObserver;

/**
 * Starts the native XMPP SDK with the observer that receives its callbacks.
 */
public class GartanixXMPPClient {
    private static final GartanixXMPPClient INSTANCE = new GartanixXMPPClient();

    public static GartanixXMPPClient getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the native library and registers the observer. A library that cannot be loaded gives
     * LIBRARY_NOT_LOADED, a non-zero SDK code gives FAIL.
     */
    public synchronized ResponeState initXMPPSDK(ViiTALKXMPPObserver observer) {
        try {
            ViiTALKXMPP.initialize();
            int code = ViiTALKXMPP.xmppInitSDK(observer);
            return code == 0 ? ResponeState.SUCCESS : ResponeState.FAIL;
        } catch (UnsatisfiedLinkError e) {
            MzLogger.e("XMPP native library unavailable: " + e.getMessage());
            return ResponeState.LIBRARY_NOT_LOADED;
        }
    }
}
