package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

/**
 * The settings screen: the user's credentials and the operator code. OK saves them and answers
 * RESULT_OK (noting a changed operator code in opCodeChanged); Cancel answers RESULT_CANCELED.
 * As the settings tab it saves and restarts the service's registration itself.
 */
public class Options extends Activity {
    public static boolean opCodeChanged = false;
    public static boolean sessionActive = false;

    SharedPreferences preferences;
    EditText username, password, opCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_page);
        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        username = findViewById(R.id.options_username);
        password = findViewById(R.id.options_password);
        opCode = findViewById(R.id.options_op_code);
        username.setText(preferences.getString("username", ""));
        password.setText(preferences.getString("password", ""));
        opCode.setText(preferences.getString("op_code", getString(R.string.opcode)));
    }

    public void onOk(View view) {
        String code = opCode.getText().toString().trim();
        if (!code.equals(preferences.getString("op_code", getString(R.string.opcode)))) {
            opCodeChanged = true;
        }
        preferences.edit()
                .putString("username", username.getText().toString().trim())
                .putString("password", password.getText().toString())
                .putString("op_code", code)
                .commit();
        sessionActive = true;
        setResult(RESULT_OK);
        if (getParent() != null) {
            // as the settings tab no one reads the result: the service registers with the new settings here
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent")
                    .putExtra("restart_sip_provider", ""));
        }
        close();
    }

    public void onCancel(View view) {
        setResult(RESULT_CANCELED);
        close();
    }

    /** A tab's activity stays; finishing it would finish the tab host. */
    private void close() {
        if (getParent() == null) {
            finish();
        } else {
            Toast.makeText(this, R.string.ok_button, Toast.LENGTH_SHORT).show();
        }
    }
}
