/*
 * Runs a two-step card recharge in one activity by switching visibility. First comes the amount
 * layout with a spinner and the Next button, and each spinner pick writes the amount plus USD to
 * selectedAmountText. Next hides that layout and reveals the card form and the Confirm button,
 * whose handler is a separate SubmitClickListener. confirmPayment checks the five card fields in a
 * fixed order and reports the first empty one in a toast.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

public class CreditCardPaymentActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    Spinner amountSpinner;
    
    /**
     * Spinner entries, read from the credit_card_amounts string array resource.
     */
    String[] amounts;
    Button nextButton;
    Button confirmButton;
    LinearLayout amountSelectionLayout;
    ScrollView cardInfoScroll;
    
    ArrayAdapter<String> amountAdapter;
    
    int previousLength = -1;
    int currentLength = 0;
    
    TextView selectedAmountText;
    TextView headingText;
    
    EditText firstNameField;
    EditText lastNameField;
    EditText cardNumberField;
    EditText cvvField;
    EditText expirationDateField;
    
    // Checks that every card field is filled in before confirming
    void confirmPayment()
    {
        if (firstNameField != null && firstNameField.getText().length() != 0)
        {
            if (lastNameField != null && lastNameField.getText().length() != 0)
            {
                if (cardNumberField != null && cardNumberField.getText().length() != 0)
                {
                    if (expirationDateField != null && expirationDateField.getText().length() != 0)
                    {
                        if (cvvField != null && cvvField.getText().length() != 0)
                        {
                            Toast.makeText(getApplicationContext(), R.string.under_construction, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "CVV cannot be empty.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Expiration date cannot be empty.", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Card number cannot be empty.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Last name cannot be empty.", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "First name cannot be empty.", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The title bar is dropped before setContentView, because Android requires window features
        // to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_credit_card_payment);
        amounts = getResources().getStringArray(R.array.credit_card_amounts);
        
        amountSpinner = (Spinner)findViewById(R.id.spinner);
        
        cardInfoScroll = (ScrollView)findViewById(R.id.scrollViewCreditCardInfoSelection);
        amountSelectionLayout = (LinearLayout)findViewById(R.id.linearLayoutCardAndAmountSelection);
        
        nextButton = (Button)findViewById(R.id.next_button);
        confirmButton = (Button)findViewById(R.id.confirm_button);
        selectedAmountText = (TextView)findViewById(R.id.textViewSelectedAmount);
        headingText = (TextView)findViewById(R.id.textViewHeading);
        amountSpinner.setOnItemSelectedListener(this);
        nextButton.setOnClickListener(this);
        
        // ArrayAdapter with spinner item layout set with simple_spinner_item  
        amountAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, amounts);
        
        // Drop down layout style  
        amountAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        
        // attaching data adapter to spinner  
        amountSpinner.setAdapter(amountAdapter);
        
        // Starting state: step one is visible, and the card form and Confirm stay hidden until
        // Next is pressed.
        amountSelectionLayout.setVisibility(View.VISIBLE);
        cardInfoScroll.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        
        firstNameField = (EditText)findViewById(R.id.first_name);
        lastNameField = (EditText)findViewById(R.id.last_name);
        cardNumberField = (EditText)findViewById(R.id.card_number);
        cvvField = (EditText)findViewById(R.id.cvv);
        expirationDateField = (EditText)findViewById(R.id.expiration_date);
        
        expirationDateField.addTextChangedListener(new CreditCardExpiryWatcher(this));
        
        // Confirm and Back use their own listener classes; onClick here only serves Next.
        confirmButton.setOnClickListener(new SubmitClickListener(this));
        
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Example: picking "20" shows "20 USD".
        selectedAmountText.setText(parent.getItemAtPosition(position).toString() + " USD");
        
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the Next button is registered with this listener, and the switch is one-way;
        // nothing here shows step one again.
        if (v.getId() == R.id.next_button)
        {
            nextButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            cardInfoScroll.setVisibility(View.VISIBLE);
            amountSelectionLayout.setVisibility(View.GONE);
            // The heading is replaced to mark step two.
            headingText.setText("Credit Card Selection");
        }
    }
}
