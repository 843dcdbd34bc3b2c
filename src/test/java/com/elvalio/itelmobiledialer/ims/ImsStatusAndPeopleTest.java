package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImsStatusAndPeopleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chosenPresenceIsSavedAndAnnouncedToTheService() {
        DialerCommands commands = new DialerCommands(app);
        IMSFragmentActivity activity = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ims_tab_status).performClick();
        activity.findViewById(R.id.ims_status_busy_chek).performClick();
        assertEquals("busy", app.getSharedPreferences("MobileDialer", 0).getString("presence_status", ""));
        assertArrayEquals(new String[0], (String[]) commands.last("changestatus"));
        assertEquals("STATUS", activity.titleText.getText().toString());
    }

    @Test
    public void pickerLeavesOutExistingMembersAndReturnsCheckedFriendsWithGroupName() {
        ContactDirectory db = ContactDirectory.getInstance(app);
        db.setPresence("1002", 1, "");
        db.setPresence("1003", 4, "");
        db.setPresence("1004", 2, "");
        Intent intent = new Intent(app, IMSPeopleSelectionActivity.class).putExtra("showgroupname", true)
                .putExtra("existingnumbers", new String[]{"1003"});
        IMSPeopleSelectionActivity activity = Robolectric.buildActivity(IMSPeopleSelectionActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.people_list);
        assertEquals(Arrays.asList("1002", "1004"), IMSPeopleSelectionActivity.adapter.numbers);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        ((android.widget.EditText) activity.findViewById(R.id.editTextGroupName)).setText("Trip");
        activity.findViewById(R.id.buttonOK).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(new ArrayList<String>(Arrays.asList("1002", "1004")), shadow.getResultIntent().getStringArrayListExtra("selectednumbers"));
        assertEquals("Trip", shadow.getResultIntent().getStringExtra("groupname"));
    }
}
