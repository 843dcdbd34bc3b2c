/*
 * Callback that receives an elapsed-time string such as 00:00.
 */
package com.elvalio.itelmobiledialer.ims;

public interface TimeUpdateListener {
    void onTimeUpdated(String time);
}
