package com.elvalio.itelmobiledialer.ims;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The first live fix from either provider (gps or network) ends the request: it goes to the callback and both
 * providers' updates stop.
 */
final class FirstFixLocationListener implements LocationListener {
    final LocationFinder finder;

    FirstFixLocationListener(LocationFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (finder.timeoutTimer != null) {
            finder.timeoutTimer.cancel();
        }
        finder.locationManager.removeUpdates(finder.gpsListener);
        finder.locationManager.removeUpdates(finder.networkListener);
        finder.callback.onLocationReceived(location);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
