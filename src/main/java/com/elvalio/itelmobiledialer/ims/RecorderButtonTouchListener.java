package com.elvalio.itelmobiledialer.ims;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press-and-hold recording: pressing down starts it and any release-type action stops it.
 */
final class RecorderButtonTouchListener implements View.OnTouchListener {
    final SoundRecorderFragment owner;

    RecorderButtonTouchListener(SoundRecorderFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Log.i("SoundRecorderFragment", "recorderButton.setOnTouchListener: event.getAction():" + event.getAction());
        // Action 0 is MotionEvent.ACTION_DOWN.
        if (event.getAction() == 0) {
            this.owner.startRecording();
        }

        // up, cancel, outside or button release ends the recording
        if (event.getAction() == 1 || event.getAction() == 3 || event.getAction() == 4 || event.getAction() == 12) {
            this.owner.stopRecording();
            // Sets the wave to zero so it goes flat once recording stops.
            this.owner.waveView.setAmplitude(0);
        }

        // Returning true keeps the rest of the gesture coming here, including the release.
        return true;
    }
}
