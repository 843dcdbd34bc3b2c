/*
 * Email and password sign-in screen with a back button. Its login button stays disabled until the
 * two field watchers see text in both fields. Login starts LoginTask. The task works through this
 * fragment's package-visible inflater, rootView, progressDialog and rechargeToast fields, and
 * after its wait it empties the back stack. onAttach requires the host activity to implement
 * PaymentCallback.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

public final class PaypalInformationFragment extends Fragment implements android.view.View.OnClickListener {
	ViewGroup 			rootView 			= 	null;
	ImageButton 		backButton;
	Button 				loginButton;
	EditText			emailField;
	EditText			passwordField;
	PaymentCallback		listener;
	/**
	 * Kept so that LoginTask can inflate its toast layout.
	 */
	LayoutInflater 		inflater;
	/**
	 * LoginTask.onPreExecute builds it and LoginTask.onPostExecute shows it.
	 */
	Toast				rechargeToast;
	/**
	 * Set by LoginTask, so it is null until the first login tap, hence the null check in onDetach.
	 */
	ProgressDialog		progressDialog;


    public PaypalInformationFragment() {
    	
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
            // Inflated with no parent, so the container's layout params are not applied.
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_paypal_information, null);
            this.inflater = inflater;
            backButton 	= (ImageButton) rootView.findViewById(R.id.backImageButton);
            loginButton	= (Button) rootView.findViewById(R.id.btn_login);

            backButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            
            emailField		= (EditText) rootView.findViewById(R.id.et_email);
            passwordField	= (EditText) rootView.findViewById(R.id.et_password);
            
            // Each watcher rechecks both fields, so the order in which they are filled does not
            // matter.
            emailField.addTextChangedListener(new EmailFieldWatcher(this));
            passwordField.addTextChangedListener(new PasswordFieldWatcher(this));
            
            // Starts disabled because no watcher has run yet.
            loginButton.setEnabled(false);
            
            return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
            super.onAttach(activity);
            
            try {
            	this.listener = (PaymentCallback) activity;
    		} catch (ClassCastException e) {
    			throw new ClassCastException(activity.toString()
    					+ " must implement OnHeadlineSelectedListener");
    		}
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A submit still waiting loses this screen here (rotation, activity closed), so its dialog
        // goes now; the task then finds no activity and pops nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
	    if (v.getId() == this.backButton.getId()) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	    
	    // A disabled button delivers no clicks, so this runs only after the watchers have enabled
	    // it.
	    if (v.getId() == this.loginButton.getId()) {
	    	// The empty String array only fills the varargs, since LoginTask ignores its
	    	// parameters.
	    	new LoginTask(this).execute(new String[0]);
	    }
    }

}
