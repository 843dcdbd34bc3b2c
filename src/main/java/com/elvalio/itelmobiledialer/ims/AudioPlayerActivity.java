/*
 * Prepares a MediaPlayer synchronously on the intent's data Uri and gives play/pause taps to a
 * PlayPauseClickListener that receives this activity, whose package-visible fields hold the
 * player, button, progress bar, timer and pause position. onDestroy cancels any progress timer
 * before it releases the player.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvalio.itelimdialer.R;

/**
 * Plays the audio file given as the intent's data, with play/pause and a progress bar.
 */
public class AudioPlayerActivity extends Activity {
    MediaPlayer mediaPlayer;
    ImageView playPauseButton;
    ProgressBar progressBar;
    CountDownTimer playbackTimer;
    int pausePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_player);
        playPauseButton = (ImageView) findViewById(R.id.audio_play_pause);
        progressBar = (ProgressBar) findViewById(R.id.audio_progress);
        mediaPlayer = new MediaPlayer();
        // prepare blocks until the file is ready. A failure is only logged, and the button still
        // gets its listener.
        try {
            mediaPlayer.setDataSource(this, getIntent().getData());
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("AudioPlayerActivity", "Cannot play " + getIntent().getData(), e);
        }
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so that its callbacks stop before the player is released.
        if (playbackTimer != null) {
            playbackTimer.cancel();
        }
        mediaPlayer.release();
        super.onDestroy();
    }
}
