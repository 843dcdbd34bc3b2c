/*
 * Serves contact queries from an in-memory SQLite database that tests fill through add(). query
 * turns the URI path into a table or a subquery with bound arguments. It then appends the caller's
 * projection, selection and sort order as raw SQL, so selections are written against these column
 * names. getType and insert return null, and delete and update return 0 without touching the
 * tables.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test contacts provider: contacts, filter, phone_lookup and data/phones, in an in-memory table. */
public class FakeContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so each provider instance starts with empty
        // tables of its own.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, photo_id INTEGER,"
                + " has_phone_number INTEGER, starred INTEGER)");
        // Each data row holds a number in data1, a type in data2 and a label in data3. The digits
        // column keeps only the number's digits, which phone_lookup matches against.
        db.execSQL("CREATE TABLE data (contact_id INTEGER, data1 TEXT, data2 INTEGER, data3 TEXT, digits TEXT)");
        return true;
    }

    /**
     * The lookup key is "lookup" followed by the id, and there is no photo. has_phone_number is 1
     * only when at least one number is given, so add(4, "No Phone", false) stores 0. Reusing an id
     * breaks the primary key, and execSQL throws.
     */
    public void add(long id, String name, boolean starred, String... numbers) {
        db.execSQL("INSERT INTO contacts VALUES (?, ?, ?, NULL, ?, ?)",
                new Object[]{id, name, "lookup" + id, numbers.length > 0 ? 1 : 0, starred ? 1 : 0});
        for (String number : numbers) {
            // Each number becomes a row of type 2 (Phone.TYPE_MOBILE), with its digits stripped
            // out, so "+1 555 0101" becomes "15550101".
            db.execSQL("INSERT INTO data VALUES (?, ?, 2, NULL, ?)", new Object[]{id, number, number.replaceAll("\\D", "")});
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        String from;
        // Paths are tried in order: exactly "contacts"; three segments with "filter" second, such
        // as contacts/filter/car; a first segment of "phone_lookup"; and exactly data/phones. Any
        // other path returns null.
        if (path.size() == 1 && path.get(0).equals("contacts")) {
            from = "contacts";
        } else if (path.size() == 3 && path.get(1).equals("filter")) {
            // The ? is bound to the filter text, and SQLite's LIKE ignores ASCII case, so "car"
            // matches "Carl Zed".
            from = "(SELECT * FROM contacts WHERE display_name LIKE '%' || ? || '%')";
            args.add(path.get(2));
        } else if (path.get(0).equals("phone_lookup")) {
            from = "(SELECT contacts._id AS _id, display_name, lookup FROM contacts JOIN data ON contact_id = contacts._id"
                    + " WHERE digits = ?)";
            // The looked-up number is reduced to digits as well, so "+1 555 0101" and "15550101"
            // find the same contact.
            args.add(path.get(1).replaceAll("\\D", ""));
        } else if (path.equals(Arrays.asList("data", "phones"))) {
            from = "data";
        } else {
            return null;
        }
        // The arguments from the path go first because their ? sits in the FROM clause, ahead of
        // any placeholders in the caller's selection.
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        // " COLLATE LOCALIZED" is removed from the sort order because a plain SQLite database has
        // no collation by that name.
        return db.rawQuery("SELECT " + String.join(", ", projection) + " FROM " + from
                + (selection != null ? " WHERE " + selection : "")
                + (sortOrder != null ? " ORDER BY " + sortOrder.replace(" COLLATE LOCALIZED", "") : ""),
                args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
