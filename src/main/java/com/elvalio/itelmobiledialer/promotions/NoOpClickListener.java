/*
 * A click listener that ignores every click; it holds its UpdateSelectedPackageRunnablePrev owner
 * but reads nothing from it.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    final UpdateSelectedPackageRunnablePrev owner;

    NoOpClickListener(UpdateSelectedPackageRunnablePrev owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
