/*
 * Dialog button listener that opens the system app-details settings screen for this app's own
 * package, then dismisses the dialog.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    final LocationFragment fragment;

    AppSettingsClickListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.fragment.getActivity().getPackageName(), null));
        // Starts the settings screen in a new task rather than on top of the app's own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.startActivity(intent);
        dialogInterface.dismiss();
    }
}
