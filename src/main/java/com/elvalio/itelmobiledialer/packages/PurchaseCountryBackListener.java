/*
 * Back button handler for the country list; it hands the press to the activity's own back
 * handling.
 */
package com.elvalio.itelmobiledialer.packages;

import android.view.View;

final class PurchaseCountryBackListener implements View.OnClickListener {
	
	final PurchaseCountryFragment pcf;
	
	PurchaseCountryBackListener(final PurchaseCountryFragment fragment) {
		pcf = fragment;
	}
	
	@Override
	public final void onClick(View view) {
		pcf.getActivity().onBackPressed();
	}
}
