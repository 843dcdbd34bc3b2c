/*
 * Runs the recharge flow in one fragment container. onCreate places RechargeOptionsFragment, and
 * each later screen is picked by navigate from the string code a fragment passes through
 * NavigationListener. Each navigation replaces the container's fragment and adds the change to the
 * back stack, so Back returns to the previous screen. Payment events from the credit card amount
 * fragment arrive through onPaymentEvent and take the same path.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.payment.CreditCardAmountFragment;
import com.elvalio.itelmobiledialer.payment.PaymentCallback;

/**
 * Hosts the recharge/ fragment screens, opened from the More menu. Fragments ask for the next screen
 * with navigate(code, data). recharge/ has no credit card amount screen, so that step uses
 * payment.CreditCardAmountFragment, whose onPaymentEvent calls come back to navigate.
 */
public class RechargeSelectionFragmentActivity extends FragmentActivity implements NavigationListener, PaymentCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_selection_fragment);
		// The options fragment is added only on a fresh start: after recreation the fragment
		// manager restores the container itself, and adding again would stack a second options
		// screen.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new RechargeOptionsFragment()).commit();
		}
	}

	@Override
	public void navigate(String code, Object data) {
		Fragment next = null;
		// code must not be null, since equals is called on it; a code matching no branch leaves
		// next null, so the screen stays as it is.
		if (code.equals("CREDITCARD_AMOUNT_SELECTION")) {
			next = new CreditCardAmountFragment();
		} else if (code.equals("credit_card_information") || code.equals("PAYPAL_INFORMATION")) {
			Bundle bundle = new Bundle();
			// Both information screens get the selected amount as text under the
			// selected_credit_amount key, so data must not be null for these two codes.
			bundle.putString(getString(R.string.selected_credit_amount), data.toString());
			next = code.equals("PAYPAL_INFORMATION") ? new PayPalInformationFragment() : new CreditCardFragment();
			next.setArguments(bundle);
		} else if (code.equals("PAYPAL_AMOUNT_SELECTION")) {
			next = new PayPalAmountFragment();
		} else if (code.equals("RECHARGE_CARD_OPTIONS")) {
			next = new CardRechargeFragment();
		} else if (code.equals("RECHARGE_HISTORY")) {
			next = new RechargeHistoryFragment();
		}
		if (next != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, next).addToBackStack(null).commit();
		}
	}

	@Override
	public void onPaymentEvent(String code, Object data) {
		// Payment events share the navigation codes, so they are handed to navigate unchanged.
		navigate(code, data);
	}
}
