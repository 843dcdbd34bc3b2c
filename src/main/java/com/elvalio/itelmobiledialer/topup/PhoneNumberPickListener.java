/*
 * Copies the tapped dialog row into the mobile field; which is shifted by one because dialogItems
 * starts with the dialog title.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;

final class PhoneNumberPickListener implements android.content.DialogInterface.OnClickListener
{
	final MobileTopUpActivity activity;
	
	PhoneNumberPickListener(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.mobileInput.setText(activity.dialogItems.get(1+which));		
	}
}
