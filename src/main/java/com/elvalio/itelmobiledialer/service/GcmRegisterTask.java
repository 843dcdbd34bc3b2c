package com.elvalio.itelmobiledialer.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public final class GcmRegisterTask extends AsyncTask
{
	final GcmRegistrationHelper helper;

	public GcmRegisterTask(final GcmRegistrationHelper helper) {
		super();
		this.helper = helper;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// Runs on a worker thread and always returns a String, "" on failure.
		return fetchRegistrationId();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// Runs on the main thread with the background result.
		final String registrationId = (String) result;
		// store the registration id only when one was received and it has changed; a failed
		// registration keeps the stored one
		boolean update = true;
		final SharedPreferences settings = helper.context
				.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);

		final String previous_registration_id = settings.getString(
				"gcm_registration_id", "");

		if (registrationId.length() == 0 || previous_registration_id.equals(registrationId)) {
			update = false;
		}

		if (update) {
			// Saved in the "MobileDialer" preferences under "gcm_registration_id". commit() writes
			// synchronously.
			helper.context.getSharedPreferences("MobileDialer",
					Context.MODE_PRIVATE)
			.edit()
			.putString("gcm_registration_id",
					registrationId).commit();
		}

	}

	private String fetchRegistrationId() {
		String registrationId = "";

		try {
			final GoogleCloudMessaging gcm = GoogleCloudMessaging
					.getInstance(helper.context);
			registrationId = gcm.register("YOUR_GCM_SENDER_ID");
			return registrationId;
		} catch (IOException ex) {
			// registration failed; an empty id is returned
		} catch (NullPointerException npe) {
			// registration failed; an empty id is returned
		}

		return registrationId;
	}
}
