/*
 * Carries a package request's inputs and the list to fill. fetchAvailablePackages and
 * fetchSubscribedPackages each start a new SamplePackageLoadTask with this loader and the code 1
 * or 3. loadSamplePackages refills the list in place before reporting to the listener.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public final class PackageDataLoader {
    /**
     * Receives the integer result codes; the activities in this package pass themselves.
     */
    PackageResultListener listener;
    String requestKey;
    String requestSecret;
    /**
     * The caller's own list object, so refills show up there without a new reference; the
     * activities pass their static lists.
     */
    ArrayList<PackageInfo> packageList;
    Handler handler;
    Context context;

    public PackageDataLoader(Context context, Handler handler, String requestKey, String requestSecret, ArrayList<PackageInfo> list, PackageResultListener listener) {
        this.listener = listener;
        this.requestKey = requestKey;
        this.requestSecret = requestSecret;
        this.packageList = list;
        this.handler = handler;
        this.context = context;
    }

    public final void fetchAvailablePackages() {
        new SamplePackageLoadTask(this).execute(1);
    }

    public final void fetchSubscribedPackages() {
        new SamplePackageLoadTask(this).execute(3);
    }

    // Fills the list with placeholder packages and reports the result code 41.
    void loadSamplePackages() {
        // On any exception the error is printed and onResult(41) is skipped.
        try {
            ArrayList<PackageInfo> list = this.packageList;
            // Clearing first makes each load replace the contents, leaving exactly three entries
            // after a successful run.
            list.clear();
            for (int i = 0; i < 3; i++) {
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.name = "Sample Package: " + i;
                packageInfo.price = "5";
                packageInfo.activationTime = "Sample Activation time: " + i;
                packageInfo.deactivationTime = "Sample Deactivation time: " + i;
                String availableMinutes = "" + "13\n\r\t";
                if (!availableMinutes.equals("")) {
                    packageInfo.minutes = availableMinutes;
                    Log.d("PackageSelection", "AvaiableMinutes: " + availableMinutes);
                }
                list.add(packageInfo);
            }
            // Called only after the loop finishes, so the listener sees all three entries.
            this.listener.onResult(41);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
