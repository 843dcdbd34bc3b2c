/*
 * Plain stand-in for a Google Play services maps class (the map SDK cannot be had here), under the
 * name its callers in ims/ use. It draws no map: it keeps the markers and the camera target and
 * shows them as text.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public LatLng cameraTarget;
    public float zoom = 2;
    final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom >= 0) zoom = update.zoom;
        show();
    }

    /** Animates the camera: here the same as moving it. */
    public void b(CameraUpdate update) {
        a(update);
    }

    private void show() {
        final StringBuilder text = new StringBuilder();
        if (cameraTarget != null) text.append("Map at ").append(cameraTarget).append(" zoom ").append(zoom);
        for (MarkerOptions marker : markers) {
            text.append("\n").append(marker.title == null ? "" : marker.title).append(" ").append(marker.position);
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }
}
