/*
 * Builds the package screen: onCreate binds the views, attaches a PackageAdapter to the list,
 * builds two PackageDataLoader instances over the static lists and starts only the available
 * fetch. The subscribed card is filled from the "MobileDialer" preferences, read once in onCreate.
 * Loaders report integer codes to onResult, which either logs or posts a matching runnable to
 * uiHandler so the work runs on the main thread. The dialog helpers hand this activity and the
 * dialog to the listener classes on their buttons.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

/**
 * Screen listing the available packages and, when preferences hold a saved one, the subscribed
 * package. Loader results arrive through onResult.
 */
public class PackageSelectionActivity extends Activity implements PackageResultListener {

    /**
     * Static, so every instance shares these lists and the loaders clear and refill the same
     * objects; the contents persist as long as the process lives.
     */
    static ArrayList<PackageInfo> subscribedPackages = new ArrayList<>();
    static ArrayList<PackageInfo> availablePackages = new ArrayList<>();
    private static PackageSelectionActivity instance = null;
    int autoRenewStatus = 0;
    private RecyclerView availablePackageList;
    private RecyclerView.LayoutManager layoutManager;
    PackageAdapter packageAdapter;
    private PackageDataLoader availableLoader;
    private String requestKey;
    private String requestSecret;
    Handler uiHandler;
    SharedPreferences preferences;

    LinearLayout subscribedPackageLayout;
    LinearLayout packageItemLayout;
    RelativeLayout packageDetailsLayout;
    ImageView selectedIcon;
    LinearLayout noSubscriptionLayout;
    TextView packageDetailsText;
    TextView packagePriceText;
    TextView packageRatesText;
    TextView packageMinutesText;
    RadioButton packageRadioButton;
    TextView notSubscribedPlaceholder;
    TextView availableMinsText;
    LinearLayout bundleBackground;
    TextView unsubscribeButton;
    TextView subscriptionTillLabel;
    TextView subscriptionTillDate;

    /**
     * Built in onCreate next to availableLoader, but only availableLoader is fetched there.
     */
    PackageDataLoader subscribedLoader;
    PackageInfo selectedPackage;

    /**
     * Wraps the bundle-selection layout in an AlertDialog; a touch outside does not cancel it, and
     * both button listeners receive the dialog instance.
     */
    void showActivateConfirmationDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.activity_bundle_selection_dialog, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.activate_bundle_confirmation);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(message);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.ok_button).setOnClickListener(new ConfirmPackageClickListener(this, dialog));
        view.findViewById(R.id.cancel_button).setOnClickListener(new DismissAlertListener(this, dialog));
        dialog.show();
    }

    /**
     * A plain Dialog that can be cancelled; the transparent window background leaves only the
     * layout's own drawing visible. The activate listener gets every package value plus the color
     * index.
     */
    void showPackageActivationDialog(String packageName, String packageMins, String packagePrice, String packageRate, int colorIndex) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogue_package_activation);
        ((TextView) dialog.findViewById(R.id.dialogue_package_activation_package_name)).setText(packageName);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.dialogue_package_activation_activate_button)
                .setOnClickListener(new ActivatePackageListener(this, packageName, packageMins, packagePrice, packageRate, colorIndex, dialog));
        dialog.findViewById(R.id.dialogue_package_activation_deactivate_button)
                .setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Posting defers the update to a later main-looper turn, even when this is called on the UI
     * thread.
     */
    void postSelectedPackageUpdate() {
        uiHandler.post(new UpdateSelectedPackageRunnable(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_package_selection);

        // The handler is bound to the main looper, so every runnable posted from onResult runs
        // on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
        // Private preferences file, read below for the saved subscription.
        preferences = this.getSharedPreferences("MobileDialer", MODE_PRIVATE);
        packageDetailsText = (TextView) this.findViewById(R.id.package_details);
        packagePriceText = (TextView) this.findViewById(R.id.package_price);
        packageRatesText = (TextView) this.findViewById(R.id.package_rates);
        packageMinutesText = (TextView) this.findViewById(R.id.package_minutes);
        packageRadioButton = (RadioButton) this.findViewById(R.id.package_radio_button);
        notSubscribedPlaceholder = (TextView) this.findViewById(R.id.not_subscribed_place_holder);
        availableMinsText = (TextView) this.findViewById(R.id.available_mins);
        unsubscribeButton = (TextView) this.findViewById(R.id.subscribed_package_unsubscribe);
        bundleBackground = (LinearLayout) this.findViewById(R.id.bundle_background);

        // Found here and again in showSubscribedPackage; their backgrounds keep the layout's
        // defaults until a saved package is shown.
        packageItemLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutPackageItem);
        packageDetailsLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutPackageDetails);
        subscriptionTillLabel = (TextView) this.findViewById(R.id.textViewSubscriptionTill);
        subscriptionTillDate = (TextView) this.findViewById(R.id.textViewSubscriptionTillDate);
        selectedIcon = (ImageView) this.findViewById(R.id.imageViewSelectedIcon);

        selectedIcon.setVisibility(View.VISIBLE);
        bundleBackground.setVisibility(View.VISIBLE);
        notSubscribedPlaceholder.setVisibility(View.GONE);
        availableMinsText.setVisibility(View.GONE);
        unsubscribeButton.setVisibility(View.GONE);

        availablePackageList = (RecyclerView) this.findViewById(R.id.available_package_list);

        layoutManager = new LinearLayoutManager(this);

        availablePackageList.setLayoutManager(layoutManager);
        packageAdapter = new PackageAdapter(this);
        availablePackageList.setAdapter(packageAdapter);

        requestKey = "";
        requestSecret = "";

        // Both loaders report back through onResult on this activity and share uiHandler. Only
        // the available list is fetched at creation.
        subscribedLoader = new PackageDataLoader(PackageSelectionActivity.this, uiHandler, requestKey, requestSecret, subscribedPackages, PackageSelectionActivity.this);
        // Each loader is given its own static list, so a subscribed result never overwrites the
        // available rows.
        availableLoader = new PackageDataLoader(PackageSelectionActivity.this, uiHandler, requestKey, requestSecret, availablePackages, PackageSelectionActivity.this);
        availableLoader.fetchAvailablePackages();
        unsubscribeButton.setOnClickListener(new UnsubscribeNoOpListener(this));

        noSubscriptionLayout = (LinearLayout) this.findViewById(R.id.linearLayoutNoSubscribedPackage);
        subscribedPackageLayout = (LinearLayout) this.findViewById(R.id.subscribed_package_info);

        findViewById(R.id.back).setOnClickListener(new BackPressListener(this));

        // Only a true "is_edited" flag restores a saved package; missing keys fall back to empty
        // text and color index 0, which picks the cyan scheme. Example: a saved color index of 4
        // gives 4 % 3 = 1, the orange scheme.
        if (preferences.getBoolean("is_edited", false)) {
            String packageName = preferences.getString("package_name", "");
            String packageMins = preferences.getString("minute", "");
            String packagePrice = preferences.getString("price", "");
            String packageRates = preferences.getString("rate", "");
            int colorIndex = preferences.getInt("color_index", 0);
            showSubscribedPackage(packageName, packageMins, packagePrice, packageRates, colorIndex);
        } else {
            // Without a saved package, the no-subscription layout is shown and the card is hidden.
            this.noSubscriptionLayout.setVisibility(View.VISIBLE);
            this.subscribedPackageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Codes with screen work go through uiHandler, so they run on the main thread whatever thread
     * the loader calls from; 3, 33 and 6 only log, and unknown codes are ignored.
     */
    @Override
    public final void onResult(int resp) {

        switch (resp) {

            case 4:
                uiHandler.post(new TimeoutRunnable(this));
                break;

            case 21:
                uiHandler.post(new RefreshPackageListRunnable(this));
                break;

            case 3:
                Log.e("PackageActvity", "Validation Failure");
                break;

            case 33:
                Log.e("PackageActvity", "Subscription Failure");
                break;

            case 31:
                uiHandler.post(new ShowSubscriptionSuccessRunnable(this));
                break;

            // Code 41 is the one loadSamplePackages reports after refilling a list.
            case 41:
                uiHandler.post(new ReloadPackagesRunnable(this));
                break;

            case 6:
                Log.e("PackageActvity", "Second Parse Receive Failure");
                break;

            case 51:
                uiHandler.post(new ShowAutoRenewChangedRunnable(this));
                break;

            default:
                break;
        }
    }

    /**
     * Switches to the subscribed card and fills it. colorIndex % 3 picks one of three color
     * schemes for the item background, the details background and the subscription-till texts.
     * Java's % keeps the sign, so -1 gives -1 and falls to the violet branch, as does 2.
     */
    final void showSubscribedPackage(String packageName, String packageMins, String packagePrice, String packageRate, int colorIndex) {
        this.subscribedPackageLayout.setVisibility(View.VISIBLE);
        this.noSubscriptionLayout.setVisibility(View.GONE);

        this.packageDetailsText.setText(packageName);
        this.packageMinutesText.setText(packageMins);
        this.packageRatesText.setText(packageRate);
        this.packagePriceText.setText(packagePrice);
        int colorCategory = colorIndex % 3;

        // Looks the four views up again by the same ids onCreate used, so the fields name the same
        // views.
        packageItemLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutPackageItem);
        packageDetailsLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutPackageDetails);
        subscriptionTillLabel = (TextView) this.findViewById(R.id.textViewSubscriptionTill);
        subscriptionTillDate = (TextView) this.findViewById(R.id.textViewSubscriptionTillDate);

        if (colorCategory == 0) {
            packageItemLayout.setBackgroundResource(R.color.im_dialer_cycan_back);
            packageDetailsLayout.setBackgroundResource(R.color.im_dialer_cyan);

            subscriptionTillLabel.setTextColor(getResources().getColor(R.color.im_dialer_cyan));
            subscriptionTillDate.setTextColor(getResources().getColor(R.color.im_dialer_cyan));
        } else if (colorCategory == 1) {
            packageItemLayout.setBackgroundResource(R.color.im_dialer_orange_back);
            packageDetailsLayout.setBackgroundResource(R.color.im_dialer_orange);

            subscriptionTillLabel.setTextColor(getResources().getColor(R.color.im_dialer_orange));
            subscriptionTillDate.setTextColor(getResources().getColor(R.color.im_dialer_orange));
        } else {
            packageItemLayout.setBackgroundResource(R.color.im_dialer_violet_back);
            packageDetailsLayout.setBackgroundResource(R.color.im_dialer_violet);

            subscriptionTillLabel.setTextColor(getResources().getColor(R.color.im_dialer_violet));
            subscriptionTillDate.setTextColor(getResources().getColor(R.color.im_dialer_violet));
        }
    }

    /**
     * Only delegates; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static and given the activity, so posted runnables can call it. A null activity shows
     * nothing, and an exception while building or showing the dialog is printed and swallowed. The
     * OK button has no listener, so it only closes the dialog.
     */
    static void showAlertDialog(PackageSelectionActivity activity, String message) {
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
