/*
 * After LinkedIn sign-in succeeds, builds a JSON share body from string resources and posts it
 * through the SDK's APIHelper, with LinkedInApiListener reporting the outcome. Auth errors are
 * only logged.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.util.Log;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.elvalio.itelimdialer.R;

final class LinkedInAuthListener implements AuthListener {
	final ReferralActivity activity;
	LinkedInAuthListener(ReferralActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onAuthSuccess() {
		// JSON is assembled by concatenation and the resource strings go in without escaping, so
		// they must not contain double quotes or backslashes.
		String payload = "{"
				+ "\"comment\": \"iTel IM\","
				+ "\"visibility\": { \"code\": \"anyone\" },"
				+ "\"content\": { "
				+ "\"title\": \"Free calls and messages\","
				+ "\"description\": \""
				+ this.activity.getString(R.string.twitter_status)
				+ "\","
				+ "\"submitted-url\": \""
				+ this.activity.getString(R.string.play_store_url)
				+ "\","
				+ "\"submitted-image-url\": \""
				+ this.activity.getString(R.string.facebook_image_url)
				+ "\""
				+ "}"
				+ "}";
		Log.v("robin", "Payload:" + payload);
		APIHelper apiHelper = APIHelper
				.getInstance(this.activity
						.getApplicationContext());
		// Passes this listener to LinkedInApiListener so its callbacks can reach the activity for
		// their toasts.
		apiHelper.postRequest(
				activity,
				"https://api.linkedin.com/v1/people/~/shares/",
				payload, new LinkedInApiListener(this));
	}

	@Override
	public final void onAuthError(LIAuthError error) {
		Log.d("Robin", error.toString());
	}
}
