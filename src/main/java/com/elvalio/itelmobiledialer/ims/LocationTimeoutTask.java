package com.elvalio.itelmobiledialer.ims;

import android.location.Location;

import java.util.TimerTask;

/**
 * No live fix within the timeout: the updates stop and the newest last known location, or null,
 * goes to the callback.
 */
final class LocationTimeoutTask extends TimerTask {
    final LocationFinder finder;

    LocationTimeoutTask(LocationFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void run() {
        finder.locationManager.removeUpdates(finder.gpsListener);
        finder.locationManager.removeUpdates(finder.networkListener);
        Location gps = finder.gpsEnabled ? finder.locationManager.getLastKnownLocation("gps") : null;
        Location network = finder.networkEnabled ? finder.locationManager.getLastKnownLocation("network") : null;
        if (gps != null && network != null) {
            finder.callback.onLocationReceived(gps.getTime() > network.getTime() ? gps : network);
        } else {
            finder.callback.onLocationReceived(gps != null ? gps : network);
        }
    }
}
