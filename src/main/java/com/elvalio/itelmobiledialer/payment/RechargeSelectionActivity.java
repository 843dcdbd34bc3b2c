/*
 * Presents the three recharge methods, card, PayPal and voucher, as tappable layouts and opens the
 * matching payment activity; the home view has its own back listener.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.elvalio.itelimdialer.R;

public class RechargeSelectionActivity extends Activity implements View.OnClickListener {
	
	protected RelativeLayout creditCardLayout;
	protected RelativeLayout voucherLayout;
	protected RelativeLayout paypalLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_selection);

		creditCardLayout = (RelativeLayout)findViewById(R.id.rl_credit_card);
		paypalLayout = (RelativeLayout)findViewById(R.id.rl_paypal);
		voucherLayout = (RelativeLayout)findViewById(R.id.rl_voucher);

		creditCardLayout.setOnClickListener(this);
		paypalLayout.setOnClickListener(this);
		voucherLayout.setOnClickListener(this);
		
		findViewById(R.id.home).setOnClickListener(new RechargeSelectionBackListener(this));
		
	}

	/**
	 * Dispatches on the tapped view's id; each case starts its activity on top of this one, which
	 * stays on the stack for Back.
	 */
	@Override
	public void onClick(View view){
		switch(view.getId()){
		// Braces give each case its own scope for its Intent variable, and the break after each
		// block keeps cases from falling through.
		case(R.id.rl_credit_card):{
			Intent creditCardIntent = new Intent(this, CreditCardPaymentActivity.class);	    
			startActivity(creditCardIntent);
		}
		break;
		case(R.id.rl_paypal):{
			Intent paypalIntent = new Intent(this, PaypalPaymentActivity.class);	    
			startActivity(paypalIntent);
		}
		break;
		case(R.id.rl_voucher):{
			Intent voucherIntent = new Intent(this, VoucherPaymentActivity.class);	    
			startActivity(voucherIntent);
		}
		break;
		}
	}

	/**
	 * Both menu methods only defer to Activity's defaults.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
