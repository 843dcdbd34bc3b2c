/*
 * Runs the card recharge submit for CardRechargeFragment. onPreExecute, on the UI thread, hides
 * the keyboard, builds a non-cancelable progress dialog and a long success toast, and stores both
 * in the fragment. doInBackground waits two seconds, and onPostExecute dismisses the dialog, shows
 * the toast and pops one back stack entry. The dialog and toast are shared with the fragment
 * through its fields and are replaced on every submit.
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

final class CardRechargeTask extends AsyncTask {

	final CardRechargeFragment fragment;
	
	CardRechargeTask(CardRechargeFragment fragment)
	{
		this.fragment = fragment;
	}
	// Only waits; no request is sent.
	private static String pauseBriefly()
	{
		try
		{
			// Waits 2000 ms; an interrupt ends the wait early and is only printed, and null is
			// returned either way.
			Thread.sleep(2000L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return pauseBriefly();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// Runs before the activity check, so the dialog closes even when the fragment is gone;
		// onDetach may already have dismissed it.
		fragment.progressDialog.dismiss();
		fragment.toast.show();
		// A fragment detached during the wait (rotation, activity closed) has no stack to pop.
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	protected void onPreExecute()
	{
		InputMethodManager inputMethodManager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus must return a view here, otherwise getWindowToken fails.
		inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
		fragment.progressDialog = new ProgressDialog(fragment.getActivity());
		fragment.progressDialog.setCancelable(false);
		fragment.progressDialog.setMessage("Please wait for a moment");
		View layout = fragment.inflater.inflate(R.layout.recharge_confirmation, (ViewGroup)fragment.rootView.findViewById(R.id.toast_layout_root));
		TextView text = (TextView)layout.findViewById(R.id.textViewToastText);
		text.setText(R.string.recharge_has_been_sucessful);
		fragment.toast = new Toast(fragment.getActivity());
		fragment.toast.setView(layout);
		fragment.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dpToPx(80.0F, fragment.getActivity()));
		fragment.toast.setDuration(Toast.LENGTH_LONG);
		// Shown last, after the toast is prepared; the toast itself waits until onPostExecute.
		fragment.progressDialog.show();
	}
}
