/*
 * Tests the startup-permissions screen together with DialerService. When the service runs its
 * start command, it launches the screen with an extra naming the service as the opener. Granting
 * every requested permission sets RESULT_OK, finishes the screen and starts the service again. A
 * denial shows a dialog whose positive button finishes the screen, and Back on a fresh screen
 * cancels.
 */
package com.elvalio.itelmobiledialer.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.service.DialerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The service asks for the startup permissions first; granted, the screen starts the service. */
@RunWith(RobolectricTestRunner.class)
public class StartupPermissionsActivityTest {

    @Test
    public void theServiceAsksForPermissionsAndTheGrantStartsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is launched during the start command; the intent stays recorded on the
        // application shadow after the service is destroyed.
        Robolectric.buildService(DialerService.class).create().startCommand(0, 1).destroy();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupPermissionsActivity.class.getName(), asked.getComponent().getClassName());
        // The opener extra holds the service's canonical class name.
        assertEquals(DialerService.class.getCanonicalName(), asked.getStringExtra("activity_opened_from"));

        StartupPermissionsActivity screen = Robolectric.buildActivity(StartupPermissionsActivity.class, asked).setup().get();
        screen.findViewById(R.id.grant_button).performClick();
        // The test answers for exactly the permissions that the grant button asked for.
        String[] requested = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission counts as granted.
        int[] granted = new int[requested.length];
        // The result is delivered by calling the handler directly, with request code 111, the same
        // code the denial test uses.
        screen.onRequestPermissionsResult(111, requested, granted);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(DialerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aDenialAsksToExitAndBackCancels() {
        StartupPermissionsActivity screen = Robolectric.buildActivity(StartupPermissionsActivity.class).setup().get();
        // A single denied permission is enough to bring up the exit dialog.
        screen.onRequestPermissionsResult(111, new String[]{"android.permission.READ_CONTACTS"},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the button click posted before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // A fresh screen is built for Back because the first one is already finishing.
        StartupPermissionsActivity other = Robolectric.buildActivity(StartupPermissionsActivity.class).setup().get();
        other.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
