package com.elvalio.itelmobiledialer.counters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * The app's own store: friends with their presence, instant messages (one-to-one and group),
 * groups and their members, the call log and top-up records. One instance per application.
 *
 * Numbers are kept as digits only. A friend's _id is the id of the Android contact that holds
 * its number, or a negative id when no contact holds it. Message types: 0 sent, 1 received,
 * 2 notification. Presence states: 1 online, 2 busy, 3 away, 4 offline. Call types are those of
 * android.provider.CallLog.Calls: 1 incoming, 2 outgoing, 3 missed. Top-up status: "pending",
 * "success" or "failed".
 */
public class ContactDirectory extends SQLiteOpenHelper {

    public static final Uri CONTENT_URI = Uri.parse("content://com.elvalio.itelmobiledialer.counters/friends");
    public static final Uri MESSAGES_URI = Uri.parse("content://com.elvalio.itelmobiledialer.counters/messages");
    public static final Uri CALLS_URI = Uri.parse("content://com.elvalio.itelmobiledialer.counters/calls");
    public static final Uri TOPUPS_URI = Uri.parse("content://com.elvalio.itelmobiledialer.counters/topups");

    private static final String HISTORY_COLUMNS = "_id, number, messagecontent, messagetype, date, groupid, deliverystatus";
    private static final String FRIEND_COLUMNS = "_id, number, name, presencestate, presencenote, subscriberimagehash";
    // Newest message of every conversation: a group is one conversation, a peer without group
    // another. SQLite takes the bare columns from the row that holds MAX(_id), the last stored.
    private static final String LATEST = "SELECT " + HISTORY_COLUMNS.replace("_id,", "MAX(_id) AS _id,")
            + " FROM messages GROUP BY groupid, CASE WHEN groupid IS NULL THEN number END";

    private static ContactDirectory instance;

    private final Context context;

    private ContactDirectory(Context context) {
        super(context, "contactdirectory.db", null, 1);
        this.context = context;
    }

    public static synchronized ContactDirectory getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ContactDirectory(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE friends (_id INTEGER PRIMARY KEY, number TEXT UNIQUE, name TEXT, lookup TEXT,"
                + " presencestate INTEGER DEFAULT 4, presencenote TEXT, subscriberimagehash TEXT)");
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, groupid TEXT,"
                + " messagecontent TEXT, messagetype INTEGER, date INTEGER, deliverystatus INTEGER,"
                + " read INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE groups (groupid TEXT PRIMARY KEY, name TEXT, manage INTEGER DEFAULT 1,"
                + " send INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE groupmembers (groupid TEXT, number TEXT, UNIQUE (groupid, number))");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, type INTEGER,"
                + " date INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE topups (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, operator TEXT,"
                + " amount TEXT, currency TEXT, status TEXT, trackcode TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void notifyChange(Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    // Message changes also change the unread counts shown in the friends list.
    private void notifyMessages() {
        notifyChange(MESSAGES_URI);
        notifyChange(CONTENT_URI);
    }

    private String queryString(String sql, String... args) {
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private int queryInt(String sql, int missing, String... args) {
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : missing;
        } finally {
            c.close();
        }
    }

    // ---- numbers and friends ----

    /** Digits only: "+1 (23) 4-5" gives "12345"; null stays null. */
    public String normalizeNumber(String number) {
        return number == null ? null : number.replaceAll("\\D", "");
    }

    /**
     * The friend's number that the given number stands for: the same digits, or, with at least 7
     * digits on both sides, the same last 7 digits (with a country code or a trunk prefix, as
     * Android matches numbers). Null when no friend has it.
     */
    private String findFriendNumber(String number) {
        String digits = normalizeNumber(number);
        if (digits == null || digits.length() == 0) {
            return null;
        }
        return queryString("SELECT number FROM friends WHERE number = ?1 OR (length(?1) >= 7 AND length(number) >= 7"
                + " AND substr(number, -7) = substr(?1, -7)) ORDER BY number = ?1 DESC LIMIT 1", digits);
    }

    /** The friend's number for a phone-book number, or its digits when it is no friend's. */
    public String resolveNumber(String number) {
        String friend = findFriendNumber(number);
        return friend != null ? friend : normalizeNumber(number);
    }

    public Boolean isFriend(String number) {
        return Boolean.valueOf(findFriendNumber(number) != null);
    }

    public boolean isImsContact(String number) {
        return findFriendNumber(number) != null;
    }

    public boolean containsLookupKey(String lookup) {
        return lookup != null && queryString("SELECT _id FROM friends WHERE lookup = ?", lookup) != null;
    }

    /** Columns _id, number, name, presencestate, presencenote, subscriberimagehash. */
    public Cursor queryFriends() {
        return getReadableDatabase().rawQuery("SELECT " + FRIEND_COLUMNS
                + " FROM friends ORDER BY name IS NULL, name COLLATE NOCASE, number", null);
    }

    /** 1 online, 2 busy, 3 away, 4 offline (also for a number that is no friend's). */
    public int getPresence(String number) {
        String friend = findFriendNumber(number);
        return friend == null ? 4 : queryInt("SELECT presencestate FROM friends WHERE number = ?", 4, friend);
    }

    /** 1 while the friend is connected (online, busy or away), else 0. */
    public int getOnlineState(String number) {
        int presence = getPresence(number);
        return presence >= 1 && presence <= 3 ? 1 : 0;
    }

    /**
     * Stores a friend's presence and status note as learned from the switch, adding the friend
     * when new. A new friend takes the id, name and lookup key of the Android contact that holds
     * the number.
     */
    public void setPresence(String number, int state, String note) {
        String digits = normalizeNumber(number);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("presencestate", state);
        values.put("presencenote", note);
        if (db.update("friends", values, "number = ?", new String[]{digits}) == 0) {
            values.put("number", digits);
            addContactData(values, digits);
            if (!values.containsKey("_id")) {
                values.put("_id", Math.min(0, queryInt("SELECT MIN(_id) FROM friends", 0)) - 1);
            }
            db.insert("friends", null, values);
        }
        notifyChange(CONTENT_URI);
    }

    /** The checksum of the friend's downloaded profile picture (the friends list then shows it). */
    public void setImageHash(String number, String hash) {
        ContentValues values = new ContentValues();
        values.put("subscriberimagehash", hash);
        getWritableDatabase().update("friends", values, "number = ?", new String[]{normalizeNumber(number)});
        notifyChange(CONTENT_URI);
    }

    private void addContactData(ContentValues values, String number) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number)), new String[]{ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
            if (c != null && c.moveToFirst()) {
                values.put("_id", c.getLong(0));
                values.put("name", c.getString(1));
                values.put("lookup", c.getString(2));
            }
        } catch (RuntimeException e) {
            // no contacts provider or no READ_CONTACTS permission: the friend has no contact
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // ---- messages ----

    /**
     * Stores a message and returns its id. number is the peer, or the sender of a group message;
     * groupId is null for one-to-one messages. Received messages (type 1) count as unread.
     */
    public long addMessage(String number, String groupId, String content, int type, int deliveryStatus) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(number));
        values.put("groupid", groupId);
        values.put("messagecontent", content);
        values.put("messagetype", type);
        values.put("date", System.currentTimeMillis());
        values.put("deliverystatus", deliveryStatus);
        values.put("read", type == 1 ? 0 : 1);
        long id = getWritableDatabase().insert("messages", null, values);
        notifyMessages();
        return id;
    }

    /** 404 failed, 200 sent, 100 pending, -1 sending. */
    public void setDeliveryStatus(long messageId, int status) {
        ContentValues values = new ContentValues();
        values.put("deliverystatus", status);
        getWritableDatabase().update("messages", values, "_id = ?", new String[]{String.valueOf(messageId)});
        notifyChange(MESSAGES_URI);
    }

    /** One-to-one messages with number, oldest first. */
    public Cursor getMessages(String number) {
        return getReadableDatabase().rawQuery("SELECT " + HISTORY_COLUMNS
                + " FROM messages WHERE groupid IS NULL AND number = ? ORDER BY date, _id", new String[]{normalizeNumber(number)});
    }

    /** Messages of a group, oldest first. */
    public Cursor getGroupMessages(String groupId) {
        return getReadableDatabase().rawQuery("SELECT " + HISTORY_COLUMNS
                + " FROM messages WHERE groupid = ? ORDER BY date, _id", new String[]{groupId});
    }

    /** The newest message of every conversation, newest conversation first. */
    public Cursor getMessageHistory() {
        return getReadableDatabase().rawQuery(LATEST + " ORDER BY date DESC, _id DESC", null);
    }

    /**
     * Like getMessageHistory, limited to the conversations whose number, group name or any message
     * contains the query.
     */
    public Cursor searchMessageHistory(String query) {
        String like = "%" + query + "%";
        return getReadableDatabase().rawQuery("SELECT * FROM (" + LATEST + ") h WHERE h.number LIKE ?1"
                + " OR h.groupid IN (SELECT groupid FROM groups WHERE name LIKE ?1)"
                + " OR EXISTS (SELECT 1 FROM messages m WHERE m.messagecontent LIKE ?1 AND (m.groupid = h.groupid"
                + " OR (h.groupid IS NULL AND m.groupid IS NULL AND m.number = h.number))) ORDER BY h.date DESC, h._id DESC",
                new String[]{like});
    }

    /** Unread messages of all conversations. */
    public int getUnreadCount() {
        return queryInt("SELECT COUNT(*) FROM messages WHERE read = 0", 0);
    }

    /** Unread messages of the one-to-one conversation with number. */
    public int getUnreadCount(String number) {
        return queryInt("SELECT COUNT(*) FROM messages WHERE read = 0 AND groupid IS NULL AND number = ?", 0,
                normalizeNumber(number));
    }

    public int getGroupUnreadCount(String groupId) {
        return queryInt("SELECT COUNT(*) FROM messages WHERE read = 0 AND groupid = ?", 0, groupId);
    }

    public void markConversationRead(String number) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        getWritableDatabase().update("messages", values, "read = 0 AND groupid IS NULL AND number = ?",
                new String[]{normalizeNumber(number)});
        notifyMessages();
    }

    /** The same as markConversationRead. */
    public void markAsRead(String number) {
        markConversationRead(number);
    }

    public void markGroupConversationRead(String groupId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        getWritableDatabase().update("messages", values, "read = 0 AND groupid = ?", new String[]{groupId});
        notifyMessages();
    }

    public void deleteAllConversations() {
        getWritableDatabase().delete("messages", null, null);
        notifyMessages();
    }

    /**
     * Deletes the conversations named in a comma-separated list, each a group id or the number of
     * a one-to-one conversation.
     */
    public void deleteConversations(String ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (String id : ids.split(",")) {
            db.delete("messages", "groupid = ?1 OR (groupid IS NULL AND number = ?1)", new String[]{id});
        }
        notifyMessages();
    }

    // ---- groups ----

    /** Adds a group or replaces its name and its manage and send flags (1 allowed). */
    public void addGroup(String groupId, String name, int manage, int send) {
        ContentValues values = new ContentValues();
        values.put("groupid", groupId);
        values.put("name", name);
        values.put("manage", manage);
        values.put("send", send);
        getWritableDatabase().insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(MESSAGES_URI);
    }

    public void setGroupName(String groupId, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().update("groups", values, "groupid = ?", new String[]{groupId});
        notifyChange(MESSAGES_URI);
    }

    /** Removes the group, its members and its messages (e.g. after leaving it). */
    public void deleteGroup(String groupId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{groupId};
        db.delete("groups", "groupid = ?", args);
        db.delete("groupmembers", "groupid = ?", args);
        db.delete("messages", "groupid = ?", args);
        notifyMessages();
    }

    /** Null for an unknown group. */
    public String getGroupName(String groupId) {
        return queryString("SELECT name FROM groups WHERE groupid = ?", groupId);
    }

    /** 1 when the user may manage the group (unknown groups: 1). */
    public int getGroupManage(String groupId) {
        return queryInt("SELECT manage FROM groups WHERE groupid = ?", 1, groupId);
    }

    /** 1 when the user may send to the group (unknown groups: 1). */
    public int getGroupSend(String groupId) {
        return queryInt("SELECT send FROM groups WHERE groupid = ?", 1, groupId);
    }

    public void addGroupMember(String groupId, String number) {
        ContentValues values = new ContentValues();
        values.put("groupid", groupId);
        values.put("number", normalizeNumber(number));
        getWritableDatabase().insertWithOnConflict("groupmembers", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        notifyChange(MESSAGES_URI);
    }

    public void removeGroupMember(String groupId, String number) {
        getWritableDatabase().delete("groupmembers", "groupid = ? AND number = ?",
                new String[]{groupId, normalizeNumber(number)});
        notifyChange(MESSAGES_URI);
    }

    /** The members' numbers in the order they were added; empty for an unknown group. */
    public String[] getGroupMembers(String groupId) {
        ArrayList<String> members = new ArrayList<String>();
        Cursor c = getReadableDatabase().rawQuery("SELECT number FROM groupmembers WHERE groupid = ? ORDER BY rowid",
                new String[]{groupId});
        while (c.moveToNext()) {
            members.add(c.getString(0));
        }
        c.close();
        return members.toArray(new String[members.size()]);
    }

    // ---- call log ----

    /** Logs a call: type 1 incoming, 2 outgoing, 3 missed; date and duration in milliseconds. */
    public long addCall(String number, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(number));
        values.put("type", type);
        values.put("date", date);
        values.put("duration", duration);
        long id = getWritableDatabase().insert("calls", null, values);
        notifyChange(CALLS_URI);
        return id;
    }

    /** Columns _id, number, type, date, duration; newest first. */
    public Cursor getCalls() {
        return getReadableDatabase().rawQuery("SELECT _id, number, type, date, duration FROM calls"
                + " ORDER BY date DESC, _id DESC", null);
    }

    /** The number of the newest outgoing call, or "" when there is none. */
    public String getLastDialedNumber() {
        String number = queryString("SELECT number FROM calls WHERE type = 2 ORDER BY date DESC, _id DESC LIMIT 1");
        return number == null ? "" : number;
    }

    // ---- top-ups ----

    /** Stores a top-up request and returns its id; status "pending", "success" or "failed". */
    public long addTopUp(String number, String operator, String amount, String currency, String status,
            String trackCode) {
        ContentValues values = new ContentValues();
        values.put("number", normalizeNumber(number));
        values.put("operator", operator);
        values.put("amount", amount);
        values.put("currency", currency);
        values.put("status", status);
        values.put("trackcode", trackCode);
        values.put("date", System.currentTimeMillis());
        long id = getWritableDatabase().insert("topups", null, values);
        notifyChange(TOPUPS_URI);
        return id;
    }

    /** Sets the status of the pending top-ups of number. */
    public void setTopUpStatus(String number, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update("topups", values, "status = 'pending' AND number = ?",
                new String[]{normalizeNumber(number)});
        notifyChange(TOPUPS_URI);
    }

    /** Columns _id, number, operator, amount, currency, status, trackcode, date; newest first. */
    public Cursor getTopUpHistory() {
        return getReadableDatabase().rawQuery("SELECT _id, number, operator, amount, currency, status, trackcode, date"
                + " FROM topups ORDER BY date DESC, _id DESC", null);
    }

    /** Numbers with a top-up still pending; never null. */
    public String[] getPendingNumbers() {
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT number FROM topups WHERE status = 'pending'", null);
        while (c.moveToNext()) {
            numbers.add(c.getString(0));
        }
        c.close();
        return numbers.toArray(new String[numbers.size()]);
    }

    /** Two finished sample top-ups, so that the log has rows to show on its first start. */
    public void createDummyData() {
        addTopUp("10000001", "Sample operator", "10", "USD", "success", "sample1");
        addTopUp("10000002", "Sample operator", "5", "USD", "failed", "sample2");
    }
}
