package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Network dialog, "work offline": closes the dialog and stays unregistered.
 */
final class WorkOfflineListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    WorkOfflineListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
