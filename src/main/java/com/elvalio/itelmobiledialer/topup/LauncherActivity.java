/*
 * Entry activity that only opens the top-up history screen on creation; it does not finish itself
 * afterwards.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		startActivity(new Intent(this, TopUpLogReportActivity.class));
	
	}
}
