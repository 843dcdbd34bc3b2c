package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.elvalio.itelimdialer.R;

/**
 * The earlier referral screen: the campaign text and a back button.
 */
public class ReferralActivityPrev extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_referral_prev);
		findViewById(R.id.back).setOnClickListener(new PrevBackClickListener(this));
	}
}
