package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

/**
 * Takes the platform's answer to the signup SMS, either as an incoming SMS or as the service's
 * local "signupintent" with the text in "message": "username=...,password=...". The account is
 * stored and the SIP provider restarted with it; any other answer offers the resend button.
 */
final class SmsReceiverHandler extends BroadcastReceiver {
	final SignupActivityWithSMS activity;

	SmsReceiverHandler(SignupActivityWithSMS activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String text = intent.getStringExtra("message");
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			StringBuilder body = new StringBuilder();
			for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
				body.append(sms.getMessageBody());
			}
			text = body.toString();
		}
		if (text == null || this.activity.responseReceived) {
			return;
		}
		String username = null;
		String password = null;
		for (String pair : text.trim().split(",")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2 && keyValue[0].trim().equals("username")) {
				username = keyValue[1].trim();
			} else if (keyValue.length == 2 && keyValue[0].trim().equals("password")) {
				password = keyValue[1].trim();
			}
		}
		this.activity.responseReceived = true;
		this.activity.dismissProgress();
		if (username == null || password == null || username.length() == 0) {
			Toast.makeText(this.activity, R.string.signup_failed, Toast.LENGTH_LONG).show();
			SignupActivityWithSMS.showResendButton(this.activity);
			return;
		}
		this.activity.preferences.edit().putString("username", username).putString("password", password).commit();
		SignupActivityWithSMS.sendIntentMessageToDialer(this.activity, "restart_sip_provider", "");
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
