package com.elvalio.itelmobiledialer.packages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.CountryCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MinutesDealTest {

    @Test
    public void countryThenChartThenConfirmShowsThePurchase() {
        PackageHomeActivity a = Robolectric.buildActivity(PackageHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView countries = (ListView) a.findViewById(R.id.lv_country);
        countries.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.btn_confrim).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(a.getString(R.string.pkg_text_purchase_confirm) + " $2 package for " + CountryCodes.names[1] + ".",
                ((TextView) a.findViewById(R.id.tv_purchase_confirm)).getText().toString());
    }
}
