/*
 * Shows a read-only summary of the chosen top-up before it is confirmed. The mobile number and the
 * country, operator and service positions come from the launching intent. The amount, cost and
 * names are read from the shared TopUpManager instance, which must already hold them. Top-up
 * results arrive through a receiver registered only between onResume and onPause, and dialpad
 * events through a local receiver kept from onCreate to onDestroy.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;

public class ConfirmTopUpActivity extends Activity{
	private TextView mobileNumberView=null;
	private TextView amountView=null;
	private TextView countryView=null;
	private TextView operatorView=null;
	private TextView serviceTypeView=null;
	private TextView costView=null;
	private Button	backButton=null;
	private Button	confirmButton=null;
	
	String mobileNumber=null;
	private int countryIndex=0;
	private int operatorIndex=0;
	private int serviceIndex=0;
	
	/**
	 * Created first in onCreate, because setStatusText and setActiveState post to it and would hit
	 * a null handler if called earlier.
	 */
	Handler handler=null;
	
	TopUpManager topUpManager=null;
	
	private BroadcastReceiver topUpReceiver=new TopUpResultReceiver(this);
    private BroadcastReceiver dialpadReceiver = new DialpadIntentReceiver(this);


    
	@Override
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
		ForegroundTracker.activityLeft();
	}
	
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		handler=new Handler();
		setContentView(R.layout.mtu_confirm);
		
		mobileNumber=getIntent().getStringExtra("mobile");
		countryIndex=getIntent().getIntExtra("country_index", 0);
		operatorIndex=getIntent().getIntExtra("opeartor_index", 0);
		serviceIndex=getIntent().getIntExtra("service_index", 0);

        // Local broadcast registration, paired with the unregister in onDestroy; keep both in step
        // or the receiver outlives the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        
			setStatusText(ITelMobileDialerGUI.balanceText);
       		setActiveState(SIPProvider.registered);
		
		topUpManager=TopUpManager.getInstance(this);
		
		
		mobileNumberView=(TextView) findViewById(R.id.mobile_number);
		amountView=(TextView) findViewById(R.id.topup_amount);
		countryView=(TextView) findViewById(R.id.country);
		operatorView=(TextView) findViewById(R.id.operator);
		serviceTypeView=(TextView) findViewById(R.id.service_type);
		costView=(TextView) findViewById(R.id.cost);
		backButton=(Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new ConfirmBackListener(this));
		confirmButton=(Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new ConfirmButtonListener(this));
		
		
		mobileNumberView.setText(mobileNumber);
		// Requires amountInfo to be non-null, so an amount reply must already be stored in the
		// manager before this screen opens.
		amountView.setText(topUpManager.amountInfo.amount+" "+topUpManager.operators.label);
		countryView.setText(topUpManager.countries.items.get(countryIndex).getName());
		operatorView.setText(topUpManager.operators.items.get(operatorIndex).getName());
		// The service index is a position inside the grouped list of the operator at
		// operatorIndex, so both indexes must follow the manager's unsorted item order.
		serviceTypeView.setText(topUpManager.operators.groupedItems.get(operatorIndex).get(serviceIndex).getName());
		// Prefixes the amount and appends the cost to the text the layout already holds; for
		// amount text 10 L, layout text C, cost 5 and currency EUR the view reads Topup amount: 10
		// L. C 5 EUR.
		costView.setText("Topup amount: "+amountView.getText()+". "+
				costView.getText()+" "+topUpManager.amountInfo.cost+" "+topUpManager.amountInfo.currency);
		
		findViewById(R.id.back).setOnClickListener(new ConfirmCloseListener(this));
	}
	
	@Override
	protected void onResume(){
		
		ForegroundTracker.activityResumed();
		
		// Registered here and removed in onPause, so top-up results are only received while this
		// screen is in the foreground.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP");
		
		registerReceiver(topUpReceiver, intentFilter);
		
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		
		unregisterReceiver(topUpReceiver);
		
		super.onPause();
	}


	@Override 
	protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}
	
	
	public final void setStatusText(String s)
	{
		handler.post(new StatusTextRunnable(this, s));
		
	}
	
		//switches the status icon between the active and the inactive drawable
	public final void setActiveState(boolean state)
	{
		int active=(true==state?R.drawable.active:R.drawable.inactive);
		
		handler.post(new ActiveStateRunnable(this, active));
	}
	
}
