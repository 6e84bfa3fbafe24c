/*
 * Extends PeerConnectionClient, passing the context, shared EGL base and event callback straight
 * to the parent constructor. It adds per-connection state fields: flags, an index, a type, a stats
 * holder, the local description and a counter.
 */
package com.gartanix.rtc.test;

import android.content.Context;

import com.gartanix.rtc.MzRtcStats;
import com.gartanix.rtc.PeerConnectionClient;

import org.webrtc.EglBase;
import org.webrtc.SessionDescription;

public class MzRtcPeerConnectClient extends PeerConnectionClient {
    private boolean mClosed;
    private boolean mConnect;
    private String mIndex;
    private int mType;
    private MzRtcStats mMzRtcStats = new MzRtcStats();

    String mMzNumber;

    private SessionDescription mLocalSessionDescription;
    private int count;

    public MzRtcPeerConnectClient(Context context, EglBase rootEglBase, PeerConnectionEvents events) {
        super(context, rootEglBase, events);
    }

}
