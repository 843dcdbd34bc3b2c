/*
 * Keeps one clip's playing flag, position and duration, and draws them into whichever views are
 * bound to it, so a recycled row can rebind and show the same state. The duration is read once
 * from the file's metadata. updateProgress and refreshView touch only views that are already
 * bound, so the bind calls may come in any order.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

/**
 * Play state of one voice clip in the thread: its play icon, its play/pause label and its
 * "position / duration" text.
 */
final class AudioPlayback {
    final Context context;
    final String filePath;
    boolean playing = false;
    long position = 0;
    int duration = 0;
    ImageView playIcon;
    TextView playPauseText;
    TextView durationText;
    View itemView;

    AudioPlayback(SendMessageActivity activity, String filePath) {
        this.context = activity;
        this.filePath = filePath;
        // The duration key is in milliseconds. An unreadable file or a missing key (parseInt of
        // null throws) leaves duration at 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            duration = 0;
        } finally {
            // Release has its own try, so a failing release cannot escape the constructor after
            // the duration is set.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    final void bindPlayIcon(ImageView icon) {
        this.playIcon = icon;
        this.itemView = (View) icon.getParent();
        refreshView();
    }

    final void bindPlayPauseText(TextView text) {
        this.playPauseText = text;
        refreshView();
    }

    final void bindDurationText(TextView text) {
        this.durationText = text;
        // Binding the text shows the stored position at once, so a rebound row shows where
        // playback had reached.
        updateProgress(position);
    }

    final void updateProgress(long millis) {
        this.position = millis;
        if (durationText != null) {
            // For example, position 65000 and duration 125000 show "01:05 / 02:05".
            durationText.setText(format(millis) + " / " + format(duration));
        }
    }

    final void refreshView() {
        if (playIcon != null) {
            playIcon.setImageResource(playing ? R.drawable.ic_message_audio_pause : R.drawable.ic_message_audio_play);
        }
        if (playPauseText != null) {
            playPauseText.setText(playing ? R.string.pause_audio_im : R.string.play_audio_im);
        }
    }

    /** After the clip ended: not playing, back at the start. */
    final void resetView(View view) {
        playing = false;
        updateProgress(0);
        refreshView();
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        // Minutes do not wrap into hours: 3725000 ms is 3725 s, which shows as "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
