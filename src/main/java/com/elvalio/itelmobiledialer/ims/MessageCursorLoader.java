/*
 * Background loader for the open conversation's messages. loadInBackground delegates to
 * queryCursor, which reads the conversation from SendMessageActivity's static fields, queries
 * ContactDirectory and registers the cursor so it is reloaded when MESSAGES_URI changes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.customview.AbstractCursorLoader;

/**
 * Loads the messages of the open conversation, oldest first, and reloads when messages change.
 */
final class MessageCursorLoader extends AbstractCursorLoader {
    final SendMessageActivity activity;

    MessageCursorLoader(SendMessageActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final Cursor loadInBackground() {
        return queryCursor();
    }

    @Override
    public final Cursor queryCursor() {
        ContactDirectory contacts = ContactDirectory.getInstance(activity);
        Cursor cursor;
        // A group id takes priority. Otherwise a group without an id, or a missing peer number,
        // queries with "" in place of a number.
        if (SendMessageActivity.groupId != null) {
            cursor = contacts.getGroupMessages(SendMessageActivity.groupId);
        } else {
            cursor = contacts.getMessages(SendMessageActivity.isGroup || SendMessageActivity.peerNumber == null ? "" : SendMessageActivity.peerNumber);
        }
        // getCount forces the query to run here on the loader's background thread, not later on
        // the UI thread when the cursor is first read.
        cursor.getCount();
        registerContentObserver(cursor, ContactDirectory.MESSAGES_URI);
        return cursor;
    }
}
