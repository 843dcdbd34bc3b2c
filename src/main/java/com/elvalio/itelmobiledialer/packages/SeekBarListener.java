/*
 * Callback that HoloCircleSeekBar fires while the thumb is dragged and after a release snaps it,
 * passing the bar itself.
 */
package com.elvalio.itelmobiledialer.packages;

public interface SeekBarListener {
    void onSeekChanged (HoloCircleSeekBar hcsb);

}
