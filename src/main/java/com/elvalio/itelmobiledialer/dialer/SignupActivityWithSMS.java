/*
 * Signup screen that registers the device by SMS. A tap on signup checks the SIM, dialer readiness
 * and the terms checkbox. It then texts "IMEI:" plus the value from DensityUtil.getImei to the
 * first signup number held by SIPProvider, shows a progress dialog and schedules a timeout task
 * after 15 seconds. One SmsReceiverHandler instance is registered for both local signup broadcasts
 * and the system SMS-received broadcast, and onDestroy unregisters it from both. Static helpers
 * send local broadcasts to the splash and dialer-GUI receivers, and onCreateDialog builds numbered
 * dialogs 1, 3 and 4.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CountryCodes;
import com.elvalio.itelmobiledialer.util.DensityUtil;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.itelmobiledialer.util.TelephonyInfo;

import java.util.ArrayList;

public class SignupActivityWithSMS extends Activity {


    /**
     * The one progress dialog shared by showProgress and dismissProgress; null means none is
     * showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Number shown in the IVR and SMS confirmation dialogs. It is reset to empty on each signup
     * tap and set from a contact-pick result in onActivityResult.
     */
    String pickedNumber;
    SharedPreferences preferences;
    CountDownTimer timeoutTimer;

    Button signupButton;
    Button resendButton;
    boolean signupStarted = false;
    Handler handler = null;
    TextView termsView;
    boolean termsAccepted;

    private String countryCode;
    /**
     * SIM numbers after loadSimNumbers has stripped a leading "+" and the SIM country's dial code.
     */
    ArrayList<String> simNumbers;

    /**
     * Created in the field initializer, so the same instance is registered twice in onCreate and
     * can be unregistered from both managers in onDestroy.
     */
    private BroadcastReceiver smsReceiver = new SmsReceiverHandler(this);
    
    /**
     * Written by SmsReceiverHandler and cleared by onResend; volatile so a write is seen by
     * readers on other threads.
     */
    volatile boolean responseReceived = false;

    /**
     * Sends an "exit" extra on the local "splash_intent" action, which both splash activities
     * listen on, and then finishes this activity.
     */
    static void exitApplication( SignupActivityWithSMS activity ) {
        Intent intent = new Intent( "splash_intent" );
        intent.putExtra( "exit", "" );
        LocalBroadcastManager.getInstance( activity ).sendBroadcast( intent );
        activity.finish();
    }

    /**
     * Sends one key/value extra to receivers of the dialer-GUI action; restartSipProvider uses the
     * same action with the key restart_sip_provider.
     */
    static void sendIntentMessageToDialer( SignupActivityWithSMS activity, String key, String value ) {
        Intent intent = new Intent( "com.elvalio.itelmobiledialer.dialerguiintent" );
        intent.putExtra( key, value );
        LocalBroadcastManager.getInstance( activity ).sendBroadcast( intent );
    }

    /**
     * Hides the signup button and shows the resend button; showSignupButton does the reverse.
     */
    static void showResendButton( SignupActivityWithSMS activity ) {
        activity.signupButton.setVisibility( View.GONE );
        activity.resendButton.setVisibility( View.VISIBLE );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // requestWindowFeature must be called before setContentView, or Android throws at runtime.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.layout_activity_signup_with_sms );

        handler = new Handler();
        signupButton = (Button) findViewById( R.id.signup );
        resendButton = (Button) findViewById( R.id.resend );
        // Same "MobileDialer" preferences file that SplashScreen writes.
        preferences = getSharedPreferences( "MobileDialer", MODE_PRIVATE );

        // The same receiver handles local signup broadcasts and incoming SMS
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));

        // With the BROADCAST_SMS permission set, only senders that hold it, such as the system,
        // can deliver SMS_RECEIVED to this receiver.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                android.Manifest.permission.BROADCAST_SMS, null);
        
        // Starts empty; loadSimNumbers may replace the list with the one from TelephonyInfo.
        simNumbers = new ArrayList<String>();
        loadSimNumbers();
        Display display = getWindowManager().getDefaultDisplay();
        int screenHeight = -1;
        // Display.getSize exists from Honeycomb MR2 on; older devices fall back to the deprecated
        // getHeight.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2 ) {
            Point size = new Point();
            display.getSize( size );
            screenHeight = size.y;
        }
        else {
            screenHeight = display.getHeight();
        }
        // On screens shorter than 480 pixels, for example 320, the info bar is hidden.
        if( screenHeight < 480 ) {
            findViewById( R.id.infobar ).setVisibility( View.GONE );
        }
        showSignupButton();
        termsView = (TextView) findViewById( R.id.terms );
        termsView.setMovementMethod( LinkMovementMethod.getInstance() );
    }

    /**
     * Converts SIM numbers to national form. For example, with a dial code entry of "44",
     * "+447700" first loses the "+" and then the "44", leaving "7700".
     */
    private void loadSimNumbers() {
        TelephonyManager telManager = (TelephonyManager) getSystemService( TELEPHONY_SERVICE );
        countryCode = telManager.getSimCountryIso();
        // An ISO code that CountryCodes does not know (-1) leaves simNumbers as it is.
        int code = CountryCodes.indexOfIsoCode( countryCode );
        if (code != -1) {
            String countryCodeString = CountryCodes.dialCodes[code];
            simNumbers = TelephonyInfo.getInstance( this ).getSimNumbers();
            if( simNumbers != null ) {
                for( int i = 0; i < simNumbers.size(); i++ ) {
                    String number = simNumbers.get( i );

                    // The "+" is stripped first so that the dial-code prefix check can match.
                    if( number.startsWith( "+" ) ) {
                        number = number.substring( 1 );
                    }
                    if( number.startsWith( countryCodeString ) ) {
                        number = number.substring( countryCodeString.length() );
                    }

                    simNumbers.set( i, number );
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Two unregister calls, matching the local and the context registrations made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver( smsReceiver );
        unregisterReceiver( smsReceiver );
        super.onDestroy();
    }

    private void showSignupButton() {
        signupButton.setVisibility( View.VISIBLE );
        resendButton.setVisibility( View.GONE );
    }

    /**
     * Without a ready SIM, this shows a no-SIM dialog. Otherwise it turns SMS signup on when
     * signup numbers exist, and it sends the SMS only if the dialer is ready and the terms box is
     * ticked.
     */
    public void onSignUp(View view) {
        showSignupButton();
        pickedNumber = "";
        TelephonyManager telManager = (TelephonyManager) getSystemService( TELEPHONY_SERVICE );
        // Any state other than SIM_STATE_READY, such as absent or PIN-locked, is treated as no
        // SIM.
        boolean simCardReady = telManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        if( simCardReady == false ) {
            final Dialog noSimDialog = new Dialog( this );
            noSimDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            noSimDialog.setContentView( R.layout.dialog_signup );
            final TextView positiveButton = (TextView) noSimDialog.findViewById( R.id.dialog_positive_textview );
            positiveButton.setEnabled( true );
            TextView terms = (TextView) noSimDialog.findViewById( R.id.terms );
            // The shared dialog_signup layout's terms text and checkbox are hidden because this
            // dialog only reports the missing SIM.
            terms.setVisibility( View.GONE );
            CheckBox termsCheckBox = (CheckBox) noSimDialog.findViewById( R.id.terms_checkbox );
            termsCheckBox.setVisibility( View.GONE );
            TextView confirmText = (TextView) noSimDialog.findViewById( R.id.dialog_confirm_textview );
            confirmText.setText( R.string.signup_message_sim_card_not_present );


            positiveButton.setOnClickListener( new SignupDialogClickListener( this, noSimDialog ) );


            noSimDialog.setOnCancelListener( new SignupDialogCancelListener( this ) );
            noSimDialog.show();
        }
        else {
            // Sets the static signupBySms flag when at least one signup number is known; an empty
            // list leaves the flag unchanged.
            if (SIPProvider.getInstance().signupNumbers.size() > 0) {
                SIPProvider.signupBySms = true;
            }
            // Readiness is checked first, so a dialer that is not ready only gets a toast, even
            // when SMS signup is on.
            if(!ForegroundTracker.isDialerReady()){
                Toast.makeText(this, R.string.dialer_not_ready, Toast.LENGTH_LONG).show();
            }else if (SIPProvider.signupBySms) {
                // The terms checkbox must be ticked at the moment of the tap.
                if(((CheckBox) findViewById( R.id.terms_checkbox )).isChecked()) {
                    String imei = DensityUtil.getImei(this);
                    StringBuffer smsBody = new StringBuffer();
                    smsBody.append("IMEI:").append( imei );
                    try {
                        SmsManager smsManager = SmsManager.getDefault();
                        // Sent only to the first signup number, with no sent or delivery intents,
                        // so a later delivery failure is not reported here.
                        smsManager.sendTextMessage( SIPProvider.getInstance().signupNumbers.get( 0 ),
                                null, smsBody.toString(), null, null );
                        Log.w( "SignupBySMS", "Sending SMS to: " + SIPProvider.getInstance().signupNumbers.get( 0 ) + " " +
                                "Text: " + smsBody.toString());
        
                        showProgress( "SMS Sent. Waiting for response from server." );
                        
                        pickedNumber = "";
                        // 15*1000 = 15 000 ms; SignupTimeoutTask runs on the main-thread handler
                        // created in onCreate.
                        handler.postDelayed(new SignupTimeoutTask(this), 15*1000);
                    }
                    catch( Exception e ) {
        
                        // Any exception while sending shows a retry toast and leaves the signup
                        // button showing.
                        Toast.makeText( getApplicationContext(), R.string.sms_failed_try_again, Toast.LENGTH_LONG )
                                .show();
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(this,R.string.please_accept_before_signup, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Clears the received flag and brings back the signup button so that signup can be tapped
     * again.
     */
    public void onResend(View view) {
        responseReceived = false;
        showSignupButton();
    }

    /**
     * removeDialog before showDialog makes onCreateDialog rebuild dialog 1, so its message shows
     * the current pickedNumber instead of a cached dialog's text.
     */
    public void onVoice(View view) {
        removeDialog( 1 );
        showDialog( 1 );
    }

    /**
     * Builds dialogs by id: 1 is the IVR confirmation, 3 the exit confirmation and 4 the SMS
     * confirmation; any other id returns null.
     */
    @Override
    protected android.app.Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder alertBuilder = null;

        switch( id ) {
            case 1:

                alertBuilder = new AlertDialog.Builder( this );
                alertBuilder.setIcon( R.drawable.icon );
                alertBuilder.setTitle( R.string.continue_button );
                // The format arguments here are pickedNumber and then the app name; dialog 4
                // passes them in the reverse order.
                alertBuilder.setMessage(
                        String.format(
                                getString( R.string.signup_message_send_pass_by_ivr ),
                                pickedNumber,
                                getString( R.string.app_name ) ) );

                alertBuilder.setPositiveButton( R.string.ok_button, new IvrOkListener( this ) );


                alertBuilder.setNegativeButton( R.string.cancel, new IvrCancelListener( this ) );


                dialog = alertBuilder.create();
                break;
            case 3:

                alertBuilder = new AlertDialog.Builder( this );
                alertBuilder.setIcon( R.drawable.icon ).setMessage( R.string.exit_confirmation ).setTitle( R
                        .string.exit_title );
                alertBuilder.setPositiveButton( R.string.yes_button, new ExitOkListener( this ) );
                // A null listener makes "no" simply close the dialog.
                alertBuilder.setNegativeButton( R.string.no_button, null );


                dialog = alertBuilder.create();
                break;
            case 4:
                alertBuilder = new AlertDialog.Builder( this );
                alertBuilder.setIcon( R.drawable.icon );
                alertBuilder.setTitle( R.string.continue_button );
                alertBuilder.setMessage(
                        String.format(
                                getString( R.string.signup_message_send_pass_by_sms ),
                                getString( R.string.app_name ),
                                pickedNumber ) );

                alertBuilder.setPositiveButton( R.string.ok_button, new SmsOkListener( this ) );

                alertBuilder.setNegativeButton( R.string.cancel, new SmsCancelListener( this ) );


                dialog = alertBuilder.create();
                break;
        }

        return dialog;
    }

    /**
     * The field is nulled only after a successful dismiss; if dismiss throws, the reference stays
     * and the next showProgress tries again.
     */
    final void dismissProgress() {
        if( progressDialog != null ) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any progress dialog that is already showing with a new one for this message.
     */
    final void showProgress(final String message) {
        if( progressDialog == null ) {
            progressDialog = ProgressDialog.show( this, "", message, true );
        }
        else {
            dismissProgress();
            progressDialog = ProgressDialog.show( this, "", message, true );
        }
        // setContentView after show replaces the default progress layout, so the message has to be
        // set again on the new layout's text view.
        progressDialog.setContentView( R.layout.dialogue_circular_progress_bar );
        TextView text = (TextView) progressDialog.findViewById( R.id.progress_dialog_message );
        text.setText( message );
    }

    /**
     * The back key opens exit confirmation dialog 3 instead of leaving directly.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        KeyCharacterMap.load( event.getDeviceId() ).getNumber( keyCode );
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            showDialog( 3 );
        }
        return false;
    }

    /**
     * Sends restart_sip_provider with an empty value to the dialer-GUI receivers.
     */
    final synchronized void restartSipProvider() {
        Intent intent = new Intent( "com.elvalio.itelmobiledialer.dialerguiintent" );
        intent.putExtra( "restart_sip_provider", "" );
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Handles two kinds of result: a contact-pick result marked by "Return Action" sets
     * pickedNumber, and any other result is read as carrying a CountryCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( data != null ) {
            if( data.hasExtra( "Return Action" ) &&
                    data.getStringExtra( "Return Action" ).equals( "PickFromMultipleContactsForMultipleLineNumbers" ) ) {
                pickedNumber = data.getStringExtra( "NumberPicked" );
            }
            else {
                countryCode = data.getStringExtra( "CountryCode" );
                int position = CountryCodes.indexOfCountryCode(countryCode);
                Drawable drawable = getResources().getDrawable( CountryCodes.flags[position] );
                drawable.setBounds(0, 0, 60, 40);
            }
        }
    }
}
