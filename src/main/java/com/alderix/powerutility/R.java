package com.alderix.powerutility;

public final class R {
    private R() {
    }
}
