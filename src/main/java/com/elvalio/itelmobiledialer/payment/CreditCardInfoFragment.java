/*
 * Collects card holder details for a chosen recharge amount and starts the payment. The amount
 * arrives as a string in the arguments under the selected_credit_amount key. onCreate adds a USD
 * suffix to it, and the view shows it once it exists. Submit checks that all five fields hold
 * text, then runs SubmitPaymentTask; otherwise it shows a toast asking the user to complete them.
 * The host must implement PaymentCallback, and any open progress dialog is dismissed on detach.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.DensityUtil;

public final class CreditCardInfoFragment extends Fragment implements View.OnClickListener{

	/**
	 * Holds the last toast built, either by buildSuccessToast or by the empty-field check in
	 * onClick; each new build replaces the previous one.
	 */
	Toast toast;
	ProgressDialog progressDialog;
	/**
	 * Kept from onCreateView so that onClick can inflate the toast layout later.
	 */
	LayoutInflater layoutInflater;
	PaymentCallback listener;
	protected TextView selectedAmountText;
	String selectedAmount;
	ImageButton backButton;
	ImageButton submitButton;
	ImageButton cancelButton;
	ViewGroup rootView = null;
	protected EditText firstNameField;
	protected EditText lastNameField;
	protected EditText cardNumberField;
	protected EditText cvvField;
	protected EditText expirationDateField;
	
	int previousLength = -1;
	int currentLength = 0;
	
	// Prepares the toast that reports a successful recharge
	void buildSuccessToast(LayoutInflater inflater) {
		// Inflates against rootView's toast_layout_root, so the view from onCreateView must
		// already exist.
		View layout = inflater.inflate(R.layout.recharge_confirmation, (ViewGroup) rootView.findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.textViewToastText);
		text.setText(R.string.recharge_has_been_sucessful);
		
		toast = new Toast(getActivity());
		toast.setView(layout);
		// Placed at bottom centre, raised by 80 dp converted to pixels for the device density.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL , 0, DensityUtil.dpToPx(80, getActivity()));
		toast.setDuration(Toast.LENGTH_LONG);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup)inflater.inflate(R.layout.fragment_credit_card_information, null);
		
		selectedAmountText = (TextView)rootView.findViewById(R.id.tvSelectedAmount);
		backButton = (ImageButton)rootView.findViewById(R.id.backImageButton);
		
	    cardNumberField = (EditText)rootView.findViewById(R.id.tvCardNumber);
	    cvvField = (EditText)rootView.findViewById(R.id.tvCVV);
	    expirationDateField = (EditText)rootView.findViewById(R.id.tvCardExpirationDate);
	    firstNameField = (EditText)rootView.findViewById(R.id.tvFirstName);
	    lastNameField = (EditText)rootView.findViewById(R.id.tvLastName);
	    
		// Shows the amount with the USD suffix added in onCreate, which runs before onCreateView.
		selectedAmountText.setText(selectedAmount);
		backButton.setOnClickListener(this);
		
		submitButton = (ImageButton)rootView.findViewById(R.id.submit_button);
		cancelButton = (ImageButton)rootView.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new CreditCardCancelListener(this));
		
		submitButton.setOnClickListener(this);
		
		layoutInflater = inflater;
		
		expirationDateField.addTextChangedListener(new ExpiryDateWatcher(this));
		
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
	    // Arguments holding the amount must be set before creation, as
	    // RechargeSelectionFragmentActivity does; a missing bundle fails here. Example: "15"
	    // becomes "15 USD".
	    Bundle bundle = getArguments();
	    Log.d("Corin", bundle.getString(this.getString(R.string.selected_credit_amount)));
	    selectedAmount = bundle.getString(this.getString(R.string.selected_credit_amount));
	    Log.d("Corin", selectedAmount);
	    selectedAmount = selectedAmount + " USD";
	}
	 
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			listener = (PaymentCallback)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+" must implement OnHeadlineSelectedListener");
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
	public final void onClick(View v) {
		
		// Back and submit are two separate checks rather than else-if; their ids differ, so at
		// most one branch runs.
		if (v.getId() == backButton.getId()){
			getActivity().getSupportFragmentManager().popBackStack();
		}
		
		if(v.getId() == submitButton.getId()){
			
			// Only emptiness is checked, so any text in all five fields passes. The toast reuses
			// the confirmation layout with its icon hidden.
			if (!(cardNumberField.length()!=0 
				&& cvvField.length()!=0
				&& expirationDateField.length()!=0
				&& firstNameField.length()!=0
				&& lastNameField.length()!=0)){
				
				View layout = layoutInflater.inflate(R.layout.recharge_confirmation, (ViewGroup) rootView.findViewById(R.id.toast_layout_root));
				layout.findViewById(R.id.imageViewToastIcon).setVisibility(View.GONE);
				TextView text = (TextView) layout.findViewById(R.id.textViewToastText);
				text.setText("Please complete all the fields");
				
				toast = new Toast(getActivity());
				toast.setView(layout);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL , 0, DensityUtil.dpToPx(80, getActivity()));
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
			else{
				new SubmitPaymentTask(this).execute();
			}			
		}
			
	}
}
