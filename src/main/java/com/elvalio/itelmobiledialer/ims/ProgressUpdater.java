package com.elvalio.itelmobiledialer.ims;

final class ProgressUpdater implements Runnable {
    final HistoryRefreshTimer owner;

    ProgressUpdater(HistoryRefreshTimer historyRefreshTimer) {
        this.owner = historyRefreshTimer;
    }

    @Override
    public final void run() {
        // Integer percent, e.g. 30000 of 120000 ms gives 25; a zero duration throws
        // ArithmeticException.
        this.owner.holder.parent.progressBar.setProgress((this.owner.holder.parent.player.getCurrentPosition() * 100) / this.owner.holder.parent.player.getDuration());
    }
}
