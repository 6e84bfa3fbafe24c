/*
 * Holds a shared key string; TIME_STAMP maps to "ts".
 */
package com.gartanix.mswbframework.paraser;

public class MSSaverAndLoadersKeys {

    /************************** 通用 相关 **************************/
    public static final String TIME_STAMP = "ts";
}
