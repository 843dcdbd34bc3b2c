/*
 * Subclass of fg whose b() returns g.a called with an empty string.
 */
package com.google.android.gms.common;

final class p extends fg {

    p(byte[] defaultBytes) {
        super(defaultBytes);
    }

    @Override
    protected final byte[] b() {
        return g.a("");
    }
}
