/*
 * getPath resolves a URI to a local path by checking, in order: null, the file scheme,
 * document-provider URIs (KitKat and later, told apart by authority), then plain content URIs. The
 * document and content cases read the provider's _data column through dataColumn, which returns
 * null when the query fails or finds no row. isLocalFile separately tells device paths from http
 * and https addresses.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the URI of a chosen file into its path on this device.
 */
public class FileChooserUtils {

    /**
     * The file's path, for file URIs, media and document provider URIs; null when the content
     * has no path on this device.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // The id splits at its first colon only: "primary:DCIM/a.jpg" gives "primary" and
            // "DCIM/a.jpg", and an id without a colon gives a single element.
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && id.length == 2) {
                // Only the primary volume maps to a path under external storage; any other volume
                // gives null.
                return "primary".equalsIgnoreCase(id[0])
                        ? Environment.getExternalStorageDirectory() + "/" + id[1] : null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw" id carries the file's path itself after the colon.
                if ("raw".equals(id[0]))
                    return id[1];
                // Otherwise the last part of the id is read as a row number of the public
                // downloads table, so "msf:12" and "12" both give row 12.
                return dataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(id[id.length - 1])), null, null);
            }
            if ("com.android.providers.media.documents".equals(authority) && id.length == 2) {
                // The prefix picks the media table, any other prefix falls back to the general
                // files table, and the part after the colon selects the row by _id.
                Uri content = "image".equals(id[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(id[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(id[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                return dataColumn(context, content, "_id = ?", new String[] { id[1] });
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme()))
            return dataColumn(context, uri, null, null);
        return null;
    }

    /** True for a path on this device, false for a web address. */
    public static boolean isLocalFile(String path) {
        return path != null && !path.startsWith("http://") && !path.startsWith("https://");
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, selection, args, null);
            if (cursor == null)
                return null;
            try {
                // Only the first row's _data is used, and the finally block closes the cursor on
                // both returns.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            // The provider has no _data column.
            return null;
        }
    }
}
