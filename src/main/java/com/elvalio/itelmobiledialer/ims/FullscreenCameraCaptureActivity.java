/*
 * Runs a camera preview on a SurfaceView and either takes a photo or records an MPEG-4 video,
 * using Camera and MediaRecorder. The camera opens in onCreate and is reopened by the switch
 * button. The preview attaches at once if the surface is already valid, and otherwise later in
 * surfaceCreated. The capture button holds photoClickListener or videoClickListener, as chosen by
 * the mode toggle; these and the close and cancel listeners receive this activity. Results leave
 * through finishWithResult, which releases the camera first.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.io.OutputStream;

/**
 * Full-screen camera for the attachment pager: a photo (mode 1) or a video of at most 25 s
 * (mode 2). The file's path comes back as the result extra "resultFilePath".
 */
@SuppressWarnings("deprecation")
public class FullscreenCameraCaptureActivity extends Activity implements SurfaceHolder.Callback {
    Camera camera;
    int cameraId = 0;
    int cameraCount = 1;
    /**
     * Holds CameraInfo.facing for the open camera, not a rotation angle.
     */
    int orientation = 0;
    int mode = 1;
    /**
     * 25000 ms is 25 s, which applyMode shows as "- 25 sec".
     */
    int maxVideoDurationMillis = 25000;
    boolean isRecording = false;
    String videoPath;
    ImageView captureButton, modeButton, switchButton;
    TextView timerLabel;
    CountDownTimer countdownTimer;
    OutputStream outputStream;
    /**
     * These listeners are built during field initialization, before onCreate, and each keeps this
     * activity.
     */
    Camera.PictureCallback photoCallback = new PhotoCaptureCallback(this);
    View.OnClickListener photoClickListener = new CapturePhotoClickListener(this);
    View.OnClickListener videoClickListener = new RecordVideoClickListener(this);
    private MediaRecorder recorder;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_capture);
        surfaceHolder = ((SurfaceView) findViewById(R.id.camera_surface)).getHolder();
        surfaceHolder.addCallback(this);
        captureButton = (ImageView) findViewById(R.id.capture_button);
        modeButton = (ImageView) findViewById(R.id.capture_mode_button);
        switchButton = (ImageView) findViewById(R.id.rotate_cam_button);
        timerLabel = (TextView) findViewById(R.id.duration_textView);
        cameraCount = Camera.getNumberOfCameras();
        // With a single camera the button is disabled, because cycling would only reopen the same
        // camera.
        switchButton.setEnabled(cameraCount > 1);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old camera is released before the next one opens, because Camera.open fails
                // while a camera is in use. With two cameras, id 1 becomes (1 + 1) % 2 = 0.
                releaseCamera();
                cameraId = (cameraId + 1) % cameraCount;
                openCamera();
            }
        });
        captureButton.setOnClickListener(photoClickListener);
        modeButton.setOnClickListener(new FullscreenModeToggleClickListener(this));
        findViewById(R.id.fs_close_button).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.fs_cancel_button).setOnClickListener(new CancelClickListener(this));
        openCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            orientation = info.facing;
            // At first open the surface may not exist yet; in that case surfaceCreated attaches
            // the preview later.
            if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
        } catch (Exception e) {
            // A failure is only logged. camera may then be null, or open without a running
            // preview.
            Log.e("FSCaptureActivity", "Camera not available", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // camera is null here when openCamera failed.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            Log.e("FSCaptureActivity", "Preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    final void applyMode(int mode) {
        this.mode = mode;
        // The label always shows the full limit; the mode toggle hides it in mode 1.
        timerLabel.setText("- " + maxVideoDurationMillis / 1000 + " sec");
    }

    final void startRecording(String path) {
        try {
            recorder = new MediaRecorder();
            // The camera must be unlocked before setCamera so the recorder can use it, and
            // resetRecordingState locks it again. The setters follow MediaRecorder's required
            // order: sources, then output format, then encoders and output file, then prepare.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.prepare();
            recorder.start();
            // The flag is set only after start has succeeded.
            isRecording = true;
        } catch (Exception e) {
            Log.e("FSCaptureActivity", "Recording failed", e);
            // Any failure during setup tears down the half-built recorder and gives the camera
            // back to this activity.
            resetRecordingState();
        }
    }

    final void resetRecordingState() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid data was recorded, for example when
                // it is called right after start. It is caught so that release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("FSCaptureActivity", "Recording too short", e);
            }
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // lock takes the camera back from the recorder, so the preview and photos can use it
            // again.
            camera.lock();
        }
        isRecording = false;
    }

    final void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Cancels the timer, ends any recording and releases the camera, then finishes with
     * RESULT_CANCELED and a null path. The second release inside finishWithResult does nothing
     * once camera is null.
     */
    final void closeCamera() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        resetRecordingState();
        releaseCamera();
        finishWithResult(RESULT_CANCELED, null);
    }

    final void finishWithResult(int resultCode, String path) {
        releaseCamera();
        // The extra is always set, so a cancelled result carries a null resultFilePath.
        setResult(resultCode, new Intent().putExtra("resultFilePath", path));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an active recording is ended here, and ending it finishes the activity as
        // cancelled.
        if (isRecording) {
            closeCamera();
        }
    }
}
