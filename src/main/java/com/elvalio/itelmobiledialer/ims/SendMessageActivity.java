/*
 * Runs a chat screen for either one peer number or a group. It reads the chat target from the
 * intent into static fields, then builds the header, the message list and the option tabs.
 * Messages load through loader 0, and its cursor feeds MessageCursorAdapter. Outgoing text, files
 * and group changes are not sent here: each is broadcast locally on the dialer GUI intent action
 * as a key holding a string array, and dialer events come back through a receiver registered on
 * the message intent action. Other code and other instances share the statics peerNumber, groupId
 * and isGroup, so onPause saves them and onRestart puts them back before the loader queries again.
 * onNewIntent repeats most of onCreate's setup on the same instance, and onActivityResult sends
 * each picker, camera or chooser result on by its request code.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.asyncloading.ImageCacheConfig;
import com.elvalio.itelmobiledialer.asyncloading.ImageCacheLoader;
import com.elvalio.itelmobiledialer.asyncloading.ImageLoader;
import com.elvalio.itelmobiledialer.afilechooser.FileChooserUtils;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.itelmobiledialer.util.ContactPicker;
import com.elvalio.itelmobiledialer.util.DensityUtil;
import com.elvalio.itelmobiledialer.util.ForegroundTracker;
import com.elvalio.itelmobiledialer.util.MessageTextFormatter;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SendMessageActivity extends com.elvalio.itelmobiledialer.util.BaseActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>, PopupWindow.OnDismissListener, FragmentInteractionListener, TimeUpdateListener {
	/**
	 * Set true whenever text is sent. onLoadFinished reads it to choose a scroll to the bottom and
	 * clears it after every non-null load, so only the load that follows a send sees it.
	 */
	public static boolean sentMessage = false;
	/**
	 * True from the start of onResume until onPause. onDestroy checks it to decide whether to
	 * clear peerNumber.
	 */
	public static boolean isActive = false;
	/**
	 * Static and shared by every instance and by other classes. It holds the normalized number of
	 * the current one-to-one chat, and each file send goes to this value.
	 */
	public static String peerNumber = "";
	public static boolean isGroup = false;
	/**
	 * Passed as the compose extra whenever a contact-picker result opens another chat screen, so
	 * that screen starts with this text in its input.
	 */
	public static String sharedText = "";
	public static String selectedMessageText = "";

	public static String groupId;
	public static Long selectedMessageDate;
	static String selectedConversation, currentConversation;
	public static boolean pendingPeopleSelection = false;
	
	/**
	 * onLoadFinished compares position against this value. At or above 50, the scroll position is
	 * capped at 50 and no scroll to the bottom is flagged.
	 */
	private final int pageSize = 50;
	/**
	 * The cursor row count recorded after a posted scroll. A later mode change compares position
	 * with it to choose between scrolling to a position and scrolling to the end.
	 */
	private int lastCount = 0;
	int position = 0;

	/**
	 * onLoadFinished treats a difference between currentMode and previousMode as a mode change,
	 * then copies currentMode into previousMode after each load.
	 */
	int currentMode=1;
	private int previousMode=1;
	boolean scrollToBottom=false;
	/**
	 * Static, so the value outlives this instance. Request 101 sends this path, request 103 first
	 * sets it from the returned Uri, and a cancelled capture deletes the file at this path.
	 */
	private static String capturedMediaPath = null;
	
	MessageCursorAdapter messageAdapter;
	EditText messageInput = null;
	ListView messageList = null;
	private LinearLayout showOptionsLayout = null;
	private ImageView spareImage = null;

	ImageView statusIcon = null;
	TextView nameView = null;
	private TextView numberView = null;
	private LinearLayout headerHolder = null;

	private ImageButton sendButton=null;
	Handler handler;
	/**
	 * Subtracted, after conversion to pixels, from the screen width to give contentWidth.
	 */
	static private float sideMarginDp = 150;

	boolean waitingForResult = false;
	
	ContactDirectory contacts;
	Bitmap placeholderMedium;
	Bitmap placeholderVideo;
	Bitmap fileIcon;
	private Bitmap audioIcon;
	/**
	 * Both widths are set in initViews from the current display width. For example, 1080 px gives
	 * halfWidth 540 and quarterWidth 270, and quarterWidth is the size handed to the image loader.
	 */
	int halfWidth;
	int quarterWidth;
	ImageLoader imageLoader;

	InputMethodManager inputMethodManager;
	/**
	 * Registered once in onCreate and unregistered in onDestroy. onNewIntent does not register it
	 * again.
	 */
	private BroadcastReceiver dialerReceiver = new DialerBroadcastReceiver(this);

	/**
	 * Maps each normalized number to the name shown for it, falling back to the number itself when
	 * the contacts hold no name. A new map is made on each create and each new intent.
	 */
	HashMap<String, String> displayNames;
	/**
	 * Replaced by an empty set at the end of onCreate and of onNewIntent.
	 */
	HashSet<String> pendingIds;
	
	int screenWidth;
	int screenHeight;
	
	private volatile boolean running = true;

	// This chat's own peer and group, kept from its pause: a chat stacked on it sets the statics
	// to its own, so they are put back when this one comes back.
	private String keptPeerNumber, keptGroupId;
	private boolean keptIsGroup;
	
	
	int smallPadding;
	int minPopupTop;
	int contactImageSize;
	int loaderRestartCount;
	
	public ArrayList<String> galleryImages = null;
	
	
	public OptionsPopup popupWindow;
	View optionsLayout;
	int selectionIndex;
	Rect heMessageRect;
	Rect meMessageRect;
	
	/**
	 * Popup offsets as negative pixel values from 40 dp and 190 dp. At density 2.0 they are -80
	 * and -380.
	 */
	int offsetX;
	int offsetY;
	
	// Option tabs below the message input
	ImageButton emoticonButton = null;
	ImageButton cameraButton = null;
	ImageButton galleryButton = null;
	ImageButton fileAttachButton = null;
	ImageButton audioButton = null;
	ImageButton locationButton = null;
	
	RelativeLayout cameraHolder = null;
	RelativeLayout galleryHolder = null;
	RelativeLayout fileAttachHolder = null;
	RelativeLayout audioHolder = null;
	RelativeLayout locationHolder = null;
	
	ViewPager optionsPager;
	int margin, contentWidth;

	private String initialText = "";
	CountDownTimer countdown = null;
	Map<String, AudioPlayback> audioPlaybacks = new HashMap<String, AudioPlayback>();
	
	ImageView menuImage;

	int scrollPosition = 0;

	boolean initialLoadDone = false;

	VoicePlayer voicePlayer;

	private ImageButton startCallButton;

	private ImageButton addPeopleButton;

	String[] participantNumbers = null;
	private boolean canManage = true;
	private boolean canSend = true;
	SendMessagePagerAdapter pagerAdapter;

	String groupName; 
	
	SimpleDateFormat timeFormat;
	
	
	/**
	 * Marks the first load as done, which lets later loads in onLoadFinished post scrolls. Always
	 * returns true.
	 */
	static boolean setInitialLoadDone(SendMessageActivity activity) {
		activity.initialLoadDone = true;
		return true;
	}
	
	/**
	 * Undoes the hiding that initViews applies when sending is not allowed. It shows the menu and
	 * the sending layout, and sets the title to the stored name of the static groupId.
	 */
	static void showSendingLayout(SendMessageActivity activity) {
		activity.menuImage.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
		activity.nameView.setText(activity.contacts.getGroupName(groupId));
	}
	
	/**
	 * Builds a geo URI of the form "geo:lat,lng?q=" followed by the encoded text "lat,lng(label)"
	 * and "&z=16". For example, 23.8 and 90.4 give geo:23.8,90.4 with the encoded query 23.8,90.4
	 * and the label in parentheses. The intent is limited to the Maps package: a toast is shown
	 * when no activity can take it, and any exception is only printed.
	 */
	static void openLocationInMaps(SendMessageActivity activity, double latitude, double longitude) {
		try {
			String label = activity.getString(R.string.selected_location);
			String geoUri = "geo:" + latitude + "," + longitude;
			Uri uri = Uri.parse(geoUri + "?q=" + Uri.encode(latitude + "," + longitude + "(" + label + ")") + "&z=16");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage("com.google.android.apps.maps");
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "Package Error", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a title-less dialog on a transparent background. Each of its three call holders gets a
	 * listener holding both the number and the dialog, and the cancel button gets one holding the
	 * dialog.
	 */
	static void showCallOptionsDialog(SendMessageActivity activity, String number) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialogue_call_options);
		dialog.setCancelable(true);
		RelativeLayout freeCallHolder = (RelativeLayout) dialog.findViewById(R.id.dialogue_call_options_free_call_button_holder);
		RelativeLayout videoCallHolder = (RelativeLayout) dialog.findViewById(R.id.dialogue_call_options_video_call_button_holder);
		RelativeLayout paidCallHolder = (RelativeLayout) dialog.findViewById(R.id.dialogue_call_options_paid_call_button_holder);
		((ImageButton) dialog.findViewById(R.id.dialogue_call_options_cancel_button))
				.setOnClickListener(new CallOptionsCancelListener(activity, dialog));
		freeCallHolder.setOnClickListener(new StartCallClickListener(activity, number, dialog));
		videoCallHolder.setOnClickListener(new StartVideoCallClickListener(activity, number, dialog));
		paidCallHolder.setOnClickListener(new StartPaidCallClickListener(activity, number, dialog));
		dialog.show();
	}
	
	/**
	 * Sends one string extra under key. sendToDialer, by contrast, sends a two-string array.
	 */
	static void sendDialerExtra(SendMessageActivity activity, String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
	
	/**
	 * Removes any fragment already tagged "dialog" in the same transaction, so only one members
	 * dialog is shown. Adding the transaction to the back stack lets Back pop the dialog.
	 */
	static void showMembersDialog(SendMessageActivity activity, String[] numbers) {
		android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		if (previous != null) {
			transaction.remove(previous);
		}
		transaction.addToBackStack(null);
		GroupMembersDialog.newInstance(numbers, activity.groupName, groupId).show(transaction, "dialog");
	}
	
	/**
	 * Sends numbers joined with ';' together with the name. For example, {"111","222"} and
	 * "Friends" become {"111;222", "Friends"} under the creategroup key.
	 */
	static void sendCreateGroup(SendMessageActivity activity, String[] numbers, String name) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("creategroup", new String[] { DensityUtil.join(";", numbers), name });
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
	
	/**
	 * Tells the dialer first, then updates the local name and the title at once, without waiting
	 * for any reply.
	 */
	static void changeGroupName(SendMessageActivity activity, String name) {
		activity.sendToDialer("changegroupname", groupId, name);
		activity.groupName = name;
		activity.nameView.setText(name);
	}
	
	/**
	 * The untrimmed text is sent only when the dialer is registered and the trimmed text is not
	 * empty. A null groupId picks the one-to-one key and peerNumber; otherwise the group key and
	 * id are used. For a non-group chat, selected gallery images are sent whether or not the
	 * dialer is registered, and sendFile shows its own toast for each file it cannot send.
	 */
	static void sendTypedMessage(SendMessageActivity activity) {
		String text = activity.messageInput.getText().toString();
		if (SIPProvider.registered) {
			if (activity.messageInput.getText().toString().trim().length() > 0) {
				sentMessage = true;
				if (groupId == null) {
					activity.sendToDialer("outgoingmessage", activity.contacts.normalizeNumber(peerNumber), text);
				} else {
					activity.sendToDialer("outgoinggroupmessage", groupId, text);
				}
				activity.messageInput.setText("");
			}
		} else {
			Toast.makeText(activity, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
		// Selected gallery images are sent along with the typed message
		if (!isGroup && activity.galleryImages != null) {
			for (String path : activity.galleryImages) {
				activity.sendFile(path);
			}
			// The list is emptied after sending so the next send does not repeat the images, and
			// the gallery page's selection is cleared to match.
			activity.galleryImages.clear();
			if (activity.pagerAdapter.getCurrentFragment() != null && activity.pagerAdapter.getCurrentFragment() instanceof GalleryFragment) {
				((GalleryFragment) activity.pagerAdapter.getCurrentFragment()).clearSelection();
			}
		}
	}
	
	/**
	 * Clears the waiting flag and always returns false.
	 */
	static boolean clearWaitingForResult(SendMessageActivity activity) {
		activity.waitingForResult = false;
		return false;
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
		// A null or closed cursor is ignored, and the adapter keeps its previous cursor.
		if (cursor == null || cursor.isClosed()) {
			return;
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			messageAdapter.swapCursor(cursor);
		
			// Scroll target from position: 20 is below 50, so scrollPosition becomes 20 and
			// scrollToBottom true; 80 gives scrollPosition 50 and scrollToBottom false.
			if(position<pageSize) {
				scrollPosition=position;
				scrollToBottom=true;
			} else {
				scrollPosition=pageSize;
				scrollToBottom=false;
				
			}
			Log.d("onLoadFinished", "position: "+scrollPosition);

			
			// Before the initial load is marked done, only the fields above change and no scroll
			// is posted.
			if(initialLoadDone) {
				
				// Checked in this order: a sent message always wins; then a mode change with
				// position different from lastCount; then a mode change with position equal to
				// lastCount; otherwise only the flag below may change.
				if(SendMessageActivity.sentMessage) {
					messageList.post(new ScrollToBottomRunnable(this));
					lastCount=cursor.getCount();
					
				} else if (currentMode!=previousMode && position!=lastCount) {
					messageList.post(new ScrollToPositionRunnable(this));
					lastCount=cursor.getCount();
				} else if (currentMode!=previousMode && position==lastCount){
					scrollToBottom=true;
					messageList.post(new ScrollToEndRunnable(this));
					
				} else {
					if(currentMode==previousMode && position==previousMode) {
						Log.d("onLoadFinished", "4. No where moving");
						scrollToBottom=true;
					}
				}
			}
			
			// Cleared on every non-null load, whether or not a scroll was posted.
			SendMessageActivity.sentMessage=false;
			
			// After this, the next load sees no mode change unless currentMode has changed again
			// in the meantime.
			previousMode=currentMode;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the MEDIA_MOUNTED state counts as writable; any other state closes the screen.
		String state = Environment.getExternalStorageState();
		boolean writable = Environment.MEDIA_MOUNTED.equals(state);

		// If storage is not mounted, the screen closes before the layout, receiver and views are
		// set up. Every step after this is skipped.
		if (writable == false) {
			Toast.makeText(this, "Sorry, your device external storage is not writable. " +
					"If you are connected with Computer using file transfer mode, please disconnect and try again.",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.ims_message);
		
		View backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener(this));
		
		// 5 dp in pixels, for example 10 px at density 2.0.
		smallPadding = DensityUtil.dpToPx(5, this);
		
		// The keyboard stays hidden when the screen opens; it appears only when the input is
		// touched.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
		handler = new Handler();
		contacts=ContactDirectory.getInstance(this);

		// A missing or empty group name falls back to "Group".
		groupId = getIntent().getStringExtra("groupid");
		groupName = getIntent().getStringExtra("groupname");
		if (groupName == null || groupName.length() == 0) {
			groupName = "Group";
		}
		
		// The number is read again from the intent below, and only a non-null value is normalized
		// there.
		peerNumber = getIntent().getStringExtra("number");
		peerNumber = contacts.normalizeNumber(peerNumber);
		
		// When set, CreateGroupTask runs 100 ms after setup, posted on the handler created above.
		boolean createGroup = getIntent().getBooleanExtra("create_group", false);
		
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    // Converts dp to pixels with the display metrics, truncating toward zero. At density 2.0,
	    // offsetX is -80, offsetY is -380 and margin is 10.
	    offsetX=-(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		offsetY = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics());
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		// Dismissing the popup calls onDismiss, which may open the single-buddy picker.
		popupWindow = new OptionsPopup(this);
		popupWindow.setOnDismissListener(this);
		
		displayNames = new HashMap<String, String>();
		
		peerNumber = getIntent().getStringExtra("number");
		 
		// With only a group id the members come from the stored group. With neither a number, a
		// group id nor selectednumbers, isGroup keeps its previous static value.
		if (peerNumber == null) {
			// Selected numbers win over the stored members. Each member is normalized into
			// participantNumbers, and the scroll view is hidden for a group.
			String[] numbers = getIntent().getStringArrayExtra("selectednumbers");
			if (numbers == null && groupId != null) {
				numbers = contacts.getGroupMembers(groupId);
			}
			if (numbers != null) {
				isGroup = true;
				participantNumbers = new String[numbers.length];
				Log.d("MobileDialer", "Group members ");
				for (int i = 0; i < numbers.length; i++) {
					participantNumbers[i] = contacts.normalizeNumber(numbers[i]);
				}
				findViewById(R.id.scroll_view).setVisibility(View.GONE);
			}
		} else {
			isGroup = false;
			peerNumber = contacts.normalizeNumber(peerNumber);
		}
		
		// initViews must run first, because initOptions uses messageInput, which initViews sets.
		initViews();
		initOptions();
		
		// Prefills the input with the compose extra, which may come from sharedText.
		if (getIntent().hasExtra("compose")) {
			initialText = getIntent().getStringExtra("compose");
			messageInput.setText(initialText);
		}
		
		// The receiver is registered before the changestatus broadcast. It listens on the same
		// action, so it gets that broadcast too.
		LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
		sendMessageBroadcast("changestatus");
		
		// Both calls post runnables to the handler, which must exist by this point.
		setBalance(ITelMobileDialerGUI.balanceText);
		setOnlineState(SIPProvider.registered);

		// 30 dp and 40 dp in pixels, for example 60 and 80 at density 2.0.
		minPopupTop = DensityUtil.dpToPx(30, this);
		contactImageSize = DensityUtil.dpToPx(40, this);
		if (createGroup) {
			handler.postDelayed(new CreateGroupTask(this), 100);
		}
		
		pendingIds = new HashSet<String>();
		
		// A 12-hour clock with an AM/PM marker, for example 02:05 PM.
		timeFormat = new SimpleDateFormat("hh:mm aa");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		groupId = intent.getStringExtra("groupid");
		groupName = intent.getStringExtra("groupname");
		if (groupName == null || groupName.length() == 0) {
			groupName = "Group";
		}
		
		peerNumber = intent.getStringExtra("number");
		peerNumber = contacts.normalizeNumber(peerNumber);

		boolean createGroup = intent.getBooleanExtra("create_group", false);
		
		displayNames = new HashMap<String, String>();
		peerNumber = intent.getStringExtra("number");
		 
		if (peerNumber == null) {
			String[] numbers = intent.getStringArrayExtra("selectednumbers");
			if (numbers == null && groupId != null) {
				numbers = contacts.getGroupMembers(groupId);
			}
			if (numbers != null) {
				isGroup = true;
				participantNumbers = new String[numbers.length];
				Log.d("MobileDialer", "Group members ");
				for (int i = 0; i < numbers.length; i++) {
					participantNumbers[i] = contacts.normalizeNumber(numbers[i]);
					Log.d("MobileDialer", participantNumbers[i]+"");
				}
			}
		} else {
			isGroup = false;
			peerNumber = contacts.normalizeNumber(peerNumber);
		}
		
		// initViews starts a new image loader; the running one ends first.
		imageLoader.release();
		initViews();
		initOptions();
		
		if (intent.hasExtra("compose")) {
			initialText = intent.getStringExtra("compose");
			messageInput.setText(initialText);
		}
		
		sendMessageBroadcast("changestatus");
		
		setBalance(ITelMobileDialerGUI.balanceText);
		setOnlineState(SIPProvider.registered);

		minPopupTop = DensityUtil.dpToPx(30, this);
		if (createGroup) {
			handler.postDelayed(new CreateGroupTask(this), 100);
		}
		
		// initLoader inside initViews only reuses the existing loader 0, so the loader is
		// restarted here to query again with the new statics.
		getSupportLoaderManager().restartLoader(0, null, this);
		pendingIds = new HashSet<String>();
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Put back before the loader starts again, as it reads the statics. A restart always
		// follows a pause, and a new intent comes after it, replacing what is put back here.
		peerNumber = keptPeerNumber;
		groupId = keptGroupId;
		isGroup = keptIsGroup;
	}

	@Override
	protected void onResume() {
		// Set before super, so the flag is already true while the rest of resume runs.
		isActive = true;
		super.onResume();

		// The options layout is always hidden when the screen comes back.
		showOptionsLayout.setVisibility(View.GONE);
		
		ForegroundTracker.activityResumed();
		// Resumes the loader that onPause paused.
		imageLoader.setPaused(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The statics are saved here because a chat opened on top of this one overwrites them.
		isActive = false;
		keptPeerNumber = peerNumber;
		keptGroupId = groupId;
		keptIsGroup = isGroup;
		// While the screen is hidden the loader stops, and its queued requests are dropped.
		imageLoader.setScrolling(false);
		imageLoader.setPaused(true);
		imageLoader.flushQueue();
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		ForegroundTracker.activityLeaving();
	}
	
	/**
	 * Sends the action name as a boolean extra set to true on the message intent action.
	 */
	private void sendMessageBroadcast(String action) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra(action, true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered first, before any static is touched.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
		
		// peerNumber is static, so it is cleared on destroy rather than being left for the next
		// instance, unless a chat below this one has already resumed with its own.
		if (!isActive) {
			peerNumber = "";
		}
		super.onDestroy();
		// A screen closed at once for unmounted storage made no image loader.
		if (imageLoader != null) {
			imageLoader.release();
		}
	}
	

	private void initViews() {

		// Below API 13 the deprecated getWidth and getHeight are used; newer versions read the
		// size into a Point.
		Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenWidth = disp.getWidth();
		}
		else {
			Point p = new Point();
			disp.getSize(p);
			screenWidth = p.x;
		}

		disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenHeight = disp.getHeight();
		}
		else {
			Point p = new Point();
			disp.getSize(p);
			screenHeight = p.y;
		}

		// Content width is the screen width less the 150 dp side margin converted by
		// ImageCacheLoader.dpToPixels.
		contentWidth = screenWidth - ImageCacheLoader.dpToPixels(sideMarginDp, this);
		
		
		showOptionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		showOptionsLayout.setVisibility(View.GONE);

		messageInput = (EditText) findViewById(R.id.message_out);
		// Clicking the input hides a layout, and the keyboard's editor action sends the text.
		messageInput.setOnClickListener(new HideLayoutClickListener(this));
		messageInput.setOnEditorActionListener(new SendOnEditorActionListener(this));
		
		
		messageList = (ListView) findViewById(R.id.message_list);
		messageList.requestFocus();
		messageAdapter = new MessageCursorAdapter(this);
		messageList.setAdapter(messageAdapter);
		// The first call creates the loader through onCreateLoader, and later calls reuse it.
		getSupportLoaderManager().initLoader(0, null, this);
		
		sendButton = (ImageButton) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SendClickListener(this));

		statusIcon = (ImageView) findViewById(R.id.state);
		nameView = (TextView) findViewById(R.id.name);
		numberView = (TextView) findViewById(R.id.number);
		
		// The icon is hidden for groups, but it is still set below from peerNumber.
		if (isGroup) {
			statusIcon.setVisibility(View.GONE);
		}
		
		// This first choice is overridden by the presence code below when that code is 1 to 4; any
		// other code keeps the online or offline icon set here.
		if (contacts.getOnlineState(peerNumber) == 1) {
			statusIcon.setImageResource(android.R.drawable.presence_online);
		} else {
			statusIcon.setImageResource(android.R.drawable.presence_offline);
		}
		
		startCallButton = (ImageButton) findViewById(R.id.ims_call_button);
		startCallButton.setOnClickListener(new ShowCallOptionsClickListener(this));
		
		addPeopleButton = (ImageButton) findViewById(R.id.ims_add_people_button);
		addPeopleButton.setOnClickListener(new OpenPeopleSelectionListener(this));

		// When no contact name exists, the number becomes the title and "unknown" the subtitle.
		if (isGroup == false) {
			String name = ContactHelper.getContactName(this, peerNumber);
			if (name == null || name.equals("")) {
				nameView.setText(peerNumber);
				numberView.setText(R.string.unknown);
				displayNames.put(peerNumber, peerNumber);
			} else {
				nameView.setText(name);
				numberView.setText(peerNumber);
				displayNames.put(peerNumber, name);
			}
			
			startCallButton.setVisibility(View.VISIBLE);
		} else {
			// Relies on participantNumbers, which the intent handling fills for a group.
			updateParticipants();
			
			// A group without an id has its input disabled, with a wait hint shown in it.
			if (groupId == null) {
				nameView.setText(groupName);
				messageInput.setEnabled(false);
				messageInput.setHint("Please wait...");
			} else {
				groupName = ContactDirectory.getInstance(this).getGroupName(groupId);
				nameView.setText(groupName);
			}
			
			startCallButton.setVisibility(View.GONE);
		}
		
		// Presence codes: 1 online, 4 offline, 2 busy, 3 away
		int presence = contacts.getPresence(peerNumber);
		if (presence == 1) {
			statusIcon.setImageResource(android.R.drawable.presence_online);
		} else if (presence == 4) {
			statusIcon.setImageResource(android.R.drawable.presence_offline);
		} else if (presence == 2) {
			statusIcon.setImageResource(android.R.drawable.presence_busy);
		} else if (presence == 3) {
			statusIcon.setImageResource(android.R.drawable.presence_away);
		}
		
		headerHolder = (LinearLayout)findViewById(R.id.ims_message_header_holder);
		// Tapping the header shows the members.
		headerHolder.setOnClickListener(new ShowMembersClickListener(this));
		
		
		menuImage = (ImageView)findViewById(R.id.imageViewMenu);
		menuImage.setOnClickListener(new MenuClickListener(this));
		
		optionsLayout = findViewById(R.id.include_options_layout);
		TextView addPeopleView = (TextView) findViewById(R.id.textViewAddPeople);
		TextView removePeopleView = (TextView) findViewById(R.id.textViewRemovePeople);
		TextView leavePeopleView = (TextView) findViewById(R.id.textViewLeaveChat);
		TextView changeGroupNameView = (TextView) findViewById(R.id.textViewChangeGroupName);
		
		// Items that only apply to groups are hidden in a one-to-one chat.
		if (!isGroup) {
			leavePeopleView.setVisibility(View.GONE);
			removePeopleView.setVisibility(View.GONE);
			changeGroupNameView.setVisibility(View.GONE);
		}
		
		// Both permissions are true unless a group id exists and its stored flag is not 1. They
		// are set again whenever the views are rebuilt for a new chat.
		if (groupId != null) {
			canManage = ContactDirectory.getInstance(this).getGroupManage(groupId) == 1;
			canSend = ContactDirectory.getInstance(this).getGroupSend(groupId) == 1;
		} else {
			canManage = true;
			canSend = true;
		}
		
		// When sending is not allowed, the add button, menu and sending layout are hidden;
		// otherwise they are shown, as a previous chat of this screen may have hidden them.
		// showSendingLayout makes the menu and sending layout visible again.
		if (canSend == false) {
			addPeopleButton.setVisibility(View.GONE);
			menuImage.setVisibility(View.GONE);
			findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
		} else {
			addPeopleButton.setVisibility(View.VISIBLE);
			menuImage.setVisibility(View.VISIBLE);
			findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
		}
		
		if (canManage == false) {
			removePeopleView.setVisibility(View.GONE);
		}
		
		optionsLayout = findViewById(R.id.include_options_layout);
		addPeopleView.setOnClickListener(new OpenPeopleSelectionListener(this));
		removePeopleView.setOnClickListener(new RemovePeopleClickListener(this));
		leavePeopleView.setOnClickListener(new LeaveChatClickListener(this));
		changeGroupNameView.setOnClickListener(new ChangeGroupNameClickListener(this));
		
		// Load placeholder image form resource
		placeholderMedium = BitmapFactory.decodeResource(getResources(),
				R.drawable.placeholder_medium);
		
		placeholderVideo = BitmapFactory.decodeResource(getResources(),
				R.drawable.video_placeholder);
		
		fileIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_file_icon_big);
		
		audioIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_audio_file_icon);
		
		// Both values are recomputed from the display on every rebuild.
		quarterWidth = getScreenWidth() / 4;
		halfWidth = getScreenWidth() / 2;
		
		messageList.setOnScrollListener(new MessageScrollListener(this));
		
		ImageCacheConfig chacheConfig = new ImageCacheConfig (this, "thumbs");
		// The cache size is 10% of the maximum heap, in KB. For a heap of 268,435,456 bytes it is
		// 26,843,545.6 / 1024 = 26214.4, which rounds to 26214.
		chacheConfig.cacheSize = Math.round(0.1f * Runtime.getRuntime().maxMemory() / 1024f);

		// The loader is created and started last, after its placeholder and cache settings.
		// onNewIntent releases the previous loader before this runs again.
		imageLoader = new ImageLoader(this, quarterWidth);
		imageLoader.setPlaceholder(placeholderMedium);
		imageLoader.init(getSupportFragmentManager(), chacheConfig);
		imageLoader.start();
		
	}
	
	private void initOptions() {
		
		optionsPager = (ViewPager) findViewById(R.id.ims_options_pager);
		
		int[][] states = new int[][] {
				new int[]{android.R.attr.state_pressed},
				new int[]{android.R.attr.state_selected},
				new int[]{} 
		};

		emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
		cameraButton = (ImageButton) findViewById(R.id.button_camera);
		galleryButton = (ImageButton) findViewById(R.id.button_gallery);
		fileAttachButton = (ImageButton) findViewById(R.id.button_file_attach);
		audioButton = (ImageButton) findViewById(R.id.button_audio);
		locationButton = (ImageButton) findViewById(R.id.button_location);
		
		cameraHolder = (RelativeLayout) findViewById(R.id.button_camera_holder);
		
		galleryHolder = (RelativeLayout) findViewById(R.id.button_gallery_holder);
		
		fileAttachHolder = (RelativeLayout) findViewById(R.id.button_file_attach_holder);
		
		audioHolder = (RelativeLayout) findViewById(R.id.button_audio_holder);
		
		locationHolder = (RelativeLayout) findViewById(R.id.button_location_holder);
		
		// onClick uses pages 0 to 5, and a limit of 6 keeps all of them in memory once they are
		// created.
		optionsPager.setOffscreenPageLimit(6);
		
		pagerAdapter = new SendMessagePagerAdapter(this, getSupportFragmentManager());
		optionsPager.setAdapter(pagerAdapter);
		optionsPager.addOnPageChangeListener(new PagerPageChangeListener(this));
		
		// The touch listener works together with SendMessageResultReceiver, which resets these
		// options when a result arrives.
		messageInput.setOnTouchListener(new MessageTouchListener(this));
		
		// Starts with the pager collapsed and no tab selected.
		resetOptions();
		
		// A group keeps only the emoticon tab. The media and location tabs are shown again for a
		// one-to-one chat, since an earlier chat on this screen may have hidden them.
		if (isGroup) {
			cameraButton.setVisibility(View.GONE);
			galleryButton.setVisibility(View.GONE);
			fileAttachButton.setVisibility(View.GONE);
			audioButton.setVisibility(View.GONE);
			locationButton.setVisibility(View.GONE);
		} else {
			cameraButton.setVisibility(View.VISIBLE);
			galleryButton.setVisibility(View.VISIBLE);
			fileAttachButton.setVisibility(View.VISIBLE);
			audioButton.setVisibility(View.VISIBLE);
			locationButton.setVisibility(View.VISIBLE);
		}
		
		optionsPager.addOnPageChangeListener(new PagerPageSelectListener(this));

	}
	
	/**
	 * Collapses the pager, deselects all six tab buttons and paints the five holders grey. The
	 * emoticon button has no holder.
	 */
	final void resetOptions () {
		optionsPager.setVisibility(View.GONE);
		
		emoticonButton.setSelected(false);
		cameraButton.setSelected(false);
		galleryButton.setSelected(false);
		fileAttachButton.setSelected(false);
		audioButton.setSelected(false);
		locationButton.setSelected(false);
		
		int grey = getResources().getColor(R.color.tab_normal_color);
		
		cameraHolder.setBackgroundColor(grey);
		galleryHolder.setBackgroundColor(grey);
		fileAttachHolder.setBackgroundColor(grey);
		audioHolder.setBackgroundColor(grey);
		locationHolder.setBackgroundColor(grey);
	}

	/**
	 * Shows the options page that belongs to the clicked tab button and marks that button selected.
	 */
	public void onClick (View view) {
		// The keyboard is hidden before a page is shown, so the two do not show at once.
		inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
		
		// Tab to page mapping: emoticon 0, camera 1, gallery 2, file 3, audio 4, location 5. Any
		// other view id is ignored.
		switch (view.getId()) {
		
		case R.id.button_emoticon:
			optionsPager.setVisibility(View.VISIBLE);
			optionsPager.setCurrentItem(0);
			
			emoticonButton.setSelected(true);
			cameraButton.setSelected(false);
			galleryButton.setSelected(false);
			fileAttachButton.setSelected(false);
			audioButton.setSelected(false);
			locationButton.setSelected(false);
			break;
			
		case R.id.button_camera:
			optionsPager.setVisibility(View.VISIBLE);
			optionsPager.setCurrentItem(1);
			
			emoticonButton.setSelected(false);
			cameraButton.setSelected(true);
			galleryButton.setSelected(false);
			fileAttachButton.setSelected(false);
			audioButton.setSelected(false);
			locationButton.setSelected(false);
			break;

		case R.id.button_gallery:
			optionsPager.setVisibility(View.VISIBLE);
			optionsPager.setCurrentItem(2);
			
			emoticonButton.setSelected(false);
			cameraButton.setSelected(false);
			galleryButton.setSelected(true);
			fileAttachButton.setSelected(false);
			audioButton.setSelected(false);
			locationButton.setSelected(false);
			break;

		case R.id.button_file_attach:
			optionsPager.setVisibility(View.VISIBLE);
			optionsPager.setCurrentItem(3);
			
			emoticonButton.setSelected(false);
			cameraButton.setSelected(false);
			galleryButton.setSelected(false);
			fileAttachButton.setSelected(true);
			audioButton.setSelected(false);
			locationButton.setSelected(false);
			break;

		case R.id.button_audio:
			optionsPager.setVisibility(View.VISIBLE);
			optionsPager.setCurrentItem(4);
			
			emoticonButton.setSelected(false);
			cameraButton.setSelected(false);
			galleryButton.setSelected(false);
			fileAttachButton.setSelected(false);
			audioButton.setSelected(true);
			locationButton.setSelected(false);
			break;

		case R.id.button_location:
			optionsPager.setVisibility(View.VISIBLE);
			optionsPager.setCurrentItem(5);
			
			emoticonButton.setSelected(false);
			cameraButton.setSelected(false);
			galleryButton.setSelected(false);
			fileAttachButton.setSelected(false);
			audioButton.setSelected(false);
			locationButton.setSelected(true);
			break;
		default:
			break;
		}
	}

	
	@Override
	public final void onFragmentInteraction(int type, String message) {
		// Type 0 appends text; types 1, 3, 4, 6 and 8 send a file path; types 2, 5 and 7 send the
		// message as text; any other type is ignored.
		switch(type) {
	        case 0:
	        	// Text such as an emoticon is appended to the input
	        	messageInput.setText(MessageTextFormatter.format(this, messageInput.getText()+ message));
	        	messageInput.setSelection(messageInput.length());
	        	break;
	        case 1:
	        	Log.i("MessageFragment","Gallary: "+ message);
	        	sendFile(message);
	        	break;
	        case 2:
	        	Log.i("MessageFragment","Loaction: "+ message);
	        	sendTextMessage(message);
	        	break;
	        case 3:
	        	Log.i("MessageFragment","Audio: "+ message);
	        	sendFile(message);
	        	break;
	        case 4:
	        	Log.i("MessageFragment","IMAGE & VIDEO Capture: "+ message);
	        	sendFile(message);
	        	break;
	        case 5:
	        	Log.i("MessageFragment","TYPE_FILE_LINK: "+ message);
	        	sendTextMessage(message);
	        	break;
	        case 6:
	        	Log.i("MessageFragment","TYPE_FILE_PATH: "+ message);
	        	sendFile(message);
	        	break;
	        case 7:
	        	Log.i("MessageFragment","TYPE_STICKERS: "+ message);
	        	sendTextMessage(message);
	        	break;
	        case 8:
	        	Log.i("MessageFragment","TYPE_GOOGLE_DRIVE_FILE: "+ message);
	        	sendFile(message);
	        	break;
	        default:
	        	break;
        }
	}
	
	
	@Override
	public final void onGalleryImages(ArrayList<String> imagePaths) {
		Log.i("MessageFragment","GalaryImages: "+ imagePaths);
		galleryImages = imagePaths;
	}
	
	/**
	 * Fills displayNames for every participant and shows the count, for example "2 participants".
	 * With no participants the input is hidden. Requires participantNumbers to be non-null.
	 */
	final void updateParticipants() {
		String names = "";
		
		for (int i = 0; i < participantNumbers.length; i++) {
			String participantName = ContactHelper.getContactName(this, participantNumbers[i]);
			String delimiter = i < participantNumbers.length - 1 ? ", " : ""; 
			if (participantName == null || participantName.equals("")) {
				names += participantNumbers[i] + delimiter;
				displayNames.put(participantNumbers[i], participantNumbers[i]);
			} else {
				names += participantName + delimiter;
				displayNames.put(participantNumbers[i], participantName);
			}
		}
		
		numberView.setText(participantNumbers.length + " participants");
		
		if (participantNumbers.length > 0) {
			messageInput.setVisibility(View.VISIBLE);
		} else {
			messageInput.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * Back first closes the pager and clears the gallery selection, then hides the options layout,
	 * and only after both does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		
		if (optionsPager.getVisibility() == View.VISIBLE) {
			resetOptions();
			
			//clear gallerry images data:
			if (galleryImages != null) galleryImages.clear();
			if (pagerAdapter.getCurrentFragment() != null && pagerAdapter.getCurrentFragment() instanceof GalleryFragment) {
				((GalleryFragment) pagerAdapter.getCurrentFragment()).clearSelection();
			}
		} else if (showOptionsLayout.getVisibility() == View.VISIBLE) {
			showOptionsLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new MessageCursorLoader(this, this);
	}


	@Override
	public final void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		// Releases the cursor so the adapter no longer holds it.
		messageAdapter.swapCursor(null);
	}
	
	
	/**
	 * Same rules as sendTypedMessage, but for given text. Null or blank text sends nothing yet
	 * shows no toast, and the input is cleared after a send.
	 */
	private void sendTextMessage(String msg) {
		if (SIPProvider.registered) {
			if (msg != null && msg.trim().length() > 0) {
				sentMessage = true;
				if (groupId == null) {
					sendToDialer("outgoingmessage", contacts.normalizeNumber(peerNumber), msg);
				} else {
					sendToDialer("outgoinggroupmessage", groupId, msg);
				}
				
				messageInput.setText("");
			}
		} else {
			Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A file always goes to peerNumber under the outgoingfile key. On failure the toast depends on
	 * registration: registered with a null or empty path shows "something went wrong", otherwise
	 * "not registered".
	 */
	final void sendFile(String path) {
		if (SIPProvider.registered && path != null && path.length() > 0) {
			sendToDialer("outgoingfile", contacts.normalizeNumber(peerNumber), path);
		} else {
			Toast.makeText(this, SIPProvider.registered ? R.string.something_went_wrong : R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public final void onTimeUpdated(String time) {
		if(time != null){
			Log.d("MobileDialer", "Audio file path "+time);
			sendFile(time);
		}
	}
	
	/**
	 * Puts a two-string array under key. For example, ("outgoingmessage", "123", "hi") sends
	 * {"123", "hi"}.
	 */
	private void sendToDialer(String key, String number, String message) {
		Intent tosend = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		tosend.putExtra(key, new String[] { number, message });
		LocalBroadcastManager.getInstance(this).sendBroadcast(tosend);

	}
	
	/**
	 * Posted to the handler created in onCreate, so the update runs on that handler's thread.
	 */
	public final void setBalance(final String text) {
		handler.post(new BalanceRunnable(this, text));
	}
	
	public final void setOnlineState(final boolean online) {
		// Chooses the active or inactive drawable and applies it through a posted runnable.
		final int iconResId = online ? R.drawable.active : R.drawable.inactive;
		handler.post(new OnlineStateRunnable(this, iconResId));
	}
	
	/**
	 * Returns the view's bounds in screen coordinates, or null when getLocationOnScreen throws a
	 * NullPointerException. For example, a 100x50 view at (10, 200) gives (10, 200, 110, 250).
	 */
	public static Rect getViewBounds(View view) {
		int location[] = {0, 0};
		try {
			view.getLocationOnScreen(location);
		} catch (NullPointerException ex) {
			return null;
		}
		
		Rect r = new Rect();
		r.left = location[0];
		r.top = location[1];
		r.right = r.left + view.getWidth();
		r.bottom = r.top + view.getHeight();
		
		return r;
	}

	/**
	 * Flips the options layout between gone and visible; any other visibility state counts as
	 * visible and becomes gone.
	 */
	final void toggleOptions() {
		if (optionsLayout.getVisibility() == View.GONE) {
			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			optionsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the fragments' own requests (the full-screen camera) go back to them
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 adds people. A group sends the ';'-joined numbers to the dialer. A
		// one-to-one chat instead finishes this screen and opens a new one with the selection plus
		// the current peer, flagged to create a group.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> numbers = data.getStringArrayListExtra("selectednumbers");
				String groupName = data.getStringExtra("groupname");
				
				if (isGroup) {
					sendToDialer("addgroupmember", groupId, DensityUtil.join(";", numbers.toArray(new String[numbers.size()])));
				} else {
					finish();
					numbers.add(peerNumber);
					
					Log.d("MobileDialer", "Selected numbers " + numbers);
					
					Intent intent = new Intent(this, SendMessageActivity.class);
					intent.putExtra("selectednumbers", numbers.toArray(new String[numbers.size()]));
					intent.putExtra("groupname", groupName);
					intent.putExtra("create_group", true);
					
					startActivity(intent);
				}	
			}
		} else if (requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> numbers = data.getStringArrayListExtra("selectednumbers");
				sendToDialer("removegroupmember", groupId, DensityUtil.join(";", numbers.toArray(new String[numbers.size()])));
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				List<String> numbers = ContactPicker.getInstance().getPhoneNumbers(this, data.getData());
				int contactCount = numbers.size();
				if (contactCount < 2) {
					Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
				}else if(contactCount == 2){
					//only single number in the contact details, just show this contact
					Intent compose = new Intent (this, SendMessageActivity.class);
					compose.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					compose.putExtra("number", numbers.get(1).replaceAll("\\D", ""));
					compose.putExtra("compose", sharedText);
					startActivity(compose);
				}else{
					//multiple numbers in one single contact, show in list view
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("PhoneList", (Serializable) numbers);

					Intent intent = new Intent (this, ConfirmDialogue.class);
					intent.putExtra("Action", "PickFromMultipleContactsForText");
					intent.putExtra("ListOfNumbers", mBundle);
					startActivityForResult(intent, 0);
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.no_contacts_selected, Toast.LENGTH_SHORT).show();
			}
		} else  if (requestCode == 105) {
				if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().containsKey("selectednumber")) {
					String selectedNumber = data.getStringExtra("selectednumber");

					Intent compose = new Intent (this, SendMessageActivity.class);
					compose.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					compose.putExtra("number", selectedNumber);
					compose.putExtra("compose", sharedText);
					startActivity(compose);
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, R.string.no_contacts_selected, Toast.LENGTH_SHORT).show();
				}
			}else if( requestCode == 101 ){
				
				if(resultCode == RESULT_OK)	{
					if (capturedMediaPath != null) {
// - - - - - - - -  Save Captured Image or Video to Gallerry - - - - - - -

						String currentImagePath = capturedMediaPath;
				        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				        try {
				        	 File f = new File(currentImagePath);
				        	mediaScanIntent.setData(Uri.fromFile(f));
				        	this.sendBroadcast(mediaScanIntent);
				        } catch(Exception ex) {
				        	Log.e("MobileDialer","Eexption in adding Image or video to gallery");
				        	ex.printStackTrace();
				        }
// - - - - - - - -  Save Captured Image or Video to Gallery End - - - - - - - 						
						Log.d("MobileDialer", "On activity result ok for image capture");
						Log.d("MobileDialer", "Current photo path : "+capturedMediaPath);
						sendFile(capturedMediaPath);
					} else {
						Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
					}
			    }
			else if(resultCode == RESULT_CANCELED)	{
					Toast.makeText(getApplicationContext(), R.string.image_capture_cancelled, Toast.LENGTH_SHORT).show();
					removeFile(capturedMediaPath);
					Log.d("MobileDialer", "Image capture canceled");
			}
		}else if( requestCode == 102 ){
			if(resultCode == RESULT_OK)	{
				String path = FileChooserUtils.getPath(this, data.getData());
				sendFile(path);
				Toast.makeText(this, path, Toast.LENGTH_SHORT).show();
			} else if(resultCode == RESULT_CANCELED)	{
				Toast.makeText(this, R.string.file_selection_cancelled, Toast.LENGTH_SHORT).show();
			}
	    }else if( requestCode == 103 ){
			if(resultCode == RESULT_OK)	{
				Log.d("MobileDialer", "On activity result ok for Video capture");
				capturedMediaPath = getDataColumnPath(this, data.getData());
 				
				Log.d("MobileDialer", "Current video path "+capturedMediaPath);
				sendFile(capturedMediaPath);
			} else if(resultCode == RESULT_CANCELED)	{
				Toast.makeText(getApplicationContext(), R.string.video_capture_cancelled, Toast.LENGTH_SHORT).show();
				removeFile(capturedMediaPath);
				Log.d("MobileDialer", "Video capture canceled");
			}
	    }else if( requestCode == 104 ){
			if(resultCode == RESULT_OK)	{
				Uri uri = data.getData();
				Log.d("MobileDialer", "Uri "+uri);
				String path = FileChooserUtils.getPath(this, uri);
				Log.d("MobileDialer", "File path "+path);
				if( path == null || path.length() == 0 || !FileChooserUtils.isLocalFile(path) ){
					Toast.makeText(this, R.string.selected_file_is_not_locally_stored, Toast.LENGTH_LONG).show();
				}else{
					sendFile(path);
				}
			} else if(resultCode == RESULT_CANCELED)	{
				Toast.makeText(this, R.string.image_selection_cancelled, Toast.LENGTH_SHORT).show();
			}
	    }
		// Checked after every request code. It matches the ConfirmDialogue result, which names its
		// action under "Return Action", and opens the picked number with its non-digits removed.
		if (null != data && data.hasExtra("Return Action") && data.getStringExtra("Return Action").equals("PickFromMultipleContactsForText") ) {
			String selectedNumber = data.getStringExtra("NumberPicked");

			Intent compose = new Intent (this, SendMessageActivity.class);
			compose.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			compose.putExtra("number", selectedNumber.replaceAll("\\D", ""));
			compose.putExtra("compose", sharedText);
			startActivity(compose);
		}
	}
	

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		toggleOptions();
		return super.onPrepareOptionsMenu(menu);
	}



	@Override
	public void onDismiss() {
		if (pendingPeopleSelection) {
			pendingPeopleSelection = false;
			Intent intent = new Intent(this, IMSPeopleSelectionActivity.class);
			intent.putExtra("SELECT_SINGLE_BUDDY", true);
			
			startActivityForResult(intent, 105);
			
		}
	}
	
	/**
	 * A null path is ignored. The result of delete is not checked, and any exception is only
	 * printed.
	 */
	private static void removeFile(String path) {
		if( path != null ){
			try {
				File file = new File(path);
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
	}
	
	/**
	 * Same width logic as initViews, read fresh from the display.
	 */
	private int getScreenWidth() {
		Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			return disp.getWidth();
		} else {
			Point p = new Point();
			disp.getSize(p);
			return p.x;
		}
	}
	
	/**
	* Get the value of the data column for this Uri. This is useful for
	* MediaStore Uris, and other file-based ContentProviders.
	*
	* @param context The context.
	* @param uri The Uri to query.
	* @return The value of the _data column, which is typically a file path, or null when the
	* provider gives no cursor, no row or no _data column.
	*/
	private static String getDataColumnPath(Context context, Uri uri) {
		    Cursor cursor = null;
		
		    try {
		        final String[] projection = {"_data"};
		        cursor = context.getContentResolver().query(uri, projection, null,
		                null, null);
		        // The cursor is closed in finally.
		        if (cursor == null || !cursor.moveToFirst()) {
		            return null;
		        }
		        final int column_index = cursor.getColumnIndex("_data");
		        // getColumnIndex returns -1 when the provider has no _data column, which gives
		        // null here.
		        return column_index < 0 ? null : cursor.getString(column_index);
		    } finally {
		        if (cursor != null) 
		            cursor.close();
		    }
	}
	 
}
