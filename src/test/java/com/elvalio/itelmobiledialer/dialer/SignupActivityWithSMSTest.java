/*
 * Tests signup by SMS. setUp resets the broadcast manager, starts the OperatorPlatform stub and
 * points platform_url at it, and readies the SIM. It then starts DialerService, waits for
 * SIPProvider's signup numbers, opens SignupActivityWithSMS, ticks the terms box and presses
 * signup, which must send an SMS to 1999 whose text starts with IMEI:. The tests answer that
 * request in three ways: through the platform's HTTP SMS gateway and a hand-built incoming SMS,
 * with a signupintent broadcast carrying an account or an error, or with no answer for 15 seconds.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stub.platform.OperatorPlatform;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityWithSMSTest {
    private SignupActivityWithSMS activity;
    private OperatorPlatform platform;
    private ServiceController<DialerService> service;

    /** The service starts without an account and takes the signup number from the platform's provisioning. */
    @Before
    public void signUp() throws Exception {
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        platform = OperatorPlatform.start(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("platform_url", "http://127.0.0.1:" + platform.httpPort() + "/").commit();
        Shadows.shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        // The SIM state and device id are set before the service starts, so they are in place when
        // the service reads them.
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
        // This loop waits up to 100 rounds of 50 ms, about 5 s, but it only sleeps and never idles
        // the looper. It does not fail on timeout; the destination assertion below does.
        for (int i = 0; i < 100 && SIPProvider.getInstance().signupNumbers.isEmpty(); i++) {
            Thread.sleep(50);
        }
        ForegroundTracker.activityResumed();
        activity = Robolectric.buildActivity(SignupActivityWithSMS.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.terms_checkbox)).setChecked(true);
        activity.findViewById(R.id.signup).performClick();
        // The SMS goes to the signup number that the platform provisioned to the service.
        assertEquals("1999", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("IMEI:"));
    }

    @After
    public void tearDown() {
        service.destroy();
        SIPProvider.getInstance().reset();
        platform.stop();
    }

    /**
     * The phone's part: the sent SMS goes to the platform's gateway, whose answer comes back as an SMS
     * from the signup number; the service hands it to the screen, which stores the account, and the
     * service registers with it.
     */
    @Test
    public void smsAnswerOfThePlatformSignsUpAndRegisters() throws Exception {
        final List<Intent> handedOn = new ArrayList<>();
        // This receiver records what the service hands on to the signup screen, so the test can
        // compare it with the gateway's reply.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handedOn.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The gateway is asked with a GET carrying the sender and the URL-encoded request text,
        // and the Scanner with delimiter \A reads the whole response body as a single token.
        String reply = new Scanner(new URL("http://127.0.0.1:" + platform.httpPort() + "/sms?from=5550123&text="
                + URLEncoder.encode(sms.getText(), "UTF-8")).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The reply is wrapped as an incoming SMS whose sender is the number the request went to,
        // with format 3gpp and the BROADCAST_SMS permission required of receivers.
        activity.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp")
                .putExtra("pdus", new Object[] {deliverPdu(sms.getDestinationAddress(), reply)}), Manifest.permission.BROADCAST_SMS);
        ShadowLooper.idleMainLooper();
        // get(0) throws if no intent was handed on, so that failure shows up here.
        assertEquals(reply, handedOn.get(0).getStringExtra("message"));
        assertEquals("5550123", activity.preferences.getString("username", null));
        // The sender 5550123 becomes the username, and the stored password must equal the one the
        // platform holds for that number.
        assertEquals(platform.password("5550123"), activity.preferences.getString("password", null));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Registration happens after the screen has finished, so it is polled for up to about 5 s,
        // with the looper idled each round.
        for (int i = 0; i < 100 && !SIPProvider.registered; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SIPProvider.registered);
    }

    /** An SMS-DELIVER PDU (3GPP 23.040) from a national number, its text in UCS-2. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        // The address length is the count of digits, not octets: 7 for 5550123, whose digits take
        // four octets.
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd count gets an F pad; each pair is written swapped, so 5550123F becomes the octets
        // 0x55, 0x05, 0x21 and 0xF3.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);
        pdu.write(0x08);
        // Seven fixed bytes are written before the user-data length.
        pdu.write(new byte[] {0x62, 0x21, 0x61, 0x12, 0, 0, 0}, 0, 7);
        byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte holds the octet count of the UTF-16BE text, two per character, and write
        // keeps only its low eight bits, so the reply must stay within 255 bytes, 127 characters.
        pdu.write(data.length);
        pdu.write(data, 0, data.length);
        return pdu.toByteArray();
    }

    @Test
    public void noAnswerIn15SecondsOffersResend() {
        // Advancing the looper clock by 15 s runs the delayed no-answer task: resend appears and
        // signup is hidden.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.signup).getVisibility());
        // Pressing resend brings the signup button back.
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
        // The answer is posted as if the service had passed it on, as comma-separated key=value
        // pairs.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.signupintent")
                .putExtra("message", "username=1001,password=pass1001"));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("1001", activity.preferences.getString("username", null));
        assertEquals("pass1001", activity.preferences.getString("password", null));
        // Storing the account sends restart_sip_provider on dialerguiintent, and the screen
        // finishes with RESULT_OK.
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
