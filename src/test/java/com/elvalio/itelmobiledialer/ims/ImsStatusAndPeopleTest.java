/*
 * Covers the IMS status page and the people picker: choosing a presence, showing an uploaded or
 * cropped profile picture, and picking friends for a group. The picture tests write real PNG files
 * of different sizes with writePicture and read back the width of the bitmap in ownerImage with
 * shownWidth, so the width shows which file the screen loaded.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImsStatusAndPeopleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chosenPresenceIsSavedAndAnnouncedToTheService() {
        DialerCommands commands = new DialerCommands(app);
        IMSFragmentActivity activity = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
        // Idling after setup runs work posted during creation before the status tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ims_tab_status).performClick();
        activity.findViewById(R.id.ims_status_busy_chek).performClick();
        // The busy choice is saved under presence_status in the MobileDialer preferences. The
        // service is told through a changestatus extra holding an empty string array.
        assertEquals("busy", app.getSharedPreferences("MobileDialer", 0).getString("presence_status", ""));
        assertArrayEquals(new String[0], (String[]) commands.last("changestatus"));
        assertEquals("STATUS", activity.titleText.getText().toString());
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Works only while ownerImage holds a BitmapDrawable; any other drawable fails the cast.
     */
    private static int shownWidth(IMSFragmentActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ownerImage)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void anUploadedProfilePictureIsShown() throws Exception {
        IMSFragmentActivity activity = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Writes a 30-pixel picture to the profile picture file. After the uploadComplete
        // broadcast is delivered, the shown image must come from that file.
        writePicture(ProfileHelper.getProfilePictureFile(app, null), 30, 30);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("uploadComplete"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, shownWidth(activity));
    }

    @Test
    public void aCropThatWritesItsFileAndReturnsNoUriIsTheShownPicture() throws Exception {
        SendMessageTest.mountStorage();
        IMSFragmentActivity activity = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File picked = new File(app.getFilesDir(), "picked.png");
        writePicture(picked, 40, 20);
        activity.findViewById(R.id.upload_image).performClick();
        // Discards the picker intent that upload_image started, so the next call returns the crop
        // request.
        shadowOf(activity).getNextStartedActivityForResult();
        activity.statusFragment.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Request code 100 with the picked file starts a crop whose EXTRA_OUTPUT names the file
        // the crop writes.
        Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()), 10, 10);
        // Request code 1 with an empty intent carries no data URI. The shown width of 10 proves
        // the screen read the cropped output file and not the 40 by 20 original.
        activity.statusFragment.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals(10, shownWidth(activity));
    }

    @Test
    public void pickerLeavesOutExistingMembersAndReturnsCheckedFriendsWithGroupName() {
        ContactDirectory db = ContactDirectory.getInstance(app);
        // Stores presence for three numbers. 1003 is passed in existingnumbers, so the adapter
        // lists only 1002 and 1004, in that order.
        db.setPresence("1002", 1, "");
        db.setPresence("1003", 4, "");
        db.setPresence("1004", 2, "");
        Intent intent = new Intent(app, IMSPeopleSelectionActivity.class).putExtra("showgroupname", true)
                .putExtra("existingnumbers", new String[]{"1003"});
        IMSPeopleSelectionActivity activity = Robolectric.buildActivity(IMSPeopleSelectionActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.people_list);
        assertEquals(Arrays.asList("1002", "1004"), IMSPeopleSelectionActivity.adapter.numbers);
        // Clicking positions 0 and 1 checks both listed friends.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        ((android.widget.EditText) activity.findViewById(R.id.editTextGroupName)).setText("Trip");
        // OK returns RESULT_OK with the checked numbers in list order and the typed group name.
        activity.findViewById(R.id.buttonOK).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(new ArrayList<String>(Arrays.asList("1002", "1004")), shadow.getResultIntent().getStringArrayListExtra("selectednumbers"));
        assertEquals("Trip", shadow.getResultIntent().getStringExtra("groupname"));
    }
}
