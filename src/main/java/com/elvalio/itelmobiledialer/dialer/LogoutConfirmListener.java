package com.elvalio.itelmobiledialer.dialer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final RootActivity activity;

	LogoutConfirmListener(RootActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Session state is cleared, the STUN info file deleted and the SIP provider reset before
		// this activity finishes; the restarted app waits on its splash for the new provisioning.
		Options.sessionActive = false;
		RootActivity.showSplash = true;
		this.activity.deleteFile("STUN_INFO.txt");
		SIPProvider.getInstance().reset();
		activity.finish();

		// schedule a restart of the app one second from now
		Intent i = new Intent(activity, RootActivity.class);
		int mPendingIntentId = 123456;
		// FLAG_CANCEL_CURRENT replaces any pending restart with the same request code, so repeated
		// logouts leave one alarm.
		PendingIntent mPendingIntent = PendingIntent.getActivity(activity,
				mPendingIntentId, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake a sleeping device.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				mPendingIntent);
		Options.opCodeChanged = false;
	}
}
