package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Empty credentials, "no": the dialer cannot work without them, so the app exits.
 */
final class EmptyCredentialNoListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    EmptyCredentialNoListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.exitApp();
    }
}
