/*
 * Stand-in for the shapes of Google Play services' certificate tables that the leftover classes o,
 * p, q, t, w and z of this package use (those classes hold blank certificate strings; nothing in the
 * app reads them). Just the members they call; the strings are not decoded.
 */
package com.google.android.gms.common;

abstract class g {
    final byte[] bytes;

    g(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Stands for the certificate text; the text is left as it is, so this gives no bytes. */
    static byte[] a(String certificate) {
        return new byte[0];
    }
}

/** A certificate whose full bytes are given later by b(). */
abstract class fg extends g {
    fg(byte[] bytes) {
        super(bytes);
    }

    protected abstract byte[] b();
}

final class r extends g { r(byte[] b) { super(b); } }

final class s extends g { s(byte[] b) { super(b); } }

final class u extends g { u(byte[] b) { super(b); } }

final class v extends g { v(byte[] b) { super(b); } }

final class x extends g { x(byte[] b) { super(b); } }

final class y extends g { y(byte[] b) { super(b); } }

final class aa extends g { aa(byte[] b) { super(b); } }

final class ab extends g { ab(byte[] b) { super(b); } }
