/*
 * Closes the credit card screen when its cancel button is pressed, by popping the top entry of the
 * host activity's fragment back stack.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener {

	final CreditCardFragment fragment;
	
	CancelClickListener(CreditCardFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
}
