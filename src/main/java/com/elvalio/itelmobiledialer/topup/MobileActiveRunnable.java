package com.elvalio.itelmobiledialer.topup;

import com.elvalio.itelimdialer.R;

/**
 * Sets the registration icon (active or inactive drawable) in the header.
 */
final class MobileActiveRunnable implements Runnable
{
	final MobileTopUpActivity activity;
	final int drawable;

	MobileActiveRunnable(MobileTopUpActivity activity, int drawable)
	{
		this.activity=activity;
		this.drawable=drawable;
	}

	@Override
	public void run()
	{
		activity.findViewById(R.id.registration_status).setBackgroundResource(drawable);
	}
}
