/*
 * Shows a number field, its rate text and the registration icon, and lets the user pick a contact
 * to fill the field. Typing feeds RateTextWatcher, while RateReceiver listens on the local dialpad
 * filter from onCreate until onDestroy. Balance and registration changes are posted to the handler
 * as small tasks.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactPicker;

import java.util.List;

/**
 * Call rates: type or pick a number and the service answers with its rate and the minutes the
 * balance buys.
 */
public class RateActivity extends Activity implements View.OnClickListener {

	List<String> contactNumbers;
	EditText phoneNumberField;
	TextView rateText;
	/**
	 * Created with the activity on the main thread, so the tasks posted to it run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();
	private final RateReceiver rateReceiver = new RateReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rate);
		phoneNumberField = (EditText) findViewById(R.id.rate_number);
		rateText = (TextView) findViewById(R.id.rate_text);
		phoneNumberField.addTextChangedListener(new RateTextWatcher(this));
		findViewById(R.id.rate_pick_contact).setOnClickListener(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(rateReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
		// Shows the last known balance and registration state at once, before any broadcast
		// arrives.
		updateBalance(ITelMobileDialerGUI.balanceText);
		updateRegistrationImage(SIPProvider.registered);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(rateReceiver);
		super.onDestroy();
	}

	final void updateBalance(String balance) {
		handler.post(new SetRateInfoTask(this, balance));
	}

	final void updateRegistrationImage(boolean registered) {
		handler.post(new SetRegistrationStatusTask(this, registered ? R.drawable.active : R.drawable.inactive));
	}

	/** The pick button: choose a contact. */
	@Override
	public void onClick(View view) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0 from the pick button with a chosen contact goes on; a cancelled pick is
		// ignored.
		if (requestCode != 0 || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Entry 0 is the contact's name, the numbers follow.
		contactNumbers = ContactPicker.getInstance().getPhoneNumbers(this, data.getData());
		if (contactNumbers.size() < 2) {
			Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
		} else if (contactNumbers.size() == 2) {
			// One number besides the name: non-digits are stripped, so "+1 (20) 55" becomes
			// "12055".
			phoneNumberField.setText(contactNumbers.get(1).replaceAll("\\D", ""));
		} else {
			// Removing the name leaves only numbers in contactNumbers, so a chooser index points
			// straight at its number in that list.
			String title = contactNumbers.remove(0);
			new AlertDialog.Builder(this).setTitle(title).setIcon(R.drawable.icon)
					.setItems(contactNumbers.toArray(new String[0]), new RateDialogClickListener(this)).show();
		}
	}
}
