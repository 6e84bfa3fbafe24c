/*
 * Holds one shared, mutable static flag value with bits 1 and 2 set, i.e. 6.
 */
package com.gartanix.mswbframework.constants;

public class MSConstants {
    public static int paintFlag = 1 << 1 | 1 << 2;

}
