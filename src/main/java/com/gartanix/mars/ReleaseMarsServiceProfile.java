/*
 * Supplies fixed connection settings through MarsServiceProfile: product ID, long-link host,
 * short-link port and long-link ports, each returned from a public constant.
 */
package com.gartanix.mars;

public class ReleaseMarsServiceProfile implements MarsServiceProfile {

    public static final short PRODUCT_ID = 200;
    public static final String LONG_LINK_HOST = "longlink.example";
    public static final int SHORT_LINK_PORT = 9915;
    public static final int[] LONG_LINK_PORTS = new int[]{8166};




    @Override
    public short productID() {
        return PRODUCT_ID;
    }

    @Override
    public String longLinkHost() {
        return LONG_LINK_HOST;
    }

    @Override
    public int shortLinkPort() {
        return SHORT_LINK_PORT;
    }

    @Override
    public int[] longLinkPorts() {
        // Returns the shared static array itself, so changing one of its elements changes it for
        // every later caller.
        return LONG_LINK_PORTS;
    }

}
