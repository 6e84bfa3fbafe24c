/*
 * Implements the PeerConnectionClient event callbacks with empty bodies. These cover local SDP,
 * ICE candidates added and removed, ICE connect and disconnect, close, stats, errors, screen
 * capture, recorded audio samples and added streams. The candidate, SDP, offer and answer methods
 * are empty too.
 */
package com.gartanix.rtc.test;

import com.gartanix.rtc.PeerConnectionClient;

import org.webrtc.IceCandidate;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;
import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnect implements PeerConnectionClient.PeerConnectionEvents {
    private PeerConnectionClient mPeerConnectionClient;

    public PeerConnect() {
        if (mPeerConnectionClient != null) {
            mPeerConnectionClient.createAnswer();
        }

    }

    public void setCandidate() {

    }

    public void setSDP() {

    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {

    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {

    }

    @Override
    public void onIceConnected() {

    }

    @Override
    public void onIceDisconnected() {

    }

    @Override
    public void onPeerConnectionClosed() {

    }

    /**
     * Stats reports delivered here are discarded by the empty body.
     */
    @Override
    public void onPeerConnectionStatsReady(RTCStatsReport rtStatsReport) {

    }

    @Override
    public void onPeerConnectionError(String description) {

    }

    @Override
    public void onFtScreenScapturer(boolean enable) {

    }

    /**
     * Receives recorded samples from the Java audio device module; the empty body discards them.
     */
    @Override
    public void onAudioRecordSamples(JavaAudioDeviceModule.AudioSamples audioSamples) {

    }

    @Override
    public void onAddStream() {

    }

    public void createOffer() {

    }

    public void createAnswer() {
    }
}
