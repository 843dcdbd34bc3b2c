/*
 * Closes the owning ImageDialog by calling its finish() when the attached view is clicked.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final ImageDialog dialog;

    FinishClickListener(ImageDialog imageDialog) {
    	this.dialog = imageDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.finish();
    }
}
