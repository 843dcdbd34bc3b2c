/*
 * Clicks each home tile and checks that it starts RootActivity with the tile's display mode in the
 * RootActivityDisplayMode extra.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elvalio.itelimdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void tilesOpenTheRootActivityInTheirDisplayMode() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each pair is a view id and its expected mode; for example the contacts tile opens mode 1
        // and the dialpad button mode 2.
        int[][] tiles = { { R.id.rl_grid_im, 3 }, { R.id.rl_grid_contacts, 1 }, { R.id.rl_grid_call, 0 },
                { R.id.rl_grid_more, 4 }, { R.id.btn_dialpad, 2 } };
        for (int[] tile : tiles) {
            activity.findViewById(tile[0]).performClick();
            // Taking the next started intent removes it, so each round sees only its own tile's
            // launch.
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(RootActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tile[1], intent.getIntExtra("RootActivityDisplayMode", -1));
        }
    }
}
