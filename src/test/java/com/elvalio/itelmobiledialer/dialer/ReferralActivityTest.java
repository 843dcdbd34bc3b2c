/*
 * Drives ReferralActivity and ReferralActivityPrev under Robolectric by clicking their buttons and
 * reading back what each click produced: a started activity or intent from the shadow's queues, or
 * the latest alert dialog. The second test passes a request-code-1000 result straight into
 * onActivityResult. It then polls the main looper until the result dialog appears, and checks that
 * the dialog's positive button finishes the activity.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.invite.FacebookSharingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferralActivityTest {
    @Test
    public void eachShareButtonReachesItsTarget() {
        // setup() runs create, start and resume, so the layout and its click listeners exist
        // before findViewById is called.
        ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);

        activity.findViewById(R.id.share_by_facebook).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // check has to follow exactly one click, or it would read a later intent or null.
        assertEquals(FacebookSharingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.share_by_mail).performClick();
        // The started intent carries the actual share intent in its EXTRA_INTENT extra, so the
        // mail and tweet assertions read that inner intent and not the outer one.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("iTel IM", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.email_content), mail.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.share_by_twitter).performClick();
        Intent tweet = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.twitter_status) + activity.getString(R.string.play_store_url),
                tweet.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.share_by_google).performClick();
        ShadowActivity.IntentForResult plus = shadow.getNextStartedActivityForResult();
        // This share is started for a result, and 1000 is the request code that the second test
        // hands back to onActivityResult.
        assertEquals(1000, plus.requestCode);
        assertEquals("text/plain", plus.intent.getType());
        assertEquals(activity.getString(R.string.twitter_status), plus.intent.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.button_earnings).performClick();
        assertEquals(activity.getString(R.string.referral_campaign_details),
                Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void googleShareResultShowsTheResultDialogAndClosesWhenItIsDismissed() {
        ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        // The result is delivered directly, with no share performed and a null data intent, and
        // the progress dialog must already be showing when the call returns.
        activity.onActivityResult(1000, Activity.RESULT_OK, null);
        assertTrue(activity.progressDialog.isShowing());
        // ReferralShareTask waits 2 s in the background before it shows the result.
        for (int i = 0; i < 50 && !activity.resultDialog.isShowing(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.resultDialog, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(activity.resultDialog.isShowing());
        assertFalse(activity.isFinishing());
        ((android.app.AlertDialog) activity.resultDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The click only queues the dismissal work, so the looper has to be idled before
        // isFinishing can turn true.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void earlierReferralScreenClosesOnBack() {
        ReferralActivityPrev activity = Robolectric.buildActivity(ReferralActivityPrev.class).setup().get();
        // The older referral screen needs only its back button to finish itself.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
