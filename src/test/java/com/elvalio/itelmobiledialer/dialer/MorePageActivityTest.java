/*
 * Checks that each item of the more-menu grid starts its screen, and that menu code 7 starts only
 * the rate screen.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.packages.PackageHomeActivity;
import com.elvalio.itelmobiledialer.payment.RechargeSelectionFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MorePageActivityTest {
    @Test
    public void tappingAnItemOpensItsScreen() {
        MorePageActivity activity = Robolectric.buildActivity(MorePageActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.more_menu_list);
        // Listed in adapter order: position 0 starts ReferralActivity and position 5
        // AboutActivity.
        Class<?>[] screens = { ReferralActivity.class, RechargeSelectionFragmentActivity.class, PackageHomeActivity.class,
                SupportCenterActivity.class, FAQActivity.class, AboutActivity.class };
        for (int i = 0; i < screens.length; i++) {
            // Each item view is built fresh from the adapter and its icon is clicked, so the
            // icon's own click handler is what starts the screen.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_icon).performClick();
            assertEquals(screens[i].getName(),
                    Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rateCodeOpensOnlyTheRateScreen() {
        MorePageActivity activity = Robolectric.buildActivity(MorePageActivity.class).setup().get();
        MorePageActivity.handleMenuAction(activity, 7);
        assertEquals(RateActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second read returns null, so handleMenuAction started exactly one activity.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
