/*
 * Hosts the recharge screens as fragments in one container and routes between them. On a fresh
 * start it shows PaymentOptionsFragment. As the PaymentCallback the fragments call, it then maps
 * each event code to a new fragment that replaces the current one. Every switch is added to the
 * back stack, so Back returns to the screen before.
 */
package com.elvalio.itelmobiledialer.payment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.elvalio.itelimdialer.R;

public class RechargeSelectionFragmentActivity extends FragmentActivity implements PaymentCallback {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recharge_selection_fragment);	
		
		// If the layout lacks fragment_container, no first fragment is added.
		if (findViewById(R.id.fragment_container) != null) {

			// However, if we're being restored from a previous state,
			// then we don't need to do anything and should return or else
			// we could end up with overlapping fragments.
			if (savedInstanceState != null) {
				return;
			}
			
			PaymentOptionsFragment firstFragment = new PaymentOptionsFragment();
			// Not added to the back stack, so Back from this first screen leaves the activity.
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment).commit();
		}
	}

	@Override
	public final void onPaymentEvent(String eventCode, Object eventObject) {
		if (eventCode.equals("CREDITCARD_AMOUNT_SELECTION")){
			CreditCardAmountFragment newFragment = new CreditCardAmountFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		// SMART_CARD and RECHARGE_CARD_OPTIONS both open CardRechargeFragment.
		if (eventCode.equals("SMART_CARD")){
			CardRechargeFragment newFragment = new CardRechargeFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		if (eventCode.equals("credit_card_information")){
			Bundle bundle = new Bundle();
			Log.d("Corin",eventObject.toString());
			// Only this event and PAYPAL_INFORMATION use eventObject, and it must be non-null. Its
			// string form is stored under the selected_credit_amount key that
			// CreditCardInfoFragment reads in onCreate, for example "15" from
			// CreditCardAmountFragment.
			bundle.putString(this.getString(R.string.selected_credit_amount), eventObject.toString());
			CreditCardInfoFragment newFragment = new CreditCardInfoFragment();
			newFragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		if (eventCode.equals("PAYPAL_INFORMATION")){
			Bundle bundle = new Bundle();
			Log.d("Corin",eventObject.toString());
			// Stored under the same key as the card path.
			bundle.putString(this.getString(R.string.selected_credit_amount), eventObject.toString());
			PaypalInformationFragment newFragment  = new PaypalInformationFragment();
			newFragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		if (eventCode.equals("PAYPAL_AMOUNT_SELECTION")){
			PaypalAmountFragment newFragment  = new PaypalAmountFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		if (eventCode.equals("RECHARGE_HISTORY")){
			RechargeHistoryFragment newFragment = new RechargeHistoryFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();			
		}
		if (eventCode.equals("RECHARGE_CARD_OPTIONS")){
			CardRechargeFragment newFragment = new CardRechargeFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		
	}
}
