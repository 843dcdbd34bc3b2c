/*
 * Toggles playback in AudioPlayerActivity, sharing its media player, play/pause button, saved
 * pause position and progress timer.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import com.elvalio.itelimdialer.R;

final class PlayPauseClickListener implements View.OnClickListener {
    final AudioPlayerActivity activity;

    PlayPauseClickListener(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (this.activity.mediaPlayer.isPlaying()) {
                this.activity.playPauseButton.setImageResource(R.drawable.ic_message_audio_play);
                // The position is saved before pausing and sought to on resume, so playback
                // continues where it stopped.
                this.activity.pausePosition = this.activity.mediaPlayer.getCurrentPosition();
                this.activity.mediaPlayer.pause();
                if (this.activity.playbackTimer != null) {
                    this.activity.playbackTimer.cancel();
                }
            } else {
                this.activity.playPauseButton.setImageResource(R.drawable.ic_message_audio_pause);
                this.activity.mediaPlayer.seekTo(this.activity.pausePosition);
                this.activity.mediaPlayer.start();
                // Any running timer is cancelled first, so only one counts at a time. The new
                // timer is given the remaining time plus 300 ms: a 10000 ms clip paused at 4000 ms
                // gives 6300 ms.
                if (this.activity.playbackTimer != null) {
                    this.activity.playbackTimer.cancel();
                }
                this.activity.playbackTimer = new AudioProgressTimer(this.activity, this.activity.mediaPlayer.getDuration() - this.activity.pausePosition + 300);
                this.activity.playbackTimer.start();
            }
        } catch (Exception exc) {
            // Any exception is printed and swallowed, so the button icon may already have been
            // changed when it happens.
            exc.printStackTrace();
        }
    }
}
