/*
 * Counts down a video recording started by VideoRecordClickListener, showing the seconds left in
 * the fragment's duration text. When time runs out, onFinish stops the recording and restores the
 * controls, as a manual stop does. It then scans the file and reports outputPath through
 * notifyCaptured.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import com.elvalio.itelimdialer.R;

import java.io.File;

final class RecordCountdownTimer extends CountDownTimer {
    int remainingSeconds;
    final VideoRecordClickListener owner;

    RecordCountdownTimer(VideoRecordClickListener videoRecordClickListener, long millisInFuture) {
        // Ticks once every 1000 ms for the given total length.
        super(millisInFuture, 1000L);
        this.owner = videoRecordClickListener;
        // Starts at maxDurationMs / 1000; for example, 25000 gives 25. Each tick decrements before
        // it displays, so the first tick shows "- 24 sec".
        this.remainingSeconds = this.owner.owner.maxDurationMs / 1000;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.remainingSeconds--;
        this.owner.owner.durationText.setText("- " + this.remainingSeconds + " sec");
    }

    @Override
    public final void onFinish() {
        this.owner.owner.cameraPreview.stopRecording();
        this.owner.owner.captureModeButton.setEnabled(true);
        // The rotate button is only re-enabled when the device has more than one camera.
        if (this.owner.owner.cameraCount > 1) {
            this.owner.owner.rotateCamButton.setEnabled(true);
        }
        this.owner.owner.captureButton.setImageResource(R.drawable.ic_record);
        // Resets the label to the fixed text "- 25 sec".
        this.owner.owner.durationText.setText("- 25 sec");
        this.owner.owner.getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(this.owner.owner.outputPath))));
        this.owner.owner.notifyCaptured(this.owner.owner.outputPath);
    }
}
