package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

final class StatusOkListener implements DialogInterface.OnClickListener {
  final ImsStatusFragment fragment;
  final EditText textInput;

  StatusOkListener(ImsStatusFragment paramImsStatusFragment, EditText paramEditText) {
    this.fragment = paramImsStatusFragment;
    this.textInput = paramEditText;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // Copies the text into statusText first, because saveStatus reads the note from statusText.
    this.fragment.statusText.setText(this.textInput.getText().toString());
    this.fragment.saveStatus();
  }
}
