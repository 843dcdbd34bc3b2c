/*
 * Hands the chosen operator's name, not its position, to MobileTopUpActivity.showServiceTypes;
 * clearing the selection changes nothing.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen operator shows its service types.
 */
final class OperatorSelectedListener implements AdapterView.OnItemSelectedListener
{
	final MobileTopUpActivity activity;

	OperatorSelectedListener(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The item's toString text is what showServiceTypes receives.
		MobileTopUpActivity.showServiceTypes(activity, parent.getItemAtPosition(position).toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
