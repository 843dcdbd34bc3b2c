/*
 * Loads the device's phone contacts on a background thread. Each name is keyed by the digits of
 * its number, and the map is published to DialerService.contactsMap. It then reads the saved
 * recent contacts from LAST_CONTACT.txt into DialerService.lastContacts, using an empty list if
 * reading fails. Finally it wakes one thread waiting on DialerService.contactsLock. The AsyncTask
 * hooks add nothing beyond calling doInBackground.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.util.MultiValueMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

final class ContactsLoadTask extends AsyncTask {

	final DialerService dialerService;

	ContactsLoadTask(final DialerService dialerService) {
		super();
		this.dialerService = dialerService;
	}

	@Override
	protected final Object doInBackground(final Object[] objectParams) {
		return loadContacts();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private Void loadContacts() {

		Context context = dialerService;
		MultiValueMap<String, String> contacts = new MultiValueMap<>();

		if (context != null && context.getContentResolver() != null) {
			Cursor cursor = context.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				// "data1" and "display_name" are the column names of the phone number and the
				// contact name in ContactsContract phone rows.
				int numberIndex = cursor.getColumnIndex("data1");
				int nameIndex = cursor.getColumnIndex("display_name");
				while (cursor.moveToNext()) {
					String number = "";
					if (cursor.getString(numberIndex) != null) {
						// keep digits only
						number = cursor.getString(numberIndex).replaceAll("\\D", "");
					}
					if (number.length() > 0) {
						contacts.put(number, cursor.getString(nameIndex));
					}
				}
				cursor.close();
			}
		}
		// The contacts map is published before the file read, so it is set even when the recent
		// list cannot be loaded.
		DialerService.contactsMap = contacts;

		try (ObjectInputStream stream = new ObjectInputStream(dialerService.openFileInput("LAST_CONTACT.txt"))) {
			DialerService.lastContacts = (List) stream.readObject();
		} catch (IOException e) {
			DialerService.lastContacts = new ArrayList<>();
		} catch (Exception e) {
			DialerService.lastContacts = new ArrayList<>();
		}

		synchronized (DialerService.contactsLock) {
			try {
				// notify wakes at most one waiting thread. A thread that starts waiting after this
				// point is not woken, so waiters should check contactsMap before waiting.
				DialerService.contactsLock.notify();
			} catch (Exception e) {
			}
		}

		return null;
	}
}
