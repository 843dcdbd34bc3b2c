/*
 * Robolectric tests of the two package screens. They wait on the main looper for each screen's
 * package list to load, then tap a package and its activation dialog, and check what is saved and
 * shown. PackageSelectionActivity must keep the activated package in the preferences and refuse a
 * second activation. PackageSelectionActivityPrev must fill its subscribed box, first from the
 * loaded subscription and then from any activation. The waits are bounded loops of 20 ms sleeps
 * plus looper idling, and the assertions after them report any timeout.
 */
package com.elvalio.itelmobiledialer.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PackageSelectionTest {

    @Test
    public void packageListThenActivationIsSavedAndARepeatIsRefused() throws Exception {
        PackageSelectionActivity a = Robolectric.buildActivity(PackageSelectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.available_package_list);
        // Runs at most 100 rounds. It waits for both the ten items and a laid-out child, because
        // getChildAt(0) below needs a view.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() < 10 || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(10, list.getAdapter().getItemCount());

        // Two identical activations: the first should succeed and the second should be refused
        // with a toast.
        for (int attempt = 0; attempt < 2; attempt++) {
            list.getChildAt(0).findViewById(R.id.LinearLayoutPackageItem).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.dialogue_package_activation_activate_button).performClick();
            // Runs the work posted by the activation before the next round or the assertions.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The activated package name is saved under "package_name".
        assertEquals("Bangladesh 10", a.getSharedPreferences("MobileDialer", 0).getString("package_name", ""));
        assertEquals("Bangladesh 10", ((android.widget.TextView) a.findViewById(R.id.package_details)).getText().toString());
        assertEquals("You have already activated this package.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void earlierScreenShowsTheLoadedThenTheActivatedPackageInTheSubscribedBox() throws Exception {
        PackageSelectionActivityPrev a = Robolectric.buildActivity(PackageSelectionActivityPrev.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.available_package_list);
        TextView subscribed = (TextView) a.findViewById(R.id.package_details);
        // Waits for the first row and for the subscribed box's text, which come from separate
        // loads.
        for (int i = 0; i < 100 && (list.getChildCount() == 0 || subscribed.getText().length() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("Sample Package", subscribed.getText().toString());
        assertTrue(subscribed.isShown());
        assertEquals(10, list.getAdapter().getItemCount());

        // Reads the row's name before tapping it, because the box must show that name afterwards.
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.package_details)).getText().toString();
        list.getChildAt(0).findViewById(R.id.bundle_background).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogue_package_activation_activate_button).performClick();
        assertEquals(name, subscribed.getText().toString());
        assertTrue(subscribed.isShown());
    }

    @Test
    public void earlierScreenShowsAPackageActivatedBeforeAnySubscriptionLoads() {
        // A no-op executor means no AsyncTask ever runs, so no subscription loads and the call
        // below is the box's only source of text.
        ShadowPausedAsyncTask.overrideExecutor(load -> { });
        PackageSelectionActivityPrev a = Robolectric.buildActivity(PackageSelectionActivityPrev.class).setup().get();
        a.showSubscribedPackage("Bangladesh 10", "250", "$10", "2", 0);
        assertTrue(a.findViewById(R.id.package_details).isShown());
    }
}
