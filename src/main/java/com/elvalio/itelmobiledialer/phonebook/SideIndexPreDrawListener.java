/*
 * Rebuilds the contact side index just before a draw, once per time ContactsFragment.dataReady is
 * set. It runs a separate contacts-provider query with the same search text as the fragment,
 * limited to contacts with a phone number and sorted by localized display name. From that cursor,
 * CustomLinearLayout builds the index letters for sideIndex. The pop-up scroll text is hidden and
 * the index background is reset.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;

final class SideIndexPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ContactsFragment fragment;

    SideIndexPreDrawListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDraw() {
        if (ContactsFragment.dataReady) {
            // The flag is cleared first, so the query runs only once per data change even though
            // onPreDraw fires on every frame.
            ContactsFragment.dataReady = false;
            Log.d("Jdoe", "On Pre draw drawSideIndex " + ContactsFragment.dataReady);
            // Only _ID and DISPLAY_NAME are needed, because the index is built from display names.
            String[] array = {BaseColumns._ID, ContactsContract.Contacts.DISPLAY_NAME};
            Cursor cursor = null;
            // Empty search text queries all contacts with a phone number. Otherwise the filter URI
            // returns only matching contacts, so the index letters match what the list shows.
            if (fragment.searchText.getText().toString().equals("")) {
                Log.d("Jdoe", "empty search text");
                String where = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";
                cursor = ContactsFragment.appContext.getContentResolver()
                        .query(ContactsContract.Contacts.CONTENT_URI,
                                array, where, null,
                                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            } else {
                Log.d("Jdoe", "nonempty search text");
                String searchText = fragment.searchText.getText().toString();
                // The search text is URI-encoded, so spaces and symbols stay part of the single
                // path segment.
                Uri filterUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                        Uri.encode(searchText));
                String where = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";
                cursor = ContactsFragment.appContext
                        .getContentResolver()
                        .query(filterUri, array, where, null,
                                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            }

            if (cursor != null) {
                // A null cursor from the provider leaves the current index, scroll text and
                // background unchanged.
                fragment.sideIndex.setIndexItems(CustomLinearLayout.getIndexItems(cursor,
                        ContactsContract.Contacts.DISPLAY_NAME));
                fragment.scrollText.setVisibility(View.INVISIBLE);
                fragment.sideIndex.setBackgroundResource(R.drawable.phonebook_sideindex_normal);
            }
        }
        // Returning true lets the pending draw go ahead whether or not the index was rebuilt.
        return true;
    }
}
