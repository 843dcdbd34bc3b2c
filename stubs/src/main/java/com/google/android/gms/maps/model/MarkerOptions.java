/*
 * Plain stand-in for a Google Play services maps class (the map SDK cannot be had here), under the
 * name its callers in ims/ use. It draws no map: it keeps the markers and the camera target and
 * shows them as text.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng position;
    public String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
