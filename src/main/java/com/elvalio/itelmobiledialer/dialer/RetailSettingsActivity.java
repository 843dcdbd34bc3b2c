/*
 * Edits the dialer's switch and account settings on a preference screen and keeps each field's
 * summary in step with its value. onCreate fills the summaries from the private "MobileDialer"
 * file and registers this activity as the change listener. onPreferenceChange then rewrites a
 * summary on each edit and rejects switch IP values that are not four dot-separated numbers from 0
 * to 255. Nothing reaches the "MobileDialer" file until onOk checks the IP and port and commits
 * every field under its own keys; onCancel closes without writing there.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetailSettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    /**
     * The private "MobileDialer" file. onOk stores values here under keys that differ from the
     * preference keys: user_name is saved as username, caller_id as phone and ivr_extension as
     * ivr.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);
        setContentView(R.layout.options_layout);
        preferences = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);

        EditTextPreference switchIpPref = (EditTextPreference) findPreference("switch_ip");
        String switchIp = preferences.getString("switch_ip", "0.0.0.0");
        EditText ipAddress = switchIpPref.getEditText();
        ipAddress.setKeyListener(IpAddressKeyListener.getInstance());
        // A placeholder summary is shown when the preference's own text is null, empty or 0.0.0.0.
        // Otherwise the summary shows the value onOk last committed, read above with a default of
        // 0.0.0.0.
        if (switchIpPref != null && (switchIpPref.getText() == null || switchIpPref.getText().equals("0.0.0.0") || switchIpPref.getText().equals("")))
            switchIpPref.setSummary("No IP Specified.");
        else
            switchIpPref.setSummary(switchIp);
        switchIpPref.setOnPreferenceChangeListener(this);

        // Port, username, caller ID and IVR follow the same pattern. Each shows a placeholder when
        // its preference text is null or empty, else the value stored under its onOk key.
        String portNumber = preferences.getString("switch_port", "0");
        EditTextPreference portNumberPref = (EditTextPreference) findPreference("switch_port");
        if (portNumberPref != null && (portNumberPref.getText() == null || portNumberPref.getText().equals("")))
            portNumberPref.setSummary("No Port Specified.");
        else
            portNumberPref.setSummary(portNumber);
        portNumberPref.setOnPreferenceChangeListener(this);

        String userName = preferences.getString("username", "");
        EditTextPreference usernamePref = (EditTextPreference) findPreference("user_name");
        if (usernamePref != null && (usernamePref.getText() == null || usernamePref.getText().equals("")))
            usernamePref.setSummary("No Username Specified.");
        else
            usernamePref.setSummary(userName);
        usernamePref.setOnPreferenceChangeListener(this);

        String phone = preferences.getString("phone", "");
        EditTextPreference phonePref = (EditTextPreference) findPreference("caller_id");
        if (phonePref != null && (phonePref.getText() == null || phonePref.getText().equals("")))
            phonePref.setSummary("No Caller ID Specified.");
        else
            phonePref.setSummary(phone);
        phonePref.setOnPreferenceChangeListener(this);

        String ivrNumber = preferences.getString("ivr", "");
        EditTextPreference ivrPref = (EditTextPreference) findPreference("ivr_extension");
        if (ivrPref != null && (ivrPref.getText() == null || ivrPref.getText().equals("")))
            ivrPref.setSummary("No IVR Extension Specified.");
        else
            ivrPref.setSummary(ivrNumber);
        ivrPref.setOnPreferenceChangeListener(this);

        CheckBoxPreference autoRegCheck = (CheckBoxPreference) findPreference("auto_start_state");
        // The checkbox is registered as well, but onPreferenceChange has no branch for its key and
        // simply accepts the change.
        autoRegCheck.setOnPreferenceChangeListener(this);
        getPreferenceScreen().setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("switch_ip")) {
            if (!newValue.toString().equals("") && !newValue.toString().equals("0.0.0.0")) {

                String[] addresses = newValue.toString().split("\\.");
                // Exactly four parts are required, so 10.0.0, which has three, is rejected.
                if (addresses.length != 4) {
                    Toast.makeText(this, R.string.invalid_ip_address, Toast.LENGTH_LONG).show();
                    return false;
                }
                // wrongIp is recomputed for each part, and the loop returns at the first bad one.
                boolean wrongIp = false;
                for (int i = 0; i < addresses.length; i++) {
                    try {
                        if (Integer.valueOf(addresses[i]) > 255 || Integer.valueOf(addresses[i]) < 0) {
                            wrongIp = true;
                        } else
                            wrongIp = false;
                    } catch (Exception e) {
                        // a part that is not a number is rejected
                        wrongIp = true;
                    }
                    if (wrongIp) {
                        Toast.makeText(this, R.string.invaid_ip_address, Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                preference.setSummary(newValue.toString());
            } else {
                preference.setSummary("No IP Specified.");

            }
        } else if (preference.getKey().equals("switch_port")) {
            // The remaining text fields are not validated. Any value is accepted, and an empty one
            // shows that field's placeholder.
            if (newValue.toString().equals("")) {
                preference.setSummary("No Port Specified.");
            } else {
                preference.setSummary(newValue.toString());
            }
        } else if (preference.getKey().equals("user_name")) {
            if (newValue.toString().equals("")) {
                preference.setSummary("No Username Specified.");
            } else {
                preference.setSummary(newValue.toString());
            }
        } else if (preference.getKey().equals("caller_id")) {
            if (newValue.toString().equals("")) {
                preference.setSummary("No Caller ID Specified.");
            } else {
                preference.setSummary(newValue.toString());
            }
        } else if (preference.getKey().equals("ivr_extension")) {
            if (newValue.toString().equals("")) {
                preference.setSummary("No IVR Extension Specified.");
            } else {
                preference.setSummary(newValue.toString());
            }
        }
        // Keys without a branch, such as auto_start_state, fall through here and are accepted.
        return true;
    }

    /**
     * Runs from the layout's OK button. It reads the current widget values and shows a toast,
     * leaving the screen open, if a check fails. When both checks pass it commits all values to
     * the MobileDialer file and finishes with RESULT_OK.
     */
    public void onOk(View view) {
        EditTextPreference switchIPPref = (EditTextPreference) findPreference("switch_ip");
        EditTextPreference portNumPref = (EditTextPreference) findPreference("switch_port");
        EditTextPreference usernameEditText = (EditTextPreference) findPreference("user_name");
        EditTextPreference passwordEditText = (EditTextPreference) findPreference("password");
        EditTextPreference phoneEditText = (EditTextPreference) findPreference("caller_id");
        EditTextPreference ivrEditText = (EditTextPreference) findPreference("ivr_extension");
        CheckBoxPreference autoLoginCheckbox = (CheckBoxPreference) findPreference("auto_start_state");
        String switchIP = switchIPPref.getText();
        String portNum = portNumPref.getText();
        String username = usernameEditText.getText();
        String password = passwordEditText.getText();
        String callerId = phoneEditText.getText();
        String ivrNum = ivrEditText.getText();
        boolean autoLogin = autoLoginCheckbox.isChecked();

        Pattern ipAddressPattern = Pattern.compile(
                "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

        Matcher ipMatcher = ipAddressPattern.matcher(switchIP);
        if (!ipMatcher.matches()) {
            Toast.makeText(this, R.string.enter_valid_ip, Toast.LENGTH_LONG).show();
        } else if (portNum.equalsIgnoreCase("0")) {
            Toast.makeText(this, R.string.enter_valid_port, Toast.LENGTH_LONG).show();
        } else {
            // commit writes synchronously before finish, so the next activity can read the new
            // values. autostart stores a radio-button resource id; RootActivity reads the same key
            // with R.id.auto_start_no as its default.
            preferences.edit()
                    .putString("switch_ip", switchIP)
                    .putString("switch_port", portNum)
                    .putString("ivr", ivrNum)
                    .putString("username", username)
                    .putString("password", password)
                    .putString("phone", callerId)
                    .putInt("autostart", autoLogin ? R.id.auto_start_yes : R.id.auto_start_no)
                    .commit();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Nothing is written to the MobileDialer file. Edits the preference widgets have already
     * accepted are not undone here.
     */
    public void onCancel(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
