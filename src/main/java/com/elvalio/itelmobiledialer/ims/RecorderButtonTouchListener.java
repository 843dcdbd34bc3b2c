/*
 * Press-and-hold handler for the audio recorder button: pressing starts recording through the
 * fragment, and lifting or losing the touch stops it and drops the wave view's amplitude to zero.
 */
package com.elvalio.itelmobiledialer.ims;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class RecorderButtonTouchListener implements View.OnTouchListener {
    final SoundRecorderFragment owner;

    RecorderButtonTouchListener(SoundRecorderFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Log.i("SoundRecorderFragment", "recorderButton.setOnTouchListener: event.getAction():" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.owner.startRecording();
        }

        // up, cancel, outside or button release ends the recording
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
            this.owner.stopRecording();
            this.owner.waveView.setAmplitude(0);
        }

        // Returning true consumes every event, so the button keeps getting the rest of the gesture
        // and no click is fired.
        return true;
    }
}
