package com.gartanix.mswbframework;

/**
 * @Description: Resource
 */

public final class R {

    private R() {
    }

}
