/*
 * Plain stand-in for a Google Play services maps class (the map SDK cannot be had here), under the
 * name its callers in ims/ use. It draws no map: it keeps the markers and the camera target and
 * shows them as text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
