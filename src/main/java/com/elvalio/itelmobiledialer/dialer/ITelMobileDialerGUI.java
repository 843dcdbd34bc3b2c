/*
 * Runs the dial screen inside a RootActivity parent: it builds the number in a NumberView from
 * on-screen keys, hardware keys and contact picks, plays a DTMF tone for each key, and starts
 * calls. Calls and settings changes go out as local broadcasts through broadcastDialerEvent, while
 * a DialpadReceiver listens for another action between onCreate and onDestroy. Balance,
 * registration and operator state come from static SIPProvider fields and are shown here and
 * passed to the parent through getParent(), so the activity must be hosted by a RootActivity.
 * Prompts use the managed dialog ids 3, 4, 7, 12, 13 and 14, built in onCreateDialog and answered
 * by small listener classes.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.customview.DynamicTextView;
import com.elvalio.itelmobiledialer.customview.NumberView;
import com.elvalio.itelmobiledialer.customview.ViewSetup;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.util.ContactPicker;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.itelmobiledialer.util.TonePlayer;

import java.util.List;

/**
 * This is the class for the GUI of the mobile dialer.
 */
public class ITelMobileDialerGUI extends FragmentActivity implements View.OnLongClickListener {

    /**
     * Static, so every instance shares it. resetDisplay rebuilds it from SIPProvider, and it is
     * empty when no balance is known.
     */
    public static String balanceText;
    public static boolean isFirstRun = true;
    public NumberView numberView;
    /**
     * Bound to the main looper, so runnables posted from any thread, such as the website rotator
     * and the call stats updater, run on the UI thread.
     */
    public Handler mainHandler;
    public SharedPreferences preferences;
    PopupWindow popupWindow;
    boolean exiting;
    TextView rateView, durationView;
    String savedText;
    int savedCaret;
    DynamicTextView websiteView;
    TonePlayer tonePlayer;
    /**
     * Result of the last contact pick. Entry 0 is used as the dialog title and the rest as
     * numbers, so a size below 2 means no number.
     */
    List<String> phoneNumbers;
    Button copyButton;
    Button pasteButton;
    Button selectAllButton;
    String pendingText;
    /**
     * Set by ConnectListener and consumed once by the next onResume.
     */
    boolean pendingRefresh = false;
    private StringBuilder numberBuffer;
    private DynamicTextView statusView;
    private String operatorText;
    private String statusText;
    private String registrationText;
    /**
     * The call button.
     */
    private View callButton;
    /**
     * Text view for showing the operator.
     */
    private DynamicTextView operatorView;

    private LinearLayout zeroButton;
    /**
     * Registered in onCreate and unregistered in onDestroy; both use the same
     * LocalBroadcastManager.
     */
    private BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);
    /**
     * Posted by updateWebsite only when the operator has more than one website.
     */
    Runnable websiteUpdater = new WebsiteRotator(this);

    /**
     * Places a call to the given number through the service and clears the number. Call type 0 is
     * a free call, 1 a video call and 2 a paid call.
     */
    static void placeCallAndClear(ITelMobileDialerGUI gui, String number, int callType) {
        // The event name becomes the intent extra key and the number its value; callType 1 picks
        // "startvideocall". A callType outside 0 to 2 throws ArrayIndexOutOfBoundsException before
        // anything is sent, and the number is then left in place.
        gui.broadcastDialerEvent(new String[] {"startcall", "startvideocall", "startpaidcall"}[callType], number);
        gui.setNumber("");
    }

    /**
     * Handles a choice in the routing dialog 14 or the credential dialog 13: the dialog is
     * dismissed, and the VoIP choice of dialog 14 places the call.
     */
    static void onDialogResult(ITelMobileDialerGUI gui, String number, int id) {
        // The dialog is dismissed in both cases; only dialog 14 goes on to place a free call, so a
        // choice in dialog 13 only closes it.
        gui.dismissDialog(id);
        if (id == 14)
            placeCallAndClear(gui, number, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler for the main thread, created before any view work so later posts have a target.
        mainHandler = new Handler(getMainLooper());
        tonePlayer = new TonePlayer();

        ViewSetup.apply(this, getSupportLoaderManager());

        getSystemService(KEYGUARD_SERVICE);

        // Renames the current thread so it shows as "GUI Thread" in logs and thread dumps.
        Thread.currentThread().setName("GUI Thread");

        // Private to the app. The same store holds "username", "password" and
        // "alwaysask", which are read later.
        preferences = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
        // Local broadcasts reach only this process; the receiver must be unregistered in onDestroy
        // or it keeps this activity alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

        // The layout has to be set before the findViewById calls below, or they return null.
        setContentView(R.layout.main);

        // A long press on delete lands in onLongClick and clears the whole number.
        findViewById(R.id.delete).setOnLongClickListener(this);



        Configuration config = getResources().getConfiguration();
        // The on-screen keypad is hidden only when a hardware keyboard is present and the screen
        // is in landscape; in every other case it stays visible.
        if (config.keyboard != Configuration.KEYBOARD_NOKEYS) {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById(R.id.keypad).setVisibility(View.GONE);
            }
        }


        callButton = findViewById(R.id.call);
        operatorView = (DynamicTextView) findViewById(R.id.operator);
        statusView = (DynamicTextView) findViewById(R.id.status);





        numberView = (NumberView) findViewById(R.id.number);
        // The custom selection action mode callback is set only from API 11 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            numberView.setCustomSelectionActionModeCallback(new NumberSelectionCallback(this));
        numberView.setLongClickable(true);
        numberView.setOnLongClickListener(new NumberLongClickListener(this));
        numberView.addTextChangedListener(new NumberTextWatcher(this));

        websiteView = (DynamicTextView) findViewById(R.id.website);

        rateView = (TextView) findViewById(R.id.rate);
        durationView = (TextView) findViewById(R.id.duration);

        numberView.requestFocus();

        // Runs after rateView, durationView and numberView are found, because it clears them. It
        // also recomputes the balanceText and registrationText that setBalance and setStatus below
        // publish.
        resetDisplay();
        // The cached operator text comes from the parent, so a parent that is not a RootActivity
        // fails here.
        setOperator(((RootActivity) getParent()).getCachedText());
        updateWebsite();
        setBalance(balanceText);
        setStatus(registrationText);

         final View homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new HomeClickListener(this));

        zeroButton = (LinearLayout)findViewById(R.id.button_0);
        zeroButton.setOnLongClickListener(new ZeroLongClickListener(this));

    }

    /**
     * Asks the parent to reconnect; onResume calls this when a pending refresh was flagged.
     */
    final synchronized void refreshParent() {
        ((RootActivity) getParent()).requestReconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
    }

    /**
     * Resets the user interface.
     */
    public final void resetDisplay() {
        try {

            // Example: a balance of "12.5" and a currency of "USD" give the balance_colon string
            // followed by "12.5 USD". A null or empty balance gives an empty text.
            if (SIPProvider.balance != null && SIPProvider.balance.length() > 0) {
                ITelMobileDialerGUI.balanceText = this.getString(R.string.balance_colon) + SIPProvider.balance + " " + SIPProvider.currency;
            } else {
                ITelMobileDialerGUI.balanceText = "";
            }

            // The registration text is the registered string only while SIPProvider reports
            // registration, and empty otherwise.
            if(SIPProvider.registered)
                registrationText = getString(R.string.registered);
            else
                registrationText = "";

            rateView.setText("");
            durationView.setText("");
            numberBuffer = new StringBuilder();
            numberView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A getter for destination number.
     */
    public final synchronized String getNumber() {
        return numberView.getText().toString();
    }

    /**
     * A setter method for destination number.
     */
    public final synchronized void setNumber(String number) {

        numberView.setText(number);
        // The caret goes to the end of the new text; number must not be null, and an empty string
        // clears the view.
        numberView.setSelection(number.length());
    }

    /**
     * A setter for balance text.
     */
    public final void setBalance(String text) {
        // Stored in the shared static field and forwarded to the parent, which shows it.
        balanceText = text;
        sendBalance(balanceText);

    }

    /**
     * A setter for registration text.
     */
    public final void setRegistrationText(String text) {
        // Shown in the status view and followed by a fresh send of the balance; startCall uses it
        // for the too-long message.
        registrationText = text;
        setStatus(registrationText);
        sendBalance(balanceText);
    }

    /**
     * A setter for registration status text.
     */
    public final void setStatus(String text) {
        statusText = text;
        // The null check lets this run before the view has been found.
        if (statusView != null)
            statusView.setText(statusText);
    }

    /**
     * A setter for operator text.
     */
    public final void setOperator(String text) {
        operatorText = text;
        if (operatorView != null)
            operatorView.setText(operatorText);
    }

    /**
     * A setter for website text.
     */
    public final void updateWebsite() {
        // The StunInfo must not be null. With exactly one website it is shown at once, with
        // several the rotator is posted, and with none nothing changes.
        StunInfo stunInfo = SIPProvider.getStunInfo();
        if (stunInfo.operatorWebsite.size() == 1) {
            if (websiteView != null) {
                websiteView.setText(stunInfo.operatorWebsite.get(0));
            }
        } else if (stunInfo.operatorWebsite.size() > 1) {
            mainHandler.post(websiteUpdater);
        }
    }


    /**
     * Updates the UI.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The tracker is told on each resume that this activity is in the foreground.
        ForegroundTracker.activityResumed();
        if (pendingRefresh) {
            refreshParent();
            pendingRefresh = false;
        }
        // Every resume pushes the current registration flag to the parent and overwrites the
        // status text with either registered or registering.
        this.setOnline(SIPProvider.registered);
        this.setStatus(SIPProvider.registered ? getString(R.string.registered) : getString(R.string.registering));
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * If all of the digits in the number view are selected,
     * remove them all.
     */
    final void clearAllIfSelected() {
        int numberLength = numberView.getText().length();
        int selectionStart = numberView.getSelectionStart();
        int selectionEnd = numberView.getSelectionEnd();
        // Example: with text "123" selected from 0 to 3, the text is cleared, so the next digit
        // replaces it. The start != end check keeps an empty view with its caret at 0 out of this
        // case.
        if (selectionStart == 0 && selectionEnd == numberLength && selectionStart != selectionEnd)
            numberView.setText("");
    }


    /**
     * The callback method for buttons. Puts a number on the phone number buffer
     * and plays its corresponding DTMF tone.
     */
    public void onClick(View v) {
        // Each digit key plays its tone, clears the number if it is fully selected, then inserts
        // at the caret. Tone codes are 0 to 9 for digits, 10 for star and 11 for hash, the same as
        // in onKeyDown.
        switch (v.getId()) {
            case R.id.button_1:
                playTone(1);
                clearAllIfSelected();
                insertDigit("1");
                break;
            case R.id.button_2:
                playTone(2);
                clearAllIfSelected();
                insertDigit("2");
                break;
            case R.id.button_3:
                playTone(3);
                clearAllIfSelected();
                insertDigit("3");
                break;
            case R.id.button_4:
                playTone(4);
                clearAllIfSelected();
                insertDigit("4");
                break;
            case R.id.button_5:
                playTone(5);
                clearAllIfSelected();
                insertDigit("5");
                break;
            case R.id.button_6:
                playTone(6);
                clearAllIfSelected();
                insertDigit("6");
                break;
            case R.id.button_7:
                playTone(7);
                clearAllIfSelected();
                insertDigit("7");
                break;
            case R.id.button_8:
                playTone(8);
                clearAllIfSelected();
                insertDigit("8");
                break;
            case R.id.button_9:
                playTone(9);
                clearAllIfSelected();
                insertDigit("9");
                break;
            case R.id.button_star:
                playTone(10);
                clearAllIfSelected();
                insertDigit("*");
                break;
            case R.id.button_0:
                playTone(0);
                clearAllIfSelected();
                insertDigit("0");
                break;
            case R.id.button_hash:
                playTone(11);
                clearAllIfSelected();
                insertDigit("#");
                break;
            case R.id.add_contact:
                // Above API 7 the ContactsContract insert-or-edit screen is opened; older releases
                // use the Contacts.People insert action with a "number" extra.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, getNumber());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setData(Contacts.People.CONTENT_URI);
                    intent.putExtra("number", getNumber());
                    startActivity(intent);
                }
                break;
            case R.id.pick_contact:
                // The picked contact comes back to onActivityResult as request 0.
                ContactPicker.getInstance().pickContact(this, 0);
                break;
            case R.id.call:
                startCall(getNumber());
                break;
            case R.id.delete:
                deleteDigit();
                break;

            default:
                break;
        }
        numberView.requestFocus(); // Set focus on the destination number buffer.
    }

    /**
     * Plays given digit's DTMF tone.
     */
    void playTone(int digit) {
        tonePlayer.playTone(digit);
    }

    /**
     * Makes call to the given destination number.
     */
    final void startCall(String dest) {

        // More than 22 characters is refused with a message in the status line, the same limit
        // insertDigit keeps while typing.
        if (dest.length() > 22) {
            setRegistrationText(
                    getString(R.string.dialed_number_too_long));

        } else if (dest.length() == 0) {
            // With an empty number, the last dialed number is put into the view instead of being
            // dialed, so a second press places the call.
            String lastDialed = ContactDirectory.getInstance(this).getLastDialedNumber();
            if (lastDialed.length() != 0)
                setNumber(lastDialed);

        } else if (preferences.getInt("alwaysask", R.id.always_ask_no) == R.id.always_ask_yes) {
            showDialog(14);
        } else {
            // Non-digits are stripped before the lookup, so "+88 01-23" is checked as "880123".
            Boolean isFriend = ContactDirectory.getInstance(this).isFriend(dest.replaceAll("\\D", ""));
            if(isFriend)
            {
                // Friends get a dialog offering free, video and paid calls, each handled by its
                // own listener.
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialogue_call_options);
                dialog.setCancelable(true);

                RelativeLayout freeCallButton = (RelativeLayout) dialog.findViewById(R.id.dialogue_call_options_free_call_button_holder);
                RelativeLayout videoCallButton = (RelativeLayout) dialog.findViewById(R.id.dialogue_call_options_video_call_button_holder);
                RelativeLayout paidCallButton = (RelativeLayout) dialog.findViewById(R.id.dialogue_call_options_paid_call_button_holder);

                ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.dialogue_call_options_cancel_button);

                cancelButton.setOnClickListener(new CallOptionsCancelListener(this,dialog));

                freeCallButton.setOnClickListener(new FreeCallListener(this,dest,dialog));

                videoCallButton.setOnClickListener(new VideoCallListener(this, dest, dialog));

                paidCallButton.setOnClickListener(new PaidCallListener(this,dest,dialog));
                dialog.show();
            }
            else
            {
                // Other numbers get a free call at once, and unlike placeCallAndClear the number
                // stays in the view.
                broadcastDialerEvent("startcall", dest);
            }

        }
    }

    private synchronized void deleteDigit() {
        numberView.removeDigit();
    }

    final synchronized void insertDigit(String digit) {
        String text = numberView.getText().toString();
        int length = text.length();
        int selectionStart = numberView.getSelectionStart();

        // Digits are added only while the text is shorter than 22, so the number never exceeds 22
        // characters.
        if (22 > length) {
            // With the caret inside the text, the digit is inserted there and the caret moves one
            // place right. When the view has no caret, getSelectionStart returns -1 and neither
            // branch runs.
            if (selectionStart < length) {
                StringBuffer newText = new StringBuffer(text);
                newText.insert(selectionStart, digit);
                numberView.setText(newText);
                numberView.setSelection(selectionStart + 1);
            } else if (selectionStart == length) {
                numberView.append(digit);
            }
        }
    }


    /**
     * A long click clears the destination number.
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        setNumber("");
        return true;
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // Results other than RESULT_OK are ignored, except a cancelled request 1.
        if (resCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 0:
                    // Example: a list of a title and "+1 234" has size 2, so "1234" goes into the
                    // view. With more entries, dialog 4 lets the user choose.
                    phoneNumbers = ContactPicker.getInstance().getPhoneNumbers(this, data.getData());
                    int size = phoneNumbers.size();
                    if (size < 2) {
                        Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
                    } else if (size == 2) {
                        setNumber(phoneNumbers.get(1).replaceAll("\\D", ""));
                    } else {
                        // Removing the managed dialog first drops the copy built for an earlier
                        // pick, so onCreateDialog runs again with the new list.
                        removeDialog(4);
                        showDialog(4);
                    }
                    break;

                case 1:
                    // Options saved new settings: the service registers with them.
                    broadcastDialerEvent("restart_sip_provider", "");
                    break;

                case 2:
                    Object number = data.getExtras().get("number");
                    if (number != null) {
                        setNumber(number.toString());
                    }
                    break;


                // Request 15 returning OK exits the app.
                case 15:
                    exitApp();
                    break;

                default:
                    break;
            }
        } else if (resCode == Activity.RESULT_CANCELED
                && reqCode == 1) {
            // A cancelled options screen with an empty username or password brings up the
            // credential prompt, dialog 13.
            if(preferences.getString("username", "").length()==0
                    || preferences.getString("password", "").length()==0)
                showDialog(13);
        }
    }

    /**
     * Creates and shows dialog prompts.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder;
        switch (id) {
            // Operator code prompt; the editor accepts numbers only.
            case 3: {
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.icon)
                        .setTitle(R.string.operator_code);
                final EditText editor = new EditText(this);
                editor.setInputType(InputType.TYPE_CLASS_NUMBER);
                editor.setHint(R.string.operator_code_hint);
                builder.setPositiveButton(android.R.string.ok, new OperatorCodeListener(this, editor));
                builder.setOnCancelListener(new OperatorCodeCancelListener(this));
                dialog = builder.create();


                // The editor is set as the dialog's view with 10 px of spacing on each side.
                dialog.setView(editor, 10, 10, 10, 10);
                break;
            }
            case 4: {
                // The list belongs to the instance that received the pick; one recreated on
                // rotation has none, so the managed dialog it restores is not rebuilt.
                if (phoneNumbers == null)
                    break;
                // Removing entry 0 makes it the title and leaves only the numbers as the choices.
                String title = phoneNumbers.remove(0);
                dialog = new AlertDialog.Builder(this).setTitle(title).setIcon(R.drawable.icon)
                        .setItems(phoneNumbers.toArray(new String[0]), new NumberChoiceListener(this)).create();
                break;
            }
            case 7: {
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
                        .setMessage(R.string.exit_confirmation).setTitle(R.string.exit_title)
                        .setPositiveButton(R.string.yes_button, new ExitConfirmListener(this))
                        .setNegativeButton(R.string.no_button, null).create();
                break;
            }
            // This prompt cannot be cancelled, so the user must choose either connect or exit.
            case 12: {
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
                        .setMessage(R.string.no_network_alert).setTitle(R.string.no_network_title)
                        .setCancelable(false).setPositiveButton(R.string.connect_button, new ConnectListener(this))
                        .setNegativeButton(R.string.exit_button, new ExitListener(this)).create();
                break;
            }
            case 13: {
                dialog = new AlertDialog.Builder(this).setTitle(R.string.empty_credential_title)
                        .setIcon(R.drawable.icon).setMessage(R.string.empty_credential_alert)
                        .setPositiveButton(R.string.yes_button, new CredentialYesListener(this))
                        .setNegativeButton(R.string.no_button, new CredentialNoListener(this))
                        .setOnCancelListener(new CredentialCancelListener(this))
                        .create();
                break;
            }
            case 14: {
                dialog = new AlertDialog.Builder(this).setTitle(R.string.call_routing_title)
                        .setIcon(R.drawable.icon).setMessage(R.string.call_routing_message)
                        .setPositiveButton(R.string.call_routing_voip, new VoipRoutingListener(this))
                        .setNegativeButton(R.string.call_routing_callthrough, new CallthroughRoutingListener(this))
                        .setOnCancelListener(new RoutingCancelListener(this))
                        .create();
                break;
            }
            default: {

                break;
            }
        }
        // Null is returned for ids not handled here and for dialog 4 when there is no list.
        return dialog;
    }

    /**
     * Called when a key on the keyboard is pressed and an editing area is
     * being displayed. Plays the DTMF tone that corresponds to the digit the
     * key stands for.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getNumber gives the digit, '*' or '#' that the key produces, or '\0' when it produces
        // none, so other keys fall through to the key code checks.
        KeyCharacterMap charMap = KeyCharacterMap.load(event.getDeviceId());
        char c = charMap.getNumber(keyCode);

        if (c >= '0' && c <= '9') {
            playTone(c - '0');
            insertDigit(Character.toString(c));
        } else if (c == '*') {
            playTone(10);
            insertDigit(Character.toString(c));
        } else if (c == '#') {
            playTone(11);
            insertDigit(Character.toString(c));
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteDigit();
        } else if (keyCode == KeyEvent.KEYCODE_CALL) {
            startCall(getNumber());
        } else if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
            ((RootActivity) getParent()).requestLogout();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and sends the parent to its home page instead of finishing this
            // activity.
            handleBack();
        } else {
            // Returning false leaves any other key to the system.
            return false;
        }
        return true;
    }

    /**
     * Exits the application.
     */
    final void exitApp() {
        // The flag is set before the parent is told to exit, and then this activity finishes.
        exiting = true;
        ((RootActivity) getParent()).exitApp();
        finish();

    }

    /**
     * Modifies the enabled state of the call button.
     */
    public final void setCallEnabled(boolean enabled) {
        callButton.setEnabled(enabled);
    }

    /**
     * A Setter that sets the registration status of the dialer.
     */
    public final void setOnline(boolean status) {
        ((RootActivity) getParent()).setRegistrationStatus(status);
    }

    /**
     * Sends balance related information to the parent activity.
     */
    private void sendBalance(String text) {
        ((RootActivity) getParent()).setBalanceText(text);

    }

    /**
     * Shows the call rate of the destination and the call duration the balance allows.
     */
    public final void showRate(String rate) {
        // The seconds start at 0 so that a failed parse below shows "0:00 min".
        float second = 0;
        // A rate equal to the undefined string clears both fields and posts nothing.
        if (rate.equalsIgnoreCase(getString(R.string.undefined))) {
            rateView.setText("");
            durationView.setText("");
        } else {
            float duration, minute;
            try {
                // Talk time in minutes is balance divided by rate: a balance of 10 and a rate of
                // 0.8 give 12.5, so minute is 12 and second is 30, shown as "12:30 min".
                duration = Float.parseFloat(SIPProvider.balance) / Float.parseFloat(rate);
                Log.i("Rate", "Balance: " + SIPProvider.balance + " Rate: " + rate + " Duration: " + duration);
                minute = (int) duration;
                second = (duration - minute) * 60;
                Log.i("Rate", "Duration: " + duration + " Min: " + minute + " Sec: " + second);
            } catch (NumberFormatException e) {
                minute = 0;
            }
            // Seconds below 10 get a leading zero, so 5 becomes "05".
            String durationText = "" + (int) minute + ":" + (second < 10 ? "0" + (int) second : "" + (int) second) + " min";
            Log.i("Rate", "Duration: " + durationText);
            // The stats are posted only while a number has been entered.
            if (numberView.getText().length() != 0) {
                mainHandler.post(new CallStatsUpdater(this, rate, durationText));
            }
        }
    }

    final void handleBack() {
        ((RootActivity) getParent()).showHomePage();
    }

    /**
     * Broadcasts an intent containing the event. This is expected to be intercepted by a catcher.
     */
    final void broadcastDialerEvent(String event, String value) {
        // The event name is the extra's key, so a receiver learns which event came by checking
        // which key is present.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(event, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
