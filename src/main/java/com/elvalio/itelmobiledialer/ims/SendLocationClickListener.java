/*
 * On click, sends the fragment's selected location through its message sender as a type 2 message,
 * or shows a toast asking the user to select a location first.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class SendLocationClickListener implements View.OnClickListener {
    final LocationFragment fragment;

    SendLocationClickListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Both the point and the sender are needed; if either is missing, nothing is sent.
        if (this.fragment.selectedLocation == null || this.fragment.messageSender == null) {
            Toast.makeText(this.fragment.getActivity(), R.string.select_a_location_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // The location is sent as a message of type 2 in the form location:{{lat,lng}}
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("location:{{");
        stringBuilder.append(this.fragment.selectedLocation.latitude);
        stringBuilder.append(",");
        stringBuilder.append(this.fragment.selectedLocation.longitude);
        stringBuilder.append("}}");
        // For latitude 12.5 and longitude -3.25 the text is location:{{12.5,-3.25}}, using the
        // doubles' default string form.
        this.fragment.messageSender.onFragmentInteraction(2, stringBuilder.toString());
    }
}
