/*
 * Loads the app's friends cursor from ContactDirectory for ContactsFragment on the loader's
 * thread. It also registers the cursor for changes at ContactDirectory's URI. A query that throws
 * SQLException is logged and the loader returns null.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.customview.AbstractCursorLoader;

final class PresenceLoader extends AbstractCursorLoader {
    final ContactsFragment fragment;

    PresenceLoader(ContactsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final Object loadInBackground() {
        return queryCursor();
    }

    @Override
    public final Cursor queryCursor() {
        Cursor cursor = null;
        try {
            cursor = ContactDirectory.getInstance(fragment.getActivity())
                    .queryFriends();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            // getCount makes the query run here, on the loader thread, instead of when the list
            // first reads the cursor.
            cursor.getCount();
            registerContentObserver(cursor, ContactDirectory.CONTENT_URI);
        }
        return cursor;
    }
}
