package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The dialer's local broadcast: a new balance goes to the status text, a registration change to
 * the status icon.
 */
final class MobileDialpadReceiver extends BroadcastReceiver
{
	final MobileTopUpActivity activity;

	MobileDialpadReceiver(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle extras=intent.getExtras();
		if(extras==null) return;
		if(extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance"))
			activity.setStatusText(extras.getString("com.elvalio.itelmobiledialer.message.update_balance"));
		else if(extras.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image"))
			activity.setActiveState(extras.getBoolean("com.elvalio.itelmobiledialer.message.update_registration_image"));
	}
}
