/*
 * Checks RetailSettingsActivity's validation and saving: EditTextPreference values are set
 * directly, retail_ok or retail_cancel is clicked, and then the toast, the finishing state, the
 * result code and the MobileDialer preferences are read. Values stay in place between clicks, so
 * the first test builds up a valid form one step at a time and changes only the field under test.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RetailSettingsActivityTest {
    /**
     * EditTextPreference.setText stores the value without calling the change listener, so
     * validation runs only when OK is clicked.
     */
    private static void set(RetailSettingsActivity activity, String key, String value) {
        ((EditTextPreference) activity.findPreference(key)).setText(value);
    }

    @Test
    public void okRejectsABadIpOrPortZeroAndSavesGoodValues() {
        RetailSettingsActivity activity = Robolectric.buildActivity(RetailSettingsActivity.class).setup().get();
        set(activity, "switch_ip", "10.0.0.300");
        set(activity, "switch_port", "5060");
        // The last part, 300, is above 255, so OK shows the enter_valid_ip toast and the screen
        // stays open.
        activity.findViewById(R.id.retail_ok).performClick();
        assertEquals(activity.getString(R.string.enter_valid_ip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        set(activity, "switch_ip", "127.0.0.1");
        set(activity, "switch_port", "0");
        // With a valid address, port 0 is refused with the enter_valid_port toast, so the port is
        // checked after the address.
        activity.findViewById(R.id.retail_ok).performClick();
        assertEquals(activity.getString(R.string.enter_valid_port), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        set(activity, "switch_port", "5060");
        set(activity, "user_name", "1001");
        set(activity, "password", "pass1001");
        set(activity, "caller_id", "5550100");
        set(activity, "ivr_extension", "200");
        // Every field now holds a valid value, so OK sets RESULT_OK, saves the values and
        // finishes.
        activity.findViewById(R.id.retail_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        SharedPreferences prefs = activity.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        assertEquals("127.0.0.1", prefs.getString("switch_ip", null));
        assertEquals("5060", prefs.getString("switch_port", null));
        // The saved keys differ from the preference keys: user_name is stored as username and
        // ivr_extension as ivr.
        assertEquals("1001", prefs.getString("username", null));
        assertEquals("200", prefs.getString("ivr", null));
        // With no auto-start choice made in this test, the stored autostart value is the view id
        // R.id.auto_start_no and not a flag.
        assertEquals(R.id.auto_start_no, prefs.getInt("autostart", 0));
    }

    @Test
    public void anIpWithAPartAbove255IsRejectedWhileTyped() {
        RetailSettingsActivity activity = Robolectric.buildActivity(RetailSettingsActivity.class).setup().get();
        EditTextPreference ip = (EditTextPreference) activity.findPreference("switch_ip");
        assertFalse(activity.onPreferenceChange(ip, "1.2.3.256"));
        assertFalse(activity.onPreferenceChange(ip, "1.2.3"));
        assertTrue(activity.onPreferenceChange(ip, "1.2.3.4"));
        assertEquals("1.2.3.4", ip.getSummary());
    }

    @Test
    public void cancelSavesNothing() {
        RetailSettingsActivity activity = Robolectric.buildActivity(RetailSettingsActivity.class).setup().get();
        activity.findViewById(R.id.retail_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        // No switch_ip key exists after cancel, which shows that nothing was written to
        // MobileDialer.
        assertFalse(activity.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).contains("switch_ip"));
    }
}
