/*
 * Loads the starred contacts cursor for ContactsFragment through ContactHelper on the loader's
 * thread. It also registers the cursor for changes at the contacts provider's URI. A query that
 * throws SQLException is logged and the loader returns null.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.customview.AbstractCursorLoader;
import com.elvalio.itelmobiledialer.util.ContactHelper;

final class FavoriteLookupsLoader extends AbstractCursorLoader {
    final ContactsFragment fragment;

    FavoriteLookupsLoader(ContactsFragment fragment, Context context) {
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
            cursor = ContactHelper.queryFavorites(getContext());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        if (cursor != null) {
            // getCount makes the query run here, on the loader thread, instead of when the list
            // first reads the cursor.
            cursor.getCount();
            registerContentObserver(cursor, ContactsContract.Contacts.CONTENT_URI);
        }
        return cursor;
    }
}
