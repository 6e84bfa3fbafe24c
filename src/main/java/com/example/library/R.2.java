package com.example.library;

public final class R {

    private R() {

    }
}
