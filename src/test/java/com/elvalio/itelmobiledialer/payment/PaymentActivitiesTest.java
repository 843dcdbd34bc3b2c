/*
 * Tests the card and voucher payment screens. The card test opens the form from the recharge menu,
 * steps past the first page and, through successive toasts, checks which empty field is reported
 * first. The voucher test checks the order of its validation. The last test checks how the card
 * form's expiry field formats and deletes its text.
 */
package com.elvalio.itelmobiledialer.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivitiesTest {

    @Test
    public void cardPaymentOpensFromTheMenuAndReportsTheFirstEmptyField() {
        RechargeSelectionActivity menu = Robolectric.buildActivity(RechargeSelectionActivity.class).setup().get();
        menu.findViewById(R.id.rl_credit_card).performClick();
        // The new activity is given the intent the menu started, so it sees the menu's extras. If
        // the menu started nothing, the intent passed here is null.
        CreditCardPaymentActivity a = Robolectric.buildActivity(CreditCardPaymentActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();

        a.findViewById(R.id.next_button).performClick();
        // Next reveals the confirm button even though every field is still empty, so the first
        // step does no validation.
        assertEquals(View.VISIBLE, a.findViewById(R.id.confirm_button).getVisibility());
        ((EditText) a.findViewById(R.id.first_name)).setText("Ann");
        ((EditText) a.findViewById(R.id.last_name)).setText("Lee");
        a.findViewById(R.id.confirm_button).performClick();
        // With both names filled in, the card number is the first empty field checked, so its
        // message is the one shown.
        assertEquals("Card number cannot be empty.", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.card_number)).setText("4111111111111111");
        ((EditText) a.findViewById(R.id.expiration_date)).setText("12/30");
        ((EditText) a.findViewById(R.id.cvv)).setText("123");
        a.findViewById(R.id.confirm_button).performClick();
        // Once every field has text, confirm shows the under_construction string instead of a
        // validation message.
        assertEquals(a.getString(R.string.under_construction), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voucherChecksTheCardNumberBeforeThePassword() {
        VoucherPaymentActivity a = Robolectric.buildActivity(VoucherPaymentActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.password)).setText("secret");
        a.findViewById(R.id.confirm_button).performClick();
        // The password is filled in but the card number is empty, and the card-number message is
        // the one shown, so that field is checked first.
        assertEquals("Card number cannot be empty.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardPaymentExpiryGivesUpItsPaddedMonthToBackspace() {
        CreditCardPaymentActivity a = Robolectric.buildActivity(CreditCardPaymentActivity.class).setup().get();
        EditText expiry = (EditText) a.findViewById(R.id.expiration_date);
        expiry.setText("5");
        // A single month digit is padded with a leading zero and followed by the slash: "5"
        // becomes "05/".
        assertEquals("05/", expiry.getText().toString());
        expiry.getText().delete(2, 3);
        // Deleting only the slash (range 2 to 3) leaves "0", not "05": the digit before the slash
        // goes with it, so one backspace undoes the padding.
        assertEquals("0", expiry.getText().toString());
    }
}
