/*
 * Lets the user invite contacts to the app by SMS or email. onCreate sets up a ViewPager with
 * InvitePagerAdapter, registers a local receiver for dialpad intents, and posts the balance text
 * and registration icon through a Handler. Dialogs are built by id in onCreateDialog: 101 and 102
 * confirm sending to contactIds, and 103 and 104 ask for a number or address to be typed. The menu
 * rebuilds 103 or 104 each time it is used. The static sendSmsInvites and sendEmailInvites turn
 * contact ids into addresses; SMS goes out as a local broadcast and email as an ACTION_SEND
 * activity.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;

import java.util.ArrayList;

public class InviteFriendsActivity extends FragmentActivity {

	static Context appContext;
	private ViewPager viewPager;

	/**
	 * The receiver is created with the activity, registered in onCreate and unregistered in
	 * onDestroy, so LocalBroadcastManager drops its reference to this activity when the screen is
	 * destroyed.
	 */
	private BroadcastReceiver dialpadReceiver = new DialpadIntentReceiver(this);
	private Handler handler;
	private android.support.v4.app.FragmentPagerAdapter pagerAdapter;

	/**
	 * Cleared in onDestroy so the static field does not keep the listener alive after this screen
	 * is gone.
	 */
	static com.elvalio.itelmobiledialer.util.ListScrollListener scrollListener;

	/**
	 * Ids of the chosen contacts; the loop in dialog 102 reads it, so it must be non-null before
	 * showDialog(102) runs.
	 */
	ArrayList<Long> contactIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends_main_layout);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerAdapter = new InvitePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The handler must exist before the two calls below, because setStatusText and
		// setRegistrationIcon post to it; it is bound to the main thread, so the posted updates
		// run there.
		handler = new Handler();

		LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
		this.setStatusText(ITelMobileDialerGUI.balanceText);
		this.setRegistrationIcon(SIPProvider.registrationStatus);
		// INVISIBLE rather than GONE keeps the icon's space in the layout when VoIP is off.
		if (!SIPProvider.getConfig().VOIP) {
			findViewById(R.id.registration_status).setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		scrollListener = null;
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder builder;
		switch (id) {
		case 101:
			builder = new AlertDialog.Builder(this);
			return builder
					.setIcon(R.drawable.icon)
					.setMessage(getString(R.string.send_sms_confirmation))
					.setTitle(getString(R.string.send_sms_title))
					.setPositiveButton(getString(R.string.yes_button),
							new SendSmsConfirmListener(this))
					.setNegativeButton(getString(R.string.no_button), null)
					.create();
		case 102:
			final ArrayList<String> emails = new ArrayList<String>();
			for (int i = 0; i < contactIds.size(); i++) {

				String addr = ContactHelper.getEmailAddress(
						this, contactIds.get(i));
				if (addr != null)
					emails.add(addr);
			}

			// When none of the chosen contacts has an email address, a toast is shown and null is
			// returned, so no dialog appears.
			if (emails.size() == 0) {
				Toast.makeText(this, getString(R.string.no_email_alert),
						2000).show();
				return null;
			}
			builder = new AlertDialog.Builder(this);
			return builder
					.setIcon(R.drawable.icon)
					.setMessage(getString(R.string.send_email_confirmation))
					.setTitle(getString(R.string.send_email_title))
					.setPositiveButton(getString(R.string.yes_button),
							new SendEmailConfirmListener(this))
					.setNegativeButton(getString(R.string.no_button), null)
					.create();

		case 103:
			String title = getString(R.string.enter_number_title);
			String content = getString(R.string.enter_number_content);

			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon).setTitle(title);

			EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			input.setHint(content);
			builder.setPositiveButton(android.R.string.ok,
					new NumberEntryOkListener(this, input));
			// Dialog 103 has no negative button, so backing out reaches NumberEntryCancelListener
			// only through this cancel listener.
			builder.setOnCancelListener(new NumberEntryCancelListener(this));
			AlertDialog numberDialog = builder.create();
			// The input view is set after create() so that 10-pixel spacing can be given on each
			// side.
			numberDialog.setView(input, 10, 10, 10, 10);
			return numberDialog;
		case 104:

			title = getString(R.string.enter_email_title);
			content = getString(R.string.enter_email_content);

			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon).setTitle(title);

			input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			input.setHint(content);
			builder.setPositiveButton(android.R.string.ok,
					new EmailEntryOkListener(this, input));
			builder.setNegativeButton(R.string.cancel,
					new EmailEntryNegativeListener(this));
			builder.setOnCancelListener(new EmailEntryCancelListener(this));
			AlertDialog emailDialog = builder.create();
			emailDialog.setView(input, 10, 10, 10, 10);
			return emailDialog;

		}

		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.send_sms:
			// removeDialog discards the cached dialog, so showDialog builds a fresh one with an
			// empty field; without it, the first instance and its old text would be reused. The
			// send_sms item opens number entry (103), not the confirmation (101).
			removeDialog(103);
			showDialog(103);
			break;
		case R.id.send_email:
			removeDialog(104);
			showDialog(104);
			break;

		}

		// Both handled and unhandled items fall through to super, so super decides the return
		// value.
		return super.onOptionsItemSelected(item);
	}

	public final void setStatusText(String statusText) {
		handler.post(new StatusTextUpdater(this, statusText));
	}

	public final void setRegistrationIcon(boolean registered) {
		final int iconId;
		iconId = registered ? R.drawable.active : R.drawable.inactive;

		handler.post(new RegistrationIconUpdater(this, iconId));
	}

	/**
	 * Each contact's phone rows are queried sorted by number, and only the first is kept. For
	 * example, with ids [5, 9] where contact 9 has no phone, recipients holds one number. When no
	 * contact has a number, nothing is broadcast.
	 */
	static void sendSmsInvites(InviteFriendsActivity activity, ArrayList<Long> ids) {
		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 0; i < ids.size(); i++) {
			long contactId = ids.get(i);
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = { "_id", "contact_id", "data1", "data2" };
			String selection = "contact_id = '" + contactId + "'";
			Cursor cursor = activity.getContentResolver().query(uri,
					projection, selection, null, "data1 COLLATE LOCALIZED ASC");
			Log.d("result found", "" + cursor.getCount());
			int columnIndex = cursor.getColumnIndex("data1");

			// only the first phone number of each contact is used
			String number;
			if (cursor.moveToNext()) {
				number = cursor.getString(columnIndex);
			} else {
				number = null;
			}
			cursor.close();
			if (number != null)
				numbers.add(number);
		}

		if (numbers.size() != 0) {
			String[] recipients = numbers.toArray(new String[numbers.size()]);
			Intent intent = new Intent(
					"com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra("sendsms", "");
			intent.putExtra("to1", recipients);
			// replaceAll swaps every occurrence of "name" in the template for the app name. The
			// email body below uses the same text.
			intent.putExtra("compose",
					activity.getString(R.string.sms_content).replaceAll("name",
							activity.getString(R.string.app_name)));
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}

	/**
	 * Contacts without an address are skipped. If none remain, no email activity is started.
	 */
	static void sendEmailInvites(InviteFriendsActivity activity, ArrayList<Long> ids) {
		ArrayList<String> emails = new ArrayList<String>();
		for (int i = 0; i < ids.size(); i++) {
			String addr = ContactHelper.getEmailAddress(activity,
					ids.get(i).longValue());
			if (addr != null)
				emails.add(addr);
		}

		if (emails.size() != 0) {
			String[] recipients = emails.toArray(new String[emails.size()]);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					activity.getString(R.string.email_subject));
			intent.putExtra(Intent.EXTRA_TEXT,
					activity.getString(R.string.sms_content).replaceAll("name",
							activity.getString(R.string.app_name)));
			intent.putExtra(Intent.EXTRA_EMAIL, recipients);
			activity.startActivity(intent);
		}
	}
}
