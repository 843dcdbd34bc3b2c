/*
 * Routes a click on the header back view to the activity's onBackPressed, which also dismisses the
 * shared progress dialog.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;

final class BackPressListener implements View.OnClickListener
{
	final MobileTopUpActivity activity;
	
	BackPressListener(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.onBackPressed();
		
	}
}
