/*
 * Tests the minutes-package screen from country choice to purchase confirmation, and tests the
 * circular dial on its own. The main looper is idled after each step so that anything posted to it
 * runs before the next check. The confirmation text appears only after idleFor has advanced the
 * looper clock by 1000 ms. The last test leaves the activity during that wait and checks that its
 * dialog is closed and that the delayed work then runs without an exception.
 */
package com.elvalio.itelmobiledialer.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.CountryCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MinutesDealTest {

    @Test
    public void countryThenChartThenConfirmShowsThePurchase() {
        PackageHomeActivity a = Robolectric.buildActivity(PackageHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView countries = (ListView) a.findViewById(R.id.lv_country);
        // performItemClick takes a view, a position and an id; position 1 is the second row, which
        // matches CountryCodes.names[1] in the expected text.
        countries.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.btn_confrim).performClick();
        // idleFor runs everything posted within the next 1000 ms of looper time, with no real
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // The expected sentence joins the string resource, the "$2" amount left by the untouched
        // chart, and the name of the country picked at position 1.
        assertEquals(a.getString(R.string.pkg_text_purchase_confirm) + " $2 package for " + CountryCodes.names[1] + ".",
                ((TextView) a.findViewById(R.id.tv_purchase_confirm)).getText().toString());
    }

    @Test
    public void dialWithAMaximumBelowEightReportsTheValueItPointsAt() {
        HoloCircleSeekBar dial = new HoloCircleSeekBar(RuntimeEnvironment.getApplication());
        dial.setMax(4);
        int side = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // An EXACTLY spec of 300 on both sides fixes the view at 300 × 300 with no layout pass, so
        // its centre is (150, 150) and the touch at (150, 250) lies straight below it.
        dial.measure(side, side);
        // Straight down from the centre: half a turn from twelve o'clock.
        dial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 250, 0));
        // Half a turn on a dial whose maximum is 4 gives 4 × 0.5 = 2, and getValue returns it as a
        // string.
        assertEquals("2", dial.getValue());
    }

    @Test
    public void confirmLeftDuringItsWaitClosesItsDialogAndEndsQuietly() {
        ActivityController<PackageHomeActivity> c = Robolectric.buildActivity(PackageHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) c.get().findViewById(R.id.lv_country)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        c.get().findViewById(R.id.btn_confrim).performClick();
        // The activity is left through pause, stop and destroy before the 1000 ms wait has ended.
        c.pause().stop().destroy();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // There is no assertion after this; running the delayed step after destroy only has to
        // complete without throwing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
