/*
 * Reports the result of the LinkedIn share POST started by LinkedInAuthListener: each outcome is
 * logged and shown as a short toast through the activity held by that auth listener.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.util.Log;
import android.widget.Toast;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

final class LinkedInApiListener implements ApiListener {
	final LinkedInAuthListener authListener;
	LinkedInApiListener(LinkedInAuthListener authListener) {
		this.authListener=authListener;
	}

	@Override
	public final void onApiSuccess(ApiResponse apiResponse) {
		Log.d("Robin", "successFul");
		Toast.makeText(
				this.authListener
						.activity
						.getApplicationContext(),
				"Post Successful.",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onApiError(LIApiError error) {
		// Error making POST request
		Log.d("Robin", error.toString());
		Toast.makeText(
				this.authListener
						.activity
						.getApplicationContext(),
				"Post Error.", Toast.LENGTH_SHORT)
				.show();
	}
}
