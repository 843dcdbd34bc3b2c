/*
 * Fragment pager adapter for the invite screen that reports a single page and builds a fresh
 * contact picker fragment for it.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page: the contact picker.
 */
final class InvitePagerAdapter extends FragmentPagerAdapter {
	final InviteFriendsActivity activity;

	InvitePagerAdapter(InviteFriendsActivity activity, FragmentManager manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int position) {
		// The position is ignored; with a count of one only position 0 is requested.
		return new InviteFriendsFragment();
	}

	@Override
	public final int getCount() {
		return 1;
	}
}
