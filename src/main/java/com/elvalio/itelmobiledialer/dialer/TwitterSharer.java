package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;

import com.elvalio.itelimdialer.R;

/**
 * Shares the status text and the store link through the share intent, for the Twitter app or any
 * other that takes it.
 */
final class TwitterSharer {
	final ReferralActivity activity;

	TwitterSharer(ReferralActivity activity) {
		this.activity = activity;
	}

	void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.twitter_status)
				+ this.activity.getString(R.string.play_store_url));
		this.activity.startActivity(Intent.createChooser(intent, "Twitter"));
	}
}
