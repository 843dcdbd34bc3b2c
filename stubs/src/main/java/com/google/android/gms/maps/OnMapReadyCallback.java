/*
 * Plain stand-in for a Google Play services maps class (the map SDK cannot be had here), under the
 * name its callers in ims/ use. It draws no map: it keeps the markers and the camera target and
 * shows them as text.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
