/*
 * Holds a static two-element g array with one aa and one ab instance.
 */
package com.google.android.gms.common;

final class z {

    static final g[] a = {
            new aa(g.a("")),
            new ab(g.a(""))
    };
}
