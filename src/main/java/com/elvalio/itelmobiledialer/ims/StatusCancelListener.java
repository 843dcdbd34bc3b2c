package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

final class StatusCancelListener implements DialogInterface.OnClickListener {
  final ImsStatusFragment fragment;

  StatusCancelListener(ImsStatusFragment paramImsStatusFragment) {
    this.fragment = paramImsStatusFragment;
  }

  /**
   * Does nothing: the dialog closes and statusText keeps its previous text.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
  }
}
