/*
 * Opens camera cameraId when the surface is created and shows its preview turned 90 degrees, and
 * releases it when the surface is destroyed, stopping any recording first. takePicture hands JPEGs
 * to the last callback given, and only in mode 1. startRecording lends the camera to a
 * MediaRecorder until stopRecording or a failed start hands it back through releaseRecorder.
 * cameraId has to be set before the surface is created, since surfaceCreated reads it then.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live picture of camera cameraId and takes pictures (mode 1) or records videos
 * (mode 2) with it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Also read by startRecording, where 1 picks the 270 degree orientation hint for the video and
     * any other id picks 90.
     */
    public int cameraId;
    public boolean recording;
    private int mode = 1;
    private Camera camera;
    private MediaRecorder recorder;
    private Camera.PictureCallback pictureCallback;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("CameraPreview", "Cannot open camera " + cameraId, e);
            // After a failure camera stays null, so every later method that checks camera does
            // nothing.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        restartPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // recording turns true only after a successful start, so only a running recorder is
        // stopped here, before the camera goes.
        if (recording)
            stopRecording();
        releaseCamera();
    }

    /** 1 takes pictures, 2 records videos. */
    public void setMode(int mode) {
        this.mode = mode;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // The hint reaches the camera only while it is open; otherwise only the mode is
            // stored.
            parameters.setRecordingHint(mode == 2);
            camera.setParameters(parameters);
        }
    }

    /** Takes a picture; the callback gets the JPEG, and restartPreview() resumes the preview. */
    public void takePicture(Camera.PictureCallback callback) {
        pictureCallback = callback;
        takePicture();
    }

    /** Takes a picture for the callback given last. */
    public void takePicture() {
        // In mode 2, or before any callback has been given, this does nothing.
        if (camera != null && mode == 1 && pictureCallback != null)
            camera.takePicture(null, null, pictureCallback);
    }

    public void restartPreview() {
        if (camera != null)
            camera.startPreview();
    }

    /** Records video and sound into the file at path until stopRecording(). */
    public void startRecording(String path) {
        if (camera == null)
            return;
        recorder = new MediaRecorder();
        // The camera has to be unlocked before setCamera so the recorder can use it;
        // releaseRecorder locks it again.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // setProfile comes after both sources and before setOutputFile, the order MediaRecorder
        // requires.
        recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
        recorder.setOutputFile(path);
        recorder.setPreviewDisplay(getHolder().getSurface());
        recorder.setOrientationHint(cameraId == 1 ? 270 : 90);
        try {
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            Log.e("CameraPreview", "Cannot record " + path, e);
            // A failed prepare or start still resets and releases the recorder and relocks the
            // camera, leaving recording false.
            releaseRecorder();
        }
    }

    public void stopRecording() {
        if (recorder == null)
            return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was recorded: the file is empty.
            Log.e("CameraPreview", "Recording stopped early", e);
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        // Reset before release; recorder and recording are cleared so that later stop calls return
        // early.
        recorder.reset();
        recorder.release();
        recorder = null;
        recording = false;
        if (camera != null)
            camera.lock();
    }

    /**
     * The null check lets surfaceDestroyed and outside callers both call this without harm.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
