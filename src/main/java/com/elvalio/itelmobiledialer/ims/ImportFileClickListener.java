/*
 * Forwards a click to ImportFileFragment.openFilePicker.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ImportFileClickListener implements View.OnClickListener {
    final ImportFileFragment owner;

    ImportFileClickListener(ImportFileFragment importFileFragment) {
        this.owner = importFileFragment;
    }

    @Override
    public final void onClick(View view) {
        this.owner.openFilePicker();
    }
}
