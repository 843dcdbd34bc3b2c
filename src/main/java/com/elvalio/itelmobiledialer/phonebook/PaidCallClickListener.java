/*
 * Handles a tap on a number row's paid-call button: it copies the button's digits tag into the
 * details fragment's selectedNumber and dispatches "startpaidcall" with ContactDirectory's
 * resolved form of that number.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;

final class PaidCallClickListener implements View.OnClickListener
{

	final NumberListAdapter adapter;

	PaidCallClickListener(NumberListAdapter numberListAdapter)
	{
		super();
		adapter = numberListAdapter;
	}

	@Override
	public void onClick(View view)
	{
		adapter.fragment.selectedNumber = (String) view.getTag();
		adapter.fragment.dispatchAction("startpaidcall",ContactDirectory.getInstance(
				adapter.fragment.getActivity()).resolveNumber(
				adapter.fragment.selectedNumber));
	}
}
