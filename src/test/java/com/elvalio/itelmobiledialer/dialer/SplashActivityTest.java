/*
 * Tests how the splash screens react to broadcasts. Each test builds SplashActivity or
 * SplashScreen and plays the service's part by posting a local splash_intent broadcast and idling
 * the main looper. It then reads what the screen started, whether it finished, and what it sent on
 * dialerguiintent. editText finds the input field of the operator-code dialog, which the test has
 * no other reference to.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.service.DialerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @After
    public void showTheRootSplashAgain() {
        // showSplash is static, so it is restored after every test.
        RootActivity.showSplash = true;
    }

    /**
     * Searches depth-first in child order and returns the first EditText it finds, or null when
     * the tree holds none.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Intent> listen(Context context) {
        final List<Intent> sent = new ArrayList<>();
        // A receiver catches only broadcasts sent after it is registered, so the first test calls
        // listen before building the activity, to see what the activity sends during setup.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        return sent;
    }

    private static void splashIntent(Context context, Intent intent) {
        // The given intent's action is overwritten, and the local broadcast reaches its receivers
        // only when the main looper is idled.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent.setAction("splash_intent"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void splashStartsTheServiceAndLeavesForTheMainScreenWhenItIsReady() {
        List<Intent> sent = listen(org.robolectric.RuntimeEnvironment.getApplication());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(DialerService.class.getName(), Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // At startup the splash both starts DialerService and asks for a SIP provider restart.
        assertTrue(sent.get(0).hasExtra("restart_sip_provider"));

        splashIntent(activity, new Intent().putExtra("registered", true));
        // registered=true makes the splash open RootActivity and finish itself.
        assertEquals(RootActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitClosesTheSplash() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splashIntent(activity, new Intent().putExtra("exit", ""));
        // The exit extra finishes the splash without starting any activity.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashScreenAsksForTheOperatorCodeAndRestartsWithIt() {
        SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        List<Intent> sent = listen(activity);
        // registered=false in SplashScreen opens an alert dialog that asks for an operator code.
        splashIntent(activity, new Intent().putExtra("registered", false));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editText(dialog.getWindow().getDecorView()).setText("1000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The code typed in is stored as op_code and followed by a restart_sip_provider request.
        assertEquals("1000", activity.preferences.getString("op_code", null));
        assertTrue(sent.get(0).hasExtra("restart_sip_provider"));
    }
}
