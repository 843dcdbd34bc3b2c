package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK in the operator code dialog 3: stores the typed code as "op_code" and restarts the SIP
 * provider, which loads the provisioning for it. An empty field changes nothing.
 */
final class OperatorCodeListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;
    final EditText editor;

    OperatorCodeListener(final ITelMobileDialerGUI gui, final EditText editor) {
        this.gui = gui;
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String code = editor.getText().toString().trim();
        if (code.length() > 0) {
            gui.preferences.edit().putString("op_code", code).commit();
            gui.broadcastDialerEvent("restart_sip_provider", "");
        }
    }

}
