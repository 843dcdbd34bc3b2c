package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Back to the form, to change the top-up.
 */
final class ConfirmBackListener implements View.OnClickListener
{
	final ConfirmTopUpActivity activity;

	ConfirmBackListener(ConfirmTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
