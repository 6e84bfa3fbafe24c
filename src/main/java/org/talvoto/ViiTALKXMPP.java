/*
 * Static facade over a native XMPP client library. initialize loads the library, then xmppInitSDK
 * registers an observer, and login, presence and the send calls follow. Each wrapper passes its
 * arguments straight to a native method and returns its int status. Enum arguments cross as
 * ordinal values, so the native side depends on the order of constants in ViiTALKXMPPEnum.
 */
package org.talvoto;

public class ViiTALKXMPP {

  private static String nativeLibraryName = "talvoto_xmpp_so";

  public static void initialize() {
    // Loads talvoto_xmpp_so. The native methods below cannot be called until the library is
    // loaded.
    NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), nativeLibraryName);
  }

  /**
   * Must follow initialize, since the native method lives in the library that initialize loads.
   */
  public static int xmppInitSDK(ViiTALKXMPPObserver observer) {
    return nativeXmppInitSDK(observer);
  }

  public static int xmppUninitSDK() {
    return nativeXmppUninitSDK();
  }

  public static int xmppLogin(String xmppHost, int xmppPort, String jidX, String password, ViiTALKXMPPEnum.ResourceType resourceType, String customizedVersion) {
    // resourceType is sent as its ordinal; for example, ResourceAndroidPhone is sent as 3.
    return nativeXmppLogin(xmppHost, xmppPort, jidX, password, resourceType.ordinal(), customizedVersion);
  }

  public static int xmppLogout() {
    return nativeXmppLogout();
  }

  public static int xmppSetPresence(ViiTALKXMPPEnum.PresenceState presenceState) {
    // PresenceCall, for example, is sent as 1, its position in PresenceState.
    return nativeXmppSetPresence(presenceState.ordinal());
  }

  public static int xmppSendCallInfo(String uid, String serialNum, String callingState, String callingType, String portWebai) {
    return nativeXmppSendCallInfo(uid, serialNum, callingState, callingType, portWebai);
  }

  public static int xmppSendConfInfo(String uid, String serialNum, String userList, String callingState) {
    return nativeXmppSendConfInfo(uid, serialNum, userList, callingState);
  }

  public static int xmppSendUserInfo(String uid, String bpQos) {
    return nativeXmppSendUserInfo(uid, bpQos);
  }

  public static int xmppSendServerInfo(String uid, String serverInfo) {
    return nativeXmppSendServerInfo(uid, serverInfo);
  }

  public static int xmppIsSupportCall(String uid) {
    return nativeXmppIsSupportCall(uid);
  }

  /**
   * Unlike the other wrappers, this one returns no status.
   */
  public static void xmppSetCustomizedVersion( String customizedVersion) {
    nativeXmppSetCustomizedVersion(customizedVersion);
  }

  /**
   * Private, so callers go through the wrappers, which turn enums into ints.
   */
  private static native int nativeXmppInitSDK(ViiTALKXMPPObserver observer);
  private static native int nativeXmppUninitSDK();
  private static native int nativeXmppLogin(String xmppHost, int xmppPort, String jidX, String password, int resourceType, String customizedVersion);
  private static native int nativeXmppLogout();
  private static native int nativeXmppSetPresence(int presenceState);
  private static native int nativeXmppSendCallInfo(String uid, String serialNum, String callingState, String callingType, String portWebai);
  private static native int nativeXmppSendConfInfo(String uid, String serialNum, String userList, String callingState);
  private static native int nativeXmppSendUserInfo(String uid, String bpQos);
  private static native int nativeXmppSendServerInfo(String uid, String serverInfo);
  private static native int nativeXmppIsSupportCall(String uid);
  private static native void nativeXmppSetCustomizedVersion(String customizedVersion);
}
