/*
 * Tests the fragment-based recharge flow: choose credit card, submit the amount to open the card
 * form, fill in the form and submit it. The submit does its work on a background thread. The
 * helpers therefore alternate real sleeps with looper idling until the back stack reaches the
 * expected size or a toast appears. Further tests cover the amount dial and the amount kept after
 * Back, the formatting of the expiry field, and leaving the screen while a submit is still
 * waiting.
 */
package com.elvalio.itelmobiledialer.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RechargeFlowTest {

    /**
     * The toast uses a custom layout, so its text is read from the textViewToastText child. If no
     * toast has been shown, getLatestToast returns null and this line throws.
     */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToastText)).getText().toString();
    }

    /** Runs the main looper while a simulated submit sleeps on its background thread. */
    static void waitForBackStack(FragmentActivity a, int entries) throws InterruptedException {
        // Each round sleeps in real time so the background thread can progress, then runs 50 ms of
        // looper time so its posted results and delays can fire. After 100 rounds (about 5 s) it
        // gives up silently, and the caller's assertion reports the failure.
        for (int i = 0; i < 100 && a.getSupportFragmentManager().getBackStackEntryCount() != entries; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static FragmentActivity openCardForm() {
        return openCardForm(Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup());
    }

    static FragmentActivity openCardForm(ActivityController<RechargeSelectionFragmentActivity> c) {
        FragmentActivity a = c.get();
        a.findViewById(R.id.rlCreditCard).performClick();
        // Idling commits the fragment transaction started by the click, so the amount screen's
        // submit_button can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // This click belongs to the amount screen and opens the card form; after the next idle,
        // the submit_button found by id is the card form's own.
        a.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void creditCardRechargeReachesItsSimulatedResult() throws Exception {
        FragmentActivity a = openCardForm();
        // With the dial untouched, the amount carried to the card form is 2 USD.
        assertEquals("2 USD", ((TextView) a.findViewById(R.id.tvSelectedAmount)).getText().toString());

        a.findViewById(R.id.submit_button).performClick();
        // Submitting with every field empty gives a single message covering all of them.
        assertEquals("Please complete all the fields", toastText());

        int[] fields = {R.id.tvFirstName, R.id.tvLastName, R.id.tvCardNumber, R.id.tvCVV, R.id.tvCardExpirationDate};
        String[] values = {"Ann", "Lee", "4111111111111111", "123", "12/30"};
        for (int i = 0; i < fields.length; i++) ((EditText) a.findViewById(fields[i])).setText(values[i]);
        // This gives the activity a current focus, as after typing; without it, getCurrentFocus
        // returns null.
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.tvCVV));
        a.findViewById(R.id.submit_button).performClick();
        // A successful submit pops the card form, so the wait ends when the back stack is empty
        // again.
        waitForBackStack(a, 0);

        assertEquals(a.getString(R.string.recharge_has_been_sucessful), toastText());
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void dialReportsTheAmountItPointsAt() {
        FragmentActivity a = Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup().get();
        a.findViewById(R.id.rlCreditCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dial = a.findViewById(R.id.sb_chart);
        // Half the height is used for both coordinates, which puts the centre at (c, c); this
        // holds only when the dial is as wide as it is tall.
        float c = dial.getHeight() / 2f;
        // Straight down from the centre: the sector labelled "$15".
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c + 50, 0));
        // The down and up events at the same point, 50 px below the centre, form one tap.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c, c + 50, 0));
        assertEquals(a.getString(R.string.package_amount) + ": $15", ((TextView) a.findViewById(R.id.tvPackageAmount)).getText().toString());

        a.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The amount picked on the dial is carried to the card form as "15 USD".
        assertEquals("15 USD", ((TextView) a.findViewById(R.id.tvSelectedAmount)).getText().toString());

        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After Back the amount screen still shows $15; the choice is not reset.
        assertEquals(a.getString(R.string.package_amount) + ": $15", ((TextView) a.findViewById(R.id.tvPackageAmount)).getText().toString());
    }

    @Test
    public void expiryFieldPadsAOneDigitMonthAndCapsTheMonthAtTwelve() {
        EditText expiry = (EditText) openCardForm().findViewById(R.id.tvCardExpirationDate);
        expiry.setText("5");
        assertEquals("05/", expiry.getText().toString());
        expiry.getText().delete(2, 3);
        // As in the other payment form, deleting the slash also removes the padded digit.
        assertEquals("0", expiry.getText().toString());
        // Clearing the field first makes the next input start from empty rather than after the
        // leftover "0".
        expiry.setText("");
        expiry.setText("1");
        expiry.append("7");
        // Appending 7 to "1" makes 17, which is over twelve, so the month becomes 12 and the slash
        // is added.
        assertEquals("12/", expiry.getText().toString());
    }

    @Test
    public void creditCardSubmitLeftDuringItsWaitClosesItsDialogAndEndsQuietly() throws Exception {
        ActivityController<RechargeSelectionFragmentActivity> c = Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup();
        FragmentActivity a = openCardForm(c);
        int[] fields = {R.id.tvFirstName, R.id.tvLastName, R.id.tvCardNumber, R.id.tvCVV, R.id.tvCardExpirationDate};
        // The same text in every field is enough here, because the test only needs to get past the
        // empty-field check.
        for (int field : fields) ((EditText) a.findViewById(field)).setText("12/30");
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.tvCVV));
        a.findViewById(R.id.submit_button).performClick();
        // The activity is destroyed while the background submit is still sleeping.
        c.pause().stop().destroy();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // idle() runs only tasks that are already due and does not advance the clock; the real
        // sleeps are what let the background thread finish. The loop gives up after 100 rounds.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The success toast still appears after the activity has been destroyed.
        assertEquals(a.getString(R.string.recharge_has_been_sucessful), toastText());
    }
}
