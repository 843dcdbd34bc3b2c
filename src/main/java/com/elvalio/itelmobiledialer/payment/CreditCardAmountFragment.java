/*
 * Lets the user pick a credit card recharge amount on a circular dial and passes it on. The dial
 * reports each pick through onAmountSelected, which updates the label and keeps the number without
 * its dollar sign in selectedAmount. Submit hands that number to the host's PaymentCallback as a
 * credit_card_information event, while back and cancel pop the back stack. The host must implement
 * PaymentCallback, which is checked when the fragment attaches.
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

public final class CreditCardAmountFragment extends Fragment implements View.OnClickListener, OnAmountSelectedListener {

	PaymentCallback listener;
	ImageButton backButton;
	TextView amountText;
	ImageButton submitButton;
	ImageButton cancelButton;
	private HoloCircleSeekBar seekBar;
	private ViewGroup rootView = null;
	private int maxValue = 200;
	/**
	 * Amount sent on submit when the dial is never moved; like the values onAmountSelected stores,
	 * it holds digits only.
	 */
	String selectedAmount = "2";
	private ArrayList<String> amountLabels = new ArrayList<String>();
	private ArrayList<Integer> amountValues = new ArrayList<Integer>();
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup)inflater.inflate(R.layout.fragment_credit_card_amount_selection, null);

		seekBar = (HoloCircleSeekBar) rootView.findViewById(R.id.sb_chart);
		seekBar.setMaxValue(maxValue);
		seekBar.setListener(this);
		
        // The lists outlive a view recreated from the back stack.
        amountLabels.clear();
        amountValues.clear();
        amountLabels.add("$5");
        amountLabels.add("$10");
        amountLabels.add("$15");
        amountLabels.add("$20");
        amountLabels.add("$25");
        amountLabels.add("$30");
        amountLabels.add("$0");
        amountLabels.add("$2");

        amountValues.add(0);
        amountValues.add(2);
        amountValues.add(5);
        amountValues.add(10);
        amountValues.add(15);
        amountValues.add(20);
        amountValues.add(25);
        amountValues.add(30);
        
        seekBar.setLabels(amountLabels);
        
        submitButton = (ImageButton) rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        cancelButton = (ImageButton) rootView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        amountText = (TextView) rootView.findViewById(R.id.tvPackageAmount);
        // A view recreated from the back stack gets the dial's saved position back, so the text
        // keeps the amount chosen there.
        amountText.setText(new StringBuilder(getString(R.string.package_amount)).append(": $")
				.append(selectedAmount)
				);
		backButton = (ImageButton)rootView.findViewById(R.id.backImageButton);
		backButton.setOnClickListener(this);
        
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	}
	 
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// Casting here makes a host that lacks PaymentCallback fail as soon as the fragment
			// attaches, rather than on the first submit.
			listener = (PaymentCallback)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+" must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public final void onClick(View v) {
		// Back is matched by the button's id, cancel and submit by layout ids; back and cancel
		// both return to the previous screen.
		if (v.getId() == backButton.getId())
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}
		else if (v.getId()==R.id.cancel_button)
		{
			getActivity().getSupportFragmentManager().popBackStack();
			return;
		}
		else if (v.getId()==R.id.submit_button)
		{
			// The host turns this event into a CreditCardInfoFragment whose arguments carry
			// selectedAmount.
			listener.onPaymentEvent("credit_card_information", selectedAmount);	
		}
	}
	
	@Override
	public final void onAmountSelected(String amount) {
	    amountText.setText(new StringBuilder(getString(R.string.package_amount)).append(": ")
				.append(amount)
				);
	    // Drops the first character, the label's dollar sign: "$15" is shown as the prefix
	    // followed by ": $15" and is stored as "15".
	    selectedAmount = amount.substring(1);
	}

}
