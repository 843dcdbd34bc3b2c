/*
 * Shows the recharge options menu: credit card, PayPal, recharge card and history rows, plus a
 * back button. Every tap comes to onClick. A row tap passes a fixed route name to the host
 * activity through the NavigationListener stored in onAttach. The back button delegates to the
 * activity's onBackPressed. Clicks depend on onAttach having stored the callback, which the
 * fragment lifecycle does before views are created.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elvalio.itelimdialer.R;

public final class RechargeOptionsFragment extends Fragment implements View.OnClickListener 
{
	ImageButton backButton;
	private ViewGroup rootView = null;  
	RelativeLayout creditCardLayout, paypalLayout, rechargeHistoryLayout, rechargeCardLayout;
	NavigationListener callback;
  
    @Override  
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {  
    	
    	// Inflated without a parent; the returned root is attached by the fragment manager.
    	rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recharge_options, null);
		
    	creditCardLayout = (RelativeLayout) rootView.findViewById(R.id.rlCreditCard);
		creditCardLayout.setOnClickListener(this);
		
		rechargeCardLayout = (RelativeLayout) rootView.findViewById(R.id.rl_recharge_card);
		rechargeCardLayout.setOnClickListener(this);
		
		paypalLayout = (RelativeLayout) rootView.findViewById(R.id.rlPaypal);
		paypalLayout.setOnClickListener(this);
		
		rechargeHistoryLayout = (RelativeLayout) rootView.findViewById(R.id.rlRechargeHistory);
		rechargeHistoryLayout.setOnClickListener(this);

		backButton = (ImageButton) rootView.findViewById(R.id.backImageButton);
		backButton.setOnClickListener(this);
		
    	return rootView;  
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	}
	
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host activity that is not a NavigationListener makes attaching throw
            // ClassCastException.
            this.callback = (NavigationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

	@Override
	public final void onClick(View v) 
	{
		// The checks are separate ifs, but the view ids differ, so one tap matches at most one
		// branch. Each route is sent with a null second argument.
		if (v.getId() == R.id.rlCreditCard)
		{
			callback.navigate("CREDITCARD_AMOUNT_SELECTION", null);
		}

		if (v.getId() == R.id.rlPaypal)
		{
			callback.navigate("PAYPAL_AMOUNT_SELECTION", null);
		}
		
		if (v.getId() == R.id.rl_recharge_card)
		{
			callback.navigate("RECHARGE_CARD_OPTIONS", null);
		}
		
		if (v.getId() == R.id.rlRechargeHistory)
		{
			callback.navigate("RECHARGE_HISTORY", null);
		}
		
		// The back button is matched through the field's id rather than a constant, so the field
		// must be set in onCreateView before any click.
		if(v.getId()==backButton.getId()){
			
			this.getActivity().onBackPressed();
		}
		
	}  
    
    
}
