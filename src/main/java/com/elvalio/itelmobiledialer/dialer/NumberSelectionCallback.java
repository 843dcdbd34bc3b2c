package com.elvalio.itelmobiledialer.dialer;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Keeps the system's selection action mode away from the number field; its long-click popup
 * (NumberLongClickListener) offers copy, paste and select all instead.
 */
final class NumberSelectionCallback implements ActionMode.Callback {

    final ITelMobileDialerGUI gui;

    NumberSelectionCallback(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }

}
