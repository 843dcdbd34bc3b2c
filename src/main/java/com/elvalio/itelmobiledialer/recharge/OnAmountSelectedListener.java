package com.elvalio.itelmobiledialer.recharge;

/**
 * Receives the chosen label, e.g. "$10"; PayPalAmountFragment strips the "$" itself.
 */
public abstract interface OnAmountSelectedListener {
	
	public abstract void onAmountSelected(String amount);
	
}
