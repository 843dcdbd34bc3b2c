/*
 * Updates RateActivity from broadcasts: the rate text for the dialpad action, then balance or
 * registration image from the extras of any intent.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class RateReceiver extends BroadcastReceiver
{
	final RateActivity activity;
	RateReceiver(RateActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) 
    {
		if (intent.getAction() == "com.elvalio.dialer.dialpad_intent_filter") {
			
			String rateDuration = intent.getStringExtra("rate_duration");
			
			if (rateDuration != null) {
				
				// An "undefined" reply in any letter case is shown as "Rate Not Available".
				if (rateDuration.equalsIgnoreCase("undefined")) {
					rateDuration = "Rate Not Available";
				}
				
				final int length = this.activity.phoneNumberField.getText().length();
				// The rate is shown only while a number is entered, so a reply that arrives after
				// the field was cleared leaves the rate text empty.
				if (length > 0) {
					this.activity.rateText.setText(rateDuration);
				}
							
			}
		}
		// Runs for every intent, whatever its action.
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// If both keys are present only the balance is handled.
			if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
				String balance = extras.getString("com.elvalio.itelmobiledialer.message.update_balance");
				this.activity.updateBalance(balance);
			} else if(extras.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
				final boolean isRegistered = extras.getBoolean("com.elvalio.itelmobiledialer.message.update_registration_image");
				this.activity.updateRegistrationImage(isRegistered);
			}
		}
    }

}
