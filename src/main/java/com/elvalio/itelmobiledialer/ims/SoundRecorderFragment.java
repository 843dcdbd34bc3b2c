/*
 * Records one voice clip at a time with a MediaRecorder and a RecordTimer; startRecording and
 * stopRecording are the only methods that create and release the recorder. The recorder field
 * tells whether a recording runs, so a second start or a stop without a start does nothing. A
 * finished clip's path goes to the host activity, and onPause ends any recording still running.
 */
package com.elvalio.itelmobiledialer.ims;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Voice clip page of the attachment pager: hold the button to record (60 s at most, RecordTimer);
 * on release the clip goes to the host, which sends it as a file.
 */
public final class SoundRecorderFragment extends Fragment {
    final Handler handler = new Handler();
    MediaRecorder recorder;
    WaveView waveView;
    private TextView timeText;
    private RecordTimer timer;
    private String outputPath;

    public static SoundRecorderFragment newInstance() {
        return new SoundRecorderFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound_recorder, container, false);
        timeText = (TextView) view.findViewById(R.id.recorder_time);
        waveView = (WaveView) view.findViewById(R.id.recorder_wave);
        view.findViewById(R.id.recorder_button).setOnTouchListener(new RecorderButtonTouchListener(this));
        return view;
    }

    final void startRecording() {
        if (recorder != null) {
            return;
        }
        // On API 23 and up, any missing audio or camera permission is requested with code 3 and
        // this press records nothing.
        if (Build.VERSION.SDK_INT >= 23 && PermissionUtil.getAudioAndCameraPermissions(getActivity()).length > 0) {
            requestPermissions(PermissionUtil.getAudioAndCameraPermissions(getActivity()), 3);
            return;
        }
        // The stamp down to the second gives each clip its own file name on external storage.
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/acme_audio_"
                + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()) + ".m4a";
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("SoundRecorderFragment", "Recording failed", e);
            recorder.release();
            recorder = null;
            return;
        }
        // The time display is reset to zero before the timer's first tick.
        onTimerTick("00:00");
        timer = new RecordTimer(this);
        timer.start();
    }

    /** Ends a recording; a clip too short to be stopped properly is dropped. */
    final void stopRecording() {
        if (recorder == null) {
            return;
        }
        timer.cancel();
        boolean complete = true;
        try {
            // stop throws a RuntimeException when no valid data was recorded, as after a very
            // short press; the partial file is then deleted.
            recorder.stop();
        } catch (RuntimeException e) {
            complete = false;
            new File(outputPath).delete();
        }
        recorder.release();
        recorder = null;
        // The path is passed only for a completed clip and only to a host implementing
        // TimeUpdateListener.
        if (complete && getActivity() instanceof TimeUpdateListener) {
            ((TimeUpdateListener) getActivity()).onTimeUpdated(outputPath);
        }
    }

    final void onTimerTick(String time) {
        timeText.setText(time);
    }

    final void onTimeUpdated(String time) {
        timeText.setText(time);
    }

    @Override
    public final void onPause() {
        super.onPause();
        stopRecording();
    }
}
