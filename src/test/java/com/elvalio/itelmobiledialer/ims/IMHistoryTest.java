/*
 * Checks the IMS activity's history page: rows built from stored messages, the unread badge and
 * tab count, search, deleting selected conversations, and creating a group that opens a chat.
 * Messages are seeded into the shared ContactDirectory before the activity opens. open() waits for
 * the loaders with SendMessageTest.settle and lays out the list so its row views exist. row() then
 * finds a row by the text of its name view.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IMHistoryTest {
    private Application app;
    private ContactDirectory db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = ContactDirectory.getInstance(app);
    }

    private IMSFragmentActivity open() {
        IMSFragmentActivity activity = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
        SendMessageTest.settle();
        ListView list = (ListView) activity.findViewById(R.id.ims_history);
        // A ListView creates child views only during layout, so without measure and layout the
        // list would have no children to inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    /**
     * Scans only the children that were laid out, so the wanted row must fit within the 800-pixel
     * height. The test fails if no row shows this name.
     */
    private View row(IMSFragmentActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.ims_history);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.pcl_name)).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void historyShowsConversationAndOpeningItMarksItRead() {
        db.addMessage("1002", null, "hello there", 1, 200);
        IMSFragmentActivity activity = open();
        View row = row(activity, "1002");
        assertEquals("1002", ((TextView) row.findViewById(R.id.pcl_name)).getText().toString());
        assertEquals("hello there", ((TextView) row.findViewById(R.id.pcl_duration)).getText().toString());
        // The badge counts the one unread incoming message, and the history tab title carries the
        // same count in parentheses.
        assertEquals("1", ((TextView) row.findViewById(R.id.notification)).getText().toString());
        assertEquals("HISTORY (1)", activity.leftTab.getText().toString());

        // Opening the row starts SendMessageActivity for 1002 and clears that number's unread
        // count. The tab title then drops its count.
        row.findViewById(R.id.pcl_content).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("number"));
        assertEquals(0, db.getUnreadCount("1002"));
        assertEquals("HISTORY", activity.leftTab.getText().toString());
    }

    @Test
    public void searchKeepsOnlyMatchingConversations() {
        db.addMessage("1002", null, "about the trip", 1, 200);
        db.addMessage("1003", null, "lunch?", 1, 200);
        IMSFragmentActivity activity = open();
        ((android.widget.EditText) activity.findViewById(R.id.searchText)).setText("trip");
        // The search runs through the loader again, so the list is read only after settle. "trip"
        // matches the body of 1002's message only.
        SendMessageTest.settle();
        ListView list = (ListView) activity.findViewById(R.id.ims_history);
        assertEquals(1, list.getCount());
        // The row item is a Cursor whose column 1 holds the conversation's number.
        assertEquals("1002", ((android.database.Cursor) list.getItemAtPosition(0)).getString(1));
    }

    @Test
    public void selectedOneToOneConversationIsDeletedAndGroupStays() {
        db.addGroup("g1", "Friends", 1, 1);
        db.addMessage("1003", "g1", "group hi", 1, 200);
        db.addMessage("1002", null, "hello", 0, 200);
        IMSFragmentActivity activity = open();
        // The delete button switches the list into selection mode, giving each row a checkbox.
        activity.findViewById(R.id.delete_ims_log).performClick();
        ((android.widget.CheckBox) row(activity, "1002").findViewById(R.id.item_select)).setChecked(true);
        // Only the checked one-to-one conversation is deleted; the group's messages stay, and the
        // select-all header hides once the action has run.
        activity.findViewById(R.id.take_action).performClick();
        SendMessageTest.settle();

        assertEquals(0, db.getMessages("1002").getCount());
        assertEquals(1, db.getGroupMessages("g1").getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.select_all_header).getVisibility());
    }

    @Test
    public void createdGroupOpensConversationThatAsksTheServiceForTheGroup() {
        IMSFragmentActivity activity = open();
        // The create button starts the people picker for result. The test then calls the history
        // fragment's onActivityResult directly with two numbers and a group name.
        activity.findViewById(R.id.create_group_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IMSPeopleSelectionActivity.class.getName(), pick.getComponent().getClassName());

        Intent result = new Intent().putStringArrayListExtra("selectednumbers", new ArrayList<String>(Arrays.asList("1002", "1003")))
                .putExtra("groupname", "Friends");
        // Request code 1001 with selectednumbers and groupname leads the fragment to start a chat
        // intent flagged create_group.
        activity.historyFragment.onActivityResult(1001, Activity.RESULT_OK, result);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(true, chat.getBooleanExtra("create_group", false));

        // Created only at this point, so it records just what the new conversation sends.
        DialerCommands commands = new DialerCommands(app);
        SendMessageTest.mountStorage();
        SendMessageActivity conversation = Robolectric.buildActivity(SendMessageActivity.class, chat).setup().get();
        // 200 ms of main-looper time lets the conversation post its creategroup request. The
        // members are joined with ";" and message input stays disabled until the group exists.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertArrayEquals(new String[]{"1002;1003", "Friends"}, (String[]) commands.last("creategroup"));
        assertEquals(false, conversation.messageInput.isEnabled());

        // Once group g1 exists with three members, a newmessage broadcast naming g1 lets the
        // waiting chat adopt it: the static groupId becomes g1, input is enabled, and the header
        // shows 3 participants.
        db.addGroup("g1", "Friends", 1, 1);
        for (String member : new String[]{"1001", "1002", "1003"}) db.addGroupMember("g1", member);
        android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.elvalio.itelmobiledialer.messageintent").putExtra("newmessage", "g1"));
        SendMessageTest.settle();
        assertEquals("g1", SendMessageActivity.groupId);
        assertEquals(true, conversation.messageInput.isEnabled());
        assertEquals("3 participants", ((TextView) conversation.findViewById(R.id.number)).getText().toString());
    }
}
