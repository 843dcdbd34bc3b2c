/*
 * Robolectric tests drive FacebookSharingActivity through its two share buttons, each on an
 * activity built with setup() so that it has been created, started and resumed. One test checks
 * that a timeline share records a pending action, reports a login error by toast and finishes. The
 * other checks that a private message launches an ACTION_VIEW market details intent and finishes.
 */
package com.elvalio.itelmobiledialer.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookSharingActivityTest {
    @Test
    public void timelineShareNeedsASignInThatTheStandInRefuses() {
        FacebookSharingActivity activity = Robolectric.buildActivity(FacebookSharingActivity.class).setup().get();
        activity.findViewById(R.id.share_on_timeline_button).performClick();
        // pendingAction is read from the class rather than the instance, and it still holds 1
        // after the sign-in has failed.
        assertEquals(1, FacebookSharingActivity.pendingAction);
        // Only the prefix is fixed; whatever error detail follows it is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login Error: "));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privateMessageWithoutMessengerOpensItsStorePage() {
        FacebookSharingActivity activity = Robolectric.buildActivity(FacebookSharingActivity.class).setup().get();
        activity.findViewById(R.id.send_private_message_button).performClick();
        // getNextStartedActivity returns null when the activity started nothing, so a missing
        // launch fails on the next line with a NullPointerException rather than with an assertion.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.facebook.orca", intent.getDataString());
        assertTrue(activity.isFinishing());
    }
}
