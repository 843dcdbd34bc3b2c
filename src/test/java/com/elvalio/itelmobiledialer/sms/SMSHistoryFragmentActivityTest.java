/*
 * Runs SMSHistoryFragmentActivity under Robolectric against a fake "sms" content provider that
 * holds two sent messages. It checks that the activity's list shows just the message whose creator
 * matches the query argument.
 */
package com.elvalio.itelmobiledialer.sms;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.phonebook.FakeContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMSHistoryFragmentActivityTest {
    /** The system's sent box: one SMS of this app and one of another app. */
    public static class SentBox extends FakeContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String[][] rows = { { "com.elvalio.itelimdialer", "5550100", "invite" }, { "other.app", "5550199", "hello" } };
            for (int i = 0; i < rows.length; i++) {
                // Rows come back only for the exact selection "creator = ?" with a matching first
                // argument, so any other query shape yields an empty list.
                if (selection.equals("creator = ?") && rows[i][0].equals(args[0])) {
                    // The row id is its index, and addRow needs the projection to have exactly
                    // these three columns. The test reads the number back at index 1.
                    cursor.addRow(new Object[] { i, rows[i][1], rows[i][2] });
                }
            }
            return cursor;
        }
    }

    @Test
    public void listsOnlyTheSmsThisAppSent() {
        Robolectric.setupContentProvider(SentBox.class, "sms");
        SMSHistoryFragmentActivity activity = Robolectric.buildActivity(SMSHistoryFragmentActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5550100", ((Cursor) list.getAdapter().getItem(0)).getString(1));
    }
}
