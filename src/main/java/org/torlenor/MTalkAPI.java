/*
 * Static wrappers that start and stop the native SDK and log in and out, each returning the native
 * status code unchanged. InitMTalkSDK is called with a signaling protocol, and Login is called
 * with the account details and a protocol string.
 */
package org.torlenor;

public class MTalkAPI {

    /**
     * Native code receives only the ordinal (0, 1, 2), so reordering or inserting constants
     * changes which protocol is picked.
     */
    public enum SIGNALING_PROTOCOL {
        PROTOCOL_XMPP, //XMPP协议
        PROTOCOL_H323, //H323协议
        PROTOCOL_SIP,  //SIP协议
    }

    public static int InitMTalkSDK(SIGNALING_PROTOCOL protocol) {
        int ret = nativeInitMTalkSDK(protocol.ordinal());
        return ret;
    }

    public static int UninitMTalkSDK() {
        int ret = nativeUninitMTalkSDK();
        return ret;
    }


    /**
     * Here the protocol is passed as a free string, separately from the enum given to
     * InitMTalkSDK.
     */
    public static int Login(String user, String password, String serverAddr, String dispname, String protocol) {
        int ret = nativeLogin(user, password, serverAddr, dispname, protocol);
        return ret;
    }

    public static int Logout() {
        int ret = nativeLogout();
        return ret;
    }

    private static native int nativeInitMTalkSDK(int index);

    private static native int nativeUninitMTalkSDK();

    private static native int nativeLogin(String user, String password, String serverAddr, String dispname, String protocol);

    private static native int nativeLogout();
}
