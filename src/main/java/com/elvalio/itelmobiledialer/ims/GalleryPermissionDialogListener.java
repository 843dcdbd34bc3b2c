/*
 * Answers a dialog button for a GalleryFragment by opening this app's system settings screen, so
 * the user can grant permissions there, and then dismissing the dialog.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class GalleryPermissionDialogListener implements DialogInterface.OnClickListener {
    final GalleryFragment owner;

    GalleryPermissionDialogListener(GalleryFragment galleryFragment) {
        this.owner = galleryFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The "package" URI built from the activity's package name selects this app's details
        // page.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.owner.getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.startActivity(intent);
        dialogInterface.dismiss();
    }
}
