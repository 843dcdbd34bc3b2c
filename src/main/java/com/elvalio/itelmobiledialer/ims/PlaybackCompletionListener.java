/*
 * When a voice clip finishes, this resets the shared player and rewinds the item's progress to
 * zero. It then refreshes and resets the item's row view, in that order.
 */
package com.elvalio.itelmobiledialer.ims;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements
        MediaPlayer.OnCompletionListener
{

    final VoicePlayer player;
    final AudioPlayback item;

    PlaybackCompletionListener(VoicePlayer player, AudioPlayback item)
    {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onCompletion(MediaPlayer mp)
    {
        player.reset();
        item.updateProgress(0L);
        item.refreshView();
        item.resetView(item.itemView);
    }

}
