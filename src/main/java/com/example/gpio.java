/*
 * Loads the Gpio native library and exposes one native call taking an index and value.
 */
package com.example;

public class gpio {
    static {
        System.loadLibrary("Gpio");
    }
    public static native int nativeSetGpio(int index, int value);
}
