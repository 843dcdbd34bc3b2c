/*
 * Checks the invite screen: confirming dialog 101 for the checked contacts sends one sendsms
 * command on the dialerguiintent broadcast, the e-mail button with nothing checked asks for an
 * address and starts ACTION_SEND, and the balance line follows dialpad broadcasts only until the
 * activity is destroyed. Contacts come from the Phones provider registered under the contacts
 * authority.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.widget.EditText;

import com.elvalio.itelimdialer.R;

import com.elvalio.itelmobiledialer.phonebook.FakeContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {
    /**
     * Depth-first search of a view tree that returns the first EditText it meets, or null when
     * there is none, so dialogs that wrap their field in layouts still yield it.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fills the field of the newest alert dialog, presses its positive button and runs queued
     * main-looper work, so the result is in place when the caller checks it.
     */
    private static void typeAndConfirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The contacts: contact 1 has two numbers. */
    public static class Phones extends FakeContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the query selecting contact_id '1' returns rows, ids 10 and 11 with numbers
            // 5550100 and 5550177; any other selection gets an empty cursor, and the projection
            // must have four columns to fit the rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (selection.equals("contact_id = '1'")) {
                cursor.addRow(new Object[] { 10, 1, "5550100", 2 });
                cursor.addRow(new Object[] { 11, 1, "5550177", 1 });
            }
            return cursor;
        }
    }

    @Test
    public void checkedContactsGetTheSmsInviteThroughTheServiceAndATypedAddressTheMail() {
        Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        final List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));

        // Contact 1 has two numbers and contact 2 none; the to1 recipients hold just 5550100, so
        // neither 5550177 nor contact 2 adds anything.
        activity.contactIds = new ArrayList<>(Arrays.asList(1L, 2L));
        activity.showDialog(101);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The receiver was registered after setup, so the first broadcast in sent is the SMS
        // command from this dialog.
        Intent sms = sent.get(0);
        assertEquals(true, sms.hasExtra("sendsms"));
        assertArrayEquals(new String[] { "5550100" }, sms.getStringArrayExtra("to1"));
        // The body is sms_content with each match of "name" replaced by the app name; replaceAll
        // treats "name" as a regular expression.
        assertEquals(activity.getString(R.string.sms_content).replaceAll("name", activity.getString(R.string.app_name)),
                sms.getStringExtra("compose"));

        // Nothing checked: the e-mail button asks for an address.
        activity.findViewById(R.id.invite_by_email).performClick();
        // The address field is a text field with the e-mail address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).getInputType());
        typeAndConfirm("friend@example.org");
        // The mail goes out as ACTION_SEND with the typed address in the EXTRA_EMAIL array and the
        // email_subject string as its subject.
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "friend@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void statusBarFollowsTheServiceBroadcastsUntilTheScreenIsDestroyed() {
        ActivityController<InviteFriendsActivity> controller = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        InviteFriendsActivity activity = controller.get();
        // The screen listens on the dialpad filter action, not on the dialerguiintent action it
        // sends on.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter")
                .putExtra("com.elvalio.itelmobiledialer.message.update_balance", "Balance: 12.50 USD"));
        ShadowLooper.idleMainLooper();
        assertEquals("Balance: 12.50 USD", ((android.widget.TextView) activity.findViewById(R.id.info)).getText().toString());
        // After destroy, a second balance broadcast leaves the old text, so the receiver goes away
        // with the activity.
        controller.destroy();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter")
                .putExtra("com.elvalio.itelmobiledialer.message.update_balance", "Balance: 2.50 USD"));
        ShadowLooper.idleMainLooper();
        assertEquals("Balance: 12.50 USD", ((android.widget.TextView) activity.findViewById(R.id.info)).getText().toString());
    }
}
