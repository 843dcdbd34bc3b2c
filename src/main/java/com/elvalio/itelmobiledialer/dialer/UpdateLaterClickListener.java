/*
 * Click handler for the update dialog's decline button: it only dismisses the dialog given to its
 * constructor, so nothing else changes.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.view.View;

/**
 * "Not now": closes the update dialog.
 */
final class UpdateLaterClickListener implements View.OnClickListener {
    final RootActivity activity;
    final AlertDialog dialog;

    UpdateLaterClickListener(RootActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
