package com.elvalio.itelmobiledialer.counters;

/**
 * One friend's presence as read from ContactDirectory.queryFriends(): the Android contact id, the
 * friend's number, the presence state (1 online, 2 busy, 3 away, 4 offline) and the status note.
 */
public class PresenceEntry {
    public long id;
    public String number;
    public int state;
    public String note;
}
