/*
 * Receives a result on the given handler and, whatever the code or data, clears the activity's
 * waitingForResult flag and closes the option tabs through resetOptions.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class SendMessageResultReceiver extends ResultReceiver {
	
	final MessageTouchListener listener;

	SendMessageResultReceiver(MessageTouchListener listener, Handler handler) {
		super(handler);
		this.listener = listener;
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		listener.activity.waitingForResult = false;
		listener.activity.resetOptions();
	}
	
}
