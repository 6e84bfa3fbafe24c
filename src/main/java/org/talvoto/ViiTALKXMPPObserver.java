package org.talvoto;

/**
 * Callbacks from the native XMPP client. Native code calls the onNative* forms with enum
 * ordinals; they hand on the matching constants.
 */
public interface ViiTALKXMPPObserver {

    void onLoginState(ViiTALKXMPPEnum.LoginState loginState, ViiTALKXMPPEnum.LoginError loginError, String reason);

    /**
     * A private call signal: its method (action), the sender's resource, session id, version
     * text and JSON content.
     */
    void onRecvCallInfo(String method, String remoteResource, String sid, String sc, String callJsonInfo);

    void onRecvConfInfo(String action, String room, String content);

    void onRecvUserInfo(String action, String content);

    void onRecvServerInfo(String action, String content);

    default void onNativeLoginState(int loginState, int loginError, String reason) {
        onLoginState(ViiTALKXMPPEnum.LoginState.fromNativeIndex(loginState),
                ViiTALKXMPPEnum.LoginError.fromNativeIndex(loginError), reason);
    }
}
