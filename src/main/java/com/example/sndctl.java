/*
 * Loads the SndCtl native library and exposes one native call taking a name and integer value.
 */
package com.example;

public class sndctl {
    static {
        System.loadLibrary("SndCtl");
    }
    public static native int nativeSetSndCtl(String name,int value);
}
