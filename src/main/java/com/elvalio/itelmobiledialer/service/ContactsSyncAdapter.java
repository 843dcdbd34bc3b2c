/*
 * Rebuilds the sync account's contacts from the friend list on each sync, and starts a reload of
 * the dialer's phone book map when the service is running. All contact edits go into one batch:
 * first a delete of the account's raw contacts, then, per friend, an insert of a raw contact
 * followed by three data rows that refer back to it. The batch is applied through the given
 * provider client, and a failure is logged and reported in the sync result as a database error.
 */
package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;

import java.util.ArrayList;

/**
 * The contacts sync adapter: a sync reloads the digits-to-name map of the phone's contacts
 * (DialerService.contactsMap) through ContactsLoadTask, and gives the account one raw contact per
 * friend with a free call and an instant message row, which the contacts app opens in
 * RootActivity (onNewIntent).
 */
final class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {

    ContactsSyncAdapter(Context context, ContactsSyncAdapterService service) {
        // true asks the framework to auto-initialize the adapter; the service argument is not
        // kept.
        super(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // The map reload needs the running service; without one it is skipped and only the friends
        // are rewritten.
        if (DialerService.instance != null) {
            new ContactsLoadTask(DialerService.instance).execute();
        }
        // CALLER_IS_SYNCADAPTER marks the writes as this adapter's own, so the contacts provider
        // deletes rows at once instead of flagging them, and does not mark the new rows dirty for
        // another sync.
        Uri rawContacts = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        Uri data = Data.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Clearing the account first makes each sync a full rewrite, so friends no longer listed
        // vanish and none are doubled.
        operations.add(ContentProviderOperation.newDelete(rawContacts).withSelection(RawContacts.ACCOUNT_NAME
                + " = ? AND " + RawContacts.ACCOUNT_TYPE + " = ?", new String[]{account.name, account.type}).build());
        Cursor friends = ContactDirectory.getInstance(getContext()).queryFriends();
        while (friends.moveToNext()) {
            // Column 1 holds the friend's number and column 2 the name; a missing name falls back
            // to the number.
            String number = friends.getString(1);
            String name = friends.getString(2) != null ? friends.getString(2) : number;
            // The raw contact insert's index in the batch; the data rows use it as a back
            // reference and get the new raw contact's id when the batch runs. E.g. with the delete
            // at 0, the first friend's raw contact is at 1 and the second's at 5.
            int raw = operations.size();
            operations.add(ContentProviderOperation.newInsert(rawContacts).withValue(RawContacts.ACCOUNT_NAME, account.name)
                    .withValue(RawContacts.ACCOUNT_TYPE, account.type).withValue(RawContacts.SYNC1, number).build());
            operations.add(ContentProviderOperation.newInsert(data).withValueBackReference(Data.RAW_CONTACT_ID, raw)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
            operations.add(row(data, raw, "call", number, getContext().getString(R.string.pb_free_call)));
            operations.add(row(data, raw, "im", number, getContext().getString(R.string.friends_free_message)));
        }
        friends.close();
        try {
            // Nothing is written before this call; all the operations built above go to the
            // provider together.
            provider.applyBatch(operations);
        } catch (Exception e) {
            Log.w("ContactsSyncAdapter", "friends not written", e);
            // Flagging databaseError tells the sync framework that this sync failed.
            syncResult.databaseError = true;
        }
    }

    /** A row that ContactHelper.resolve reads: data1 the number, data2 the summary, data3 the details. */
    private static ContentProviderOperation row(Uri data, int raw, String kind, String number, String summary) {
        // The MIME type ends in the kind, so the call row and the im row are separate types; DATA3
        // repeats the number as the details line.
        return ContentProviderOperation.newInsert(data).withValueBackReference(Data.RAW_CONTACT_ID, raw)
                .withValue(Data.MIMETYPE, "vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_" + kind)
                .withValue(Data.DATA1, number).withValue(Data.DATA2, summary).withValue(Data.DATA3, number).build();
    }
}
