/*
 * Handles a tap on a row's SMS button: it stores the button's digits tag as selectedNumber and
 * dispatches "startsms" with that number, without resolving it through ContactDirectory.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

final class SmsClickListener implements View.OnClickListener
{
	final NumberListAdapter adapter;

	SmsClickListener(NumberListAdapter numberListAdapter)
	{
		super();
		adapter = numberListAdapter;
	}

	@Override
	public void onClick(View view)
	{
		adapter.fragment.selectedNumber = (String) view.getTag();
		adapter.fragment.dispatchAction("startsms",	adapter.fragment.selectedNumber);
	}
}
