/*
 * When a number is picked from RateActivity's list dialog, strips every non-digit and puts the
 * result in the phone number field.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class RateDialogClickListener implements DialogInterface.OnClickListener 
{
	final RateActivity activity;
	RateDialogClickListener(RateActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
   public void onClick(DialogInterface dialog, int position)
   {
		// position indexes contactNumbers, so that list must be in the same order as the dialog
		// items.
		String phoneNumber = this.activity.contactNumbers.get(position);
         // Removes every non-digit, e.g. "+1 (555) 010-2000" becomes "15550102000".
         phoneNumber = phoneNumber.replaceAll("\\D", "");
		
         this.activity.phoneNumberField.setText(phoneNumber);
   }
}
