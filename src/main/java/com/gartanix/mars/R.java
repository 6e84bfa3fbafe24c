package com.gartanix.mars;

public final class R {
    private R() {}
}
