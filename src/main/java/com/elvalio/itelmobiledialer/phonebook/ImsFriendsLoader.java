/*
 * Loads the IMS friends cursor off the main thread for ImsFriendsFragment. It queries through the
 * fragment's contactDirectory and registers the cursor against ContactDirectory.CONTENT_URI. A
 * failed query is logged and yields null.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.customview.AbstractCursorLoader;

final class ImsFriendsLoader extends AbstractCursorLoader {
    final ImsFriendsFragment fragment;

    ImsFriendsLoader(ImsFriendsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final Object loadInBackground() {
        return this.queryCursor();
    }

    @Override
    public final Cursor queryCursor() {
        Cursor cursor = null;
        try {
            // The query can only succeed after the fragment's onActivityCreated has set
            // contactDirectory.
            cursor = fragment.contactDirectory.queryFriends();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            // getCount is called only for its effect: a lazily filled cursor does its first fill
            // here on the loader's thread rather than later on the UI thread.
            cursor.getCount();
            registerContentObserver(cursor, ContactDirectory.CONTENT_URI);
        }
        return cursor;
    }
}
