/*
 * Robolectric tests of the recharge host activity and its fragments: the card form, the
 * credit-card form, the PayPal path and the expiry field. Each test taps through the screens and
 * idles the main looper after each transaction. It reads the results from the custom toast view,
 * the fragment back stack or the field texts. leaveDuringTheWait is shared by the two tests that
 * close the host during a simulated submit. It checks that the progress dialog is gone and that
 * the success toast still appears after the activity is destroyed.
 */
package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
public class RechargeHostTest {

    /**
     * The toast text is read from its textViewToastText child, because these toasts carry their
     * own view.
     */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToastText)).getText().toString();
    }

    /** Closes the host while a simulated submit waits; its dialog goes and its result still shows. */
    static void leaveDuringTheWait(ActivityController<RechargeSelectionFragmentActivity> c) throws InterruptedException {
        // Reads the string before destroy, while the activity can still resolve resources.
        String success = c.get().getString(R.string.recharge_has_been_sucessful);
        // The lifecycle order pause, stop, destroy mirrors a user leaving the screen.
        c.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Waits at most 100 rounds of 50 ms, about 5 seconds, for the delayed result toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(success, toastText());
    }

    @Test
    public void cardRechargeChecksBothFieldsThenReachesItsSimulatedResult() throws Exception {
        RechargeSelectionFragmentActivity a = Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup().get();
        // Opens the card form, and the idle completes the fragment transaction.
        a.findViewById(R.id.rl_recharge_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With both fields empty the card number is checked first. Once it is filled in, the PIN
        // message follows.
        a.findViewById(R.id.submit_button).performClick();
        assertEquals("Please complete the Card Number field", toastText());
        ((EditText) a.findViewById(R.id.edCardNumber)).setText("12345678");
        a.findViewById(R.id.submit_button).performClick();
        assertEquals("Please complete the Pin Number field", toastText());

        ((EditText) a.findViewById(R.id.edCPinNumber)).setText("4321");
        // Gives the activity a focused view before the submit that passes validation, as each test
        // reaching the wait does.
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.edCPinNumber));
        a.findViewById(R.id.submit_button).performClick();
        // The card fragment leaves the back stack once the simulated result arrives, so an empty
        // back stack ends the wait.
        for (int i = 0; i < 100 && a.getSupportFragmentManager().getBackStackEntryCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(a.getString(R.string.recharge_has_been_sucessful), toastText());
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void creditCardAmountLeadsToTheCardFormOfThisHost() {
        RechargeSelectionFragmentActivity a = Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup().get();
        // Opens the credit-card path without picking an amount, so the form shows the screen's
        // starting amount.
        a.findViewById(R.id.rlCreditCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The card form must replace the content of this host's own fragment_container.
        assertEquals(CreditCardFragment.class, a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        assertEquals("2 USD", ((TextView) a.findViewById(R.id.tvSelectedAmount)).getText().toString());
    }

    @Test
    public void cardRechargeLeftDuringItsWaitEndsQuietly() throws Exception {
        ActivityController<RechargeSelectionFragmentActivity> c = Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup();
        RechargeSelectionFragmentActivity a = c.get();
        a.findViewById(R.id.rl_recharge_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.edCardNumber)).setText("12345678");
        ((EditText) a.findViewById(R.id.edCPinNumber)).setText("4321");
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.edCPinNumber));
        a.findViewById(R.id.submit_button).performClick();
        leaveDuringTheWait(c);
    }

    @Test
    public void payPalAmountIsKeptOnReturnAndItsLoginLeftDuringTheWaitEndsQuietly() throws Exception {
        ActivityController<RechargeSelectionFragmentActivity> c = Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup();
        RechargeSelectionFragmentActivity a = c.get();
        a.findViewById(R.id.rlPaypal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The amount dial is tapped at a point computed from its size.
        View dial = a.findViewById(R.id.sb_chart);
        // Half the height serves as the centre on both axes.
        float m = dial.getHeight() / 2f;
        // Straight down from the centre: the sector labelled "$15".
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, m, m + 50, 0));
        // A matching ACTION_UP at the same point completes the tap.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, m, m + 50, 0));
        a.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back from the next step has to restore the amount chosen on the dial.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.package_amount) + ": $15", ((TextView) a.findViewById(R.id.tvPackageAmount)).getText().toString());

        // A second submit leads to the PayPal login form.
        a.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.et_email)).setText("ann@example.com");
        ((EditText) a.findViewById(R.id.et_password)).setText("secret");
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.et_password));
        // The login starts the simulated wait that leaveDuringTheWait interrupts.
        a.findViewById(R.id.btn_login).performClick();
        leaveDuringTheWait(c);
    }

    @Test
    public void expiryFieldGivesUpItsPaddedMonthToBackspace() {
        RechargeSelectionFragmentActivity a = Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup().get();
        a.findViewById(R.id.rlCreditCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText expiry = (EditText) a.findViewById(R.id.tvCardExpirationDate);
        // The field pads the single digit to at least three characters, since delete(2, 3) below
        // needs them.
        expiry.setText("5");
        // Deleting the third character as a backspace would must leave only "0".
        expiry.getText().delete(2, 3);
        assertEquals("0", expiry.getText().toString());
    }
}
