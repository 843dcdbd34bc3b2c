/*
 * Counts down the video recording time in one-second steps and shows the seconds left on the
 * activity's timer label. When time runs out it stops recording, restores the controls and
 * finishes the activity with the video path, the same steps the stop tap takes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.CountDownTimer;

import com.elvalio.itelimdialer.R;

final class VideoCountdownTimer extends CountDownTimer {
    final RecordVideoClickListener parent;
    int remainingSeconds;

    VideoCountdownTimer(RecordVideoClickListener parent, long millis) {
        super(millis, 1000);
        this.parent = parent;
        // The starting count comes from the activity's maxVideoDurationMillis, not the millis
        // argument, by integer division: 30000 gives 30 and 1500 gives 1.
        this.remainingSeconds = this.parent.activity.maxVideoDurationMillis / 1000;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // The label shows the count before it is decremented, so the first tick shows the full
        // count.
        this.parent.activity.timerLabel.setText("- " + this.remainingSeconds + " sec");
        this.remainingSeconds--;
    }

    @Override
    public final void onFinish() {
        this.parent.activity.resetRecordingState();
        this.parent.activity.modeButton.setEnabled(true);
        if(this.parent.activity.cameraCount > 1) {
            this.parent.activity.switchButton.setEnabled(true);
        }

        this.parent.activity.captureButton.setImageResource(R.drawable.ic_record);
        this.parent.activity.timerLabel.setText("- 25 sec");
        this.parent.activity.releaseCamera();
        this.parent.activity.finishWithResult(Activity.RESULT_OK, this.parent.activity.videoPath);
    }
}
