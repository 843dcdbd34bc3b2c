/*
 * Starts Options for a result with request code 100010, so RootActivity receives the outcome in
 * onActivityResult under that code.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Empty credentials, "yes": opens Options again for request 100010.
 */
final class EmptyCredentialYesListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    EmptyCredentialYesListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(activity, Options.class), 100010);
    }
}
