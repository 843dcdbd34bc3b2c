/*
 * Top-up form where the user picks country, operator and service type and enters a number and an
 * amount. onCreate starts InitDataTask, and the replies for login failure, countries, operators
 * and amount come back through dataReceiver, which is registered only while the activity is
 * resumed. The static show methods fill the spinners from the shared TopUpManager. Countries are
 * sorted in place, so spinner positions equal country item positions, while operators are sorted
 * in a copy, so operator lookups go by name. The step field tracks the form stage that
 * BackButtonListener undoes.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactPicker;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MobileTopUpActivity extends Activity
{
	TextView amountInput=null;
	TextView mobileInput=null;
	Spinner countrySpinner=null;
	Spinner operatorSpinner=null;
	Spinner serviceSpinner=null;
	TopUpManager topUpManager=null;

	/**
	 * Position in topUpManager.operators.items. SubmitAmountRunnable counts up from its current
	 * value, so it has to be 0 before that search runs.
	 */
	int selectedOperatorIndex;
	
	Button nextButton=null;
	Button continueButton=null;
	private Button backButton=null;
	private ImageButton phonebookButton=null;
	
	Handler handler=null;
	
	/**
	 * 0 is the first stage; BackButtonListener resets 1 back to 0 and finishes the activity for
	 * any other value.
	 */
	int step=0;
	LinearLayout lowerLayout=null;
	
	/**
	 * The first element is the dialog title and the rest are the numbers offered;
	 * PhoneNumberPickListener relies on this offset of one.
	 */
	List<String> dialogItems;
	
	/**
	 * Used for both countries and operators, which share the Operator type.
	 */
	Comparator<Operator> operatorComparator=new OperatorNameComparator(this);
	
	private BroadcastReceiver dataReceiver=new TopUpDataReceiver(this);
	
    private BroadcastReceiver dialpadReceiver = new MobileDialpadReceiver(this);
    
	@Override
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
		ForegroundTracker.activityLeft();
	}
	
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.mtu_main);
		findViewById(R.id.back).setOnClickListener(new BackPressListener(this));
		
		// Must exist before setStatusText and setActiveState below, since both post to it.
		handler=new Handler();
		
		amountInput=(EditText) findViewById(R.id.topup_amount);
		mobileInput=(EditText) findViewById(R.id.mobile_number);
		
		countrySpinner=(Spinner) findViewById(R.id.topup_country);
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));
		operatorSpinner=(Spinner) findViewById(R.id.topup_operator);
		operatorSpinner.setOnItemSelectedListener(new OperatorSelectedListener(this));
		serviceSpinner=(Spinner) findViewById(R.id.topup_service_type);
		
		continueButton=(Button) findViewById(R.id.button_continue);
		nextButton=(Button) findViewById(R.id.button_next);
	
		// The form opens with continue shown and next hidden; BackButtonListener sets the reverse
		// when it leaves step 1.
		continueButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.GONE);
				
		continueButton.setOnClickListener(new ContinueClickListener(this));
		nextButton.setOnClickListener(new ContinueClickListener(this));
		
		backButton=(Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(new BackButtonListener(this));
		
		phonebookButton=(ImageButton) findViewById(R.id.button_phonebook);
		phonebookButton.setOnClickListener(new PhonebookClickListener(this));
		
		lowerLayout=(LinearLayout) findViewById(R.id.lower_layout);
		lowerLayout.setVisibility(View.GONE);

        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        
			setStatusText(ITelMobileDialerGUI.balanceText);
       		setActiveState(SIPProvider.registered);
		
		
		
		topUpManager=TopUpManager.getInstance(MobileTopUpActivity.this);
		
		// Runs after topUpManager is set, because the task reads activity.topUpManager in the
		// background.
		new InitDataTask(this).execute("");
		
	}
	
	@Override
	protected void onResume(){
		ForegroundTracker.activityResumed();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
		intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
		intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
		intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
		
		// Must stay paired with the unregister in onPause; unregistering a receiver that is not
		// registered throws.
		registerReceiver(dataReceiver, intentFilter);
		
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		unregisterReceiver(dataReceiver);
		super.onPause();
	}


	@Override 
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch(requestCode)
		{
		// Reply to the contact pick that PhonebookClickListener starts with this request code.
		case 12321:
			if(resultCode==RESULT_OK)
			{
				Uri uri=intent.getData();
				String phoneNumber=ContactPicker.getInstance().getPhoneNumber(MobileTopUpActivity.this, uri);
				if(phoneNumber!=null)
				{
					// Keeps digits only, so a picked +88 017-12 becomes 8801712.
					phoneNumber=phoneNumber.replaceAll("\\D", "");
					mobileInput.setText(phoneNumber);
				}
			}
			break;
		// A successful result for this request code also closes the form.
		case 12322:
			if(resultCode==RESULT_OK)
			{
				finish();
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		
				// Builds the same list dialog for every id; with items Title, 111, 222 the title
				// is Title and the rows are 111 and 222. dialogItems must hold at least one
				// element.
				return new AlertDialog.Builder(this)
				.setTitle(dialogItems.get(0))
				.setItems(dialogItems.subList(1, dialogItems.size()).toArray(new String[0]), 
						new PhoneNumberPickListener(this)
				)
				.create();
				
				
	}
	

	@Override
	public void onBackPressed()
	{
		// Dismisses the shared progress dialog so it is not left over the screen shown next.
		TopUpManager.progressDialog.dismiss();
		super.onBackPressed();
	}
	
	static void loadOperators(MobileTopUpActivity activity, int countryIndex)
	{
		new LoadOperatorsTask(activity, countryIndex).execute("");
	}
	
	//fills the service type spinner with the services of the named operator
	static void showServiceTypes(MobileTopUpActivity activity, String operatorName)
	{
		int serviceIndex=0;
		Iterator<Operator> iterator=activity.topUpManager.operators.items.iterator();
		int operatorIndex=0;
		// Counts non-matching operators before the first name match; for items A, B, C and name B
		// the loop stops at 1. The name must be in items, or the index ends at the list size and
		// the grouped lookup below throws.
		while(iterator.hasNext() && !iterator.next().getName().equals(operatorName))
		{
			operatorIndex++;
		}
		
		int size=activity.topUpManager.operators.groupedItems.get(operatorIndex).size();
		String[] serviceNames=new String[size];
		// Spinner positions follow the grouped list order, which SubmitAmountRunnable relies on
		// when it reads the selected position.
		for(; serviceIndex<size; serviceIndex++)
		{
			serviceNames[serviceIndex]=activity.topUpManager.operators.groupedItems.get(operatorIndex).get(serviceIndex).getName();
		}
		
		ArrayAdapter<String> serviceTypeAdapter=new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, serviceNames);
		serviceTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		activity.serviceSpinner.setAdapter(serviceTypeAdapter);
	}
	
	static void showCountries(MobileTopUpActivity activity)
	{
		int size=activity.topUpManager.countries.items.size();
		String[] countryNames=new String[size];
		// Sorts the manager's own list, so the spinner position chosen later is also a valid index
		// into countries.items.
		Collections.sort(activity.topUpManager.countries.items, activity.operatorComparator);
		for(int i=0; i<size; i++)
		{
			countryNames[i]=activity.topUpManager.countries.items.get(i).getName();
		}
		
		ArrayAdapter<String> countryAdapter=new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, countryNames);
		countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		activity.countrySpinner.setAdapter(countryAdapter);
	}
	
	//sorts a copy, so the operator indexes of the manager stay as they are
	static void showOperators(MobileTopUpActivity activity)
	{
		int size=activity.topUpManager.operators.items.size();
		String[] operatorNames=new String[size];
		ArrayList<Operator> sortedOperators=new ArrayList<Operator>();
		sortedOperators.addAll(activity.topUpManager.operators.items);
		Collections.sort(sortedOperators, activity.operatorComparator);
		for(int i=0; i<size; i++)
		{
			operatorNames[i]=sortedOperators.get(i).getName();
		}
		
		ArrayAdapter<String> operatorAdapter=new ArrayAdapter<String>(activity, R.layout.simple_spinner_item, operatorNames);
		operatorAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		activity.operatorSpinner.setAdapter(operatorAdapter);
	}
	
	/**
	 * Checks the mobile number first and the amount only if the number is present, so at most one
	 * toast appears; only an empty string counts as missing, not whitespace.
	 */
	public final boolean validateInput()
	{
		boolean b=true;
		
		if(mobileInput.getText().toString().equals(""))
		{
			b=false;
			Toast.makeText(MobileTopUpActivity.this, R.string.please_entery_mobile_number, Toast.LENGTH_LONG).show();
		}
		else if(amountInput.getText().toString().equals(""))
		{
			b=false;
			Toast.makeText(MobileTopUpActivity.this, R.string.please_enter_topup_amount, Toast.LENGTH_LONG).show();
		}
	
		return b;
	}
	
	public final void setStatusText(String s)
	{
		handler.post(new MobileStatusRunnable(this, s));
		
	}
	
		//switches the status icon between the active and the inactive drawable
	public final void setActiveState(boolean state)
	{
		int active=(true==state?R.drawable.active:R.drawable.inactive);
		
		handler.post(new MobileActiveRunnable(this, active));
	}
	
}
