/*
 * Static Java entry point to a native XMPP signalling library. initialize() must load that library
 * before any other method runs; calling a native method before it is loaded throws
 * UnsatisfiedLinkError. Each public method forwards its arguments to a private native counterpart
 * and returns that method's int status unchanged. Enum arguments cross as their ordinal()
 * positions, so the order of constants in GartanixXMPPEnum is part of the contract with the native
 * side. Replies and incoming events do not come back through these return values; they arrive on
 * the GartanixXMPPObserver handed to xmppInitSDK.
 */
package org.torlenor;

import org.webrtc.NativeLibrary;

public class GartanixXMPP {
    /**
     * Base name of the native library. It is read only inside initialize(), so a change made after
     * that call has no effect.
     */
    private static String nativeLibraryName = "mysherxmpp";

    public static void initialize() {
        // Loads the library through WebRTC's NativeLibrary helper with its default loader. Every
        // native declaration below depends on this load.
        NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), nativeLibraryName);
    }

    /**
     * The observer given here receives the callbacks declared in GartanixXMPPObserver.
     */
    public static int xmppInitSDK(GartanixXMPPObserver observer) {
        // Passes the observer object itself to native code, which is where the
        // GartanixXMPPObserver callbacks are invoked from.
        return nativeXmppInitSDK(observer);
    }

    public static int xmppUninitSDK() {
        return nativeXmppUninitSDK();
    }

    public static int xmppLogin(String jid, int level, String psw,String server,GartanixXMPPEnum.ResourceType resourceType, String version) {
        // The resource type is sent as its declaration position, for example ResourceAndroidPhone
        // becomes 3. A null resourceType throws NullPointerException before the native call.
        return nativeXmppLogin(jid, level, psw,server, resourceType.ordinal(), version);
    }

    public static int xmppLogout() {
        return nativeXmppLogout();
    }

    public static int xmppQueryUser(String jid) {
        return nativeXmppQueryUser(jid);
    }

    public static int xmppSetPresence(XmppUserInfo.PresenceState state) {
        // Sends the position of the presence constant within XmppUserInfo.PresenceState, not its
        // name.
        return nativeXmppSetPresence(state.ordinal());
    }

    public static int xmppAddContact(String jid, String name, boolean encrypt) {
        return nativeXmppAddContact(jid, name, encrypt);
    }

    public static int xmppModifyContact(String jid, String newName, String group, boolean encrypt) {
        return nativeXmppModifyContact(jid, newName, group, encrypt);
    }

    public static int xmppDeleteContact(String jid) {
        return nativeXmppDeleteContact(jid);
    }

    public static int xmppGetContact(String reserved) {
        return nativeXmppGetContact(reserved);
    }

    public static int xmppSendOfferSdp(OfferSdpInfo sdpInfo) {
        return nativeXmppSendOfferSdp(sdpInfo);
    }

    public static int xmppSendAnswerSdp(AnswerSdpInfo sdpInfo) {
        return nativeXmppSendAnswerSdp(sdpInfo);
    }

    public static int xmppSendConfSdp(ConfSdpInfo sdpInfo) {
        return nativeXmppSendConfSdp(sdpInfo);
    }

    public static int xmppSendOfferCandidate(OfferSdpInfo sdpInfo, CandidateInfo candidateInfo) {
        return nativeXmppSendOfferCandidate(sdpInfo, candidateInfo);
    }

    public static int xmppSendAnswerCandidate(AnswerSdpInfo sdpInfo, CandidateInfo candidateInfo) {
        return nativeXmppSendAnswerCandidate(sdpInfo, candidateInfo);
    }

    public static int xmppSendConfCandidate(ConfSdpInfo sdpInfo, CandidateInfo candidateInfo) {
        return nativeXmppSendConfCandidate(sdpInfo, candidateInfo);
    }

    public static int xmppSendHangup(GartanixXMPPEnum.HangupReason reason, String initial_to, String initiate_sid) {
        // The reason is sent as its ordinal, for example HangupBusy becomes 1. The receiving side
        // maps it back with HangupReason.fromNativeIndex.
        return nativeXmppSendHangup(reason.ordinal(), initial_to, initiate_sid);
    }

    public static int xmppSendSwitchAudio(String initial_to, String initiate_sid) {
        return nativeXmppSendSwitchAudio(initial_to, initiate_sid);
    }

    public static int xmppSendMediaOpen(GartanixXMPPEnum.MediaDeviceType type, String initial_to, String initiate_sid) {
        // The device is sent as its ordinal, for example MediaDeviceCamera becomes 1.
        // xmppSendMediaClose below encodes the same way.
        return nativeXmppSendMediaOpen(type.ordinal(), initial_to, initiate_sid);
    }

    public static int xmppSendMediaClose(GartanixXMPPEnum.MediaDeviceType type, String initial_to, String initiate_sid) {
        return nativeXmppSendMediaClose(type.ordinal(), initial_to, initiate_sid);
    }

    public static int xmppSendConfInfo(String room, String password, String recv_name, String mznumber, GartanixXMPPEnum.ResourceType resourceType) {
        // recv_name fills the native initial_to slot, and the resource type is sent as its
        // ordinal.
        return nativeXmppSendConfInfo(room, password, recv_name, mznumber, resourceType.ordinal());
    }

    public static int xmppSendServerInfo(String recv_jid, String sdp, GartanixXMPPEnum.ResourceType resourceType) {
        return nativeXmppSendServerInfo(recv_jid, sdp, resourceType.ordinal());
    }

    public static int xmppSendPeerInfo(String peer,String version, String type) {
        return nativeXmppSendPeerInfo(peer,version, type);
    }

    /**
     * Returns only the native status. A token value reaches Java through the observer's
     * onXmppWebToken(String).
     */
    public  static int xmppGetTalvotoWebTroken(){
        return  nativeXmppGetTalvotoWebTroken();
    }

    public  static  int xmppSetDeviceInfo(String payload){
        return nativeXmppSetDeviceInfo(payload);
    }
    /* xmpp init sdk */
    private static native int nativeXmppInitSDK(GartanixXMPPObserver caller);

    private static native int nativeXmppUninitSDK();
    /**
     * type receives ResourceType.ordinal() from xmppLogin, so valid values are 0 to 4.
     */
    private static native int nativeXmppLogin(String identity, int level, String psw,String server,int type, String version);
    private static native int nativeXmppLogout();

    private static native int nativeXmppQueryUser(String jid);

    private static native int nativeXmppSetPresence(int cType);

    private static native int nativeXmppAddContact(String jid, String name, boolean encrypt);

    private static native int nativeXmppModifyContact(String jid, String newName, String group, boolean encrypt);

    private static native int nativeXmppDeleteContact(String jid);

    private static native int nativeXmppGetContact(String reserved);

    private static native int nativeXmppSendOfferSdp(OfferSdpInfo sdpInfo);

    private static native int nativeXmppSendAnswerSdp(AnswerSdpInfo sdpInfo);

    private static native int nativeXmppSendConfSdp(ConfSdpInfo sdpInfo);

    private static native int nativeXmppSendOfferCandidate(OfferSdpInfo sdpInfo, CandidateInfo candidateInfo);

    private static native int nativeXmppSendAnswerCandidate(AnswerSdpInfo sdpInfo, CandidateInfo candidateInfo);

    private static native int nativeXmppSendConfCandidate(ConfSdpInfo sdpInfo, CandidateInfo candidateInfo);

    private static native int nativeXmppSendHangup(int reason, String initial_to, String initiate_sid);

    private static native int nativeXmppSendSwitchAudio(String initial_to, String initiate_sid);

    private static native int nativeXmppSendMediaOpen(int type, String initial_to, String initiate_sid);

    private static native int nativeXmppSendMediaClose(int type, String initial_to, String initiate_sid);

    /**
     * initial_to receives the recv_name argument of xmppSendConfInfo.
     */
    private static native int nativeXmppSendConfInfo(String rooom, String password, String initial_to, String mznumber,int resource);

    private static native int nativeXmppSendServerInfo(String jid, String sdp, int resource);

    private static native int nativeXmppSendPeerInfo(String peer,String version, String type);

    private static native int nativeXmppGetTalvotoWebTroken();

    private static native int nativeXmppSetDeviceInfo(String payload);

}
