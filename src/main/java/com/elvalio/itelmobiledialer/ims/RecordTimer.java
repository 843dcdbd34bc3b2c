/*
 * Countdown for audio recording that runs for up to 60 seconds and ticks every 50 ms. Each tick
 * posts a TimerTickRunnable to the fragment's handler, which advances tickCount and elapsedText.
 * On finish it resets both, reports 00:00 and stops recording.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.CountDownTimer;

final class RecordTimer extends CountDownTimer {
    final SoundRecorderFragment owner;
    int tickCount;
    String elapsedText;

    RecordTimer(SoundRecorderFragment fragment) {
        super(60000, 50);
        this.tickCount = 0;
        this.elapsedText = "00:00";
        this.owner = fragment;
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
        owner.handler.post(new TimerTickRunnable(this));
    }

    @Override
    public final void onFinish() {
        tickCount = 0;
        elapsedText = "00:00";
        owner.onTimeUpdated(elapsedText);
        owner.stopRecording();
        owner.waveView.setAmplitude(0);
    }
}
