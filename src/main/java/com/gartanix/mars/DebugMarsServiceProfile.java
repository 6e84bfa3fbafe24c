/*
 * Fixed debug endpoints for the Mars service: one long-link host with a single-entry port list, a
 * short-link port and product id 200.
 */
package com.gartanix.mars;

public class DebugMarsServiceProfile implements MarsServiceProfile {
    public static final int SHORT_LINK_PORT = 9915;
    /**
     * longLinkPorts returns this shared array itself, so a caller that changes it changes it for
     * every caller.
     */
    public static final int[] LONG_LINK_PORTS = new int[]{8166};

    public static final String LONG_LINK_HOST = "203.0.113.10";
    public static final short PRODUCT_ID = 200;

    @Override
    public String longLinkHost() {
        return LONG_LINK_HOST;
    }

    @Override
    public int[] longLinkPorts() {
        return LONG_LINK_PORTS;
    }

    @Override
    public short productID() {
        return PRODUCT_ID;
    }

    @Override
    public int shortLinkPort() {
        return SHORT_LINK_PORT;
    }
}
