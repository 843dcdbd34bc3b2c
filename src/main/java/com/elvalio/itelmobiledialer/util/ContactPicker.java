package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a contact from the address book and reads the phone numbers of the picked contact.
 */
public class ContactPicker {
    private static final ContactPicker INSTANCE = new ContactPicker();

    public static ContactPicker getInstance() {
        return INSTANCE;
    }

    /** Opens the contacts app; the picked contact's URI comes back to onActivityResult. */
    public void pickContact(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode);
    }

    /**
     * Entry 0 is the contact's name (the title of a choice), the phone numbers follow. An unknown
     * contact gives an empty list.
     */
    public List<String> getPhoneNumbers(Context context, Uri contactUri) {
        List<String> result = new ArrayList<String>();
        if (contactUri == null)
            return result;
        Cursor contact = context.getContentResolver().query(contactUri,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
        if (contact == null)
            return result;
        try {
            if (!contact.moveToFirst())
                return result;
            result.add(contact.getString(1) == null ? "" : contact.getString(1));
            Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] { String.valueOf(contact.getLong(0)) }, null);
            if (phones != null) {
                while (phones.moveToNext())
                    result.add(phones.getString(0));
                phones.close();
            }
        } finally {
            contact.close();
        }
        return result;
    }

    /** The first phone number of the contact, or null if it has none. */
    public String getPhoneNumber(Context context, Uri contactUri) {
        List<String> numbers = getPhoneNumbers(context, contactUri);
        return numbers.size() > 1 ? numbers.get(1) : null;
    }
}
