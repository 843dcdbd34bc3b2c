package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

/**
 * The contacts sync adapter: a sync reloads the digits-to-name map of the phone's contacts
 * (DialerService.contactsMap) through ContactsLoadTask.
 */
final class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {

    ContactsSyncAdapter(Context context, ContactsSyncAdapterService service) {
        super(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        if (DialerService.instance != null) {
            new ContactsLoadTask(DialerService.instance).execute();
        }
    }
}
