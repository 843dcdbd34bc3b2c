/*
 * Runs the app's start path end to end against a local OperatorPlatform stub. setUp points the
 * default preferences' platform_url at the stub's HTTP port and grants the startup permissions.
 * start() then writes the credentials, starts DialerService, builds RootActivity and waits for the
 * home page. The tests check registration state, the status text, icon and balance, the offline
 * dialog, the options round trip when credentials are missing, credentials saved from the settings
 * tab, and a restart after the operator code changes. Static state lives longer than any activity
 * or service, so RootActivity.showSplash, Options.opCodeChanged, the SIPProvider singleton and the
 * broadcast manager are reset around each test.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.platform.OperatorPlatform;

/** The start: splash, service, provisioning, registration against the platform, home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class RootActivityTest {
    /**
     * These are kept as fields so tearDown can stop them; the operator-code test reassigns root
     * and service, and tearDown then destroys the current ones.
     */
    OperatorPlatform platform;
    ServiceController<DialerService> service;
    ActivityController<RootActivity> root;

    @Before
    public void setUp() throws Exception {
        // showSplash is static, so it is set before every test and each one starts on the splash
        // path.
        RootActivity.showSplash = true;
        // a fresh LocalBroadcastManager: receivers that other tests left behind must not answer here
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Clearing the static mInstance field makes the next getInstance call build a new manager
        // that has no receivers registered.
        broadcasts.set(null, null);
        platform = OperatorPlatform.start(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("platform_url", "http://127.0.0.1:" + platform.httpPort() + "/").commit();
        shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
    }

    @After
    public void tearDown() {
        SIPProvider.getInstance().reset();
        // Every test calls start(), so root and service are always assigned by the time this runs.
        root.destroy();
        service.destroy();
        platform.stop();
        RootActivity.showSplash = true;
        // The operator-code test sets this static flag to true, so it is cleared here for the next
        // test.
        Options.opCodeChanged = false;
    }

    /** Starts the app as the launcher does, with the given credentials, until the splash is gone. */
    RootActivity start(String user, String password) {
        // The credentials are committed before the service is created, so the service and activity
        // read them on their first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("username", user).putString("password", password).commit();
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand after create.
        service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
        root = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity activity = root.get();
        // The home_page view exists only once the splash has given way to the home layout, so
        // waiting for it marks the end of startup.
        waitFor(() -> activity.findViewById(R.id.home_page) != null);
        return activity;
    }

    /**
     * Polls up to 200 times, idling the looper and sleeping 50 ms each round, about 10 s in total,
     * and idles once more at the end. It does not fail when time runs out; the caller's assertions
     * do.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(Activity activity) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so
        // callers can compare it with R.drawable.active or R.drawable.inactive.
        return shadowOf(((ImageView) activity.findViewById(R.id.registration_status)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void registersAndShowsTheHomeGridWithTheBalance() {
        RootActivity activity = start("1001", "pass1001");
        // The balance text shows up later than the home page, so the test waits for R.id.info
        // before it checks registration and balance.
        waitFor(() -> text(activity, R.id.info).length() > 0);
        assertTrue(SIPProvider.registered);
        assertEquals("Registered", text(activity, R.id.status_view));
        assertEquals(R.drawable.active, icon(activity));
        assertEquals("Balance: 12.50 USD", text(activity, R.id.info));
        assertTrue(activity.isHomePageVisible());
        assertEquals(5, activity.getTabHost().getTabWidget().getTabCount());

        activity.onBackPressed();
        // Back does not finish directly; it opens a confirmation dialog, and only its positive
        // button finishes the activity once the looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordLeavesItUnregisteredAndOffersTheNetwork() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the start path shows the dialog with id 12, which the test
        // fetches by that id.
        shadowOf(network).setActiveNetworkInfo(null);
        RootActivity activity = start("1001", "wrong");
        // start() waits only for the home page, so this state is read without any wait for
        // registration.
        assertFalse(SIPProvider.registered);
        assertEquals("Registering...", text(activity, R.id.status_view));
        assertEquals(R.drawable.inactive, icon(activity));
        assertEquals("", text(activity, R.id.info));
        Dialog offline = shadowOf(activity).getDialogById(12);
        assertTrue(offline.isShowing());
        ((AlertDialog) offline).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button dismisses the offline dialog and leaves the activity running.
        ShadowLooper.idleMainLooper();
        assertFalse(offline.isShowing());
    }

    @Test
    public void missingCredentialsOpenOptionsAndCancelAsksAgain() {
        RootActivity activity = start("", "");
        ShadowActivity.IntentForResult options = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Options.class.getName(), options.intent.getComponent().getClassName());
        // With no credentials, Options is started for a result with request code 100010.
        assertEquals(100010, options.requestCode);
        // A cancelled result makes the activity show dialog 100011, asking for the settings again.
        shadowOf(activity).receiveResult(options.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(shadowOf(activity).getDialogById(100011));

        // The settings screen is built from the same intent RootActivity started, and it answers
        // with RESULT_OK once OK is clicked.
        Options settings = Robolectric.buildActivity(Options.class, options.intent).setup().get();
        settings.username.setText("1002");
        settings.password.setText("pass1002");
        settings.opCode.setText("2000");
        settings.findViewById(R.id.options_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(activity).receiveResult(options.intent, Activity.RESULT_OK, new Intent());
        AlertDialog changed = (AlertDialog) shadowOf(activity).getDialogById(100012);
        // After the OK result, confirming dialog 100012 finishes the activity, removes
        // STUN_INFO.txt and schedules an alarm.
        changed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(activity.getFileStreamPath("STUN_INFO.txt").exists());
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    static String tabTitle(RootActivity activity, int index) {
        // Reads the title view inside the tab indicator at the given index.
        return ((TextView) activity.getTabHost().getTabWidget().getChildAt(index).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void credentialsSavedInTheSettingsTabAreRegisteredWith() {
        RootActivity activity = start("1001", "wrong");
        assertFalse(SIPProvider.registered);
        ActivityController<Options> tab = Robolectric.buildActivity(Options.class);
        // The parent is set on the shadow before setup() runs the lifecycle, so Options is already
        // attached to RootActivity when it is created.
        shadowOf(tab.get()).setParent(activity);
        Options settings = tab.setup().get();
        // Only the password is corrected; the username 1001 stays as start() stored it.
        settings.password.setText("pass1001");
        settings.findViewById(R.id.options_ok).performClick();
        waitFor(() -> SIPProvider.registered);
        assertTrue(SIPProvider.registered);
        assertEquals("Registered", text(activity, R.id.status_view));
        // The tab controller is not known to tearDown, so it is destroyed here.
        tab.destroy();
    }

    @Test
    public void anOperatorCodeChangeRestartsOnTheSplashAndBuildsTheNewOperatorsHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("op_code", "2000").commit();
        RootActivity activity = start("1001", "pass1001");
        // With op_code 2000 the fourth tab is SETTINGS; after the switch to 1000 and the restart
        // below, the same tab is titled IM.
        assertEquals("SETTINGS", tabTitle(activity, 3));
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("op_code", "1000").commit();
        Options.opCodeChanged = true;
        // The dialog is shown directly, with opCodeChanged already set by hand, instead of coming
        // from an Options result.
        activity.showDialog(100012);
        ((AlertDialog) shadowOf(activity).getDialogById(100012)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        root.destroy();
        service.destroy();
        // The old activity and service are destroyed and there is a short pause before the
        // replacements are built.
        Thread.sleep(200);

        // the alarm's restart: the activity starts the service
        root = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity restarted = root.get();
        // a missed-call notification tapped while the splash waits
        root.newIntent(new Intent().putExtra("missed", ""));
        service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
        // Both the new home page and registration must be in place before the tabs and the status
        // icon are checked.
        waitFor(() -> restarted.findViewById(R.id.home_page) != null && SIPProvider.registered);
        assertEquals("IM", tabTitle(restarted, 3));
        assertEquals(android.view.View.VISIBLE, restarted.findViewById(R.id.registration_status).getVisibility());
    }
}
