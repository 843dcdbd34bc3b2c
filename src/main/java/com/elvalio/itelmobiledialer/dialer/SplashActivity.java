/*
 * Launch screen that starts DialerService, binds to it through DialerServiceConnector and
 * broadcasts a restart_sip_provider request to the dialer GUI on every resume. It also listens on
 * the local "splash_intent" action through SplashRestartReceiver, and onDestroy releases both the
 * receiver and the binding.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.DialerServiceConnector;

public class SplashActivity extends android.app.Activity {

	private DialerServiceConnector serviceStarter = null;
	private Intent serviceIntent;
	public static boolean firstLaunch = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.splash );
	
		LocalBroadcastManager.getInstance(this).registerReceiver(restartReceiver,
		        new IntentFilter( "splash_intent" ) );
		serviceIntent = new Intent(SplashActivity.this, DialerService.class);
		startService(serviceIntent);
		// The connector returned here is kept so that onDestroy can unbind it; the null check
		// there covers an activity destroyed before this line ran.
		serviceStarter = new DialerServiceConnector(SplashActivity.this).bindService();
	}

	

	/**
	 * Built when the activity is constructed, before onCreate registers it.
	 */
	BroadcastReceiver restartReceiver = new SplashRestartReceiver(SplashActivity.this);

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so each return to this
		// screen asks for another SIP provider restart.
		restartSipProvider();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver( restartReceiver );
		if( serviceStarter != null ) {
			serviceStarter.unbindService();
		}
		super.onDestroy();
	}

	private synchronized void restartSipProvider() {
		Intent intent = new Intent( "com.elvalio.itelmobiledialer.dialerguiintent" );
		intent.putExtra( "restart_sip_provider", "" );
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
