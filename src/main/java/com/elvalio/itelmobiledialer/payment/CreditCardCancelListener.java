/*
 * Cancel button handler for the card details screen; it pops the back stack, which returns to the
 * screen that opened it.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;

final class CreditCardCancelListener implements View.OnClickListener {
	
	final CreditCardInfoFragment fragment;
	
	CreditCardCancelListener(final CreditCardInfoFragment cci) {
		fragment = cci;
	}
	
	@Override
	public final void onClick(View v) {
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
}
