/*
 * Collects credit card details (number, CVV, expiry, first and last name) for an amount passed in
 * the fragment arguments. On submit it either warns that a field is empty or starts a
 * CreditCardSubmitTask. onCreate reads the amount and appends " USD", and onCreateView shows it
 * and wires the buttons: cancel goes through CancelClickListener and the expiry field through
 * ExpiryDateWatcher. The watcher keeps its memory between edits in previousLength and
 * currentLength, and the submit task stores its progress dialog and toast in this fragment's
 * fields.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public final class CreditCardFragment extends Fragment implements OnClickListener {

	LayoutInflater inflater;
	Toast toast;
	protected EditText cvvField;

	protected EditText expiryField;
	protected EditText cardNumberField;
	
	protected EditText firstNameField;
	protected EditText lastNameField;

	/**
	 * Expiry field lengths before and after the last edit, written by ExpiryDateWatcher; they
	 * start at -1 and 0 before any edit.
	 */
	int previousLength = -1;
	int currentLength = 0;
	ImageButton submitButton;
	ImageButton cancelButton;
	ProgressDialog progressDialog;
	ImageButton backButton ;
	protected TextView selectedAmountView;
	/**
	 * The selected amount with " USD" appended, set in onCreate so that onCreateView can show it.
	 */
	String amount;
	NavigationListener listener;
	ViewGroup rootView = null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_credit_card_information, null);
		 
		 selectedAmountView = ((TextView)rootView.findViewById(R.id.tvSelectedAmount));
		backButton = (ImageButton) rootView.findViewById(R.id.backImageButton);
		
		cardNumberField = (EditText) rootView.findViewById(R.id.tvCardNumber);
		cvvField = (EditText) rootView.findViewById(R.id.tvCVV);
		expiryField = (EditText) rootView.findViewById(R.id.tvCardExpirationDate);

		firstNameField = (EditText) rootView.findViewById(R.id.tvFirstName);
		lastNameField=	 (EditText) rootView.findViewById(R.id.tvLastName);
		
		// amount is already set because onCreate runs before onCreateView.
		selectedAmountView.setText(amount);
		
		backButton.setOnClickListener(this);
		submitButton =  (ImageButton) rootView.findViewById(R.id.submit_button);
		cancelButton =  (ImageButton) rootView.findViewById(R.id.cancel_button);
		
		// Cancel is handled by CancelClickListener, which pops the back stack just as the back
		// button does.
		cancelButton.setOnClickListener(new CancelClickListener(this));
		

		submitButton.setOnClickListener(this);
		this.inflater = inflater;
		// The watcher rewrites the expiry text as it is typed, for example "5" becomes "05/".
		expiryField.addTextChangedListener(new ExpiryDateWatcher(this));
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle must be present and hold the amount under the key read from
		// R.string.selected_credit_amount.
		Bundle b = getArguments();
		Log.d("Alex",b.getString(getString(R.string.selected_credit_amount)));
		amount = b.getString(getString(R.string.selected_credit_amount));
		Log.d("Alex",amount);
		// For example "10" becomes "10 USD".
		amount = amount+" USD";
		
	}

	@Override
	public void onAttach(Activity activity)	{
		super.onAttach(activity);
			try {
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
		if (v.getId() == submitButton.getId()) {
			// EditText.length() counts raw characters, so unlike the card recharge form, a field
			// holding only spaces passes this check.
			if (cardNumberField.length() == 0 || cvvField.length() == 0 || expiryField.length() == 0 || firstNameField.length()==0 || lastNameField.length()==0) {

				View layout = inflater
						.inflate(
								R.layout.recharge_confirmation,
								(ViewGroup) rootView
										.findViewById(R.id.toast_layout_root));
				layout.findViewById(R.id.imageViewToastIcon).setVisibility(View.GONE);
				TextView text = (TextView) layout
						.findViewById(R.id.textViewToastText);
				text.setText("Please complete all the fields");
				toast = new Toast(getActivity());
				toast.setView(layout);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						DensityUtil.dpToPx(80, getActivity()));
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}

			else {
				
				// Once the wait ends, the task pops the whole back stack.
				new CreditCardSubmitTask(this).execute();
					
			}
		}

		
	}

}
