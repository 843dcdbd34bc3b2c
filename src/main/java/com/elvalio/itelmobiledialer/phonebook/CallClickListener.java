/*
 * Handles a tap on a number row's free-call icon: it copies the icon's tag into the details
 * fragment's selectedNumber and dispatches "startcall" with the number ContactDirectory resolves
 * from it.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;

final class CallClickListener implements View.OnClickListener
{
	final NumberListAdapter adapter;

	CallClickListener(NumberListAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		// The tag holds the row's number with every non-digit removed, as NumberListAdapter sets
		// it.
		adapter.fragment.selectedNumber = (String) view.getTag();
		adapter.fragment.dispatchAction("startcall",ContactDirectory.getInstance(adapter.fragment.getActivity()).resolveNumber(adapter.fragment.selectedNumber));
	}
}
