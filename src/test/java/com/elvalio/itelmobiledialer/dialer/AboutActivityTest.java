/*
 * Starts the about screen and checks that its info text begins with the app name and ends with the
 * description string, and that the back view finishes the activity.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void aboutShowsTheAppAndItsDescriptionAndBackCloses() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String info = ((TextView) activity.findViewById(R.id.info)).getText().toString();
        // Only the start and the end are pinned, so text between the two strings may vary.
        assertTrue(info.startsWith(activity.getString(R.string.app_name)));
        assertTrue(info.endsWith(activity.getString(R.string.about_text)));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
