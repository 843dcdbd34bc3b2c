/*
 * Sets up the voucher recharge form, keeping the card number and password fields where
 * VoucherConfirmListener reads them, and wires Confirm and Back to their listeners.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.elvalio.itelimdialer.R;

public class VoucherPaymentActivity extends Activity {
	
    EditText cardNumberField;
    EditText passwordField;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_voucher_payment);
		
		cardNumberField = (EditText)findViewById(R.id.card_number);
		passwordField = (EditText)findViewById(R.id.password);
		
		findViewById(R.id.confirm_button)
		.setOnClickListener(new VoucherConfirmListener(this));
		
		findViewById(R.id.back).setOnClickListener(new VoucherPaymentBackListener(this));
	}
	
}
