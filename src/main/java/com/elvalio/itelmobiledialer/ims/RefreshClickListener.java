/*
 * Forwards each click to the fragment's refresh method.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final LocationFragment fragment;

    RefreshClickListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.refresh();
    }
}
