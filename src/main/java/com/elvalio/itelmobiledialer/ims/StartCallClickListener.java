/*
 * A dialog-button handler that sends the "startcall" request for its bound number through the
 * activity, then dismisses its dialog; both the number and the dialog are fixed at construction.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Dialog;
import android.view.View;

final class StartCallClickListener implements View.OnClickListener
{

    final SendMessageActivity activity;
    final String number;
    final Dialog dialog;

    StartCallClickListener(SendMessageActivity activity, String number, Dialog dialog)
    {
        this.activity = activity;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        SendMessageActivity.sendDialerExtra(activity, "startcall", number);
        dialog.dismiss();
    }
}
