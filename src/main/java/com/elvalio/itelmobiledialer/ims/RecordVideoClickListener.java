/*
 * Capture-button handler for video mode that toggles recording. The first tap picks a time-named
 * .mp4 path, starts recording, locks the mode and switch buttons and starts a VideoCountdownTimer.
 * The next tap cancels that timer, restores the controls and finishes the activity with the path.
 * VideoCountdownTimer.onFinish runs the same stop steps when time runs out.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.elvalio.itelimdialer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RecordVideoClickListener implements View.OnClickListener {
    final FullscreenCameraCaptureActivity activity;

    RecordVideoClickListener(FullscreenCameraCaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onClick(View v) {
        Log.i("FSCaptureActivity", "Capture button clicked");
        if(!this.activity.isRecording) {
            // The path is stored on the activity so the stop branch and the countdown timer can
            // both return it.
            this.activity.videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/acmetel_video_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + ".mp4";
            this.activity.startRecording(this.activity.videoPath);
            this.activity.modeButton.setEnabled(false);
            this.activity.switchButton.setEnabled(false);
            this.activity.captureButton.setImageResource(R.drawable.ic_stop_record);
            this.activity.countdownTimer = new VideoCountdownTimer(this, this.activity.maxVideoDurationMillis);
            this.activity.countdownTimer.start();
        }
        else {
            // The timer is cancelled and cleared first so that its onFinish cannot run the stop
            // steps a second time after this tap.
            if(this.activity.countdownTimer != null) {
                this.activity.countdownTimer.cancel();
                this.activity.countdownTimer = null;
            }

            this.activity.resetRecordingState();
            this.activity.modeButton.setEnabled(true);
            // Camera switching comes back only when more than one camera exists.
            if(this.activity.cameraCount > 1) {
                this.activity.switchButton.setEnabled(true);
            }

            this.activity.captureButton.setImageResource(R.drawable.ic_record);
            this.activity.timerLabel.setText("- 25 sec");
            this.activity.releaseCamera();
            // The recorded file's path is sent with the result.
            this.activity.finishWithResult(Activity.RESULT_OK, this.activity.videoPath);
        }
    }
}
