/*
 * Forwards each selection to MobileTopUpActivity.loadOperators by position; clearing the selection
 * does nothing.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen country loads its operators.
 */
final class CountrySelectedListener implements AdapterView.OnItemSelectedListener
{
	final MobileTopUpActivity activity;

	CountrySelectedListener(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The position, not the item, is passed on, so it indexes whatever list loadOperators
		// reads.
		MobileTopUpActivity.loadOperators(activity, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
