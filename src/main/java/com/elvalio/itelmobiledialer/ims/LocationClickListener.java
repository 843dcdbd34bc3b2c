package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

/**
 * Forwards the tapped location's latitude and longitude to
 * SendMessageActivity.openLocationInMaps with the adapter's activity.
 */
final class LocationClickListener implements View.OnClickListener {
    final MessageCursorAdapter parent;
    final LatLng location;

    LocationClickListener(MessageCursorAdapter adapter, LatLng latLng) {
        this.parent = adapter;
        this.location = latLng;
    }

    @Override
    public final void onClick(View v) {
        SendMessageActivity.openLocationInMaps(this.parent.activity, this.location.latitude, this.location.longitude);
    }
}
