/*
 * Drives the dialpad tab under Robolectric: keys and long presses, the 22-digit cap, rate lookups,
 * calls placed through the running DialerService against a local OperatorPlatform, friend and
 * always-ask dialogs, contact picking, operator-code and credential dialogs, pasting and the home
 * button. Tests that need the network call start(), which points the app at the platform, signs in
 * as 1001 and waits for SIP registration; the rest build a dialpad whose parent RootActivity never
 * starts. Outgoing commands are caught from the dialerguiintent local broadcast into commands, and
 * tearDown destroys every collected activity, the service and the platform.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.platform.OperatorPlatform;

/** The dialpad tab, built with RootActivity as its parent (the tab host's child activities do not run here). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class ITelMobileDialerGUITest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every dialerguiintent broadcast received during a test, oldest first; command() reads it
     * from the end.
     */
    final List<Intent> commands = new ArrayList<>();
    /**
     * Controllers for tearDown to destroy, including recreated tabs.
     */
    final List<ActivityController<?>> activities = new ArrayList<>();
    final BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            commands.add(intent);
        }
    };
    OperatorPlatform platform;
    ServiceController<DialerService> service;

    @Before
    public void listen() throws Exception {
        // Each test starts with the splash flag raised; start() waits for the app to lower it.
        RootActivity.showSplash = true;
        // a fresh LocalBroadcastManager: receivers that other tests left behind must not answer here
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        LocalBroadcastManager.getInstance(app).registerReceiver(listener,
                new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
    }

    @After
    public void tearDown() {
        // The SIP provider singleton is reset before the service is destroyed, and showSplash is
        // raised again, so static state does not carry into the next test.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
        for (ActivityController<?> activity : activities) activity.destroy();
        if (service != null) {
            SIPProvider.getInstance().reset();
            service.destroy();
        }
        if (platform != null) platform.stop();
        RootActivity.showSplash = true;
    }

    /** The app as the launcher starts it, registered against the platform stand-in, home grid shown. */
    RootActivity start() throws Exception {
        platform = OperatorPlatform.start(0, 0);
        // The platform_url preference points the app at the platform's HTTP port on localhost.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("platform_url", "http://127.0.0.1:" + platform.httpPort() + "/").commit();
        // Permissions and the stored 1001 credentials are set before the service and the activity
        // are built, so both find them when they start.
        shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("username", "1001").putString("password", "pass1001").commit();
        service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        activities.add(controller);
        RootActivity root = controller.get();
        // Returns once the splash is gone and SIP registration has succeeded, or when waitFor
        // gives up.
        waitFor(() -> !RootActivity.showSplash && SIPProvider.registered);
        return root;
    }

    ITelMobileDialerGUI dialpad(RootActivity root) {
        ActivityController<ITelMobileDialerGUI> controller = Robolectric.buildActivity(ITelMobileDialerGUI.class);
        // The parent is set before setup, so the tab already has RootActivity as its parent while
        // it is created.
        shadowOf(controller.get()).setParent(root);
        activities.add(controller.setup());
        return controller.get();
    }

    /** A dialpad whose parent was never started: enough for what stays inside the tab. */
    ITelMobileDialerGUI dialpad() {
        return dialpad(Robolectric.buildActivity(RootActivity.class).get());
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds, running queued main-looper work
     * each round, then idles once more; it does not fail on timeout and leaves that to the
     * caller's assertion.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) {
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

    static void press(ITelMobileDialerGUI gui, int... ids) {
        for (int id : ids) gui.findViewById(id).performClick();
    }

    static String text(ITelMobileDialerGUI gui, int id) {
        return ((TextView) gui.findViewById(id)).getText().toString();
    }

    String command(String key) {
        // Delivers pending local broadcasts first, then returns the key's value as a string from
        // the newest command that carries it, or null if none does; an extra put as an empty
        // string comes back as "".
        ShadowLooper.idleMainLooper();
        for (int i = commands.size() - 1; i >= 0; i--)
            if (commands.get(i).hasExtra(key)) return String.valueOf(commands.get(i).getExtras().get(key));
        return null;
    }

    @Test
    public void keysTypeDeleteAndLongPressesClearOrGivePlus() {
        ITelMobileDialerGUI gui = dialpad();
        // Clicks on 1, 2, * and # plus the hardware key 5 build "12*#5"; delete drops the 5, a
        // long press on 0 adds "+", and a long press on delete clears everything.
        press(gui, R.id.button_1, R.id.button_2, R.id.button_star, R.id.button_hash);
        gui.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        assertEquals("12*#5", gui.getNumber());
        press(gui, R.id.delete);
        gui.findViewById(R.id.button_0).performLongClick();
        assertEquals("12*#+", gui.getNumber());
        gui.findViewById(R.id.delete).performLongClick();
        assertEquals("", gui.getNumber());
    }

    @Test
    public void aNumberTakesAtMost22Digits() {
        ITelMobileDialerGUI gui = dialpad();
        // 23 presses of 9 leave 22 digits; the last press is dropped.
        for (int i = 0; i < 23; i++) press(gui, R.id.button_9);
        assertEquals("9999999999999999999999", gui.getNumber());
    }

    @Test
    public void typingAsksForTheRateAndShowsRateAndMinutes() throws Exception {
        ITelMobileDialerGUI gui = dialpad(start());
        press(gui, R.id.button_4, R.id.button_4);
        // After the second digit the rate request carries the whole number "44"; the reply comes
        // back asynchronously from the platform, hence the wait.
        assertEquals("44", command("get_rate_duration"));
        waitFor(() -> text(gui, R.id.duration).length() > 0);
        assertEquals("Rate: 0.05", text(gui, R.id.rate));
        assertEquals("Duration: 250:00 min", text(gui, R.id.duration));
        // Deleting both digits empties the rate text again.
        press(gui, R.id.delete, R.id.delete);
        assertEquals("", text(gui, R.id.rate));
    }

    @Test
    public void callGoesToTheSwitchShowsItsStatesAndAnEmptyNumberRecallsIt() throws Exception {
        ITelMobileDialerGUI gui = dialpad(start());
        gui.setNumber("15550123");
        press(gui, R.id.call);
        // The call button sends startcall with the number; the status then follows the SIP states
        // until it shows connected.
        assertEquals("15550123", command("startcall"));
        waitFor(() -> text(gui, R.id.status).equals(gui.getString(R.string.call_status_connected)));
        assertEquals(CallState._200_OK, SIPProvider.callState);
        // While a call is up the call button is disabled; ending the call from the service side
        // re-enables it and shows the ended status.
        assertFalse(gui.findViewById(R.id.call).isEnabled());
        DialerService.instance.sipProvider.endCall();
        waitFor(() -> gui.findViewById(R.id.call).isEnabled());
        assertEquals(gui.getString(R.string.call_status_ended), text(gui, R.id.status));
        // Call with an empty number refills the field with the last dialed number, 15550123.
        gui.setNumber("");
        press(gui, R.id.call);
        assertEquals("15550123", gui.getNumber());
    }

    @Test
    public void anUnknownNumberFailsWithTheSwitchAnswer() throws Exception {
        ITelMobileDialerGUI gui = dialpad(start());
        gui.setNumber("7000");
        press(gui, R.id.call);
        // The switch's reply to 7000 appears as the status text, the call state returns to IDLE
        // and the call button is usable again.
        waitFor(() -> text(gui, R.id.status).equals("404 Not Found"));
        assertEquals("404 Not Found", text(gui, R.id.status));
        assertEquals(CallState.IDLE, SIPProvider.callState);
        assertTrue(gui.findViewById(R.id.call).isEnabled());
    }

    @Test
    public void aFriendIsOfferedFreeVideoOrPaidCalls() {
        // With presence 1 stored for 1002, the call button opens the options dialog instead of
        // sending startcall at once.
        ContactDirectory.getInstance(app).setPresence("1002", 1, "");
        ITelMobileDialerGUI gui = dialpad();
        gui.setNumber("1002");
        press(gui, R.id.call);
        assertNull(command("startcall"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogue_call_options_video_call_button_holder).performClick();
        // The video option sends startvideocall, closes the dialog and clears the number.
        assertEquals("1002", command("startvideocall"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", gui.getNumber());
    }

    @Test
    public void alwaysAskOffersVoipOrCallthroughWithThePin() {
        // With the yes radio id stored under alwaysask, a call opens dialog 14; its positive
        // button places the VoIP call and clears the number.
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putInt("alwaysask", R.id.always_ask_yes).commit();
        ITelMobileDialerGUI gui = dialpad();
        gui.setNumber("15550123");
        press(gui, R.id.call);
        ((AlertDialog) shadowOf(gui).getDialogById(14)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("15550123", command("startcall"));
        assertEquals("", gui.getNumber());

        // With authentication type 1 and a stored PIN, the negative button starts a GSM
        // ACTION_CALL whose decoded URI holds a leading number, then after comma pauses the PIN
        // and the dialed number, each closed by "#".
        SIPProvider.getStunInfo().DID_AUTHENTICATION_TYPE = 1;
        gui.preferences.edit().putString("PIN", "4321").commit();
        gui.setNumber("15550124");
        press(gui, R.id.call);
        ((AlertDialog) shadowOf(gui).getDialogById(14)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent gsm = shadowOf(gui).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, gsm.getAction());
        // The static type is reset before the asserts, so a failing assert cannot leave it at 1
        // for later tests.
        SIPProvider.getStunInfo().DID_AUTHENTICATION_TYPE = 0;
        assertEquals("tel:+15550100,4321#,15550124#", Uri.decode(gsm.getDataString()));
        // The newest startcall still holds the first call's number, because the GSM path sends
        // none.
        assertEquals("15550123", command("startcall"));
    }

    /** The contacts provider's two answers that a pick needs: the contact, then its numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so these rows fit only a two-column
            // contact query and a one-column number query; MatrixCursor.addRow throws on a width
            // mismatch.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Paths under /contacts get contact 7, Ann; every other URI gets the two numbers.
            if (uri.getPath().startsWith("/contacts")) {
                cursor.addRow(new Object[] {7L, "Ann"});
            } else {
                cursor.addRow(new Object[] {"+1 555-0101"});
                cursor.addRow(new Object[] {"+1 555-0102"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedContactWithSeveralNumbersOffersThemToChooseAndANumberGoesToContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ITelMobileDialerGUI gui = dialpad();
        press(gui, R.id.pick_contact);
        // The pick is started for a result; answering it with the URI of contact 7 leads to the
        // number-choice dialog, id 4.
        Intent pick = shadowOf(gui).getNextStartedActivityForResult().intent;
        shadowOf(gui).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        AlertDialog choice = (AlertDialog) shadowOf(gui).getDialogById(4);
        // rotated while the choice is open: the recreated tab rebuilds the managed dialog the platform
        // saved (Robolectric's showDialog keeps it out of that state, so it is written as Activity does)
        android.os.Bundle dialogs = new android.os.Bundle(), state = new android.os.Bundle();
        // These keys follow the layout Activity uses for saved managed dialogs; the recreated tab
        // shares the first tab's parent.
        dialogs.putIntArray("android:savedDialogIds", new int[] {4});
        dialogs.putBundle("android:dialog_4", choice.onSaveInstanceState());
        state.putBundle("android:savedDialogs", dialogs);
        ActivityController<ITelMobileDialerGUI> recreated = Robolectric.buildActivity(ITelMobileDialerGUI.class);
        shadowOf(recreated.get()).setParent(gui.getParent());
        activities.add(recreated.setup(state));
        // Choosing item 1, "+1 555-0102", puts only its digits, 15550102, in the number field;
        // add_contact then passes that number as the insert-or-edit PHONE extra.
        shadowOf(choice).clickOnItem(1);
        assertEquals("15550102", gui.getNumber());
        press(gui, R.id.add_contact);
        Intent add = shadowOf(gui).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals("15550102", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void operatorCodeAndCredentialDialogs() {
        ITelMobileDialerGUI gui = dialpad();
        // Dialog 3 holds the operator-code field as the first child of its custom view; confirming
        // "2000" stores op_code and sends restart_sip_provider with an empty value.
        gui.showDialog(3);
        AlertDialog code = (AlertDialog) shadowOf(gui).getDialogById(3);
        ((EditText) ((ViewGroup) code.findViewById(android.R.id.custom)).getChildAt(0)).setText("2000");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", command("restart_sip_provider"));
        assertEquals("2000", gui.preferences.getString("op_code", ""));
        // Cleared so the next check can only match a restart sent by the result below.
        commands.clear();
        // Request 1 returning OK restarts the SIP provider; returning canceled opens dialog 13,
        // whose positive button starts Options for a result.
        shadowOf(gui).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("", command("restart_sip_provider"));

        shadowOf(gui).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        ((AlertDialog) shadowOf(gui).getDialogById(13)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Options.class.getName(), shadowOf(gui).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pastePopupTakesDigitsOnly() {
        ITelMobileDialerGUI gui = dialpad();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip containing letters is refused whole: the number stays empty and a toast names the
        // problem, while a digits-only clip is pasted as is.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "12ab"));
        gui.numberView.performLongClick();
        gui.popupWindow.getContentView().findViewById(R.id.paste_button).performClick();
        assertEquals("", gui.getNumber());
        assertEquals(gui.getString(R.string.non_numeric_characters), ShadowToast.getTextOfLatestToast());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "345"));
        gui.numberView.performLongClick();
        gui.popupWindow.getContentView().findViewById(R.id.paste_button).performClick();
        assertEquals("345", gui.getNumber());
    }

    @Test
    public void homeButtonAndBackShowTheHomeGrid() throws Exception {
        RootActivity root = start();
        ITelMobileDialerGUI gui = dialpad(root);
        // Puts a tab page in front of the home grid; the home button and then the back key each
        // bring the grid back.
        root.rootPage.setVisibility(android.view.View.VISIBLE);
        root.homePage.setVisibility(android.view.View.GONE);
        press(gui, R.id.home);
        assertTrue(root.isHomePageVisible());
        root.homePage.setVisibility(android.view.View.GONE);
        gui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(root.isHomePageVisible());
    }
}
