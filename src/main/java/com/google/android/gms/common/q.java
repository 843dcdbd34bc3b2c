/*
 * Holds a static two-element g array with one r and one s instance.
 */
package com.google.android.gms.common;

final class q {

    static final g[] a = {
            new r(g.a("")),
            new s(g.a(""))
    };

}
