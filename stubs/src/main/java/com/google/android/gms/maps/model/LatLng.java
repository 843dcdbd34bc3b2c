/*
 * Plain stand-in for a Google Play services maps class (the map SDK cannot be had here), under the
 * name its callers in ims/ use. It draws no map: it keeps the markers and the camera target and
 * shows them as text.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
