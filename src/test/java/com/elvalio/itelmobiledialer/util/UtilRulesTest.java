/*
 * Unit checks for small helpers, run under Robolectric to get an application context. They cover
 * the multi-value map, the country code tables, message text formatting, contact data resolution
 * through a fake contacts provider, and the list scroll listener's reload rule.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void multiValueMapKeepsEveryValueOfAKey() {
        // A second put on the same key adds to that key's values in order instead of replacing; an
        // unknown key gives null.
        MultiValueMap<String, String> map = new MultiValueMap<>();
        map.put("15550100", "Ann");
        map.put("15550100", "Bob");
        assertEquals(Arrays.asList("Ann", "Bob"), map.get("15550100"));
        assertNull(map.get("1"));
    }

    @Test
    public void countryCodesFindIsoAndDialCodes() {
        // The tables are parallel arrays sharing one index, so the index from the ISO lookup reads
        // the dial code. Unknown codes give -1, and the first names are checked as sorted.
        int gb = CountryCodes.indexOfIsoCode("gb");
        assertEquals("44", CountryCodes.dialCodes[gb]);
        // The dial code lookup takes the leading plus.
        assertEquals(gb, CountryCodes.indexOfCountryCode("+44"));
        assertEquals(-1, CountryCodes.indexOfIsoCode("xx"));
        assertTrue(CountryCodes.names[0].compareToIgnoreCase(CountryCodes.names[1]) < 0);
    }

    @Test
    public void formatterDrawsShortcutsAndShortensFiles() {
        // Each of the two shortcuts becomes an ImageSpan; offset 3 is just past "hi ".
        Spanned text = (Spanned) MessageTextFormatter.format(context, "hi :) ;)");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        // The "[file]:" prefix and the directory are dropped, leaving the sender label and the
        // file name.
        assertEquals("You: a.jpg", MessageTextFormatter.formatMessage(context, "You: [file]:/sdcard/a.jpg").toString());
    }

    @Test
    public void resolveReadsTheDataRow() {
        // Registers DataRows under the contacts authority so that resolve's query reaches the fake
        // rows.
        Robolectric.buildContentProvider(DataRows.class).create("com.android.contacts");
        ResolvedData data = ContactHelper.resolve(context, Uri.parse("content://com.android.contacts/data/7"));
        assertEquals("Ann", data.name);
        assertEquals("15550100", data.number);
        assertEquals("vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_call", data.mimeType);
        assertEquals("Free call", data.summary);
        assertEquals("Call 15550100", data.details);
        // Row 8 returns an empty cursor, and resolve answers that with null.
        assertNull(ContactHelper.resolve(context, Uri.parse("content://com.android.contacts/data/8")));
    }

    @Test
    public void scrollListenerReloadsAfterAFling() {
        final int[] changes = { 0 };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0) {
            @Override
            public void notifyDataSetChanged() {
                changes[0]++;
            }
        };
        final List<String> states = new java.util.ArrayList<>();
        ListScrollListener listener = new ListScrollListener(adapter);
        listener.setFragment(new ScrollStateListener() {
            public void onScrollStarted() { states.add("started"); }
            public void onScrollIdle() { states.add("idle"); }
        });
        // A touch scroll ending in idle reports start and idle but must not reload the adapter.
        listener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, changes[0]);
        // A fling is remembered as the last state, and the idle after it reloads once.
        listener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertEquals(AbsListView.OnScrollListener.SCROLL_STATE_FLING, listener.getLastScrollState());
        listener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, changes[0]);
        // Both scroll episodes report started then idle, whatever their kind.
        assertEquals(Arrays.asList("started", "idle", "started", "idle"), states);
    }

    /** Contacts data rows: row 7 is one of the app's call rows. */
    public static class DataRows extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only row 7 has data; any other id gives an empty cursor.
            if (uri.getLastPathSegment().equals("7")) {
                List<String> columns = Arrays.asList("display_name", "data1", "mimetype", "data2", "data3");
                String[] values = { "Ann", "15550100", "vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_call",
                        "Free call", "Call 15550100" };
                Object[] row = new Object[projection.length];
                // Values follow the projection order. A projection column outside these five makes
                // indexOf return -1 and the lookup throw, so the test also fixes which columns
                // resolve asks for.
                for (int i = 0; i < projection.length; i++)
                    row[i] = values[columns.indexOf(projection[i])];
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query is used; the other members answer as an empty provider would.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
