package com.elvalio.itelmobiledialer.ims;

import android.os.CountDownTimer;

final class PlaybackProgressTimer extends CountDownTimer
{

    final VoicePlayer player;
    final int startPosition;
    final AudioPlayback item;
    long elapsedMillis;

    PlaybackProgressTimer(VoicePlayer player, long length, int startPosition,
            AudioPlayback item)
    {
        // Ticks once per second for the given length.
        super(length, 1000);
        this.player = player;
        this.startPosition = startPosition;
        this.item = item;
        // counting starts from the playback position it was started at
        this.elapsedMillis = startPosition;
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onTick(long msec)
    {
        // This counter starts at the start position passed to the constructor, not at zero.
        elapsedMillis += 1000;
        // The shown progress comes from the player's position, not from this counter.
        item.updateProgress(player.getCurrentPosition());
    }

}
