/*
 * AsyncTask behind the card recharge submit. onPreExecute runs on the UI thread: it hides the
 * keyboard, shows a non-cancelable progress dialog and builds the success toast into the
 * fragment's fields. doInBackground only sleeps for two seconds on a worker thread. onPostExecute
 * dismisses the dialog, shows the toast and pops one back-stack entry. Because onPreExecute reads
 * the fragment's inflater and rootView, the task must start while that view exists.
 */
package com.elvalio.itelmobiledialer.payment;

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

    CardRechargeTask(CardRechargeFragment fragment) {
        super();
    	this.fragment = fragment;
    }

    protected final Object doInBackground(Object params[]) {
        return simulateDelay();
    }

    protected final void onPostExecute(Object result) {

    	// This is the dialog onPreExecute assigned; the fragment's onDetach may already have
    	// dismissed it.
    	fragment.progressDialog.dismiss();
    	fragment.toast.show();
    	// A fragment detached during the wait (rotation, activity closed) has no stack to pop.
    	if (fragment.getActivity() == null) {
    		return;
    	}
    	fragment.getActivity().getSupportFragmentManager().popBackStack();
    }

    // Waits two seconds; nothing is sent anywhere
    private static String simulateDelay() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected final void onPreExecute() {
        InputMethodManager inputMethodManager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Takes the window token from the currently focused view to close the soft keyboard before
        // the dialog appears.
        inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        // Not cancelable, so the back key cannot close it during the wait; only onPostExecute or
        // the fragment's onDetach dismiss it.
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.setMessage("Please wait for a moment");

        // The success toast is built now, on the UI thread, and shown only in onPostExecute.
        View layout = fragment.inflater.inflate(R.layout.recharge_confirmation, (ViewGroup) fragment.rootView.findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.textViewToastText);
        text.setText(R.string.recharge_has_been_sucessful);

        fragment.toast	= new Toast(fragment.getActivity());
        fragment.toast.setView(layout);
        fragment.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dpToPx(80.0F, fragment.getActivity()));
        fragment.toast.setDuration(Toast.LENGTH_LONG);
        fragment.progressDialog.show();
    }
}
