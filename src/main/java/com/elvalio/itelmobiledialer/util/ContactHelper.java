package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads names, photos, e-mail addresses and data rows from the Android contacts provider.
 */
public class ContactHelper {
    private static final String[] CONTACT_COLUMNS = { Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME };

    /**
     * Reads a contacts data row, e.g. one of the app's call or IM rows that the contacts app
     * opens with a VIEW intent. Null when the row does not exist.
     */
    public static ResolvedData resolve(Context context, Uri dataUri) {
        if (dataUri == null)
            return null;
        Cursor cursor = context.getContentResolver().query(dataUri,
                new String[] { Data.DISPLAY_NAME, Data.DATA1, Data.MIMETYPE, Data.DATA2, Data.DATA3 }, null, null, null);
        if (cursor == null)
            return null;
        try {
            if (!cursor.moveToFirst())
                return null;
            ResolvedData data = new ResolvedData();
            data.name = cursor.getString(0);
            data.number = cursor.getString(1);
            data.mimeType = cursor.getString(2);
            data.summary = cursor.getString(3);
            data.details = cursor.getString(4);
            return data;
        } finally {
            cursor.close();
        }
    }

    /** The contact's first e-mail address, or null. */
    public static String getEmailAddress(Context context, long contactId) {
        Cursor cursor = context.getContentResolver().query(Email.CONTENT_URI, new String[] { Email.ADDRESS },
                Email.CONTACT_ID + " = ?", new String[] { String.valueOf(contactId) }, null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The name of the contact that has this number, or null. */
    public static String getContactName(Context context, String number) {
        Cursor cursor = lookup(context, number, PhoneLookup.DISPLAY_NAME);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getDisplayName(Context context, String number) {
        return getContactName(context, number);
    }

    /** The photo of the contact that has this number, or null. */
    public static Bitmap loadContactPhoto(Context context, String number) {
        Cursor cursor = lookup(context, number, PhoneLookup._ID);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? loadContactPhoto(context, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public static Bitmap getContactPhoto(Context context, String number) {
        return loadContactPhoto(context, number);
    }

    /** The photo of the contact with this id, or null. */
    public static Bitmap loadContactPhoto(Context context, long contactId) {
        InputStream in = Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
        if (in == null)
            return null;
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The photo of the device owner's own contact card ("me"), or null. */
    public static Uri getOwnPhotoUri(Context context) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                    new String[] { Contacts.PHOTO_URI }, null, null, null);
        } catch (RuntimeException e) {
            return null;
        }
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? Uri.parse(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public static Uri getOwnerPhotoUri(Context context) {
        return getOwnPhotoUri(context);
    }

    /** Contacts that have a phone number, by name: _id, lookup, display_name. */
    public static Cursor queryContacts(Context context) {
        return context.getContentResolver().query(Contacts.CONTENT_URI, CONTACT_COLUMNS,
                Contacts.HAS_PHONE_NUMBER + " = ?", new String[] { "1" }, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    /** Starred contacts, by name: _id, lookup, display_name. */
    public static Cursor queryFavorites(Context context) {
        return context.getContentResolver().query(Contacts.CONTENT_URI, CONTACT_COLUMNS,
                Contacts.STARRED + " = ?", new String[] { "1" }, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    private static Cursor lookup(Context context, String number, String column) {
        if (number == null || number.length() == 0)
            return null;
        return context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[] { column }, null, null, null);
    }
}
