/*
 * AsyncTask run by the login button of PaypalInformationFragment. onPreExecute hides the keyboard
 * and shows a non-cancelable progress dialog. It also prepares the success toast in the fragment's
 * rechargeToast field. doInBackground only sleeps for two seconds. onPostExecute dismisses the
 * dialog, shows the toast and empties the whole fragment back stack. The task reads the fragment's
 * inflater and rootView, so it must start while that view exists.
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

final class LoginTask extends AsyncTask {
	
	final PaypalInformationFragment fragment;
	
    LoginTask(PaypalInformationFragment fragment) {
        super();
    	this.fragment	=	fragment;
    }

    protected final Object doInBackground(Object params[]) {
        return simulateDelay();
    }

    protected final void onPostExecute(Object result) {

    	fragment.progressDialog.dismiss();
    	fragment.rechargeToast.show();
        // A fragment detached during the wait (rotation, activity closed) has no stack to pop.
        if (fragment.getActivity() == null) {
            return;
        }
        // The count is read once and that many pops are requested, so three entries give three
        // popBackStack calls. Pops are queued and run later, so the count would not shrink inside
        // the loop.
        int stackCounter = fragment.getActivity().getSupportFragmentManager().getBackStackEntryCount();
        while (stackCounter > 0) {
        	fragment.getActivity().getSupportFragmentManager().popBackStack();
        	stackCounter--;
        }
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
        // Uses the focused view's window token to close the soft keyboard before the dialog shows.
        InputMethodManager inputMethodManager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        // Not cancelable, so only onPostExecute or the fragment's onDetach remove it.
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.setMessage("Please wait for a moment");
        fragment.progressDialog.show();
        
        View layout = fragment.inflater.inflate(R.layout.recharge_confirmation, (ViewGroup) fragment.rootView.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.textViewToastText);
		text.setText(R.string.recharge_has_been_sucessful);
		
		// Stored on the fragment so that onPostExecute can show it after the wait.
		fragment.rechargeToast	= new Toast(fragment.getActivity());
		fragment.rechargeToast.setView(layout);
		fragment.rechargeToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dpToPx(80.0F, fragment.getActivity()));
		fragment.rechargeToast.setDuration(Toast.LENGTH_LONG);
    }
}
