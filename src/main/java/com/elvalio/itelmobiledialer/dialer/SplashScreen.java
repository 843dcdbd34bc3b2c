/*
 * Splash screen that, on each creation, overwrites the op_code, username and password entries of
 * the "MobileDialer" preferences with fixed values. It then starts DialerService and listens on
 * the local "splash_intent" action through SplashScreenReceiver. postStatusUpdate posts
 * OperatorCodeTask to the main-thread handler. Dialog 100 asks for a numeric operator code, which
 * OperatorCodeOkListener and OperatorCodeCancelListener handle.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;

public class SplashScreen extends Activity {

	private OperatorCodeTask operatorCodeTask;
	SharedPreferences preferences;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		preferences = this.getSharedPreferences(
				"MobileDialer", MODE_PRIVATE );
		// commit writes synchronously, so the values are stored before DialerService is started
		// below, and any earlier values are replaced each time this activity is created.
		preferences.edit()
				.putString( "op_code", "OPERATOR_CODE_PLACEHOLDER" )
				.putString( "username", "8800000000000" )
				.putString( "password", "PASSWORD_PLACEHOLDER" )
				.commit();

		Intent intent = new Intent( this, DialerService.class );
		this.startService( intent );

		setContentView( R.layout.splash );

		// The receiver field is set by its initializer before onCreate runs, so it is non-null
		// here; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver( restartReceiver,
		        new IntentFilter( "splash_intent" ) );
		operatorCodeTask = new OperatorCodeTask( this );

		Toast.makeText( getApplicationContext(), "Hi", Toast.LENGTH_SHORT ).show();
	}

	BroadcastReceiver restartReceiver = new SplashScreenReceiver(SplashScreen.this);

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver( restartReceiver );
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Tells ForegroundTracker that the user is leaving the app, for example by pressing Home.
		ForegroundTracker.markUserLeaving();
	}

	/**
	 * Created while the activity is constructed on the main thread, so tasks posted to it run on
	 * the UI thread.
	 */
	Handler handler = new Handler();

	public final void postStatusUpdate() {
		// OperatorCodeTask runs on the UI thread at a later turn of the message loop, not inside
		// this call.
		handler.post( operatorCodeTask );
	}

	StatusUpdateTask statusUpdater = new StatusUpdateTask( this );

	@Override
	protected android.app.Dialog onCreateDialog( int id ) {
		AlertDialog dialog = null;

		switch( id ) {
			case 100:
				AlertDialog.Builder builder = new AlertDialog.Builder( this );
				builder.setIcon( R.drawable.icon );
				builder.setTitle( R.string.operator_code );
				// TYPE_CLASS_NUMBER brings up a numeric keyboard; the same EditText is given to
				// the OK listener so it can read what was entered.
				final EditText text = new EditText( this );
				text.setInputType( android.text.InputType.TYPE_CLASS_NUMBER );
				text.setHint( R.string.operator_code_hint );
				builder.setPositiveButton( android.R.string.ok, new OperatorCodeOkListener(this,text) );

				builder.setOnCancelListener( new OperatorCodeCancelListener(this) );

				dialog = builder.create();
				// The view is attached to the built AlertDialog after create, with 10 pixels of
				// spacing on each side.
				dialog.setView( text, 10, 10, 10, 10 );
				break;
		}

		return dialog;
	}

	final synchronized void restartSipProvider() {
		Intent intent = new Intent( "com.elvalio.itelmobiledialer.dialerguiintent" );
		intent.putExtra( "restart_sip_provider", "" );
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
