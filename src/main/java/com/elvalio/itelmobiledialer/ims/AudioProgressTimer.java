/*
 * Drives a progress bar from a media player's position, ticking every 200 ms for the given length;
 * the finish callback does nothing.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.CountDownTimer;

final class AudioProgressTimer extends CountDownTimer
{

    final AudioPlayerActivity activity;

    AudioProgressTimer(AudioPlayerActivity activity, long length)
    {
        super(length, 200);
        this.activity = activity;
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onTick(long msec)
    {
        // Integer percentage of the clip played, e.g. 30000 ms into a 120000 ms clip gives 25.
        activity.progressBar.setProgress(activity.mediaPlayer.getCurrentPosition() * 100
                / activity.mediaPlayer.getDuration());
    }

}
