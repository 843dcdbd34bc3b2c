/*
 * A media player for voice clips on the message screen. It plays on the music stream and keeps the
 * screen on while playing.
 */
package com.elvalio.itelmobiledialer.ims;

import android.media.AudioManager;
import android.media.MediaPlayer;

final class VoicePlayer extends MediaPlayer
{

    final SendMessageActivity activity;
    AudioPlayback currentItem = null;

    public VoicePlayer(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
        setScreenOnWhilePlaying(true);
        setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * The position is saved first, because the reset that follows discards it. Afterwards the item
     * is marked not playing, redrawn, and the activity's countdown is cancelled.
     */
    public final void saveAndStop(AudioPlayback item)
    {
        item.updateProgress(this.getCurrentPosition());
        this.pause();
        this.reset();
        item.playing = false;
        item.refreshView();
        activity.countdown.cancel();
    };
}
