/*
 * Shows a menu of payment choices and turns each tap into a named event for the hosting activity.
 * onAttach casts the activity to PaymentCallback and keeps it in listener. onCreateView inflates
 * the layout, finds four option rows and a back button, and registers the fragment itself as their
 * click handler. onClick matches the tapped view's id and calls onPaymentEvent with a fixed event
 * string and a null payload, or asks the activity to go back. Clicks rely on listener, which is
 * set only once the fragment is attached.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elvalio.itelimdialer.R;

public final class PaymentOptionsFragment extends Fragment implements
		View.OnClickListener {
	ImageButton backButton;
	RelativeLayout creditCardLayout;
	RelativeLayout rechargeCardLayout;
	RelativeLayout paypalLayout;
	RelativeLayout rechargeHistoryLayout;
	/**
	 * The hosting activity, cast in onAttach; it stays null until the fragment is attached.
	 */
	PaymentCallback listener;
	private ViewGroup rootView = null;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the view is not added to container here; the fragment
		// framework attaches the returned root itself.
		this.rootView = ((ViewGroup) inflater.inflate(
				R.layout.fragment_payment_options, null));
		this.creditCardLayout = (RelativeLayout) this.rootView
				.findViewById(R.id.rlCreditCard);
		this.creditCardLayout.setOnClickListener(this);
		this.rechargeCardLayout = (RelativeLayout) this.rootView
				.findViewById(R.id.rl_recharge_card);
		this.rechargeCardLayout.setOnClickListener(this);
		this.paypalLayout = (RelativeLayout) this.rootView
				.findViewById(R.id.rlPaypal);
		this.paypalLayout.setOnClickListener(this);
		this.rechargeHistoryLayout = ((RelativeLayout) this.rootView
				.findViewById(R.id.rlRechargeHistory));
		this.rechargeHistoryLayout.setOnClickListener(this);
		this.backButton = (ImageButton) this.rootView
				.findViewById(R.id.backImageButton);
		this.backButton.setOnClickListener(this);
		return this.rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onAttach(Activity activity) {
		// The hosting activity must implement PaymentCallback. If it doesn't, attaching
		// fails with a ClassCastException that names the activity.
		super.onAttach(activity);
		try {
			this.listener = ((PaymentCallback) activity);
			return;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public final void onClick(View view) {
		// Each id has its own if rather than else-if, but a view has one id, so only one branch
		// runs per click. The event string is what the host must match on.
		if (view.getId() == R.id.rlCreditCard)
			this.listener.onPaymentEvent("CREDITCARD_AMOUNT_SELECTION", null);
		if (view.getId() == R.id.rlPaypal)
			this.listener.onPaymentEvent("PAYPAL_AMOUNT_SELECTION", null);
		if (view.getId() == R.id.rl_recharge_card)
			this.listener.onPaymentEvent("RECHARGE_CARD_OPTIONS", null);
		if (view.getId() == R.id.rlRechargeHistory)
			this.listener.onPaymentEvent("RECHARGE_HISTORY", null);
		if (view.getId() == this.backButton.getId())
			getActivity().onBackPressed();
	}
}
