/*
 * Checks that the call log lists calls newest first, with their type and duration text, using two
 * calls stored through ContactDirectory.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.dialer.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

    @Test
    public void listsTheCallsNewestFirst() {
        ContactDirectory directory = ContactDirectory.getInstance(RuntimeEnvironment.getApplication());
        // The test expects 1000 and 2000 to order the rows. It expects type 2 to read "Outgoing"
        // with 65000 shown as 01:05, one minute five seconds, and type 3 to read "Missed".
        directory.addCall("111", 2, 1000, 65000);
        directory.addCall("222", 3, 2000, 0);
        ActivityController<CallLogActivity> controller = Robolectric.buildActivity(CallLogActivity.class);
        // The activity gets a RootActivity parent before setup runs.
        shadowOf(controller.get()).setParent(Robolectric.buildActivity(RootActivity.class).get());
        ListView list = controller.setup().get().getListView();
        // populateItems makes the list create its rows, so getChildAt works without a real layout
        // pass.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // Row 0 is "222", the call with the larger value, 2000.
        assertEquals("222", ((TextView) list.getChildAt(0).findViewById(R.id.call_log_number)).getText().toString());
        assertEquals("Missed", ((TextView) list.getChildAt(0).findViewById(R.id.call_log_type)).getText().toString());
        assertEquals("Outgoing, 01:05", ((TextView) list.getChildAt(1).findViewById(R.id.call_log_type)).getText().toString());
    }
}
