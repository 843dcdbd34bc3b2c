/*
 * Backing out of the empty-credential dialog calls exitApp, just as the "no" button does.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Empty credentials, cancelled: the same as "no".
 */
final class EmptyCredentialCancelListener implements DialogInterface.OnCancelListener {
    final RootActivity activity;

    EmptyCredentialCancelListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.exitApp();
    }
}
