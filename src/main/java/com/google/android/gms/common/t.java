/*
 * Holds a static two-element g array with one u and one v instance.
 */
package com.google.android.gms.common;

final class t {

    static final g[] a = {
            new u(g.a("")),
            new v(g.a(""))
    };
}
