/*
 * Handles a tap on a number row's IMS button: it copies the button's digits tag into the details
 * fragment's selectedNumber and dispatches "startims" with the number ContactDirectory resolves
 * from it.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;

final class ImsClickListener implements View.OnClickListener
{
	final NumberListAdapter adapter;

	ImsClickListener(NumberListAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		adapter.fragment.selectedNumber = (String) view.getTag();

		adapter.fragment.dispatchAction(
				"startims", ContactDirectory.getInstance(
				adapter.fragment.getActivity()).resolveNumber(
				adapter.fragment.selectedNumber));
	}
}
