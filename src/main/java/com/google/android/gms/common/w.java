/*
 * Holds a static two-element g array with one x and one y instance.
 */
package com.google.android.gms.common;

final class w {

    static final g[] a = {
            new x(g.a("")),
            new y(g.a(""))
    };
}
