/*
 * Receives a chosen amount string; PayPalAmountFragment implements it for its dial.
 */
package com.elvalio.itelmobiledialer.recharge;

public interface OnAmountSelectedListener {
	
	void onAmountSelected(String amount);
	
}
