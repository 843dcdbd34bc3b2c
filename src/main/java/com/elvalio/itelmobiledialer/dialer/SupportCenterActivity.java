/*
 * Support screen with call and chat buttons and a back control, each wired to its own listener
 * that holds this activity. sendIntentMessageToDialer forwards one key/value pair to the
 * dialer-GUI receivers over a local broadcast.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.LinearLayout;

import com.elvalio.itelimdialer.R;

public class SupportCenterActivity extends android.app.Activity {

	LinearLayout callButton;
	LinearLayout chatButton;

	static void sendIntentMessageToDialer( SupportCenterActivity activity, String key, String value ) {
		Intent intent = new Intent( "com.elvalio.itelmobiledialer.dialerguiintent" );
		intent.putExtra( key, value );
		LocalBroadcastManager.getInstance( activity ).sendBroadcast( intent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The title bar is removed before setContentView, which Android requires for window
		// features.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.activity_support_center );

		callButton = (LinearLayout) findViewById( R.id.support_call );
		callButton.setOnClickListener( new CallSupportListener(this) );

		chatButton = (LinearLayout) findViewById( R.id.support_chat );
		chatButton.setOnClickListener( new ChatSupportListener(this) );

		findViewById( R.id.back ).setOnClickListener( new BackClickListener(this) );
	}
}
