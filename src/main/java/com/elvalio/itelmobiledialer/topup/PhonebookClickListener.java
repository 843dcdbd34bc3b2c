/*
 * Opens the contact picker with request code 12321, which MobileTopUpActivity.onActivityResult
 * matches to put the picked digits into the mobile field.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactPicker;

final class PhonebookClickListener implements View.OnClickListener
{
	final MobileTopUpActivity activity;
	
	PhonebookClickListener(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void onClick(View v)
	{
		ContactPicker.getInstance().pickContact(activity, 12321);
		
	}
}
