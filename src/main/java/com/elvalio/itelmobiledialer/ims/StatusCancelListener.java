/*
 * Listener for the status dialog's cancel button; onClick does nothing, so tapping the button only
 * closes the dialog.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

final class StatusCancelListener implements DialogInterface.OnClickListener {
  final ImsStatusFragment fragment;

  StatusCancelListener(ImsStatusFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(DialogInterface dialog, int which) {
  }
}
