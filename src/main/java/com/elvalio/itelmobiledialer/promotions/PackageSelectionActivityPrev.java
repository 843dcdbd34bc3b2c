/*
 * Drives the package selection screen: onCreate binds views, attaches a PackageListAdapter, builds
 * two PackageDataLoader instances over this class's static lists and starts both the subscribed
 * and the available fetch. Loader codes reach onResult, which posts a runnable to the main-looper
 * uiHandler or only logs. The subscribed card starts hidden and is shown by showSubscribedPackage.
 * onActivityResult answers request 200 by flipping the auto-renew value and starting a task on
 * subscribedLoader.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

public class PackageSelectionActivityPrev extends Activity implements PackageResultListener {

    /**
     * Static, so all instances share these lists; the loaders clear and refill them in place, and
     * PackageListUpdater reads availablePackages directly.
     */
    static ArrayList<PackageInfo> subscribedPackages = new ArrayList<>();
    static ArrayList<PackageInfo> availablePackages = new ArrayList<>();
    private static PackageSelectionActivityPrev instance = null;
    int autoRenewStatus = 0;
    private RecyclerView availablePackageList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Read by PackageListUpdater when code 21 arrives; null until onCreate sets it.
     */
    PackageListAdapter packageAdapter;
    private PackageDataLoader availableLoader;
    private String requestKey;
    private String requestSecret;
    Handler uiHandler;
    private SharedPreferences preferences;

    LinearLayout subscribedPackageLayout;
    LinearLayout noSubscriptionLayout;
    /**
     * Looked up in onCreate by the same ids as packageDetailsText, packageMinutesText,
     * packagePriceText and packageRatesText, so each pair names one view.
     */
    TextView packageDetailsView;
    TextView packageMinutesView;
    TextView packagePriceView;
    TextView packageRatesView;
    /**
     * Found by the same id as bundleBackgroundLayout: onCreate hides it and showSubscribedPackage
     * shows it again.
     */
    View bundleBackground;

    TextView packageDetailsText;
    TextView packagePriceText;
    TextView packageRatesText;
    TextView packageMinutesText;
    RadioButton packageRadioButton;
    TextView notSubscribedPlaceholder;
    TextView availableMinsText;
    LinearLayout bundleBackgroundLayout;
    TextView unsubscribeButton;

    /**
     * AutoRenewChangedRunnable and SubscriptionSuccessRunnable refetch through it, and
     * onActivityResult starts its auto-renew task on it.
     */
    PackageDataLoader subscribedLoader;
    PackageInfo selectedPackage;

    /**
     * Shows the card and the bundle background hidden in onCreate, then fills the texts.
     * colorIndex % 3 picks the drawable: 5 gives 2 and package_back_3. Java's % keeps the sign, so
     * -2 gives -2 and also reaches the last branch.
     */
    void showSubscribedPackage(String packageName, String packageMins, String packagePrice, String packageRate, int colorIndex) {
        this.subscribedPackageLayout.setVisibility(View.VISIBLE);
        this.noSubscriptionLayout.setVisibility(View.GONE);
        this.bundleBackground.setVisibility(View.VISIBLE);

        this.packageDetailsView.setText(packageName);
        this.packageMinutesView.setText(packageMins);
        this.packageRatesView.setText(packageRate);
        this.packagePriceView.setText(packagePrice);
        int colorCategory = colorIndex % 3;
        if (colorCategory == 0) {
            this.bundleBackground.setBackgroundResource(R.drawable.package_back_1);
        } else if (colorCategory == 1) {
            this.bundleBackground.setBackgroundResource(R.drawable.package_back_2);
        } else {
            this.bundleBackground.setBackgroundResource(R.drawable.package_back_3);
        }
    }

    /**
     * Puts the activation layout in an AlertDialog that a touch outside does not cancel; both
     * button listeners receive this activity and the dialog.
     */
    void showActivateConfirmationDialog(String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialogue_package_activation, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.dialogue_package_activation_package_name)).setText(packageName);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.dialogue_package_activation_activate_button)
                .setOnClickListener(new ConfirmPackageClickListenerPrev(this, dialog));
        view.findViewById(R.id.dialogue_package_activation_deactivate_button)
                .setOnClickListener(new DismissAlertListenerPrev(this, dialog));
        dialog.show();
    }

    /**
     * A cancelable Dialog with a transparent window background. The activate listener carries the
     * package values and color index, and the other button's listener receives the dialog.
     */
    void showPackageActivationDialog(String packageName, String packageMins, String packagePrice, String packageRate, int colorIndex) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogue_package_activation);
        ((TextView) dialog.findViewById(R.id.dialogue_package_activation_package_name)).setText(packageName);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.dialogue_package_activation_activate_button)
                .setOnClickListener(new ActivatePackageListenerPrev(this, packageName, packageMins, packagePrice, packageRate, colorIndex, dialog));
        dialog.findViewById(R.id.dialogue_package_activation_deactivate_button)
                .setOnClickListener(new DismissDialogListenerPrev(this, dialog));
        dialog.show();
    }

    /**
     * Reached from ReloadTriggerRunnable, so this update runs two handler turns after code 41
     * arrives.
     */
    void postSelectedPackageUpdate() {
        uiHandler.post(new UpdateSelectedPackageRunnablePrev(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_package_selection);

        // This is a main-looper handler, so runnables posted from onResult run on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
        preferences = this.getSharedPreferences("MobileDialer", MODE_PRIVATE);
        packageDetailsText = (TextView) this.findViewById(R.id.package_details);
        packagePriceText = (TextView) this.findViewById(R.id.package_price);
        packageRatesText = (TextView) this.findViewById(R.id.package_rates);
        packageMinutesText = (TextView) this.findViewById(R.id.package_minutes);
        packageRadioButton = (RadioButton) this.findViewById(R.id.package_radio_button);
        notSubscribedPlaceholder = (TextView) this.findViewById(R.id.not_subscribed_place_holder);
        availableMinsText = (TextView) this.findViewById(R.id.available_mins);
        unsubscribeButton = (TextView) this.findViewById(R.id.subscribed_package_unsubscribe);
        bundleBackgroundLayout = (LinearLayout) this.findViewById(R.id.bundle_background);

        // The subscribed views start hidden and the not-subscribed placeholder shown;
        // showSubscribedPackage later makes the bundle background visible.
        bundleBackgroundLayout.setVisibility(View.GONE);
        notSubscribedPlaceholder.setVisibility(View.VISIBLE);
        availableMinsText.setVisibility(View.GONE);
        unsubscribeButton.setVisibility(View.GONE);

        availablePackageList = (RecyclerView) this.findViewById(R.id.available_package_list);

        layoutManager = new LinearLayoutManager(this);

        availablePackageList.setLayoutManager(layoutManager);
        packageAdapter = new PackageListAdapter(this);

        availablePackageList.setAdapter(packageAdapter);

        findViewById(R.id.back).setOnClickListener(new BackPressListenerPrev(this));

        requestKey = "";
        requestSecret = "";

        subscribedLoader = new PackageDataLoader(PackageSelectionActivityPrev.this, uiHandler, requestKey, requestSecret, subscribedPackages, PackageSelectionActivityPrev.this);
        availableLoader = new PackageDataLoader(PackageSelectionActivityPrev.this, uiHandler, requestKey, requestSecret, availablePackages, PackageSelectionActivityPrev.this);
        // Both fetches start before the views below are found. This works because onResult posts
        // every screen update to the main looper, and those runnables wait until onCreate, running
        // on that looper, returns.
        subscribedLoader.fetchSubscribedPackages();
        availableLoader.fetchAvailablePackages();

        unsubscribeButton.setOnClickListener(new UnsubscribeNoOpListenerPrev(this));

        noSubscriptionLayout = (LinearLayout) this.findViewById(R.id.linearLayoutNoSubscribedPackage);
        subscribedPackageLayout = (LinearLayout) this.findViewById(R.id.linearLayoutSubscribedPackage);

        // The card starts hidden, whatever the subscribed fetch returns, until
        // showSubscribedPackage is called.
        this.noSubscriptionLayout.setVisibility(View.VISIBLE);
        this.subscribedPackageLayout.setVisibility(View.GONE);

        this.packageDetailsView = (TextView) this.findViewById(R.id.package_details);
        this.packageMinutesView = (TextView) this.findViewById(R.id.package_minutes);
        this.packagePriceView = (TextView) this.findViewById(R.id.package_price);
        this.packageRatesView = (TextView) this.findViewById(R.id.package_rates);
        this.bundleBackground = this.findViewById(R.id.bundle_background);
    }

    /**
     * Codes that change the screen are posted to uiHandler so they run on the main thread
     * whichever thread reports them; 3, 33 and 6 only log, and other codes are ignored.
     */
    @Override
    public final void onResult(int resp) {

        switch (resp) {

            case 4:
                uiHandler.post(new TimeoutMessageRunnable(this));
                break;

            case 21:
                uiHandler.post(new PackageListUpdater(this));
                break;

            case 3:
                Log.e("PackageActvity", "Validation Failure");
                break;

            case 33:
                Log.e("PackageActvity", "Subscription Failure");
                break;

            case 31:
                uiHandler.post(new SubscriptionSuccessRunnable(this));
                break;

            // Code 41 is the one loadSamplePackages reports after refilling a list.
            case 41:
                uiHandler.post(new ReloadTriggerRunnable(this));
                break;

            case 6:
                Log.e("PackageActvity", "Second Parse Receive Failure");
                break;

            case 51:
                uiHandler.post(new AutoRenewChangedRunnable(this));
                break;

            default:
                break;
        }
    }

    /**
     * Acts only on request 200 with RESULT_OK. The activation extra is tested first, so an intent
     * holding both extras takes that branch and nothing happens; the unsubscribe extra flips the
     * auto-renew status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.hasExtra("package_id_to_activate")) {
                // an activation result needs no action here
            } else if (data != null && data.getExtras() != null && data.hasExtra("package_id_to_unsubscribe")) {

                int currentAutoRenewStatus = 0;

                // toggle the auto renew status between its two supported values
                if (autoRenewStatus == 2) {
                    currentAutoRenewStatus = 1;
                } else if (autoRenewStatus == 1) {
                    currentAutoRenewStatus = 2;
                } else {
                    Toast.makeText(this, R.string.package_does_not_support_changing_auto_renew_status, Toast.LENGTH_LONG).show();
                    return;
                }

                // The task runs on subscribedLoader with code 4 and the new status as its two
                // arguments.
                new SamplePackageLoadTask(subscribedLoader).execute(4, currentAutoRenewStatus);
            }
        }
    }

    /**
     * Static with an explicit activity, so TimeoutMessageRunnable can call it. A null activity
     * shows nothing, an exception is printed and swallowed, and the OK button just closes the
     * dialog.
     */
    static void showAlertDialog(PackageSelectionActivityPrev activity, String message) {
        if (activity != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setNeutralButton(android.R.string.ok, null);
                Log.d("RateFragment", "Showing alert dialog: " + message);
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
