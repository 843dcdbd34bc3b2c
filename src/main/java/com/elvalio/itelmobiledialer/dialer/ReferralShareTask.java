/*
 * Keeps its state on ReferralActivity: onPreExecute hides the keyboard, shows a non-cancelable
 * progress dialog and builds resultDialog on the UI thread, doInBackground only waits, and
 * onPostExecute swaps one dialog for the other. resultDialog must be built in onPreExecute because
 * onPostExecute uses it without a check.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows a blocking progress dialog for two seconds, then shows resultDialog and finishes the
 * activity when that is dismissed.
 */
final class ReferralShareTask extends AsyncTask {
	final ReferralActivity activity;
	ReferralShareTask(ReferralActivity activity) {
		this.activity=activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Always yields null; an interrupt ends the wait early and only prints the stack trace.
		return delayTwoSeconds();
	}

	@Override
	protected final void onPostExecute(Object object) {
		this.activity.progressDialog.dismiss();

		// The activity closes once the user has dismissed the result.
		this.activity.resultDialog.setOnDismissListener(dialog -> this.activity.finish());
		this.activity.resultDialog.show();
	}
	
	private static String delayTwoSeconds() {
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onPreExecute() {
		InputMethodManager imm = (InputMethodManager) this.activity
				.getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				this.activity.inputView
						.getWindowToken(),
				0);
		this.activity.progressDialog = new ProgressDialog(
				this.activity);
		this.activity.progressDialog
				.setCancelable(false);
		this.activity.progressDialog
				.setMessage("Please wait for a moment.");
		this.activity.progressDialog.show();

		this.activity.createResultDialog(this.activity.getLayoutInflater());
	}
	
}
