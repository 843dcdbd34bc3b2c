/*
 * Click handler for the update dialog's confirm button: it dismisses the dialog it was built with,
 * then starts a view intent on the play_store_url string so the system chooses an app to open the
 * store page.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalio.itelimdialer.R;

/**
 * "Update": opens the app's store page and closes the update dialog.
 */
final class UpdateClickListener implements View.OnClickListener {
    final RootActivity activity;
    final AlertDialog dialog;

    UpdateClickListener(RootActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.play_store_url))));
    }
}
