/*
 * Rebuilds the fragment's map unless the fragment is destroyed. It removes the old map fragment,
 * puts a new SupportMapFragment in the map container, asks for the map asynchronously with the
 * fragment as the ready callback, and shows the current location again if one was requested.
 */
package com.elvalio.itelmobiledialer.ims;

import com.google.android.gms.maps.SupportMapFragment;
import com.elvalio.itelimdialer.R;

final class MapSetupRunnable implements Runnable {
    final LocationFragment fragment;

    MapSetupRunnable(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (!this.fragment.destroyed) {
            LocationFragment.removeMapFragment(this.fragment);
            this.fragment.mapFragment = new SupportMapFragment();
            this.fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.google_map_fragment, this.fragment.mapFragment).commit();
            this.fragment.mapFragment.getMapAsync(this.fragment);
            if (this.fragment.locationRequested) {
                this.fragment.showCurrentLocation();
            }
        }
    }
}
