/*
 * Sets the owning activity's progress bar to the percentage of media played, using integer math:
 * 30000 ms of 120000 ms gives 25.
 */
package com.elvalio.itelmobiledialer.ims;

final class ProgressUpdater implements Runnable {
    final AudioProgressTimer owner;

    ProgressUpdater(AudioProgressTimer audioProgressTimer) {
        this.owner = audioProgressTimer;
    }

    @Override
    public final void run() {
        this.owner.activity.progressBar.setProgress((this.owner.activity.mediaPlayer.getCurrentPosition() * 100) / this.owner.activity.mediaPlayer.getDuration());
    }
}
