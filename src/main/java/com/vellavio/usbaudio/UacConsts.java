/*
 * Holds the target vendor and product ids and checks a device's ids against that one pair.
 */
package com.vellavio.usbaudio;

public class UacConsts {


    // TODO Please set the PID and VID
    public static final int MY_CONSTANT = 21576;   // VID
    public static final int MY_CONSTANT2 = 5409;  // PID

    /**
     * Returns true only when both ids match, so the right VID with another PID gives false.
     */
    public static boolean isDevice(int vid, int pid) {
        if (getVid() == vid && getPid() == pid) {
            return true;
        }
        return false;
    }

    private static int getPid() {
      return MY_CONSTANT2;
    }

    private static int getVid() {
        return MY_CONSTANT;
    }

}
