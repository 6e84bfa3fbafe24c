package com.gartanix.media;

public final class R {
    private R() {

    }
}
