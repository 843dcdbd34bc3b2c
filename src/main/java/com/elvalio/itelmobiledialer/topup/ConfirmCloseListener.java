package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.view.View;

/**
 * Closes the confirmation and the form behind it (the form finishes on RESULT_OK).
 */
final class ConfirmCloseListener implements View.OnClickListener
{
	final ConfirmTopUpActivity activity;

	ConfirmCloseListener(ConfirmTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
