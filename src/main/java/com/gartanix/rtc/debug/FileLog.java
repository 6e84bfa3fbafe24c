/*
 * Both logging methods accept a message and discard it, because their bodies are empty.
 */
package com.gartanix.rtc.debug;

public class FileLog {
    public static void writeLog(String string) {}

    public static void writeSBCLog(String string) {}
}
