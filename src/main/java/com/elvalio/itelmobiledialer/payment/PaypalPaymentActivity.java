/*
 * Shows a PayPal amount picker: a spinner filled from the paypal_amounts array, with a toast
 * naming each pick. Confirm and Back are handled by their own listener classes, which are given
 * this activity.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

public class PaypalPaymentActivity extends Activity implements AdapterView.OnItemSelectedListener
{
    Spinner amountSpinner;
    String[] amounts;
    ArrayAdapter<String> amountAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paypal_payment);
        
        amounts = getResources().getStringArray(R.array.paypal_amounts);
        amountSpinner = (Spinner)findViewById(R.id.spinner);
        amountSpinner.setOnItemSelectedListener(this);
        
        // ArrayAdapter with spinner item layout set with simple_spinner_item  
        amountAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, amounts);
        
        // Drop down layout style  
        amountAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        
        // attaching data adapter to spinner  
        amountSpinner.setAdapter(amountAdapter);
        
        findViewById(R.id.confirm_button).setOnClickListener(new PaypalUnderConstructionListener(this));
        findViewById(R.id.back).setOnClickListener(new PaypalBackClickListener(this));
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        String item = parent.getItemAtPosition(position).toString();
        
        // Showing selected spinner item  
        Toast.makeText(parent.getContext(), "Selected: " + item, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Nothing to clear, since no selection is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
