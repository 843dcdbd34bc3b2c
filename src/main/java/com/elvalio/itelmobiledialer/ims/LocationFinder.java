/*
 * Delivers one location to a LocationCallback, using a cached GPS or network fix when one exists
 * and live updates otherwise. requestLocation checks which providers are enabled and reads each
 * enabled provider's last known location. With two cached fixes it reports the newer one. With no
 * cached fix it registers listeners and starts a 10-second LocationTimeoutTask on timeoutTimer.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public final class LocationFinder {
    /**
     * Set on every call and shared with the listeners and the timeout task.
     */
    LocationCallback callback;
    boolean gpsEnabled = false;
    Location gpsLocation = null;
    LocationListener gpsListener = new FirstFixLocationListener(this);
    LocationManager locationManager;
    boolean networkEnabled = false;
    Location networkLocation = null;
    LocationListener networkListener = new FirstFixLocationListener(this);
    Timer timeoutTimer;

    public final boolean requestLocation(Context context, LocationCallback locationCallback) {
    	boolean result;
    	this.callback = locationCallback;
        // Created once from the first context and reused on later calls.
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // If a provider check throws, its flag keeps its earlier value, which starts out false.
        try {
        	this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
        } catch (Exception e) {}
        try {
        	this.networkEnabled = this.locationManager.isProviderEnabled("network");
        } catch (Exception e) {}
        if (this.gpsEnabled || this.networkEnabled) {
        	if (this.gpsEnabled) {
        		// The location fields are only overwritten for enabled providers, so a fix from an
        		// earlier call stays in place for a provider that is now disabled.
        		this.gpsLocation = this.locationManager.getLastKnownLocation("gps");
        	}
        	if (this.networkEnabled) {
        		this.networkLocation = this.locationManager.getLastKnownLocation("network");
        	}
        	if (this.gpsLocation != null && this.networkLocation != null) {
        		// Prefer the more recent fix
        		if (this.gpsLocation.getTime() > this.networkLocation.getTime()) {
        			// The comparison is strict. With a GPS time of 1000 and a network time of
        			// 2000, the network fix is sent, and equal times also send the network fix.
        			this.callback.onLocationReceived(this.gpsLocation);
        		} else {
        			this.callback.onLocationReceived(this.networkLocation);
        		}
        	} else if (this.gpsLocation != null) {
        		this.callback.onLocationReceived(this.gpsLocation);
        	} else if (this.networkLocation != null) {
        		this.callback.onLocationReceived(this.networkLocation);
        	} else {
        		if (this.gpsEnabled) {
        			// A minimum time of 0 and a minimum distance of 0 ask for every update the
        			// provider produces.
        			this.locationManager.requestLocationUpdates("gps", 0L, 0.0f, this.gpsListener);
        		}
        		if (this.networkEnabled) {
        			this.locationManager.requestLocationUpdates("network", 0L, 0.0f, this.networkListener);
        		}
        		this.timeoutTimer = new Timer();
        		// The timeout runs 10000 ms after registration, on a new Timer for each call.
        		this.timeoutTimer.schedule(new LocationTimeoutTask(this), 10000L);
        	}
        	// True means the callback was called or is still awaited. False means neither provider
        	// is enabled and the callback is never called.
        	result = true;
        } else {
        	result = false;
        }
        return result;
    }
}
