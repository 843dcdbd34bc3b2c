/*
 * Restarts loader 0 of the fragment with the fragment as callbacks, so onCreateLoader reads the
 * search box again.
 */
package com.elvalio.itelmobiledialer.dialer;

final class RestartLoaderTask implements Runnable {
	final InviteFriendsFragment fragment;
	RestartLoaderTask(InviteFriendsFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public final void run() {
		this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
	}
}
