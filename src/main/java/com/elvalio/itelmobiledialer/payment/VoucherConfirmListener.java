/*
 * Validates the voucher form when Confirm is tapped, checking the card number and then the
 * password. The first empty field gets a toast, and with both filled an under-construction toast
 * is shown.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class VoucherConfirmListener implements View.OnClickListener {
	
	final VoucherPaymentActivity voucherPayAct;
	
	VoucherConfirmListener(final VoucherPaymentActivity vpa){
		voucherPayAct = vpa;
	}

	@Override
	public final void onClick(View v) {
		
		// Reads the activity's package-private fields, which are set in its onCreate; a null field
		// counts as empty.
		if (voucherPayAct.cardNumberField!=null && voucherPayAct.cardNumberField.getText().length()!=0){
			if (voucherPayAct.passwordField!=null && voucherPayAct.passwordField.getText().length()!=0){
				Toast.makeText(voucherPayAct.getApplicationContext(), R.string.under_construction, Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(voucherPayAct.getApplicationContext(), "Password cannot be empty.", Toast.LENGTH_SHORT).show();
			}
		}
		else{
			Toast.makeText(voucherPayAct.getApplicationContext(), "Card number cannot be empty.", Toast.LENGTH_SHORT).show();
		}
		
	}

}
