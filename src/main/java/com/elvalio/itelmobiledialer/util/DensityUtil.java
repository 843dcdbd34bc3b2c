/*
 * Static helpers with no shared state: converting dp to pixels, reading the screen size class, the
 * IMEI and network state, joining strings, and creating and copying files.
 */
package com.elvalio.itelmobiledialer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen, device and file helpers.
 */
public class DensityUtil {

    public static int dpToPx(float dp, Context context) {
        // Rounds to the nearest pixel; for example, 10 dp at density 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True on large and extra large screens. */
    public static boolean isLargeScreen() {
        // Reads the system resources rather than a context's, so it sees the device configuration;
        // both large and xlarge pass the >= test.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The device's IMEI, or "" when the platform does not give it. */
    @SuppressLint({ "MissingPermission", "HardwareIds" })
    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A missing permission surfaces as a SecurityException, caught below, so callers only
            // ever get "" or an IMEI.
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String join(String separator, String[] parts) {
        StringBuilder builder = new StringBuilder();
        // An empty array gives "", and a single part comes back with no separator.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                builder.append(separator);
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    /** A new, empty JPEG file in the public pictures folder, named by the time. */
    public static File createImageFile() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Throws IOException only when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile puts a unique part between the prefix and the suffix and creates the
        // empty file, so two calls in the same second still get distinct names.
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop; dst is created or
                // overwritten.
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } finally {
                // The nested finally blocks close the output first, and they close the input even
                // when opening dst fails.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
