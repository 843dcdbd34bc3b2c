/*
 * Shows a card recharge form with card number and PIN fields, checks on submit that both are
 * filled, and then starts a CardRechargeTask that works on this fragment's fields. Empty input
 * gets a short custom toast built from the recharge_confirmation layout, and the back button pops
 * the back stack. The task's onPreExecute uses the inflater and root view kept in onCreateView to
 * build the success toast, and it stores its progress dialog in progressDialog, which onDetach
 * dismisses.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.DensityUtil;

public final class CardRechargeFragment extends Fragment implements
		OnClickListener {

	/**
	 * Holds the latest toast; a submit replaces it with the success toast in the task's
	 * onPreExecute and shows it in onPostExecute.
	 */
	Toast toast;
	protected ImageButton submitButton;
	EditText pinField;
	ImageButton backButton;
	EditText cardNumberField;
	/**
	 * Created and shown by CardRechargeTask; it stays null until the first submit, which is why
	 * onDetach checks it.
	 */
	ProgressDialog progressDialog;
	LayoutInflater inflater;
	ViewGroup rootView = null;

	NavigationListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recharge_card,
				null);
		submitButton = (ImageButton) rootView.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		backButton = (ImageButton) rootView
				.findViewById(R.id.backImageButton);
		backButton.setOnClickListener(this);
		cardNumberField =(EditText) rootView.findViewById(R.id.edCardNumber);
		pinField = (EditText) rootView.findViewById(R.id.edCPinNumber);
		this.inflater = inflater;
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try {
			// Attaching to an activity that is not a NavigationListener throws, so the host must
			// implement it.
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

		// Both checks run on every click, so a view matching neither id does nothing.
		if (v.getId() == submitButton.getId()) {

			// Trimmed, so a field holding only spaces counts as empty; the card number is checked
			// first and each click shows at most one warning.
			if (cardNumberField.getText().toString().trim().length() == 0) {

				View layout = inflater
						.inflate(
								R.layout.recharge_confirmation,
								(ViewGroup) rootView
										.findViewById(R.id.toast_layout_root));
				// Hiding the icon leaves only the warning text in the toast.
				layout.findViewById(R.id.imageViewToastIcon).setVisibility(View.GONE);
				TextView text = (TextView) layout
						.findViewById(R.id.textViewToastText);
				text.setText("Please complete the Card Number field");
				toast = new Toast(getActivity());
				toast.setView(layout);
				// Placed at the bottom centre, offset upward by DensityUtil.dpToPx(80) for this
				// activity.
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						DensityUtil.dpToPx(80, getActivity()));
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();

				return;
			}
			if (pinField.getText().toString().trim().length() == 0) {

				View layout = inflater
						.inflate(
								R.layout.recharge_confirmation,
								(ViewGroup) rootView
										.findViewById(R.id.toast_layout_root));
				layout.findViewById(R.id.imageViewToastIcon).setVisibility(View.GONE);
				TextView text = (TextView) layout
						.findViewById(R.id.textViewToastText);
				text.setText("Please complete the Pin Number field");
				toast = new Toast(getActivity());
				toast.setView(layout);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						DensityUtil.dpToPx(80, getActivity()));
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();

				return;
			}

			// The task hides the keyboard, shows a progress dialog, waits and then pops this
			// screen.
			new CardRechargeTask(this).execute();
		}
		if (v.getId() == backButton.getId()) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

}
