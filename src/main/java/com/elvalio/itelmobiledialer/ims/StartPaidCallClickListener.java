/*
 * A dialog-button handler that sends the "startpaidcall" request for its bound number through the
 * activity, then dismisses its dialog; both the number and the dialog are fixed at construction.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Dialog;
import android.view.View;

final class StartPaidCallClickListener implements View.OnClickListener
{

    final SendMessageActivity activity;
    final String number;
    final Dialog dialog;

    StartPaidCallClickListener(SendMessageActivity activity, String number, Dialog dialog)
    {
        this.activity = activity;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        SendMessageActivity.sendDialerExtra(activity, "startpaidcall", number);
        dialog.dismiss();
    }

}
