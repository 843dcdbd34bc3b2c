/*
 * Amount picker built around a HoloCircleSeekBar dial labelled with dollar amounts. The dial
 * reports a choice through onAmountSelected. That method updates the amount text and stores the
 * number, without its dollar sign, in selectedAmount. Submit sends that string to the host
 * activity as a PAYPAL_INFORMATION event, while back and cancel both pop the back stack.
 * selectedAmount starts at "2", so a submit without touching the dial sends "2".
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.recharge.HoloCircleSeekBar;
import com.elvalio.itelmobiledialer.recharge.OnAmountSelectedListener;

import java.util.ArrayList;

public final class PaypalAmountFragment extends Fragment implements View.OnClickListener, OnAmountSelectedListener{

	private ViewGroup 	rootView	=	null;
	PaymentCallback 	paymentListener;
	ImageButton 		submitButton;
	ImageButton			cancelButton;
	TextView			amountText;
	private HoloCircleSeekBar seekBar;
	private int 		maxValue = 200;
	ImageButton			backButton;
	LayoutInflater 		layoutInflater;
	/**
	 * Digits only, for example "15" after the dial reports "$15".
	 */
	String				selectedAmount	= "2";
	private ArrayList<String>	amountLabels;
	private ArrayList<Integer>	amountValues;

	public PaypalAmountFragment() {
		this.amountLabels	= new ArrayList<String>();
		this.amountValues	= new ArrayList<Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_paypal_amount_selection, null);
		seekBar	= (HoloCircleSeekBar)rootView.findViewById(R.id.sb_chart);
		seekBar.setMaxValue(this.maxValue);
		seekBar.setListener(this);

		// Only these labels are given to the seek bar, and onAmountSelected receives label strings
		// like "$15". The lists outlive a view recreated from the back stack.
		this.amountLabels.clear();
		// Clearing first keeps a repeated onCreateView from adding a second set of eight labels.
		this.amountValues.clear();
		this.amountLabels.add("$5");
		this.amountLabels.add("$10");
		this.amountLabels.add("$15");
		this.amountLabels.add("$20");
		this.amountLabels.add("$25");
		this.amountLabels.add("$30");
		this.amountLabels.add("$0");
		this.amountLabels.add("$2");

		this.amountValues.add(0);
		this.amountValues.add(2);
		this.amountValues.add(5);
		this.amountValues.add(10);
		this.amountValues.add(15);
		this.amountValues.add(20);
		this.amountValues.add(25);
		this.amountValues.add(30);

		this.seekBar.setLabels(this.amountLabels);

		submitButton	= (ImageButton) rootView.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);

		cancelButton	= (ImageButton) rootView.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);

		amountText		= (TextView) rootView.findViewById(R.id.tvPackageAmount);
		// A view recreated from the back stack gets the dial's saved position back, so the text
		// keeps the amount chosen there.
		amountText.setText(new StringBuilder(getString(R.string.package_amount)).append(": $").append(selectedAmount));

	    backButton = (ImageButton)rootView.findViewById(R.id.backImageButton);
	    backButton.setOnClickListener(this);


	    this.layoutInflater = inflater;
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
			this.paymentListener = (PaymentCallback) activity;
		} catch (ClassCastException e) {
			// Fails at attach time when the host activity does not implement PaymentCallback.
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onClick(View v) {

		// Back is matched by the button's id, cancel and submit by their layout ids; the else-if
		// chain makes one tap trigger one action.
		if (v.getId() == this.backButton.getId()) {

			getActivity().getSupportFragmentManager().popBackStack();

		} else if (v.getId() == R.id.cancel_button) {

			getActivity().getSupportFragmentManager().popBackStack();

		} else if(v.getId() == R.id.submit_button){
			// Passes the digits-only amount, for example "15", under the code PAYPAL_INFORMATION.
			this.paymentListener.onPaymentEvent("PAYPAL_INFORMATION", this.selectedAmount);
		}

	}

	@Override
	public void onAmountSelected(String amount) {
		amountText.setText(new StringBuilder(getString(R.string.package_amount)).append(": ").append(amount));
		// substring(1) drops the leading dollar sign that every label in amountLabels carries, so
		// "$25" is stored as "25".
		this.selectedAmount = amount.substring(1);
	}

}
