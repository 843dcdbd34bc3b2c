/*
 * Runs the PayPal login for PayPalInformationFragment. onPreExecute hides the keyboard, shows a
 * non-cancelable progress dialog and builds a long success toast, and doInBackground waits two
 * seconds. onPostExecute dismisses the dialog, shows the toast and, if the fragment still has an
 * activity, pops every back stack entry. The dialog and toast live in the fragment's fields, which
 * lets the fragment's onDetach dismiss the dialog.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.DensityUtil;

final class PayPalLoginTask extends AsyncTask {

	final PayPalInformationFragment fragment;
	
	PayPalLoginTask(PayPalInformationFragment fragment)
	{
		this.fragment = fragment;
	}

	// Only waits; no request is sent.
	private static String pauseBriefly() {
		try {
			// An interrupt ends the wait early and is only printed; null is returned either way.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return pauseBriefly();
	}

	@Override
	protected void onPostExecute(Object object) {
		// Runs even after a detach; onDetach may already have dismissed the dialog.
		fragment.progressDialog.dismiss();
		fragment.toast.show();
		// A fragment detached during the wait (rotation, activity closed) has no stack to pop.
		if (fragment.getActivity() == null) {
			return;
		}

		// Pop the whole back stack.
		int i = fragment.getActivity().getSupportFragmentManager().getBackStackEntryCount();
		int j = 0;
		while (j < i) {
			fragment.getActivity().getSupportFragmentManager().popBackStack();
			j++;
		}
	}

	@Override
	protected void onPreExecute() {
		
		InputMethodManager imm = (InputMethodManager) fragment.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus must return a view here, otherwise getWindowToken fails.
		imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus()
				.getWindowToken(), 0);
		fragment.progressDialog = new ProgressDialog(fragment.getActivity());
		fragment.progressDialog.setCancelable(false);
		fragment.progressDialog.setMessage("Please wait for a moment");
		
		fragment.progressDialog.show();
		
		View layout = fragment.inflater.inflate(
				R.layout.recharge_confirmation,
				(ViewGroup) fragment.rootView.findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout
				.findViewById(R.id.textViewToastText);
		text
				.setText(R.string.recharge_has_been_sucessful);
		
		fragment.toast = new Toast(fragment.getActivity());
		fragment.toast.setView(layout);
		fragment.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				DensityUtil.dpToPx(80.0F, fragment.getActivity()));
		fragment.toast.setDuration(Toast.LENGTH_LONG);
	}
}
