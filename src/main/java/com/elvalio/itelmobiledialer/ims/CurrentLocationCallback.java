/*
 * Handles one location fix for LocationFragment. A non-null fix becomes the fragment's selected
 * location and gets a titled marker on its map. A null fix posts a failure toast through the
 * fragment's handler. In both cases the fragment is then told that the location step is done.
 */
package com.elvalio.itelmobiledialer.ims;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvalio.itelimdialer.R;

final class CurrentLocationCallback extends LocationCallback {
    final LocationFragment fragment;

    CurrentLocationCallback(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationReceived(Location location) {
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Storing the point here is what lets SendLocationClickListener send it later.
            this.fragment.selectedLocation = latLng;
            this.fragment.googleMap.addMarker(new MarkerOptions().position(latLng).title(this.fragment.getString(R.string.current_location)));
            this.fragment.googleMap.a(CameraUpdateFactory.newLatLng(latLng));
            this.fragment.googleMap.b(CameraUpdateFactory.b(latLng));
        } else {
            this.fragment.handler.post(new LocationFailureRunnable(this));
        }
        LocationFragment.locationDone(this.fragment);
    }
}
