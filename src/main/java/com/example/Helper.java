/*
 * Declares one static native method that takes a string and returns an int.
 */
package com.example;

public class Helper
{
    public static native int setVidPids(String p);
}
