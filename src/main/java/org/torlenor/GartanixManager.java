/*
 * A static facade that forwards FEC, bitrate, connection-type, resolution, echo-cancellation,
 * logging and statistics calls to native methods and returns their results unchanged. The Java
 * layer holds no state, so every setting lives on the native side. A few members differ:
 * GartanixLog logs in Java only, setVideoEnable also logs at debug level, and ftHideDevice and
 * ftSetActivationState return their first argument without calling native code. Calling any
 * native-backed method before its library is loaded throws UnsatisfiedLinkError.
 */
package org.torlenor;

import android.util.Log;

public class GartanixManager {

    public static String GetVersion() {
        return nativeGetVersion();
    }

    /**
     * The four values are passed in the order S, R, K, minDelayNum, and the native status code
     * comes back unchanged.
     */
    public static int SetFECParamByUser(int S, int R, int K , int minDelayNum) {
        int ret = nativeSetFECParamByUser(S,R,K,minDelayNum);
        return ret;
    }
    /**
     * Returns the native side's FEC settings as a single string.
     */
    public static String GetFECParamByUser(){
        return nativeGetFECParamByUser();
    }

    /**
     * Sets the H264 bitrate limit on the native side; GetMZH264MaxBps reads it back.
     */
    public static int SetMZH264MaxBps(int MaxBps) {
        int ret = nativeSetMZH264MaxBps(MaxBps);
        return ret;
    }

    public static int GetMZH264MaxBps() {
        int ret = nativeGetMZH264MaxBps();
        return ret;
    }

    /**
     * Turns manual bitrate mode on or off; IsManuallyBps reports the current state.
     */
    public static int SetManuallyBps(boolean enable) {
        int ret = nativeSetManuallyBps(enable);
        return ret;
    }

    public static boolean IsManuallyBps() {
        boolean ret = nativeIsManuallyBps();
        return ret;
    }

    public static int SetBlackMZH264(boolean blackMZH264) {
        int ret = nativeSetBlackMZH264(blackMZH264);
        return ret;
    }

    public static boolean IsBlackMZH264() {
        boolean ret = nativeIsBlackMZH264();
        return ret;
    }

    /**
     * The local and remote connection types are reported as native strings.
     */
    public static String GetLocalConnectionType() {
        return nativeGetLocalConnectionType();
    }

    public static String GetRemoteConnectionType() {
        return nativeGetRemoteConnectionType();
    }

    /**
     * 设置连接类型
     * @param type 连接类型
     */
    public static int SetConnectType(int type) {
        int ret = nativeSetConnectType(type);
        return ret;
    }

    /**
     * 获取连接类型
     */
    public static int GetConnectType(){
        int ret = nativeGetConnectType();
        return ret;
    }

    /**
     * The argument order (s0 uplink, s1 uplink, s0 downlink, s1 downlink) matches the native
     * parameter order exactly, so swapping them changes their meaning.
     */
    public static int SetResolutionThresholdByUser(int s0_uplink, int s1_uplink, int s0_downlink , int s1_downlink) {
        int ret = nativeSetResolutionThresholdByUser(s0_uplink,s1_uplink,s0_downlink,s1_downlink);
        return ret;
    }

    public static String  GetResolutionThresholdByUser() {
        String ret = nativeGetResolutionThresholdByUser();
        return ret;
    }

    /**
     * Turns automatic resolution on or off; GetAutomaticResolution reads it back.
     */
    public static int SetAutomaticResolution(boolean enable) {
        int ret = nativeSetAutomaticResolution(enable);
        return ret;
    }

    public  static boolean GetAutomaticResolution() {
        boolean ret = nativeGetAutomaticResolution();
        return ret;
    }

    /**
     * The actual FEC, bandwidth and send-loss values arrive as native-formatted strings.
     */
    public  static String  GetActualFECInfo() {
        return nativeGetActualFECInfo();

    }

    public  static  String GetBandWidthInfo() {
        return nativeGetBandWidthInfo();
    }

    public  static  String GetSendLoss() {
        return nativeGetSendLoss();
    }

    /**
     * Switches native logging to the Android log.
     */
    public static int UseAndroidLog(boolean enable) {
        int ret = nativeUseAndroidLog(enable);
        return ret;
    }

    /**
     * Java-side logging only, at error level under the tag "GartanixLog"; it does not go through
     * native code.
     */
    public static void GartanixLog(String text) {
        android.util.Log.e("GartanixLog", text);
    }

    /**
     * Sets echo cancellation and noise suppression together in one native call.
     */
    public static int SetAecStatus(boolean aec_enable, boolean ns_enable) {
        int ret=nativeSetAecStatus(aec_enable, ns_enable);
        return  ret;
    }

    /**
     * Resolves to the two-argument native overload, which passes both isReset and hotnum.
     */
    public  static int ftSetActivationState1(int isReset , long hotnum) {
        return nativeftSetActivationState(isReset,hotnum);
    }

    /**
     * Unlike ftHideDevice, this one actually calls native code.
     */
    public static int ftHideDevice1(int isReset) {
        return nativeftHideDevice(isReset);
    }

    /**
     * 设置视频是否启用
     */
    public static int setVideoEnable(boolean value){
        // The requested value is logged at debug level under the tag "DevTestTemp" before it is
        // forwarded.
        Log.d("DevTestTemp", "setVideoEnable " + value);
        return nativesetVideoEnable(value);
    }

    /**
     * Returns the round-trip time reported by the native side.
     */
    public static int getRtt(){
        return nativegetRtt();
    }

    public static boolean getEchoDetected(){
        return nativegetEchoDetected();
    }

    public static String getVADInfo() {
        return nativeGetVADInfo();
    }

    public static boolean isSupportWZH265() {
        return nativeisSupportWZH265();
    }

    /**
     * 设置大小流的分辨率上限
     * @param width 最大上限宽度
     * @param height 最大上限高度
     */
    public  static int setMaxResolution(int width, int height) {
        return nativeSetMaxResolution(width,height);
    }

    /**
     * Each private native is bound through JNI on its first call; a missing symbol throws
     * UnsatisfiedLinkError at that call.
     */
    private static native String nativeGetVersion();

    private static native int nativeSetFECParamByUser(int S, int R, int K, int minDelayNum);

    private static native String nativeGetFECParamByUser();

    private static native int nativeSetMZH264MaxBps(int MaxBps);

    private static native int nativeGetMZH264MaxBps();

    private static native int nativeSetManuallyBps(boolean enable);

    private static native boolean nativeIsManuallyBps();

    private static native int nativeSetBlackMZH264(boolean blackMZH264);

    private static native boolean nativeIsBlackMZH264();

    private static native String nativeGetLocalConnectionType();

    private static native String nativeGetRemoteConnectionType();

    private static native int nativeSetConnectType(int type);

    private static native int nativeGetConnectType();

    private static native int nativeSetResolutionThresholdByUser(int S0UPThreshold, int S1UPThreshold, int S0DownThreshold, int S1DownThreshold);

    private static native String nativeGetResolutionThresholdByUser();

    private static native int nativeSetAutomaticResolution(boolean enable);

    private static native boolean  nativeGetAutomaticResolution();

    private static native String nativeGetActualFECInfo();

    private static native String nativeGetBandWidthInfo();

    private static native int nativeUseAndroidLog(boolean enable);

    private static native int nativeSetAecStatus(boolean aec_enable, boolean ns_enable);

    /**
     * Overloaded by parameter list with the (int, long) version declared further down.
     */
    private static native int nativeftSetActivationState(int isReset);

    private static native int nativeftHideDevice(int isReset);

    private static native String nativeGetSendLoss();

    private static native int nativesetVideoEnable(boolean value);

    private static native int nativegetRtt();

    private static native String nativeGetVADInfo();

    private static native boolean nativeisSupportWZH265();

    private static native int nativeSetMaxResolution(int width, int height);

    private static native boolean nativegetEchoDetected();

    private static native int nativeftSetActivationState(int isReset, long hotnum);

    /**
     * Returns its argument unchanged and makes no native call.
     */
    public static int ftHideDevice(int password) {
        return password;
    }

    /**
     * Returns serial unchanged; key is ignored and no native call is made.
     */
    public static int ftSetActivationState( int serial, long key) {
        return serial;
    }

}
