package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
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

        activity.phoneNumberField.setText("4420");
        ShadowLooper.idleMainLooper();
        assertEquals("4420", sent.get(sent.size() - 1).getStringExtra("get_rate_duration"));

        reply(activity, "rate_duration", "0.05 USD/min, 250 min");
        assertEquals("0.05 USD/min, 250 min", activity.rateText.getText().toString());
        reply(activity, "rate_duration", "undefined");
        assertEquals("Rate Not Available", activity.rateText.getText().toString());

        reply(activity, "com.elvalio.itelmobiledialer.message.update_balance", "Balance: 5.00 USD");
        assertEquals("Balance: 5.00 USD", ((TextView) activity.findViewById(R.id.info)).getText().toString());
        reply(activity, "com.elvalio.itelmobiledialer.message.update_registration_image", true);
        assertEquals(R.drawable.active,
                Shadows.shadowOf(activity.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aClearedFieldClearsTheRateAndIgnoresALateReply() {
        RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
        activity.phoneNumberField.setText("1");
        reply(activity, "rate_duration", "0.02");
        activity.phoneNumberField.setText("");
        assertEquals("", activity.rateText.getText().toString());
        reply(activity, "rate_duration", "0.02");
        assertEquals("", activity.rateText.getText().toString());
    }
}
