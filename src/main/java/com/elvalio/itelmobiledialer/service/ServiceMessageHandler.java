/*
 * Runs messages on the Looper it is given and hands each one to the static DialerService.instance,
 * chosen by msg.what. For the text-carrying codes, msg.obj holds the text. Only code 7 checks that
 * the instance exists; all other codes assume it does. Code 12 is consumed with no action, and
 * unknown codes go to the default Handler handling.
 */
package com.elvalio.itelmobiledialer.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class ServiceMessageHandler extends Handler {

	public ServiceMessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			// Codes 1 and 15 both call notifyMessage, with 0 and 1 respectively as the second
			// argument.
			DialerService.instance.notifyMessage((String) msg.obj, 0, false);
			break;
		case 2:
			DialerService.instance.markMessageSeen((String) msg.obj);
			break;
		case 3:
			DialerService.instance.handleMessageUpdate((String) msg.obj);
			break;
		case 7: {
			if (DialerService.instance != null) {
				DialerService.instance.stopSelf();
				Log.i("MobileDialer", "service stopped");
			}
			break;
		}
		case 10:
			DialerService.instance.createCallHandler();
			break;
		case 11:
			DialerService.instance.removeCallHandler();
			break;
		case 12:
			break;
		case 13:
			DialerService.instance.handleNotice((String) msg.obj);
			break;
		case 14:
			DialerService.instance.handleServerMessage((String) msg.obj);
			break;
		case 15:
			DialerService.instance.notifyMessage((String) msg.obj, 1, false);
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
