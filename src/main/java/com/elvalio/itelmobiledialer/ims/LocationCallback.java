package com.elvalio.itelmobiledialer.ims;

import android.location.Location;

/**
 * Receives the result of LocationFinder.requestLocation: a fix, or null when none came in time.
 */
public abstract class LocationCallback {
    public abstract void onLocationReceived(Location location);
}
