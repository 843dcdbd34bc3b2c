package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

/**
 * "Callthrough" in the routing dialog 14: dials the operator's access number (a resource of the
 * operator's build, like its operator code) as a GSM call, then, after pauses, the PIN (DID authentication type 1), the PIN and the password (type 2), and the
 * number, each ended by "#".
 */
final class CallthroughRoutingListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;

    CallthroughRoutingListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StunInfo stunInfo = SIPProvider.getStunInfo();
        StringBuilder dial = new StringBuilder(gui.getString(R.string.callthrough_number)).append(',');
        if (stunInfo.DID_AUTHENTICATION_TYPE == 1 || stunInfo.DID_AUTHENTICATION_TYPE == 2)
            dial.append(gui.preferences.getString("PIN", "")).append("#,");
        if (stunInfo.DID_AUTHENTICATION_TYPE == 2)
            dial.append(gui.preferences.getString("pass", "")).append("#,");
        dial.append(gui.getNumber().replaceAll("[^0-9*#+]", "")).append('#');
        gui.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", dial.toString(), null)));
        gui.setNumber("");
    }

}
