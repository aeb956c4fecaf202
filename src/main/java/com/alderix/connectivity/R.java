package com.alderix.connectivity;

public final class R {
    private R() {
    }
}
