/*
 * Shows a PayPal email and password form whose login button starts disabled and is switched on and
 * off by EmailWatcher and PasswordWatcher as the fields change. Pressing login starts a
 * PayPalLoginTask, which uses the inflater and root view kept here and stores its progress dialog
 * and success toast in this fragment's fields. Back pops the back stack, and onDetach dismisses
 * any dialog the task left.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

public final class PayPalInformationFragment extends Fragment implements
		OnClickListener {

	ProgressDialog progressDialog;
	Toast toast;
	EditText emailField;
	EditText passwordField;
	NavigationListener listener;
	LayoutInflater inflater;
	ImageButton backButton;
	Button loginButton;
	ViewGroup rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_paypal_information, null);
		this.inflater = inflater;

		backButton = (ImageButton) rootView
				.findViewById(R.id.backImageButton);

		loginButton = (Button) rootView.findViewById(R.id.btn_login);

		backButton.setOnClickListener(this);

		loginButton.setOnClickListener(this);
		
		emailField = (EditText) rootView.findViewById(R.id.et_email);

		passwordField = (EditText) rootView.findViewById(R.id.et_password);
		
		emailField.addTextChangedListener(new EmailWatcher(this));
		passwordField.addTextChangedListener(new PasswordWatcher(this));

		// Disabled after the watchers are attached; it stays off until a text change lets a
		// watcher see both fields filled.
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
			// Attaching to an activity that is not a NavigationListener throws.
			listener = (NavigationListener) activity;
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
		if (v.getId() == backButton.getId()) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		if (v.getId() == loginButton.getId()) {
			// Each press starts a new task; the non-cancelable dialog shown in onPreExecute covers
			// the screen until the wait ends.
			new PayPalLoginTask(this).execute();
		}
	}

}
