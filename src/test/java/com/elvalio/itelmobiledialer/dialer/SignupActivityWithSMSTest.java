package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityWithSMSTest {
    private SignupActivityWithSMS activity;

    @Before
    public void signUp() {
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        SIPProvider.getInstance().signupNumbers = new ArrayList<>(Collections.singletonList("1999"));
        ForegroundTracker.activityResumed();
        activity = Robolectric.buildActivity(SignupActivityWithSMS.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(true);
        activity.findViewById(R.id.signup).performClick();
        assertEquals("1999", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("IMEI:"));
    }

    @Test
    public void noAnswerIn15SecondsOffersResend() {
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.signup).getVisibility());
        activity.findViewById(R.id.resend).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signup).getVisibility());
    }

    @Test
    public void answerWithTheAccountStoresItAndRestartsTheProvider() {
        final List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.signupintent")
                .putExtra("message", "username=1001,password=pass1001"));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("1001", activity.preferences.getString("username", null));
        assertEquals("pass1001", activity.preferences.getString("password", null));
        assertTrue(sent.get(0).hasExtra("restart_sip_provider"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerWithoutAnAccountOffersResend() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.signupintent")
                .putExtra("message", "error=unknown"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend).getVisibility());
        assertEquals(false, activity.isFinishing());
    }
}
