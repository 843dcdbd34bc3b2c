/*
 * Shows a short toast saying the current location could not be found; CurrentLocationCallback
 * posts it to the fragment's handler when a fix is null.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class LocationFailureRunnable implements Runnable {
    final CurrentLocationCallback callback;

    LocationFailureRunnable(CurrentLocationCallback currentLocationCallback) {
        this.callback = currentLocationCallback;
    }

    @Override
    public final void run() {
        Toast.makeText(this.callback.fragment.getActivity(), R.string.could_not_determine_current_location, Toast.LENGTH_SHORT).show();
    }
}
