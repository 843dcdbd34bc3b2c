/*
 * Exercises ContactDirectory through its instance for the test application. It covers unread
 * counts, conversation history, friend number matching and presence, group members and flags, and
 * calls and top-ups. The assertions pin down the number rules: a leading '+' is dropped, and
 * friends match on their trailing seven digits. notified() collects the URIs that the shadow
 * content resolver recorded, to check change notifications.
 */
package com.elvalio.itelmobiledialer.counters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactDirectoryTest {
    private Application app;
    private ContactDirectory db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = ContactDirectory.getInstance(app);
    }

    private List<Uri> notified() {
        List<Uri> uris = new ArrayList<Uri>();
        for (ShadowContentResolver.NotifiedUri n : Shadows.shadowOf(app.getContentResolver()).getNotifiedUris()) {
            uris.add(n.uri);
        }
        return uris;
    }

    /**
     * Reads one named column from every row and closes the cursor, so each cursor can be checked
     * only once.
     */
    private List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<String>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndex(name)));
        }
        c.close();
        return values;
    }

    @Test
    public void unreadCountsFollowReceivedMessagesUntilMarkedRead() {
        // Only type 1 messages count as unread here; "reply" (type 0) and "joined" (type 2) do
        // not, so the total is 3.
        db.addMessage("1002", null, "hi", 1, 200);
        db.addMessage("+1002", null, "there", 1, 200);
        db.addMessage("1002", null, "reply", 0, 100);
        db.addMessage("1003", "g1", "group hi", 1, 200);
        db.addMessage("1003", "g1", "joined", 2, 200);
        assertEquals(3, db.getUnreadCount());
        // "+1002" counts under 1002, which gives 2.
        assertEquals(2, db.getUnreadCount("1002"));
        // The only messages from 1003 are in g1, so the per-number count leaves out group
        // messages.
        assertEquals(0, db.getUnreadCount("1003"));
        assertEquals(1, db.getGroupUnreadCount("g1"));

        db.markAsRead("1002");
        assertEquals(0, db.getUnreadCount("1002"));
        // The one remaining unread message is the group message.
        assertEquals(1, db.getUnreadCount());
        db.markGroupConversationRead("g1");
        assertEquals(0, db.getUnreadCount());
        assertTrue(notified().contains(ContactDirectory.MESSAGES_URI));
        assertTrue(notified().contains(ContactDirectory.CONTENT_URI));
    }

    @Test
    public void historyHasOneRowPerConversationNewestFirst() {
        // Four messages make three conversations: 1002 direct, g1, and 1003 direct.
        db.addGroup("g1", "Team", 1, 1);
        db.addMessage("1002", null, "old to 1002", 0, 200);
        db.addMessage("1002", "g1", "in group", 1, 200);
        db.addMessage("1003", null, "from 1003", 1, 200);
        db.addMessage("1002", null, "new to 1002", 0, 200);

        Cursor c = db.getMessageHistory();
        assertEquals(3, c.getCount());
        // With no times given, newest first is insertion order reversed; the latest 1002 message
        // represents its conversation.
        assertEquals(java.util.Arrays.asList("new to 1002", "from 1003", "in group"), column(c, "messagecontent"));
        // Searching "old" finds an older message in a conversation, and "tea" matches the group
        // name "Team" regardless of case.
        assertEquals(java.util.Arrays.asList("1002"), column(db.searchMessageHistory("old"), "number"));
        assertEquals(java.util.Arrays.asList("g1"), column(db.searchMessageHistory("tea"), "groupid"));
        // The group message sent from 1002 is not counted among its direct messages.
        assertEquals(2, db.getMessages("1002").getCount());

        // One comma-separated list mixes a group id and a number.
        db.deleteConversations("g1,1003");
        assertEquals(java.util.Arrays.asList("1002"), column(db.getMessageHistory(), "number"));
    }

    @Test
    public void friendsMatchByLastSevenDigitsAndKeepPresence() {
        db.setPresence("+44 7911 123456", 3, "at lunch");
        db.setPresence("1002", 1, null);

        // "07911 123456" and "+44 7911 123456" share the last seven digits, 1123456, so the stored
        // friend number 447911123456 comes back. A number with no matching friend, such as
        // "+1003", only loses its '+'.
        assertEquals("447911123456", db.resolveNumber("07911 123456"));
        assertEquals("1003", db.resolveNumber("+1003"));
        assertTrue(db.isFriend("1002"));
        // "11002" does not match "1002": with fewer than seven digits, the whole strings must be
        // equal.
        assertFalse(db.isFriend("11002"));
        assertEquals(3, db.getPresence("07911123456"));
        assertEquals(1, db.getOnlineState("07911123456"));
        // A number that is not a friend reads presence 4 and online state 0.
        assertEquals(4, db.getPresence("1003"));
        assertEquals(0, db.getOnlineState("1003"));

        // Presence 4 does not drop 1002 from the friend list.
        db.setPresence("1002", 4, "gone");
        Cursor c = db.queryFriends();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("1002", c.getString(c.getColumnIndex("number")));
        assertEquals("gone", c.getString(c.getColumnIndex("presencenote")));
        // Friend rows are expected to carry a negative _id.
        assertTrue(c.getLong(c.getColumnIndex("_id")) < 0);
        assertTrue(notified().contains(ContactDirectory.CONTENT_URI));
    }

    @Test
    public void groupsKeepMembersAndFlags() {
        db.addGroup("g1", "Team", 0, 1);
        db.addGroupMember("g1", "1002");
        db.addGroupMember("g1", "+1003");
        // A repeated member is kept only once, and "+1003" is stored as 1003.
        db.addGroupMember("g1", "1002");
        db.addMessage("1002", "g1", "hello", 1, 200);
        assertArrayEquals(new String[]{"1002", "1003"}, db.getGroupMembers("g1"));
        // The last two arguments of addGroup are expected to read back as the manage flag and the
        // send flag.
        assertEquals(0, db.getGroupManage("g1"));
        assertEquals(1, db.getGroupSend("g1"));

        db.removeGroupMember("g1", "1002");
        db.setGroupName("g1", "Crew");
        assertArrayEquals(new String[]{"1003"}, db.getGroupMembers("g1"));
        assertEquals("Crew", db.getGroupName("g1"));

        // Deleting the group also removes its members and its messages, so the history is empty.
        db.deleteGroup("g1");
        assertEquals(0, db.getGroupMembers("g1").length);
        assertEquals(0, db.getMessageHistory().getCount());
    }

    @Test
    public void lastDialedNumberAndPendingTopUps() {
        // With no calls stored, the result is "", not null.
        assertEquals("", db.getLastDialedNumber());
        db.addCall("1002", 2, 1000, 60000);
        // Type 2 calls are at 1000, 3000 and 2000, and the last dialed number is the one with the
        // highest time, 1004. "1003" at 5000 is type 1, so it does not count.
        db.addCall("1004", 2, 3000, 0);
        db.addCall("1003", 1, 5000, 30000);
        db.addCall("1005", 2, 2000, 0);
        assertEquals("1004", db.getLastDialedNumber());

        db.createDummyData();
        db.addTopUp("1002", "op", "5", "USD", "pending", "t1");
        db.addTopUp("1002", "op", "7", "USD", "pending", "t2");
        // Two pending top-ups for one number give a single entry.
        assertArrayEquals(new String[]{"1002"}, db.getPendingNumbers());
        // Status is set by number, so both pending rows change.
        db.setTopUpStatus("1002", "success");
        assertEquals(0, db.getPendingNumbers().length);
        // Two added rows make four in total, so the test counts on createDummyData adding two
        // top-ups.
        assertEquals(4, db.getTopUpHistory().getCount());
    }
}
