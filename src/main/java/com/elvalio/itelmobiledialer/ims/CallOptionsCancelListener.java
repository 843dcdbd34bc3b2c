/*
 * Click handler that only dismisses the Dialog given to its constructor. The SendMessageActivity
 * it also holds is not touched.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Dialog;
import android.view.View;

final class CallOptionsCancelListener implements View.OnClickListener {
    final SendMessageActivity activity;
    final Dialog dialog;

    CallOptionsCancelListener(SendMessageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
