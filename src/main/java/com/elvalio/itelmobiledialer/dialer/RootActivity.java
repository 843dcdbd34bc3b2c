/*
 * Hosts the dialer's main screen: a home grid page and a five-tab page in one layout, swapped by
 * toggling their visibility. onCreate starts and binds DialerService, registers a local broadcast
 * receiver and seeds default preferences. It then either shows the splash or builds both pages
 * through initHomeViews, and onDestroy undoes the receiver, the binding and the service start.
 * Requests reach the service either as Message objects with numeric what codes sent to
 * serviceController.getService() or as local broadcasts on the dialerguiintent action. The order
 * of the addTab calls fixes the tab indices that the show*Tab methods rely on.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.DialerServiceConnector;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.DensityUtil;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.itelmobiledialer.util.ResolvedData;

/**
 * Main activity that manages the tabbed interface, starts the dialer
 * service, and coordinates navigation between the dialpad, call log,
 * contacts, and IM tabs.
 */
public class RootActivity extends TabActivity {
    /**
     * While this is true, onCreate shows only the splash layout and onResume skips the badge
     * updates. The page views and the fields they fill stay null until initHomeViews runs.
     */
    public static boolean showSplash = true;
    /**
     * Set from SIPProvider.getStunInfo() in initHomeViews. Its IM, AUTO_PROVISION, CALLTHROUGH and
     * DID_AUTHENTICATION_TYPE flags decide the fourth tab and whether credentials must be
     * configured.
     */
    static StunInfo stunInfo;
    // -- Views ------------------------------------------
    FrameLayout homePage;
    TabHost tabHost;
    SharedPreferences preferences;
    TextView historyTabBadge;
    TextView imTabBadge;
    TextView callNotificationText, imNotificationText, statusText;
    String cachedText;
    AppCompatButton dialpadButton;
    protected View footerView;
    /**
     * The top and bottom padding for each home grid cell, computed in initHomeViews from the
     * display height.
     */
    protected int gridPadding;

    RelativeLayout headerLayout, imGrid, profileGrid, contactsGrid, callGrid, paymentGrid, moreGrid;
    private ImageView registrationIcon;
    private TextView infoText;
    UiRefreshRunnable uiRefreshTask;
    // -- Service connection -----------------------------
    private DialerServiceConnector serviceController = null;
    private StringBuilder statusBuilder;
    private ConnectionStatusRunnable connectionStatusTask;
    private View.OnClickListener tabClickListener = new RootMenuClickListener(this);
    private Intent dialerServiceIntent;

    int defaultTab = 2;

    BroadcastReceiver intentReceiver = new IntentReceiver(this);
    /**
     * Set to request a SIP provider restart; onResume performs the restart once and then clears
     * the flag.
     */
    boolean needsRestart = false;

    LinearLayout rootPage;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity; scheduleConnectionCheck posts through it.
     */
    Handler handler;

    public RootActivity() {
        uiRefreshTask = new UiRefreshRunnable(this);
        statusBuilder = new StringBuilder();
        handler = new Handler();
    }

    /**
     * A static entry point that opens the update dialog in mode 1, which hides the don't-ask-again
     * box.
     */
    static void showOptionsUpdateDialog(RootActivity activity) {
        activity.showUpdateDialog(1);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);

        // first_launch defaults to true, so a fresh install counts as a first run until false is
        // stored under that key.
        ITelMobileDialerGUI.isFirstRun = preferences.getBoolean("first_launch", true);

        dialerServiceIntent = new Intent(this, DialerService.class);

        // The service is both started and bound, so it keeps running apart from the binding;
        // onDestroy reverses both.
        startService(dialerServiceIntent);

        serviceController = new DialerServiceConnector(this).bindService();

        IntentFilter filter = new IntentFilter();

        filter.addAction("splash_intent");
        filter.addAction("com.elvalio.dialer.dialpad_intent_filter");
        // Only broadcasts sent through LocalBroadcastManager inside this app reach the receiver,
        // for the two actions above.
        LocalBroadcastManager.getInstance(this).registerReceiver(intentReceiver, filter);

        // op_code is seeded from the opcode string resource only when it is missing or empty, so a
        // stored value is kept.
        if (preferences.getString("op_code", "").length() == 0) {
            preferences.edit()
                    .putString("op_code", getString(R.string.opcode))
                    .commit();
        }
        // Both keys are read with their "no" radio-button ids as defaults and written back, so
        // after this both keys exist in the file even on first launch.
        int autoStartVal = preferences.getInt(
                "autostart", R.id.auto_start_no);
        int integrateWithDialerVal = preferences.getInt("integratewithdialer", R.id.integrate_native_no);
        preferences.edit()
                .putInt("autostart", autoStartVal)
                .putInt("integratewithdialer", integrateWithDialerVal)
                .commit();

        connectionStatusTask = new ConnectionStatusRunnable(this);

        if (showSplash) {
            setContentView(R.layout.splash);
        } else {
            initHomeViews();
        }
        // Broadcasts a GET_REGISTRATION_STATUS request with an empty value on the dialer GUI
        // action.
        Intent statusIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        statusIntent.putExtra("GET_REGISTRATION_STATUS", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(statusIntent);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: the receiver goes first, then the binding, then the started
        // service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(intentReceiver);
        serviceController.unbindService();
        stopService(dialerServiceIntent);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRestart) {
            restartSipProvider();
            needsRestart = false;
        }

        // While Options.opCodeChanged stays set, every resume shows the non-cancelable op-code
        // dialog with id 100012.
        if (Options.opCodeChanged)
            showDialog(100012);
        // Before initHomeViews the icon is null, and setRegistrationStatus then does nothing.
        setRegistrationStatus(SIPProvider.registered);
        if (!showSplash) {
            updateMissedCallBadges();
            updateMessageBadges();
        }
    }

    /**
     * homePage and rootPage are assigned only in initHomeViews, so this must not run while the
     * splash is showing.
     */
    public final void showHomePage() {
        this.homePage.setVisibility(View.VISIBLE);
        this.rootPage.setVisibility(View.GONE);
        updateMissedCallBadges();
        updateMessageBadges();
    }

    @SuppressWarnings("deprecation")
    final void initHomeViews() {
        // Replaces the splash layout. Afterwards the home grid is visible and the tab page hidden
        // until something shows rootPage, as onNewIntent does.
        setContentView(R.layout.root);


        rootPage = findViewById(R.id.root_page);
        homePage = findViewById(R.id.home_page);
        rootPage.setVisibility(View.GONE);
        this.homePage.setVisibility(View.VISIBLE);
        callNotificationText = findViewById(R.id.textViewCallNotification);
        imNotificationText = findViewById(R.id.textViewImNotification);
        statusText = findViewById(R.id.status_view);
        this.setStatusText(SIPProvider.registered ? "Registered" : "Registering...");
        registrationIcon = findViewById(R.id.registration_status);
        // Without VoIP the icon is hidden, but setRegistrationStatus still updates its background.
        if (!SIPProvider.getStunInfo().VOIP) {
            registrationIcon.setVisibility(View.INVISIBLE);
        }
        infoText = findViewById(R.id.info);
        // The text is set only when SIPProvider has a non-empty balance. For example, balance
        // 12.50 and currency USD give the balance_colon text followed by "12.50 USD".
        if (SIPProvider.balance != null
                && SIPProvider.balance.length() > 0) {
            setBalanceText(getString(R.string.balance_colon)
                    + SIPProvider.balance + " "
                    + SIPProvider.currency);
        }
        stunInfo = SIPProvider.getStunInfo();
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        // The order of the addTab calls fixes the indices: 0 history, 1 contacts, 2 dialpad, 3 IM
        // or settings, 4 more. Tabs are selected by index, never by these tags.
        TabHost.TabSpec historyTab = tabHost.newTabSpec("tide1");
        TabHost.TabSpec contactsTab = tabHost.newTabSpec("tid2");
        TabHost.TabSpec dialpadTab = tabHost.newTabSpec("tid3");
        TabHost.TabSpec imOrSettingsTab = tabHost.newTabSpec("tid4");
        TabHost.TabSpec moreTab = tabHost.newTabSpec("tid5");


        addTab(
                historyTab,
                "HISTORY",
                getResources().getDrawable(R.drawable.history),
                new Intent(this, CallLogActivity.class));
        addTab(
                contactsTab,
                "CONTACTS",
                getResources().getDrawable(R.drawable.contacts),
                new Intent(this, PhoneBookContainerActivity.class));
        addTab(
                dialpadTab,
                "DIALPAD",
                getResources().getDrawable(R.drawable.dialpad),
                new Intent(this, ITelMobileDialerGUI.class));
        // Index 3 is the IM tab when stunInfo.IM is set and the Options screen otherwise. In the
        // IM case, showSettingsTab therefore opens messaging.
        if (stunInfo.IM) {
            addTab(
                    imOrSettingsTab,
                    "IM",
                    getResources().getDrawable(R.drawable.messages),
                    new Intent(this, IMSFragmentActivity.class));
        } else {
            addTab(
                    imOrSettingsTab,
                    "SETTINGS",
                    getResources().getDrawable(R.drawable.settings_tab),
                    new Intent(this, Options.class));
        }
        addTab(
                moreTab,
                "MORE",
                getResources().getDrawable(R.drawable.more),
                new Intent(this, MorePageActivity.class));
        String username = preferences.getString("username", "");
        String password = preferences.getString("password", "");
        String pin = preferences.getString("PIN", "");
        String pass = preferences.getString("pass", "");

        // Without auto-provisioning, an empty username or password requires configuration.
        // Callthrough adds DID checks: type 1 needs a PIN, type 2 needs both a PIN and pass, and
        // any other type adds nothing. The flag is only ever raised, never cleared.
        boolean needsConfig =
                !stunInfo.AUTO_PROVISION
                        && (username.length() == 0
                        || password.length() == 0);
        if (stunInfo.CALLTHROUGH) {
            if (stunInfo.DID_AUTHENTICATION_TYPE == 1
                    && pin.length() == 0)
                needsConfig = true;
            else if (stunInfo.DID_AUTHENTICATION_TYPE == 2
                    && (pin.length() == 0 || pass.length() == 0))
                needsConfig = true;
        }
        if (needsConfig) {
            Intent i = new Intent(this, Options.class);
            // Request code 100010 sends the Options result to onActivityResult.
            startActivityForResult(i, 100010);
        }

        updateMissedCallBadges();
        updateMessageBadges();
        // Only the contacts tab, at index 1, gets the custom touch listener.
        tabHost.getTabWidget().getChildAt(1).setOnTouchListener(
                new TabTouchListener(this));

        // The automatic update prompt appears only on large screens, and only while
        // check_update_automatically is true, which is its default.
        if (DensityUtil.isLargeScreen()) {
            if (preferences.getBoolean("check_update_automatically", true)) {
                showUpdateDialog(0);
            }
        }


        footerView = findViewById(R.id.view_footer);
        headerLayout = findViewById(R.id.reative_layout_header);

        imGrid = findViewById(R.id.rl_grid_im);
        profileGrid = findViewById(R.id.rl_grid_profile);
        contactsGrid = findViewById(R.id.rl_grid_contacts);
        callGrid = findViewById(R.id.rl_grid_call);
        paymentGrid = findViewById(R.id.rl_grid_payment);
        moreGrid = findViewById(R.id.rl_grid_more);
        dialpadButton = findViewById(R.id.btn_dialpad);

        Display display;
        Point size = new Point();
        final WindowManager window = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // Padding is the remaining height divided by 20. For example, a 1920 px display with 200
        // px used gives (1920 - 200) / 20 = 86 px top and bottom. The views are not laid out yet,
        // so they are measured here.
        ((View) footerView.getParent()).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int usedHeight = footerView.getMeasuredHeight() + headerLayout.getMeasuredHeight();

        // Display.getSize exists from API 13, HONEYCOMB_MR2, so older devices use the deprecated
        // getHeight.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            display = window.getDefaultDisplay();
            gridPadding = (display.getHeight() - usedHeight) / 20;
        } else {
            window.getDefaultDisplay().getSize(size);
            gridPadding = (size.y - usedHeight) / 20;
        }

        // Every grid cell gets the same vertical padding, and below, the same click listener,
        // which the dialpad button shares too.
        imGrid.setPadding(0, gridPadding, 0, gridPadding);
        profileGrid.setPadding(0, gridPadding, 0, gridPadding);
        contactsGrid.setPadding(0, gridPadding, 0, gridPadding);
        callGrid.setPadding(0, gridPadding, 0, gridPadding);
        paymentGrid.setPadding(0, gridPadding, 0, gridPadding);
        moreGrid.setPadding(0, gridPadding, 0, gridPadding);


        imGrid.setOnClickListener(tabClickListener);
        profileGrid.setOnClickListener(tabClickListener);
        contactsGrid.setOnClickListener(tabClickListener);
        callGrid.setOnClickListener(tabClickListener);
        paymentGrid.setOnClickListener(tabClickListener);
        moreGrid.setOnClickListener(tabClickListener);
        dialpadButton.setOnClickListener(tabClickListener);

    }

    /**
     * Type 0 is the automatic prompt from initHomeViews and shows the don't-ask-again box. Type 1,
     * from showOptionsUpdateDialog, hides that box.
     */
    private void showUpdateDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialogue_update_dialer, null);
        builder.setView(layout);
        Button update, dontUpdate;
        CheckBox dontAskAgain;
        update = layout.findViewById(R.id.update_button);
        dontUpdate = layout.findViewById(R.id.dont_update_button);
        dontAskAgain = layout.findViewById(R.id.dont_ask_again_button);
        if (type == 1)
            dontAskAgain.setVisibility(View.GONE);
        final AlertDialog updateDialog = builder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        update.setOnClickListener(new UpdateClickListener(this,
                updateDialog));
        dontUpdate.setOnClickListener(new UpdateLaterClickListener(
                this, updateDialog));
        dontAskAgain.setOnCheckedChangeListener(new DontAskAgainListener(
                this));
        updateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 100010, the Options screen started from initHomeViews, is handled. On OK
        // the code shows the op-code dialog if the op code changed, else it sends what 11 to the
        // service. On CANCELED it shows the empty-credential dialog 100011; other result codes are
        // ignored.
        switch (requestCode) {
            case 100010:
                if (resultCode == RESULT_OK) {
                    if (Options.opCodeChanged)
                        showDialog(100012);
                    else {
                        Message message = this.serviceController.getService().obtainMessage();
                        message.what = 11;
                        this.serviceController.getService().sendMessage(message);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showDialog(100011);
                }
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {

        super.onUserLeaveHint();
        // onUserLeaveHint runs when the user chooses to leave, for example by pressing Home, so
        // ForegroundTracker is told the app is leaving the foreground.
        ForegroundTracker.onLeave();
    }

    public final void showDialpadTab() {
        tabHost.setCurrentTab(2);
        // Switching to the dialpad also raises the op-code dialog again while the change is still
        // pending.
        if (Options.opCodeChanged)
            showDialog(100012);
    }

    public final void showContactsTab() {
        tabHost.setCurrentTab(1);
    }

    public final void showHistoryTab() {
        tabHost.setCurrentTab(0);
        // The count is zeroed before the badges refresh, so opening history hides both the tab
        // badge and the home grid count.
        this.preferences.edit().putInt("missed_call_count", 0).commit();
        updateMissedCallBadges();
    }

    public final void showMoreTab() {
        tabHost.setCurrentTab(4);
    }

    public final void showSettingsTab() {
        tabHost.setCurrentTab(3);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // A VIEW intent for a contact data row is resolved. Its custom mime type picks a startcall
        // or startims broadcast carrying the row's number; other mime types are only logged.
        if (action != null && action.equals("android.intent.action.VIEW")) {
            Log.d("DATA", intent.getDataString());
            ResolvedData resolvedData = ContactHelper.resolve(this, intent.getData());
            if (resolvedData != null) {
                Log.d("DATA", "name: " + resolvedData.name
                        + "number: "
                        + resolvedData.number
                        + "mimetype: "
                        + resolvedData.mimeType
                        + "summery: "
                        + resolvedData.summary
                        + "details: "
                        + resolvedData.details);

                if (resolvedData.mimeType != null) {
                    String number = resolvedData.number;
                    if (resolvedData.mimeType.equalsIgnoreCase("vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_call")) {
                        this.sendDialerGuiIntent("startcall", number);
                    } else if (resolvedData.mimeType.equalsIgnoreCase("vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_im")) {
                        this.sendDialerGuiIntent("startims", number);
                    }
                }
            }
        }
        Bundle bundle = intent.getExtras();
        // While the splash shows, the pages are not built yet and the home grid follows it.
        if (bundle != null && rootPage != null) {
            // "hi" wins when both extras are present, and either extra first swaps to the tab
            // page. With IM enabled, "hi" opens the IM tab, because showSettingsTab selects index
            // 3.
            if (bundle.containsKey("hi")) {
                rootPage.setVisibility(View.VISIBLE);
                homePage.setVisibility(View.GONE);
                showSettingsTab();
            } else if (bundle.containsKey("missed")) {
                rootPage.setVisibility(View.VISIBLE);
                homePage.setVisibility(View.GONE);
                showHistoryTab();
            }
        }
    }

    public final void openDialpadWith(String s) {
        showDialpadTab();
        // The cast holds because showDialpadTab has just selected index 2, whose content is
        // ITelMobileDialerGUI.
        ITelMobileDialerGUI dialerscreen = (ITelMobileDialerGUI) this.getCurrentActivity();
        dialerscreen.setNumber(s);
    }

    /**
     * Shows the dialpad, then sends code 12 with no payload to the service handler. requestLogout
     * uses code 10 and onActivityResult code 11 in the same way.
     */
    public final void requestReconnect() {
        showDialpadTab();
        Message m = this.serviceController.getService().obtainMessage();
        m.what = 12;
        this.serviceController.getService().sendMessage(m);
    }

    private void addTab(TabHost.TabSpec tabSpec, String tag,
                        Drawable icon, Intent intent) {
        // The view is inflated with the tab widget as parent but not attached, so it gets the
        // widget's layout params before the TabSpec takes it.
        View indicatorView =
                LayoutInflater.from(this).inflate(
                        R.layout.tab_indicator,
                        this.getTabWidget(),
                        false);
        TextView title = indicatorView.findViewById(R.id.title);
        title.setText(tag);

        ImageView iconView = indicatorView.findViewById(R.id.icon);
        iconView.setImageDrawable(icon);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Only the IM and HISTORY indicators keep their notification view. When there is no IM
        // tab, imTabBadge stays null and updateMessageBadges skips it.
        if (tag.equals("IM"))
            imTabBadge = indicatorView
                    .findViewById(R.id.notification);
        else if (tag.equals("HISTORY"))
            historyTabBadge = indicatorView
                    .findViewById(R.id.notification);
        tabSpec.setIndicator(indicatorView);
        tabSpec.setContent(intent);
        tabHost.addTab(tabSpec);
    }

    /**
     * Drives both the history tab badge and the home grid count from missed_call_count. For
     * example, 3 shows "3" on both, while 0 or less hides them; each view is null-checked since it
     * may not exist yet.
     */
    public final void updateMissedCallBadges() {
        int calls = preferences.getInt("missed_call_count", 0);
        String missedText = String.format("%d", calls);

        if (historyTabBadge != null) {
            if (calls > 0) {
                historyTabBadge.setVisibility(View.VISIBLE);
                historyTabBadge.setText(missedText);
            } else
                historyTabBadge.setVisibility(View.GONE);
        }

        if (callNotificationText != null) {
            if (calls > 0) {
                callNotificationText.setVisibility(View.VISIBLE);
                callNotificationText.setText(missedText);
            } else
                callNotificationText.setVisibility(View.GONE);
        }
    }

    public final void setRegistrationStatus(boolean status) {
        int resId = status ? R.drawable.active : R.drawable.inactive;
        if (registrationIcon != null)
            registrationIcon.setBackgroundResource(resId);
    }

    public final void setBalanceText(String info) {
        if (infoText != null)
            infoText.setText(info);
    }

    /**
     * The caller's event type becomes what and the string becomes obj.
     */
    public final void sendMessageToService(String s, int eventType) {
        Message m = this.serviceController.getService().obtainMessage();
        m.what = eventType;
        m.obj = s;
        this.serviceController.getService().sendMessage(m);
    }

    public final void requestLogout() {
        Message m = this.serviceController.getService().obtainMessage();
        m.what = 10;
        this.serviceController.getService().sendMessage(m);
    }

    /**
     * finish leads to onDestroy, which unbinds and stops the dialer service.
     */
    public final void exitApp() {

        this.serviceController.getService().obtainMessage();
        finish();
    }

    public final String getCachedText() {
        return cachedText;
    }

    /**
     * msg becomes the extra's key and value its value, for example startcall with a number.
     */
    private void sendDialerGuiIntent(String msg, String value) {
        Intent i = new Intent(
                "com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra(msg, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Posts the connection-status task, which offers the network dialog when no network is up.
     */
    public final void scheduleConnectionCheck() {
        // Posting queues the task on the handler's thread instead of running it inside the caller.
        handler.post(connectionStatusTask);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this once per id and reuses the dialog. Ids 100011 (empty credentials),
        // 12 (network) and 100012 (op code changed, not cancelable) are built here; any other id
        // gets null.
        Dialog dialog = null;
        switch (id) {
            case 100011:
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.empty_credential_title)
                                .setIcon(R.drawable.icon)
                                .setMessage(R.string.empty_credential_alert)
                                .setPositiveButton(R.string.yes_button, new EmptyCredentialYesListener(this))
                                .setNegativeButton(R.string.no_button, new EmptyCredentialNoListener(this))
                                .setOnCancelListener(new EmptyCredentialCancelListener(this));
                dialog = builder.create();
                break;
            case 12:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setMessage(R.string.network_dialog_content)
                        .setTitle(R.string.network_dialog_title)
                        .setPositiveButton(R.string.network_dialog_connect, new NetworkConnectListener(this))
                        .setNegativeButton(R.string.network_dialog_work_offlie, new WorkOfflineListener(this))
                        .setOnCancelListener(new RootCancelListener(this))
                        .create();
                break;
            case 100012:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.opcode_changed_title)
                        .setIcon(R.drawable.icon)
                        .setMessage(R.string.opcode_changed_alert)
                        .setPositiveButton(R.string.ok_button, new LogoutConfirmListener(this))
                        .setCancelable(false)
                        .create();
                break;
        }
        return dialog;
    }

    /**
     * The restart is requested by a restart_sip_provider broadcast, not by a service Message.
     */
    final synchronized void restartSipProvider() {
        Intent restartSipService = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        restartSipService.putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(restartSipService);
    }

    public final void sendToService(String s) {
        // Data is dropped silently unless SIPProvider reports that it is registered.
        if (SIPProvider.registered)
            serviceController.getService().sendData(s);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. Only the Yes listener acts, and No just dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setMessage(R.string.exit_confirmation)
                .setTitle(R.string.exit_title)
                .setPositiveButton(R.string.yes_button, new ExitConfirmListener(this))
                .setNegativeButton(R.string.no_button, null)
                .create()
                .show();
    }

    /**
     * Requires initHomeViews to have run, since homePage is null before then.
     */
    public final boolean isHomePageVisible() {
        return homePage.getVisibility() == View.VISIBLE;
    }

    public final void updateMessageBadges() {
        // Any non-zero unread count from ContactDirectory is shown on both the IM tab badge and
        // the home grid text.
        int newMsgCount = ContactDirectory.getInstance(this)
                .getUnreadCount();
        String newMsgText = String.format("%d", newMsgCount);

        if (imTabBadge != null) {
            if (newMsgCount != 0) {
                imTabBadge.setVisibility(View.VISIBLE);
                imTabBadge.setText(newMsgText);
            } else
                imTabBadge.setVisibility(View.GONE);
        }

        if (imNotificationText != null) {
            if (newMsgCount != 0) {
                imNotificationText.setVisibility(View.VISIBLE);
                imNotificationText.setText(newMsgText);
            } else
                imNotificationText.setVisibility(View.GONE);
        }
    }
    public final void setStatusText(String text)
    {
        // The builder keeps the latest text even before the status view exists. initHomeViews
        // later calls this again with the registration state.
        if(statusBuilder != null)
        {
            statusBuilder.setLength(0);
            statusBuilder.append(text);
        }
        if(statusText != null)
        {
            statusText.setText(statusBuilder.toString());
        }
    }

}
