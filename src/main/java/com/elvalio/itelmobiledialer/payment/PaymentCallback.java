/*
 * Host-activity callback that every payment fragment casts to on attach; it receives an event code
 * and a payload.
 */
package com.elvalio.itelmobiledialer.payment;

public interface PaymentCallback {
    void onPaymentEvent(String code, Object data);
}
