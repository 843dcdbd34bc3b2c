/*
 * Per-tick work for RecordTimer, run on the fragment's handler: it advances the tick count,
 * updates the elapsed text, reports it and passes the recorder's current amplitude to the wave
 * view.
 */
package com.elvalio.itelmobiledialer.ims;

final class TimerTickRunnable implements Runnable {
    final RecordTimer timer;

    TimerTickRunnable(RecordTimer recordTimer) {
        this.timer = recordTimer;
    }

    @Override
    public final void run() {
        try {
            timer.tickCount++;
            // ticks are 50 ms apart, so the text changes once per second
            if (timer.tickCount % 20 == 0) {
                // For example, tick 40 gives 40 * 50 / 1000 = 2 seconds, shown as 00:02.
                int seconds = timer.tickCount * 50 / 1000;
                StringBuilder builder = new StringBuilder("00:");
                String secondsText = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                timer.elapsedText = builder.append(secondsText).toString();
            }

            timer.owner.onTimerTick(timer.elapsedText);
            int amplitude = timer.owner.recorder.getMaxAmplitude();
            // Dividing by 250 scales the amplitude down, so 5000 becomes 20.
            timer.owner.waveView.setAmplitude(amplitude / 250);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
