/*
 * Long-running hub of the dialer. It builds a SIPProvider on a dedicated HandlerThread, and every
 * provider job runs there in post order. GUI commands, picture updates and incoming SMS arrive
 * through receivers registered in onCreate. Provider callbacks such as registrationChanged,
 * balanceChanged and callStateChanged become local broadcasts for the dialpad, splash and message
 * screens. Static fields share the running instance, the phone book map and the phone-call flag
 * with other classes. onStartCommand starts the provider only once the startup permissions are
 * granted, and onDestroy undoes each registration and posts the provider's stop before ending its
 * thread.
 */
package com.elvalio.itelmobiledialer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.permissions.StartupPermissionsActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.MultiValueMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

/**
 * The hub: owns the SIPProvider, handles the service messages (ServiceMessageHandler), takes the
 * GUI's commands on "com.elvalio.itelmobiledialer.dialerguiintent" and answers on
 * "com.elvalio.dialer.dialpad_intent_filter", "splash_intent" and
 * "com.elvalio.itelmobiledialer.messageintent".
 */
public class DialerService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service runs;
     * ContactsSyncAdapter checks for that before use.
     */
    public static DialerService instance;
    /**
     * The digits-to-name map of the phone book; SIPProvider.loadFriends waits on contactsLock for
     * at most 5 s while lastContacts is still null, then sends the map's keys.
     */
    public static MultiValueMap<String, String> contactsMap = new MultiValueMap<>();
    public static List lastContacts;
    public static final Object contactsLock = new Object();
    /**
     * While true, SIPProvider answers an incoming INVITE with 486 Busy Here.
     */
    public static boolean phoneCallActive = false;

    public SIPProvider sipProvider;
    public SharedPreferences preferences;
    private Handler handler;
    /**
     * sipHandler runs on sipThread, so the provider's network work and its blocking waits stay off
     * the main thread.
     */
    private Handler sipHandler;
    private HandlerThread sipThread;
    private PhoneStateListener callStateListener;
    private final GuiCommandReceiver commandReceiver = new GuiCommandReceiver(this);
    /**
     * started keeps onStartCommand from starting the provider twice; startDone records that
     * startFinished ran, so GET_REGISTRATION_STATUS can repeat the splash answer.
     */
    private volatile boolean started, startDone;
    /** A friend's picture was downloaded (ImageDownloadTask): its checksum goes to the friend. */
    private final BroadcastReceiver imageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same action also carries the newmessage and changestatus extras sent by this
            // service; intents without image_updated are ignored here.
            String number = intent.getStringExtra("image_updated");
            if (number != null) {
                try {
                    // The stored hash is the checksum of the downloaded file's bytes, turned into
                    // a string, so it changes whenever the picture does.
                    ContactDirectory.getInstance(context).setImageHash(number, String.valueOf(ProfileHelper.computeChecksum(
                            ProfileHelper.readFileBytes(ProfileHelper.getProfilePictureFile(context, number).getAbsolutePath()))));
                } catch (IOException e) {
                    Log.w("DialerService", "picture", e);
                }
            }
        }
    };

    /** An SMS from one of the signup numbers is the platform's answer: handed on as "signupintent". */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String from = null;
            StringBuilder text = new StringBuilder();
            // A long SMS arrives as several parts: their bodies are joined in order, and the
            // sender is taken from the last part.
            for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                from = sms.getOriginatingAddress();
                text.append(sms.getMessageBody());
            }
            // Messages from any other sender are ignored.
            if (SIPProvider.getInstance().signupNumbers.contains(from)) {
                broadcast("com.elvalio.itelmobiledialer.signupintent", new Intent().putExtra("message", text.toString()));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);
        // Service messages are handled on the main thread, whichever thread sends them.
        handler = new ServiceMessageHandler(Looper.getMainLooper());
        sipThread = new HandlerThread("sip");
        sipThread.start();
        sipHandler = new Handler(sipThread.getLooper());
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver,
                new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(imageReceiver,
                new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
        // BROADCAST_SMS as the broadcaster permission limits this receiver to senders that hold
        // it, which is how the system delivers SMS.
        registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION),
                android.Manifest.permission.BROADCAST_SMS, null);
        // The phone book load starts here, ahead of the provider start in onStartCommand, so it
        // can run while registration goes on.
        new ContactsLoadTask(this).execute();
        new GcmRegistrationHelper(this).registerGcm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the startup permissions the permission screen comes first; it starts this
        // service again once they are granted.
        if (PermissionUtil.getStartupPermissions(this).length > 0) {
            // The extra tells the permission screen which component opened it; NEW_TASK is needed
            // to start an activity from a service.
            Intent permissions = new Intent(this, StartupPermissionsActivity.class);
            permissions.putExtra("activity_opened_from", DialerService.class.getCanonicalName());
            permissions.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permissions);
            // Not sticky, so the system does not restart the service by itself while permissions
            // are missing.
            return START_NOT_STICKY;
        }
        // Later start commands only return STICKY; the call state listener and the provider start
        // happen once per service instance.
        if (!started) {
            started = true;
            if (callStateListener == null) {
                callStateListener = new CallStateListener(this);
                ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
            sipHandler.post(new SipInitRunnable(this));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder object wrapping this service.
        return new DialerServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(imageReceiver);
        unregisterReceiver(smsReceiver);
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
        // The stop is posted before quitSafely, which still runs the messages already due, so the
        // provider unregisters and closes its socket before the thread ends.
        if (sipProvider != null) {
            sipHandler.post(new SipStopRunnable(this));
        }
        sipThread.quitSafely();
        // Cleared last, so code on other threads sees no instance once the receivers are gone.
        instance = null;
        super.onDestroy();
    }

    public final Message obtainMessage() {
        // Messages come from the main-thread handler, so callers on any thread get them handled in
        // ServiceMessageHandler.
        return handler.obtainMessage();
    }

    public final void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    /** Sends data to the platform's switch as a message from this user. */
    public final void sendData(String data) {
        // messageId -1 means no delivery status is tracked for this text.
        onProvider(() -> sipProvider.sendMessage("server", "text/plain", "", data, -1));
    }

    /** (Re)starts the provider with the current settings. */
    final void createCallHandler() {
        sipHandler.post(new SipInitRunnable(this));
    }

    /** Drops the provider's session and starts it again (after the settings changed). */
    final void removeCallHandler() {
        // Without a provider, a restart is a first start; otherwise SipRestartRunnable works on
        // the existing provider.
        sipHandler.post(sipProvider == null ? new SipInitRunnable(this) : new SipRestartRunnable(this));
    }

    public final void handleNotice(String text) {
        // Toasts must be shown on the main thread, and callers include the SIP and receiver
        // threads.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show());
    }

    final void handleServerMessage(String text) {
        notifyMessage(text, 0, false);
    }

    /**
     * A status-bar notification: type 0 for messages (opens RootActivity with "hi"), type 1 for
     * missed calls (counted in "missed_call_count", opens RootActivity with "missed").
     */
    public final void notifyMessage(String text, int type, boolean silent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels are needed from Android O on; creating the same channel again changes nothing,
        // so it is done on each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("dialer", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        if (type == 1) {
            // The count grows by one per missed call, e.g. 2 becomes 3, and is written with
            // commit, which waits for the write.
            preferences.edit().putInt("missed_call_count", preferences.getInt("missed_call_count", 0) + 1).commit();
        }
        Intent open = new Intent(this, RootActivity.class);
        // The extra's key tells RootActivity which screen to show; its value is empty.
        open.putExtra(type == 1 ? "missed" : "hi", "");
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code and the notification id are both the type, so a new message replaces
        // the shown message notification, a missed call replaces the missed-call one, and
        // FLAG_UPDATE_CURRENT puts the new extras on the existing PendingIntent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "dialer")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, type, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Silent notifications are still shown, only without the default sound, vibration and
        // light.
        if (!silent) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }
        manager.notify(type, builder.build());
    }

    final void markMessageSeen(String number) {
        // notifyMessage uses the type as the notification id, so cancelling id 0 removes the
        // message notification.
        ContactDirectory.getInstance(this).markConversationRead(number);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0);
    }

    /** Tells the message screens that the conversation with number changed. */
    final void handleMessageUpdate(String number) {
        broadcast("com.elvalio.itelmobiledialer.messageintent", new Intent().putExtra("newmessage", number));
    }

    // ---- answers to the GUI ----------------------------------------------------------------

    private void broadcast(String action, Intent extras) {
        // The action is set on the intent that already carries the extras; local broadcasts do not
        // leave the app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(extras.setAction(action));
    }

    /** The provider's first start is over: the splash may go. */
    public final void startFinished() {
        startDone = true;
        // Reports the registration as it is at this moment, so the splash learns whether the first
        // start registered.
        broadcast("splash_intent", new Intent().putExtra("registered", SIPProvider.registered));
    }

    public final void registrationChanged() {
        // The same state goes to the dialpad's registration image and, as changestatus, to the
        // message screens.
        broadcast("com.elvalio.dialer.dialpad_intent_filter", new Intent()
                .putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", SIPProvider.registered));
        broadcast("com.elvalio.itelmobiledialer.messageintent", new Intent().putExtra("changestatus", true));
    }

    public final void balanceChanged() {
        // E.g. balance 12.50 and currency USD give the balance_colon text followed by "12.50 USD".
        broadcast("com.elvalio.dialer.dialpad_intent_filter", new Intent()
                .putExtra("com.elvalio.itelmobiledialer.message.update_balance",
                        getString(R.string.balance_colon) + SIPProvider.balance + " " + SIPProvider.currency));
    }

    /** The current call's state for the dialpad: its text, and whether a call is on. */
    public final void callStateChanged(String status) {
        // A call counts as active in every state but IDLE, so trying and ringing count too.
        broadcast("com.elvalio.dialer.dialpad_intent_filter", new Intent()
                .putExtra("com.elvalio.itelmobiledialer.message.update_call_status", status)
                .putExtra("com.elvalio.itelmobiledialer.message.call_active", SIPProvider.callState != CallState.IDLE));
    }

    /** Publishes the presence chosen on the IM status screen ("available", "busy", "away", "closed"). */
    public final void publishPresence() {
        // The stored name becomes 1 to 4 by its place in the list, e.g. "away" is index 2 and
        // status 3; an unknown name gives indexOf -1, so 0.
        int status = Arrays.asList("available", "busy", "away", "closed")
                .indexOf(preferences.getString("presence_status", "available")) + 1;
        // 0 falls back to 1 (available); sipProvider must exist here, which onProvider checks for
        // changestatus and SIPProvider ensures, since it calls this only after a successful
        // registration.
        sipProvider.publishPresence(status == 0 ? 1 : status, preferences.getString("presence_note", ""));
    }

    public final void messageReceived(String from, String groupId, String text) {
        // A group message is stored under both the sender and the group id.
        ContactDirectory.getInstance(this).addMessage(from, groupId, text, 1, 200);
        notifyMessage(from + ": " + text, 0, false);
        // The update names the group when there is one, otherwise the sender, matching the
        // conversation the message went into.
        handleMessageUpdate(groupId == null ? from : groupId);
    }

    /** A group's state from the switch: "group", id, name, members joined with ";". */
    public final void groupChanged(String[] group) {
        // group needs at least four fields: "group", id, name and the members joined with ";".
        ContactDirectory directory = ContactDirectory.getInstance(this);
        List<String> members = Arrays.asList(group[3].split(";"));
        // If this user is not among the members, the group is removed from the directory instead
        // of updated.
        if (!members.contains(preferences.getString("username", ""))) {
            directory.deleteGroup(group[1]);
        } else {
            directory.addGroup(group[1], group[2], 1, 1);
            // Members missing from the switch's list are removed and every listed member is added,
            // so the directory is brought to the switch's list.
            for (String old : directory.getGroupMembers(group[1])) {
                if (!members.contains(old)) {
                    directory.removeGroupMember(group[1], old);
                }
            }
            for (String member : members) {
                directory.addGroupMember(group[1], member);
            }
        }
        handleMessageUpdate(group[1]);
    }

    /** One command of the GUI: the extra's key names it. */
    final void handleCommand(Intent intent) {
        // A command intent without extras is ignored.
        if (intent.getExtras() == null) {
            return;
        }
        // Each extra is one command, so one intent may carry several; keys that match no case are
        // skipped.
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            // A String[] extra gives the arguments as they are; any other value becomes one
            // argument, its string form, e.g. a number given as a plain String.
            String[] args = value instanceof String[] ? (String[]) value : new String[]{String.valueOf(value)};
            switch (key) {
                case "startcall":
                case "startvideocall":
                case "startpaidcall":
                    // The registration check runs on the SIP thread when the job runs, not when
                    // the command arrived; failing it shows the not-registered toast.
                    sipHandler.post(() -> {
                        if (sipProvider != null && SIPProvider.registered) {
                            sipProvider.call(args[0], key.equals("startvideocall"), key.equals("startpaidcall"));
                        } else {
                            handleNotice(getString(R.string.dialer_not_registered));
                        }
                    });
                    break;
                case "startims":
                    startActivity(new Intent(this, SendMessageActivity.class).putExtra("number", args[0])
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case "startsms":
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + args[0]))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case "sendsms":
                    // sendsms takes its recipients and text from the to1 and compose extras, not
                    // from its own value, so to1 must be present.
                    for (String to : intent.getStringArrayExtra("to1")) {
                        SmsManager.getDefault().sendTextMessage(to, null, intent.getStringExtra("compose"), null, null);
                    }
                    break;
                case "GET_REGISTRATION_STATUS":
                    // Repeats the current state to a screen that just opened: always the
                    // registration, the balance once one was loaded, and the splash answer once
                    // the first start is over.
                    registrationChanged();
                    if (SIPProvider.balance.length() > 0) {
                        balanceChanged();
                    }
                    if (startDone) {
                        startFinished();
                    }
                    break;
                case "restart_sip_provider":
                    removeCallHandler();
                    break;
                case "get_rate_duration":
                    // The rate is fetched from the web side on the SIP thread, and the answer
                    // comes back later as the rate_duration broadcast.
                    sipHandler.post(() -> broadcast("com.elvalio.dialer.dialpad_intent_filter", new Intent()
                            .putExtra("rate_duration", sipProvider == null ? "undefined" : sipProvider.getRate(args[0]))));
                    break;
                case "outgoingmessage":
                case "outgoinggroupmessage":
                    // Both need two arguments: the recipient, a user or a group id, and the text.
                    sendText(args[0], args[1], key.equals("outgoinggroupmessage"));
                    break;
                case "outgoingfile":
                    sendFile(args[0], args[1]);
                    break;
                case "creategroup":
                    // Group commands are a verb and the two arguments on separate lines, e.g.
                    // addgroupmember with {"g1", "42"} sends "add\ng1\n42" to the groups user.
                    groupCommand("create\n" + args[0] + "\n" + args[1]);
                    break;
                case "addgroupmember":
                    groupCommand("add\n" + args[0] + "\n" + args[1]);
                    break;
                case "removegroupmember":
                    groupCommand("remove\n" + args[0] + "\n" + args[1]);
                    break;
                case "changegroupname":
                    groupCommand("rename\n" + args[0] + "\n" + args[1]);
                    break;
                case "changestatus":
                    onProvider(this::publishPresence);
                    break;
            }
        }
    }

    private void sendText(String to, String text, boolean group) {
        String me = preferences.getString("username", "");
        // The message is stored before it is sent so its row id can follow the delivery answer;
        // for a group the sender is this user and the group id is to.
        long id = ContactDirectory.getInstance(this).addMessage(group ? me : to, group ? to : null, text, 0, -1);
        onProvider(() -> sipProvider.sendMessage(to, "text/plain", "", text, id));
    }

    /**
     * A file goes to the platform's web side and the message refers to it (RFC 4483), named by the
     * header Content-Disposition: a UDP datagram can't carry a real photo.
     */
    private void sendFile(String to, String path) {
        // Stored first as a [file]: message with the local path, so the conversation shows it even
        // when the upload fails, in which case its status becomes 404.
        long id = ContactDirectory.getInstance(this).addMessage(to, null, "[file]:" + path, 0, -1);
        onProvider(() -> {
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                // The whole file is read into memory, its length cast to int.
                byte[] data = new byte[(int) file.length()];
                file.readFully(data);
                String url = sipProvider.upload(data);
                // A null address means the web side refused the upload, which is handled like a
                // read error.
                if (url == null) {
                    throw new IOException("upload refused");
                }
                // The body stays empty: the address is in the Content-Type and the file name in
                // Content-Disposition, both of which SIPProvider.incoming reads on the receiving
                // side.
                sipProvider.sendMessage(to, "message/external-body; access-type=\"URL\"; URL=\"" + url + "\"",
                        "Content-Disposition: attachment; filename=\"" + new File(path).getName() + "\"\r\n", "", id);
            } catch (IOException e) {
                Log.w("DialerService", "file not sent", e);
                ContactDirectory.getInstance(this).setDeliveryStatus(id, 404);
            }
        });
    }

    /** Stores a received file under the app's files and gives its path. */
    public final String saveFile(String name, byte[] data) {
        // The time prefix keeps two files of the same name apart, and getName drops any directory
        // part of the given name, so the file stays in the files directory.
        File file = new File(getFilesDir(), System.currentTimeMillis() + "_" + new File(name).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.w("DialerService", "file not saved", e);
        }
        // The path is returned even when the write failed.
        return file.getAbsolutePath();
    }

    private void groupCommand(String command) {
        onProvider(() -> sipProvider.sendMessage("groups", "application/x-group", "", command, -1));
    }

    /** Runs a provider's job on its thread; before the provider exists (no permissions yet) it is dropped. */
    private void onProvider(Runnable job) {
        // The check runs when the job runs on the SIP thread, so a job posted before the provider
        // exists is dropped then.
        sipHandler.post(() -> {
            if (sipProvider != null) {
                job.run();
            }
        });
    }
}
