/*
 * Endpoints and product id that an engine passes to Mars at initialisation.
 */
package com.gartanix.mars;

public interface MarsServiceProfile {
    String longLinkHost();

    int[] longLinkPorts();

    short productID();

    int shortLinkPort();
}
