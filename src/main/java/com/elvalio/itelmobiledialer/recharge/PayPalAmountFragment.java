/*
 * Lets the user pick a PayPal recharge amount on a circular dial and passes it on when submitted.
 * onCreateView sets the dial's maximum and labels and registers this fragment as its
 * OnAmountSelectedListener. Each selection updates the amount text and selectedAmount, and the
 * submit button sends selectedAmount to the host through navigate("PAYPAL_INFORMATION", ...). Back
 * and cancel both pop the back stack.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

public final class PayPalAmountFragment extends Fragment implements
		OnClickListener, OnAmountSelectedListener {

	private ViewGroup rootView = null;
	private ArrayList<String> amountLabels = new ArrayList<String>();
	private ArrayList<Integer> amountValues = new ArrayList<Integer>();
	/**
	 * Upper value given to the dial in onCreateView.
	 */
	private int maxValue = 200;
	NavigationListener listener;
	ImageButton backButton;
	private HoloCircleSeekBar seekBar;
	TextView amountView;
	ImageButton submitButton;
	ImageButton cancelButton;
	/**
	 * The amount without its leading symbol, so "$10" is stored as "10"; it is "2" until a
	 * selection arrives.
	 */
	String selectedAmount = "2";
	LayoutInflater inflater;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_paypal_amount_selection, null);

		seekBar = (HoloCircleSeekBar) rootView.findViewById(R.id.sb_chart);
		seekBar.setMaxValue(maxValue);
		seekBar.setListener(this);

		// Labels keep the "$" prefix because onAmountSelected strips exactly one leading
		// character. The lists outlive a view recreated from the back stack.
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
		
		submitButton=(ImageButton)rootView.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		cancelButton=(ImageButton)rootView.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		amountView=(TextView)rootView.findViewById(R.id.tvPackageAmount);
		// Shows selectedAmount, "2" at first. A view recreated from the back stack gets the dial's
		// saved position back, so the text keeps the amount chosen there.
		amountView.setText(new StringBuilder(getString(R.string.package_amount)).append(": $").append(selectedAmount));
		backButton = (ImageButton) rootView
				.findViewById(R.id.backImageButton);

		backButton.setOnClickListener(this);
		this.inflater = inflater;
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
			listener = (NavigationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}
	
	@Override
	public void onClick(View v) {
		// The else-if chain means one click triggers at most one action; cancel and submit are
		// matched by resource id rather than through the fields.
		if (v.getId() == backButton.getId()){
			getActivity().getSupportFragmentManager().popBackStack();
		}
		else if(v.getId() == R.id.cancel_button){
				getActivity().getSupportFragmentManager().popBackStack();
		}
		else if(v.getId() == R.id.submit_button){
				// Sends the bare number string, for example "15", as the navigation data.
				listener.navigate("PAYPAL_INFORMATION",selectedAmount);
		}

	}

	@Override
	public void onAmountSelected(String amount) {
			// The label is shown as given, for example "$25", and substring(1) removes exactly one
			// leading character to store "25"; an empty string would throw here.
			amountView.setText(new StringBuilder(getString(R.string.package_amount)).append(": ").append(amount));
			selectedAmount = amount.substring(1);
	}


	
}
