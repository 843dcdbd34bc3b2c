/*
 * Drives the support screen and checks three things: its call button broadcasts the support number
 * under startcall, its chat button broadcasts it under startims, and back finishes the activity. A
 * local receiver on the dialer service's action records each broadcast in the order it arrives.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportCenterActivityTest {
    @Test
    public void callAndChatAskTheServiceForTheSupportNumber() {
        SupportCenterActivity activity = Robolectric.buildActivity(SupportCenterActivity.class).setup().get();
        final List<Intent> sent = new ArrayList<>();
        // The receiver is registered before either click, so sent.get(0) is the call broadcast and
        // sent.get(1) the chat broadcast.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        String support = activity.getString(R.string.support_number);

        activity.findViewById(R.id.support_call).performClick();
        activity.findViewById(R.id.support_chat).performClick();
        // LocalBroadcastManager hands sendBroadcast intents to receivers through the main looper,
        // so sent stays empty until the looper is idled.
        ShadowLooper.idleMainLooper();

        assertEquals(support, sent.get(0).getStringExtra("startcall"));
        assertEquals(support, sent.get(1).getStringExtra("startims"));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
