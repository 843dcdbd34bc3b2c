/*
 * Dialog button listener that opens the system screen where location sources are set; it leaves
 * the dialog open, since it does not dismiss it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final LocationFragment fragment;

    LocationSettingsClickListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
