/*
 * Card recharge screen with a card number field, a PIN field, a submit button and a back button,
 * all handled in this fragment's onClick. Submit checks that neither field is blank after
 * trimming. The first empty field gets a custom toast at the bottom of the screen. When both hold
 * text, submit starts CardRechargeTask. The task writes progressDialog and toast into this
 * fragment and reads them back when it finishes, and it also uses inflater and rootView. That is
 * why these fields are package-visible. onAttach requires the host activity to implement
 * PaymentCallback.
 */
package com.elvalio.itelmobiledialer.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.DensityUtil;

public final class CardRechargeFragment extends Fragment implements android.view.View.OnClickListener{
	
	 ViewGroup 			rootView			= 	null;
	 PaymentCallback	listener;
	 protected ImageButton 		submitButton;
	 ImageButton 		backButton;
	 /**
	  * Kept from onCreateView so that onClick and CardRechargeTask can inflate toast layouts
	  * later.
	  */
	 LayoutInflater		inflater;
	 /**
	  * CardRechargeTask.onPreExecute creates and shows it; its onPostExecute or onDetach below
	  * dismisses it.
	  */
	 ProgressDialog		progressDialog;
	 /**
	  * Holds the latest toast: either a validation message from onClick or the success toast that
	  * CardRechargeTask builds before the wait and shows after it.
	  */
	 Toast				toast;
	 EditText			cardNumberField;
	 EditText			pinField;

     public CardRechargeFragment() {

     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
             // Inflated with no parent, so the container's layout params are not applied; the
             // framework attaches the returned view itself.
             rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recharge_card, null);
             submitButton	= (ImageButton) rootView.findViewById(R.id.submit_button);
             submitButton.setOnClickListener(this);

             backButton = (ImageButton)rootView.findViewById(R.id.backImageButton);
             backButton.setOnClickListener(this);


             cardNumberField	= (EditText) rootView.findViewById(R.id.edCardNumber);
             pinField		= (EditText) rootView.findViewById(R.id.edCPinNumber);
             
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

             // Fails at attach time if the host activity cannot be cast to PaymentCallback.
             try {
                     this.listener = (PaymentCallback) activity;
             } catch (ClassCastException e) {
                     throw new ClassCastException(activity.toString()
                                     + " must implement OnHeadlineSelectedListener");
             }
     }

     @Override
     public void onDetach() {
         super.onDetach();
         // A submit still waiting loses this screen here (rotation, activity closed), so its dialog
         // goes now; the task then finds no activity and pops nothing.
         if (progressDialog != null) {
             progressDialog.dismiss();
         }
     }

     @Override
     public void onClick(View v) {
    	 // Compares ids, not view references; the back check below is a separate if, so a view
    	 // matching neither id does nothing.
    	 if (v.getId() == this.submitButton.getId()) {
    		 // The length is taken after trimming, so a field holding only spaces counts as empty;
    		 // the card number is checked first and one tap shows at most one message.
    		 if (cardNumberField.getText().toString().trim().length() == 0) {
    			 View layout = this.inflater.inflate(R.layout.recharge_confirmation, (ViewGroup) rootView.findViewById(R.id.toast_layout_root));
    				
    				// The icon is set to GONE, so it takes no space in this error variant of the
    				// confirmation layout.
    				layout.findViewById(R.id.imageViewToastIcon).setVisibility(View.GONE);

    				TextView text = (TextView) layout.findViewById(R.id.textViewToastText);
    				text.setText("Please complete the Card Number field");

    				
    				toast	= new Toast(getActivity());
    				toast.setView(layout);
    				// With BOTTOM gravity, the y offset moves the toast up from the bottom edge.
    				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dpToPx(80.0F, getActivity()));
    				toast.setDuration(Toast.LENGTH_SHORT);
    				toast.show();
    				return;
    		 }
    		 // Reached only when a card number is present; it builds the same toast with the PIN
    		 // message.
    		 if (pinField.getText().toString().trim().length() == 0) {
    			 View layout = this.inflater.inflate(R.layout.recharge_confirmation, (ViewGroup) rootView.findViewById(R.id.toast_layout_root));
     				
     				layout.findViewById(R.id.imageViewToastIcon).setVisibility(View.GONE);

     				TextView text = (TextView) layout.findViewById(R.id.textViewToastText);
     				text.setText("Please complete the Pin Number field");

     				
     				toast	= new Toast(getActivity());
     				toast.setView(layout);
     				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dpToPx(80.0F, getActivity()));
     				toast.setDuration(Toast.LENGTH_SHORT);
     				toast.show();
     				return;
     		 }
    		 // The empty String array only fills the varargs, since the task ignores its
    		 // parameters; the task then shows a dialog, waits, shows the success toast and pops
    		 // one entry.
    		 new CardRechargeTask(this).execute(new String[0]);
    	 }

    	 if (v.getId() == this.backButton.getId()) {
    		 // Pops the top entry of the activity's fragment back stack.
    		 getActivity().getSupportFragmentManager().popBackStack();
    	 }
     }

}
