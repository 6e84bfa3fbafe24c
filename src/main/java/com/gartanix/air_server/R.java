package com.gartanix.air_server;

public final class R {
    private R() {}
}
