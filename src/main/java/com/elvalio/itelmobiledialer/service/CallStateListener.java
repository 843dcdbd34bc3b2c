/*
 * Mirrors the phone's GSM call state into the static DialerService.phoneCallActive flag. The flag
 * is true for ringing or off-hook and false for idle. When a SIP call is in the _200_OK state, it
 * also sets sipProvider.gsmCallActive to true when the phone goes off-hook and back to false when
 * it goes idle.
 */
package com.elvalio.itelmobiledialer.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;

final class CallStateListener extends PhoneStateListener {

    final DialerService dialerService;

    CallStateListener(final DialerService dialerService) {
        super();
        this.dialerService = dialerService;
    }

    @Override
    public final void onCallStateChanged(final int state, final String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        // Any non-idle state, ringing included, counts as an active phone call.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            DialerService.phoneCallActive = false;
        } else {
            DialerService.phoneCallActive = true;
        }

        // Ringing never changes gsmCallActive; only off-hook and idle do, and only while a SIP
        // provider exists.
        if ((state == TelephonyManager.CALL_STATE_OFFHOOK)
                && (dialerService.sipProvider != null)
                && (SIPProvider.callState == CallState._200_OK)) {
            dialerService.sipProvider.gsmCallActive = true;

        } else if ((state == TelephonyManager.CALL_STATE_IDLE) && (dialerService.sipProvider != null)) {

            if (SIPProvider.callState == CallState._200_OK) {
                dialerService.sipProvider.gsmCallActive = false;
            }
        }
    }

}
