/*
 * AsyncTask behind the credit card payment submit. onPreExecute hides the keyboard, shows a
 * non-cancelable progress dialog and calls the fragment's buildSuccessToast. doInBackground only
 * sleeps for two seconds. onPostExecute dismisses the dialog and shows fragment.toast. Then,
 * unless the fragment was detached during the wait, it pops every back-stack entry.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

final class SubmitPaymentTask extends AsyncTask {
    final CreditCardInfoFragment fragment;

    SubmitPaymentTask(CreditCardInfoFragment fragment) {
        super();
    	this.fragment = fragment;
    }

    protected final Object doInBackground(Object params[]) {
        return simulateDelay();
    }

    protected final void onPostExecute(Object result) {

    	fragment.progressDialog.dismiss();
    	fragment.toast.show();
        // A fragment detached during the wait (rotation, activity closed) has no stack to pop.
        if (fragment.getActivity() == null) {
            return;
        }
        // The count is read once because popBackStack is queued, so two entries lead to two pop
        // calls.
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
        InputMethodManager inputMethodManager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token to close the soft keyboard before the dialog shows.
        inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.setMessage("Please wait for a moment");
        fragment.progressDialog.show();
        // Runs on the UI thread before the wait, using the inflater stored on the fragment.
        fragment.buildSuccessToast(fragment.layoutInflater);
    }
}
