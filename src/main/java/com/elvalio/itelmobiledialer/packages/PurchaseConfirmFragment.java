/*
 * Shows the purchase confirmation screen, with text built from the amount and country passed in
 * the fragment's arguments; its back button pops the back stack.
 */
package com.elvalio.itelmobiledialer.packages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

public final class PurchaseConfirmFragment extends Fragment {
	
	private ImageButton backButton;
	private TextView confirmText;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_confirm_minutes_deal, container, false);
		
		backButton = (ImageButton)view.findViewById(R.id.backImageButton);
		backButton.setOnClickListener(new PurchaseConfirmBackListener(this));
		
		confirmText = (TextView)view.findViewById(R.id.tv_purchase_confirm);
		Bundle bundle = getArguments();
		// Arguments must be set before the view is made, and a missing key is joined in as the
		// text null. Example: amount 10 and country Spain give the prefix followed by " $10
		// package for Spain."
		confirmText.setText(getString(R.string.pkg_text_purchase_confirm) + " $" + bundle.get("amount") + " package for " + bundle.get("country") + ".");
		
		return view;
	}
}
