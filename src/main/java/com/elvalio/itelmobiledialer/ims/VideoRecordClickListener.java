/*
 * Starts or stops a video recording each time the capture button is pressed, depending on whether
 * the preview is recording. A start builds a timestamped .mp4 path, locks the mode and rotate
 * buttons, and runs a RecordCountdownTimer for maxDurationMs. A stop cancels that timer and
 * restores the controls. It then scans the file and reports outputPath through notifyCaptured.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.elvalio.itelimdialer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class VideoRecordClickListener implements View.OnClickListener {
    final ImageCaptureFragment owner;

    VideoRecordClickListener(ImageCaptureFragment imageCaptureFragment) {
        this.owner = imageCaptureFragment;
    }

    @Override
    public final void onClick(View view) {
        Log.i("ImageCaptureFragment", "Capture button clicked");
        if (this.owner.cameraPreview.recording) {
            // The timer is canceled first so that its onFinish cannot run the same stop steps a
            // second time.
            if (this.owner.durationTimer != null) {
                this.owner.durationTimer.cancel();
                this.owner.durationTimer = null;
            }
            this.owner.cameraPreview.stopRecording();
            this.owner.captureModeButton.setEnabled(true);
            // The rotate button is only re-enabled when the device has more than one camera.
            if (this.owner.cameraCount > 1) {
                this.owner.rotateCamButton.setEnabled(true);
            }
            this.owner.captureButton.setImageResource(R.drawable.ic_record);
            this.owner.durationText.setText("- 25 sec");
            this.owner.getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(this.owner.outputPath))));
            this.owner.notifyCaptured(this.owner.outputPath);
            return;
        }
        // The name has a resolution of one second, and the path stays in outputPath until the stop
        // steps use it.
        this.owner.outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/acme_video_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + ".mp4";
        this.owner.cameraPreview.startRecording(this.owner.outputPath);
        this.owner.captureModeButton.setEnabled(false);
        // Disabled even on single-camera devices, which matches the stop branch leaving it
        // disabled there.
        this.owner.rotateCamButton.setEnabled(false);
        this.owner.captureButton.setImageResource(R.drawable.ic_stop_record);
        // If the user does not stop first, the timer's onFinish ends the recording after
        // maxDurationMs.
        this.owner.durationTimer = new RecordCountdownTimer(this, this.owner.maxDurationMs);
        this.owner.durationTimer.start();
    }
}
