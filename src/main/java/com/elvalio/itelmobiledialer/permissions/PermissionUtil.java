/*
 * Helpers for Android runtime permissions. One checks that the results of a permission request all
 * came back granted; the others list which permissions from a fixed set the app does not yet hold.
 * Each get method runs ActivityCompat.checkSelfPermission on every permission in its set in turn,
 * appends the ungranted ones in that order, logs the count and returns them as an array, which is
 * empty when nothing is missing. Callers treat a non-empty array as the signal to ask, pass it to
 * ActivityCompat.requestPermissions, and then hand the resulting grant array to allGranted.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;

public abstract class PermissionUtil {

    /**
     * Returns true only when the array is non-empty and every entry equals PERMISSION_GRANTED. An
     * empty array, which is what a request interrupted before the user answers yields, counts as
     * not granted. Example: for {0, -1}, index 0 passes as granted and the method returns false at
     * index 1, which is denied.
     */
    public static boolean allGranted(int[] grantResults){
        int size = grantResults.length;
        if (size<=0){
            return false;
        }

        // Stops at the first entry that is not granted, so later entries are never read.
        for (int i = 0; i < size; i++) {
            if (grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                // Permissions were not granted
                return false;
            }
        }
        // All permissions were granted
        return true;
    }

    /**
     * Checks fifteen permissions: storage, accounts, boot completion, SMS, wifi and network state,
     * phone state, calling, outgoing calls, contacts and audio recording. If all of them are held,
     * the result is a zero-length array. If only READ_SMS and CALL_PHONE are missing, the result
     * is {READ_SMS, CALL_PHONE}, in the order they are checked.
     */
    public static String[] getStartupPermissions(Context context){
        ArrayList<String> permissionArrayList = new ArrayList<String>();

        // READ_EXTERNAL_STORAGE is checked only on Jelly Bean or later, the API level that
        // introduced it; older devices never get it in the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Every permission after the storage read check is tested on all API levels, with no
        // version guard.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.RECEIVE_SMS);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.READ_SMS);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.SEND_SMS);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.CALL_PHONE);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.PROCESS_OUTGOING_CALLS)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.READ_CONTACTS);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.RECORD_AUDIO);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionArrayList.size());
        // The array is sized to match the list, so toArray fills and returns this same array
        // instead of allocating a new one.
        String[] permissionArray = new String[permissionArrayList.size()];
        return permissionArrayList.toArray(permissionArray);
    }


    /**
     * Checks coarse and then fine location, so the result holds at most two entries in that order.
     */
    public static String[] getLocationPermissions(Context context){
        ArrayList<String> permissionArrayList = new ArrayList<String>();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionArrayList.size());
        String[] permissionArray = new String[permissionArrayList.size()];
        return permissionArrayList.toArray(permissionArray);
    }

    /**
     * Uses the same two storage checks as getStoragePermissions, including the Jelly Bean guard,
     * and adds CAMERA last, so the result holds at most three entries.
     */
    public static String[] getStorageAndCameraPermissions(Context context){
        ArrayList<String> permissionArrayList = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.CAMERA);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionArrayList.size());
        String[] permissionArray = new String[permissionArrayList.size()];
        return permissionArrayList.toArray(permissionArray);
    }

    /**
     * Only the two storage permissions; on a device older than Jelly Bean the result holds at most
     * WRITE_EXTERNAL_STORAGE.
     */
    public static String[] getStoragePermissions(Context context){
        ArrayList<String> permissionArrayList = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionArrayList.size());
        String[] permissionArray = new String[permissionArrayList.size()];
        return permissionArrayList.toArray(permissionArray);
    }

    /**
     * RECORD_AUDIO then CAMERA. VideoGrantClickListener uses this set both to decide whether to
     * ask and as the request itself.
     */
    public static String[] getAudioAndCameraPermissions(Context context){
        ArrayList<String> permissionArrayList = new ArrayList<String>();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            permissionArrayList.add(Manifest.permission.CAMERA);
        }

        Log.i("PermissionUtil", "Ungranted Startup permissions size: " + permissionArrayList.size());
        String[] permissionArray = new String[permissionArrayList.size()];
        return permissionArrayList.toArray(permissionArray);
    }
}
