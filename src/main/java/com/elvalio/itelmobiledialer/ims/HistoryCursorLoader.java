/*
 * Runs the history query on the loader's background thread and picks a search or the full history
 * from the fragment's search text. The result is written straight into IMHistoryFragment's cursor
 * and cursorCount fields as well as returned.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.customview.AbstractCursorLoader;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;

final class HistoryCursorLoader extends AbstractCursorLoader {
    final IMHistoryFragment fragment;

    HistoryCursorLoader(IMHistoryFragment historyFragment, Context context) {
        super(context);
        this.fragment = historyFragment;
    }

    @Override
    public final Cursor loadInBackground() {
        return queryCursor();
    }

    @Override
    public final Cursor queryCursor() {
        try {
            if (this.fragment.searchEdit != null) {
                this.fragment.searchQuery = this.fragment.searchEdit.getText().toString();
            }
            // A null or empty query loads the full history; anything else is passed to
            // searchMessageHistory.
            if (this.fragment.searchQuery == null || this.fragment.searchQuery.equals("")) {
                this.fragment.cursor = ContactDirectory.getInstance(this.fragment.getActivity()).getMessageHistory();
            } else {
                this.fragment.cursor = ContactDirectory.getInstance(this.fragment.getActivity()).searchMessageHistory(this.fragment.searchQuery);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // On SQLException the fragment's previous cursor is left in place and returned.
        // cursorCount feeds the end-of-list checks in bindView and onLoadFinished.
        if (this.fragment.cursor != null) {
            this.fragment.cursorCount = this.fragment.cursor.getCount();
            registerContentObserver(this.fragment.cursor, ContactDirectory.MESSAGES_URI);
        }
        return this.fragment.cursor;
    }
}
