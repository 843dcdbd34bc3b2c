package com.elvalio.itelmobiledialer.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RechargeHostTest {

    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToastText)).getText().toString();
    }

    @Test
    public void cardRechargeChecksBothFieldsThenReachesItsSimulatedResult() throws Exception {
        RechargeSelectionFragmentActivity a = Robolectric.buildActivity(RechargeSelectionFragmentActivity.class).setup().get();
        a.findViewById(R.id.rl_recharge_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.submit_button).performClick();
        assertEquals("Please complete the Card Number field", toastText());
        ((EditText) a.findViewById(R.id.edCardNumber)).setText("12345678");
        a.findViewById(R.id.submit_button).performClick();
        assertEquals("Please complete the Pin Number field", toastText());

        ((EditText) a.findViewById(R.id.edCPinNumber)).setText("4321");
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.edCPinNumber));
        a.findViewById(R.id.submit_button).performClick();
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
        a.findViewById(R.id.rlCreditCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CreditCardFragment.class, a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        assertEquals("2 USD", ((TextView) a.findViewById(R.id.tvSelectedAmount)).getText().toString());
    }
}
