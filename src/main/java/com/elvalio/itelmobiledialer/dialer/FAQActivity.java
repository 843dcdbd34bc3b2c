/*
 * Static screen that only inflates the FAQ layout; it keeps no state and handles no input itself.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;

import com.elvalio.itelimdialer.R;

/**
 * Frequently asked questions and their answers.
 */
public class FAQActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
	}
}
