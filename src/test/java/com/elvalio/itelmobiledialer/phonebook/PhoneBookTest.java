/*
 * Tests the phone book container's contacts, favourites, friends and details views over
 * FakeContactsProvider, registered under the contacts authority. setUp seeds four contacts, gives
 * presence to one number in ContactDirectory, and switches on SIPProvider's static free-call, IMS
 * and SMS flags. tearDown switches them off again so they do not carry into later tests. settle()
 * gives other threads time and runs what they post before any list is checked.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
    private PhoneBookContainerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Registering under ContactsContract.AUTHORITY sends the activity's contact queries to
        // this fake.
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class,
                ContactsContract.AUTHORITY);
        contacts.add(1, "Ann Lee", true, "+1 555 0101");
        // Bob has two numbers, which the details test uses as two separate rows.
        contacts.add(2, "Bob Stone", false, "555 0202", "555 0303");
        contacts.add(3, "Carl Zed", false, "0404");
        contacts.add(4, "No Phone", false);
        // "15550101" is Ann's number reduced to digits, which makes her the only contact with
        // presence; "at work" is the note shown on her friend row.
        ContactDirectory.getInstance(RuntimeEnvironment.getApplication()).setPresence("15550101", 1, "at work");
        SIPProvider.freeCallEnabled = true;
        SIPProvider.imsEnabled = true;
        SIPProvider.getFeatures().SMS = true;
        // The activity is built after seeding, so its first load already sees every row.
        activity = Robolectric.buildActivity(PhoneBookContainerActivity.class).setup().get();
        settle();
    }

    @After
    public void tearDown() {
        SIPProvider.freeCallEnabled = false;
        SIPProvider.imsEnabled = false;
        SIPProvider.getFeatures().SMS = false;
    }

    static void settle() throws InterruptedException {
        // 25 rounds of 20 ms make about half a second of real time; idle() runs only the tasks
        // that are already due.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // getCreatedFromResId gives the drawable resource that the callfree image was created
        // from.
        return shadowOf(((ImageView) row.findViewById(R.id.callfree)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void contactsListIsSortedSearchableAndMarksFriendsAndFavourites() throws Exception {
        ListView list = activity.contactsFragment.listView;
        // Three of the four seeded contacts are listed; the one without a number is left out.
        assertEquals(3, list.getAdapter().getCount());
        View ann = list.getAdapter().getView(0, null, list);
        View bob = list.getAdapter().getView(1, null, list);
        assertEquals("Ann Lee", text(ann, R.id.tvName));
        assertEquals("Bob Stone", text(bob, R.id.tvName));
        // Ann, whose number has presence, gets the ic_phonebook_inaani icon; Bob gets the
        // transparent one.
        assertEquals(R.drawable.ic_phonebook_inaani, icon(ann));
        assertEquals(R.drawable.ic_phonebook_transparent, icon(bob));
        assertEquals(View.VISIBLE, ann.findViewById(R.id.favorite).getVisibility());
        assertEquals(View.GONE, bob.findViewById(R.id.favorite).getVisibility());
        // Each letter's first contact heads its section, in a recycled row too.
        assertEquals(View.VISIBLE, ann.findViewById(R.id.head).getVisibility());
        // Passing Ann's row as the view to reuse checks that the header is rewritten to "B" and
        // not left as Ann's.
        assertEquals("B", text(list.getAdapter().getView(1, ann, list), R.id.header));

        ((EditText) activity.findViewById(R.id.searchText)).setText("car");
        settle();
        // Of the seeded names, only "Carl Zed" contains "car".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Carl Zed", text(list.getAdapter().getView(0, null, list), R.id.tvName));
    }

    @Test
    public void favouritesListStarredContactsAndOpenTheirDetails() throws Exception {
        activity.onListTabClicked(activity.findViewById(R.id.show_favorites));
        ListView list = activity.favoriteFragment.listView;
        // Ann is the only starred contact.
        assertEquals(1, list.getAdapter().getCount());
        View ann = list.getAdapter().getView(0, null, list);
        assertEquals("Ann Lee", text(ann, R.id.tvName));
        ann.performClick();
        // Clicking a favourite shows the details container, filled with that contact's name.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showdetails_fragment).getVisibility());
        assertEquals("Ann Lee", text(activity.detailsFragment.getView(), R.id.name));
        activity.onBackPressed();
        // Back returns from the details to the list container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_container).getVisibility());
    }

    /** Contacts whose favourites query fails. */
    public static class NoFavourites extends FakeContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only a query whose selection is exactly "starred = ?" fails, so the other lists
            // still load.
            if ("starred = ?".equals(selection)) {
                throw new SQLException("no favourites");
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void favouritesTabSurvivesAFailingQuery() throws Exception {
        // This new provider instance has an empty database of its own, so nothing seeded in setUp
        // is visible to the new activity.
        Robolectric.setupContentProvider(NoFavourites.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(PhoneBookContainerActivity.class).setup().get();
        settle();
        activity.onListTabClicked(activity.findViewById(R.id.show_favorites));
        // The favourites tab stays empty instead of failing.
        assertEquals(0, activity.favoriteFragment.listView.getAdapter().getCount());
    }

    @Test
    public void friendsShowPresenceNoteAndUnreadCountAndOpenTheChat() throws Exception {
        ContactDirectory directory = ContactDirectory.getInstance(activity);
        // An incoming message from Ann's number, which gives her row an unread count.
        directory.addMessage("15550101", null, "hi", 1, 0);
        settle();
        ListView list = (ListView) activity.findViewById(R.id.friend_list);
        View ann = list.getAdapter().getView(0, null, list);
        assertEquals("Ann Lee", text(ann, R.id.name));
        assertEquals(activity.getResources().getColor(R.color.tab_normal_color),
                ((TextView) ann.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals("at work", text(ann, R.id.status));
        // The unread count is shown as "1".
        assertEquals("1", text(ann, R.id.notification));

        // The tab's parent, as in RootActivity's tab host.
        shadowOf(activity).setParent(Robolectric.buildActivity(RootActivity.class).get());
        ann.performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("15550101", chat.getStringExtra("number"));
        // Opening the chat for "15550101" also clears that number's unread count to 0.
        assertEquals(0, directory.getUnreadCount("15550101"));
    }

    @Test
    public void detailButtonsSendTheClickedRowsCommandToTheService() throws Exception {
        final List<Intent> sent = new ArrayList<>();
        // The receiver collects the local broadcasts sent by the detail buttons, in the order they
        // arrive.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        // The number list is looked up once; each showContact call refills this same list.
        ListView numbers = (ListView) activity.detailsFragment.getView().findViewById(R.id.number_list);

        // The details rows come from the provider's data rows for contact id 2, one row for each
        // number.
        activity.detailsFragment.showContact(contact("Bob Stone", 2));
        View first = numbers.getAdapter().getView(0, null, numbers);
        View second = numbers.getAdapter().getView(1, null, numbers);
        // Bob's numbers have no presence, so no IMS button is shown.
        assertEquals(View.GONE, first.findViewById(R.id.ims_button).getVisibility());
        first.findViewById(R.id.callpaid).performClick();
        second.findViewById(R.id.sms_button).performClick();

        activity.detailsFragment.showContact(contact("Ann Lee", 1));
        View ann = numbers.getAdapter().getView(0, null, numbers);
        assertEquals(View.VISIBLE, ann.findViewById(R.id.ims_button).getVisibility());
        ann.findViewById(R.id.callfree).performClick();
        ann.findViewById(R.id.ims_button).performClick();
        // LocalBroadcastManager delivers through the main looper, so the broadcasts reach the
        // receiver only once it is idled.
        settle();

        assertEquals(4, sent.size());
        // Every command carries the clicked row's number with only its digits kept: "555 0202"
        // becomes "5550202".
        assertEquals("5550202", sent.get(0).getStringExtra("startpaidcall"));
        assertEquals("5550303", sent.get(1).getStringExtra("startsms"));
        // Ann's free call and IMS buttons both send "15550101", each under its own extra.
        assertEquals("15550101", sent.get(2).getStringExtra("startcall"));
        assertEquals("15550101", sent.get(3).getStringExtra("startims"));
    }

    /**
     * Builds the arguments that showContact reads: name and id, an empty number, and is_default
     * set.
     */
    private static Bundle contact(String name, long id) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putLong("_id", id);
        args.putString("number", "");
        args.putBoolean("is_default", true);
        return args;
    }
}
