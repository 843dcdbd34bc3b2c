/*
 * Checks the rate screen: typing a number sends get_rate_duration on the dialerguiintent
 * broadcast, and replies on the dialpad filter action set the rate, balance and registration
 * views. A cleared field ignores late replies, and the last test runs the real DialerService
 * against a local OperatorPlatform, signed in as 1001.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.platform.OperatorPlatform;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
    /**
     * Sends one extra on the action the screen listens to, then idles the main looper so its
     * receiver has run before the caller asserts; a Boolean goes in as a boolean and any other
     * value is cast to String.
     */
    private static void reply(Context context, String key, Object value) {
        Intent intent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedNumberAsksForItsRateAndShowsTheReply() {
        RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
        final List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));

        // Setting the text is enough to send the request; the newest sent intent carries the full
        // number.
        activity.phoneNumberField.setText("4420");
        ShadowLooper.idleMainLooper();
        assertEquals("4420", sent.get(sent.size() - 1).getStringExtra("get_rate_duration"));

        // A reply is shown as given, except "undefined", which becomes "Rate Not Available".
        reply(activity, "rate_duration", "0.05 USD/min, 250 min");
        assertEquals("0.05 USD/min, 250 min", activity.rateText.getText().toString());
        reply(activity, "rate_duration", "undefined");
        assertEquals("Rate Not Available", activity.rateText.getText().toString());

        reply(activity, "com.elvalio.itelmobiledialer.message.update_balance", "Balance: 5.00 USD");
        assertEquals("Balance: 5.00 USD", ((TextView) activity.findViewById(R.id.info)).getText().toString());
        // A true registration flag gives the status view the active drawable.
        reply(activity, "com.elvalio.itelmobiledialer.message.update_registration_image", true);
        assertEquals(R.drawable.active,
                Shadows.shadowOf(activity.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aClearedFieldClearsTheRateAndIgnoresALateReply() {
        RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
        activity.phoneNumberField.setText("1");
        reply(activity, "rate_duration", "0.02");
        // Clearing the field empties the rate, and a reply that arrives afterwards is not shown.
        activity.phoneNumberField.setText("");
        assertEquals("", activity.rateText.getText().toString());
        reply(activity, "rate_duration", "0.02");
        assertEquals("", activity.rateText.getText().toString());
    }

    /**
     * Same polling as the dialpad test: at most 200 rounds of 50 ms, then one last idle; a timeout
     * is left to the caller's assertion.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The platform stand-in and the service, signed in as 1001. */
    static ServiceController<DialerService> startService(OperatorPlatform platform) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Points the app at the platform's local HTTP port, grants startup permissions and stores
        // the 1001 credentials before the service starts, then waits for SIP registration.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("platform_url", "http://127.0.0.1:" + platform.httpPort() + "/").commit();
        Shadows.shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("username", "1001").putString("password", "pass1001").commit();
        ServiceController<DialerService> service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
        waitFor(() -> SIPProvider.registered);
        return service;
    }

    @Test
    public void rateComesFromTheOperatorPlatform() throws Exception {
        OperatorPlatform platform = OperatorPlatform.start(0, 0);
        ServiceController<DialerService> service = startService(platform);
        // The service and the platform are shut down in finally, so a failed assertion does not
        // leave them running for later tests.
        try {
            RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
            activity.phoneNumberField.setText("4420");
            waitFor(() -> activity.rateText.getText().length() > 0);
            // Through the service the screen shows the platform's rate as "0.05", without the
            // "Rate: " prefix the dialpad adds.
            assertEquals("0.05", activity.rateText.getText().toString());
        } finally {
            service.destroy();
            platform.stop();
        }
    }
}
