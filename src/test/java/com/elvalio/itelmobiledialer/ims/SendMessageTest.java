/*
 * Tests the chat screen SendMessageActivity and holds the helpers the other IMS tests share:
 * mountStorage, settle, chat and chatWith. Each test starts with a new LocalBroadcastManager, a
 * DialerCommands recorder and SIP marked registered. It seeds messages or groups in
 * ContactDirectory, opens a chat through intent extras such as number, groupid and
 * selectednumbers, and then checks the commands broadcast to the service or the views shown.
 * tearDown resets the static registered flag and SendMessageActivity.groupId, since static fields
 * keep their values from one test to the next.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {
    private Application app;
    private ContactDirectory db;
    private DialerCommands commands;

    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Before
    public void setUp() throws Exception {
        // a fresh LocalBroadcastManager: chats that other tests left open must not answer here
        java.lang.reflect.Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        app = RuntimeEnvironment.getApplication();
        db = ContactDirectory.getInstance(app);
        // Created after the reset, so it registers on the new manager.
        commands = new DialerCommands(app);
        mountStorage();
        SIPProvider.registered = true;
    }

    @After
    public void tearDown() {
        SIPProvider.registered = false;
        SendMessageActivity.groupId = null;
    }

    /** Lets the loaders' background queries finish and deliver. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt during the wait becomes a test failure.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the chat through setup, waits for its loaders, and lays out the message list at 480 by
     * 800 so getChildAt returns row views.
     */
    static SendMessageActivity chat(Intent intent) {
        SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        settle();
        ListView list = activity.messageList;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    static SendMessageActivity chatWith(String number) {
        return chat(new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("number", number));
    }

    @Test
    public void typedTextGoesToTheServiceByButtonAndByEditorAction() {
        // The chat is opened for +1002, but the command carries 1002, so the leading plus is
        // dropped before sending. The input is cleared after a send.
        SendMessageActivity activity = chatWith("+1002");
        activity.messageInput.setText("hi there");
        activity.findViewById(R.id.button_send).performClick();
        assertArrayEquals(new String[]{"1002", "hi there"}, (String[]) commands.last("outgoingmessage"));
        assertEquals("", activity.messageInput.getText().toString());

        activity.messageInput.setText("second");
        // IME_ACTION_SEND from the keyboard sends the same way the button does.
        activity.messageInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertArrayEquals(new String[]{"1002", "second"}, (String[]) commands.last("outgoingmessage"));
    }

    @Test
    public void nothingIsSentWhileNotRegisteredOrForBlankText() {
        SendMessageActivity activity = chatWith("1002");
        // Whitespace-only text sends nothing. After registration is lost, real text also sends
        // nothing; it shows the not-registered toast and stays in the input.
        activity.messageInput.setText("   ");
        activity.findViewById(R.id.button_send).performClick();
        SIPProvider.registered = false;
        activity.messageInput.setText("hello");
        activity.findViewById(R.id.button_send).performClick();
        assertNull(commands.last("outgoingmessage"));
        assertEquals(app.getString(R.string.dialer_not_registered), ShadowToast.getTextOfLatestToast());
        assertEquals("hello", activity.messageInput.getText().toString());
    }

    @Test
    public void threadShowsDayHeaderDeliveryStateAndArrivingMessages() {
        // An outgoing message (direction 0) with status -1 shows as Sending under a Today header.
        // Status 200 later shows as Sent.
        long id = db.addMessage("1002", null, "sent text", 0, -1);
        SendMessageActivity activity = chatWith("1002");
        View row = activity.messageList.getChildAt(0);
        assertEquals("Today", ((TextView) row.findViewById(R.id.time_header_text)).getText().toString());
        assertEquals("Sending", ((TextView) row.findViewById(R.id.delivery_status)).getText().toString());

        db.setDeliveryStatus(id, 200);
        db.addMessage("1002", null, "answer", 1, 200);
        // settle lets the loader query again after the database changes, and the new layout
        // rebuilds the rows before they are read.
        settle();
        activity.messageList.layout(0, 0, 480, 800);
        assertEquals(2, activity.messageList.getCount());
        assertEquals("Sent", ((TextView) activity.messageList.getChildAt(0).findViewById(R.id.delivery_status)).getText().toString());
        assertEquals("answer", ((TextView) activity.messageList.getChildAt(1).findViewById(R.id.message_he)).getText().toString());
    }

    @Test
    public void callButtonsAskTheServiceForFreeVideoAndPaidCalls() {
        SendMessageActivity activity = chatWith("1002");
        int[] holders = {R.id.dialogue_call_options_free_call_button_holder, R.id.dialogue_call_options_video_call_button_holder,
                R.id.dialogue_call_options_paid_call_button_holder};
        String[] keys = {"startcall", "startvideocall", "startpaidcall"};
        // Each round opens the call options dialog afresh, because choosing an option dismisses
        // it. Holder i pairs with key i, and each command carries only the number.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.ims_call_button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(holders[i]).performClick();
            assertEquals("1002", commands.last(keys[i]));
            assertEquals(false, dialog.isShowing());
        }
    }

    @Test
    public void groupMembersAreAddedRemovedAndTheGroupRenamed() {
        db.addGroup("g7", "Team", 1, 1);
        db.addGroupMember("g7", "1002");
        db.addGroupMember("g7", "1003");
        SendMessageActivity activity = chat(new Intent(app, SendMessageActivity.class).putExtra("groupid", "g7")
                .putExtra("selectednumbers", new String[]{"1002", "1003"}));
        assertEquals("Team", activity.nameView.getText().toString());
        activity.messageInput.setText("hello team");
        activity.findViewById(R.id.button_send).performClick();
        // Group sends use outgoinggroupmessage and carry the group id where a one-to-one send
        // carries the number.
        assertArrayEquals(new String[]{"g7", "hello team"}, (String[]) commands.last("outgoinggroupmessage"));

        Intent picked = new Intent().putStringArrayListExtra("selectednumbers", new java.util.ArrayList<String>(java.util.Arrays.asList("1004", "1005")));
        activity.findViewById(R.id.ims_add_people_button).performClick();
        // The picker receives the current members as existingnumbers. The picked numbers come back
        // joined with ";" in addgroupmember.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{"1002", "1003"}, pick.getStringArrayExtra("existingnumbers"));
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, picked);
        assertArrayEquals(new String[]{"g7", "1004;1005"}, (String[]) commands.last("addgroupmember"));

        activity.findViewById(R.id.textViewChangeGroupName).performClick();
        // The rename dialog fragment is committed on the main looper, so the looper is idled
        // before the fragment is found by its groupname tag. OK sends changegroupname and updates
        // the header name.
        shadowOf(Looper.getMainLooper()).idle();
        EditGroupNameDialogFragment dialog = (EditGroupNameDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("groupname");
        ((EditText) dialog.getView().findViewById(R.id.editTextGroupName)).setText("Best team");
        dialog.getView().findViewById(R.id.buttonOK).performClick();
        assertArrayEquals(new String[]{"g7", "Best team"}, (String[]) commands.last("changegroupname"));
        assertEquals("Best team", activity.nameView.getText().toString());
    }

    @Test
    public void aGroupMessageArrivingInTheOpenGroupChatIsRead() {
        db.addGroup("g9", "Crew", 1, 1);
        db.addGroupMember("g9", "1002");
        org.robolectric.android.controller.ActivityController<SendMessageActivity> chat = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(app, SendMessageActivity.class).putExtra("groupid", "g9").putExtra("selectednumbers", new String[]{"1002"})).setup();
        // A DialerService is created alongside the open group chat and hands it a message for g9.
        // With that chat open and resumed, the group's unread count stays 0.
        org.robolectric.android.controller.ServiceController<DialerService> service = Robolectric.buildService(DialerService.class).create();
        service.get().messageReceived("1002", "g9", "hi all");
        settle();
        assertEquals(0, db.getGroupUnreadCount("g9"));
        service.destroy();
        chat.destroy();
    }

    @Test
    public void membersAreListedAndRemovingAndLeavingTellTheService() {
        // Stores 1001 as the user's own number, which leaving the chat removes from the group.
        app.getSharedPreferences("MobileDialer", 0).edit().putString("username", "1001").commit();
        db.addGroup("g8", "Club", 1, 1);
        for (String member : new String[]{"1001", "1002", "1003"}) db.addGroupMember("g8", member);
        SendMessageActivity activity = chat(new Intent(app, SendMessageActivity.class).putExtra("groupid", "g8")
                .putExtra("selectednumbers", db.getGroupMembers("g8")));
        activity.findViewById(R.id.ims_message_header_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GroupMembersDialog members = (GroupMembersDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The members dialog lists all three stored members, the user included.
        assertEquals(3, ((android.app.AlertDialog) members.getDialog()).getListView().getAdapter().getCount());

        activity.findViewById(R.id.textViewRemovePeople).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The removal picker is limited to the group's members through onlynumbers.
        assertArrayEquals(new String[]{"1001", "1002", "1003"}, pick.getStringArrayExtra("onlynumbers"));
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selectednumbers", new java.util.ArrayList<String>(java.util.Arrays.asList("1003"))));
        assertArrayEquals(new String[]{"g8", "1003"}, (String[]) commands.last("removegroupmember"));

        activity.findViewById(R.id.textViewLeaveChat).performClick();
        // Leaving sends a removegroupmember command with the user's own number 1001 and finishes
        // the chat.
        assertArrayEquals(new String[]{"g8", "1001"}, (String[]) commands.last("removegroupmember"));
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void withoutMountedStorageTheChatClosesAtOnce() {
        // With external storage unmounted the chat finishes during onCreate, before it is ever
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<SendMessageActivity> chat = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(app, SendMessageActivity.class).putExtra("number", "1002")).create();
        assertEquals(true, chat.get().isFinishing());
        chat.destroy();
    }

    @Test
    public void aChatResumedFromUnderAnotherSendsToItsOwnPeer() {
        // The chat with 1002 is stopped beneath a chat with 1003. After the first resumes and the
        // second is destroyed, a send from the first must still go to 1002 and not to the peer of
        // the chat created last.
        ActivityController<SendMessageActivity> first = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(app, SendMessageActivity.class).putExtra("number", "1002")).setup().pause().stop();
        ActivityController<SendMessageActivity> second = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(app, SendMessageActivity.class).putExtra("number", "1003")).setup().pause();
        first.restart().start().resume();
        second.stop().destroy();
        first.get().messageInput.setText("back");
        first.get().findViewById(R.id.button_send).performClick();
        assertArrayEquals(new String[]{"1002", "back"}, (String[]) commands.last("outgoingmessage"));
    }

    @Test
    public void aChatOpenedWithOnlyAGroupIdShowsTheStoredMembers() {
        db.addGroup("g6", "Pals", 1, 1);
        db.addGroupMember("g6", "1002");
        db.addGroupMember("g6", "1003");
        SendMessageActivity.isGroup = true; // as an earlier group chat leaves it
        // Only groupid is in the intent, so the header name and the count of 2 participants come
        // from the stored group.
        SendMessageActivity activity = chat(new Intent(app, SendMessageActivity.class).putExtra("groupid", "g6"));
        assertEquals("Pals", activity.nameView.getText().toString());
        assertEquals("2 participants", ((TextView) activity.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void aOneToOneChatAfterASendRestrictedGroupCanSend() {
        // The sending layout is hidden for group g5.
        db.addGroup("g5", "News", 0, 0);
        db.addGroupMember("g5", "1002");
        ActivityController<SendMessageActivity> chat = Robolectric.buildActivity(SendMessageActivity.class,
                new Intent(app, SendMessageActivity.class).putExtra("groupid", "g5").putExtra("selectednumbers", new String[]{"1002"})).setup();
        assertEquals(View.GONE, chat.get().findViewById(R.id.message_sending_layout).getVisibility());
        // newIntent switches the same activity to a one-to-one chat with 1003, and the sending
        // layout and menu become visible again.
        chat.newIntent(new Intent(app, SendMessageActivity.class).putExtra("number", "1003"));
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.message_sending_layout).getVisibility());
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.imageViewMenu).getVisibility());
    }

    @Test
    public void forwardedMessageOpensPickerAndThenAChatWithTheText() {
        db.addMessage("1002", null, "forward me", 1, 200);
        SendMessageActivity activity = chatWith("1002");
        // A long press on the incoming bubble opens the popup, and forward starts a single-buddy
        // picker.
        activity.messageList.getChildAt(0).findViewById(R.id.he).performLongClick();
        assertEquals(true, activity.popupWindow.isShowing());
        activity.popupWindow.forwardView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(true, pick.getBooleanExtra("SELECT_SINGLE_BUDDY", false));

        // Picking 1003 starts a new chat with 1003 that carries the forwarded text under compose.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("selectednumber", "1003"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("1003", chat.getStringExtra("number"));
        assertEquals("forward me", chat.getStringExtra("compose"));
    }
}
