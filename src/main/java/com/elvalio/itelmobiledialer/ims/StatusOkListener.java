/*
 * On OK in the status dialog, copies the edited text into the fragment's statusText and then calls
 * saveStatus, which reads statusText, so this order is required.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

final class StatusOkListener implements DialogInterface.OnClickListener {
  final ImsStatusFragment fragment;
  final EditText textInput;

  StatusOkListener(ImsStatusFragment fragment, EditText textInput) {
    this.fragment = fragment;
    this.textInput = textInput;
  }

  public final void onClick(DialogInterface dialog, int which) {
    this.fragment.statusText.setText(this.textInput.getText().toString());
    this.fragment.saveStatus();
  }
}
