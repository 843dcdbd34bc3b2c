/*
 * Back button handler for the purchase confirmation screen; it pops the latest back-stack
 * transaction, which returns to the screen before it.
 */
package com.elvalio.itelmobiledialer.packages;

import android.view.View;

final class PurchaseConfirmBackListener implements View.OnClickListener {
	
	final PurchaseConfirmFragment pcf;
	
	PurchaseConfirmBackListener(final PurchaseConfirmFragment fragment) {
		pcf = fragment;
	}
	
	@Override
	public final void onClick(View view) {
		pcf.getActivity().getSupportFragmentManager().popBackStack();
	}
}
