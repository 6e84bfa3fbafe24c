package com.gartanix.rtc.test;

import android.content.Context;

import org.torlenor.AnswerSdpInfo;
import org.torlenor.CandidateInfo;
import org.torlenor.ConfSdpInfo;
import org.torlenor.OfferSdpInfo;

/**
 * Entry points for org.torlenor signalling data: offer, answer and conference SDP, ICE candidates,
 * and the ICE server address with its username.
 */
public class MzRtcPeerConnectClientManager {
    private Context mContext;

    public void setOfferSDP(OfferSdpInfo offerSdpInfo) {

    }

    public void setConfSDP(ConfSdpInfo mediaInfo) {

    }

    public void setAnswerSDP(AnswerSdpInfo mediaInfo) {

    }

    public void setCandidate(CandidateInfo candidate) {

    }

    public void createPeerConnectClient() {

    }

    public void setIceServer(String ip, String username) {

    }

    /**
     * Connection events: connected, closed, ICE candidate created, ICE disconnected, and SDP
     * created.
     */
    interface Listener {
        void onConnected();

        void onConnectionClosed();

        void onIceCandidateCreated();

        void onIceDisconnected();

        void onSDPCreated();
    }
}
