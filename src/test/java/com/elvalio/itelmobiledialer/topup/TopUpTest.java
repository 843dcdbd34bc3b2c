/*
 * Drives the top-up screens under Robolectric against a stub operator platform that is started
 * fresh for each test and stopped afterwards. Setup points the platform_url preference at the
 * stub's HTTP port and stores the login in the "MobileDialer" preferences. One test walks through
 * the launcher, history log, form and confirmation, then checks the stored history status; the
 * other uses a wrong password. Background work is awaited with waitFor, which advances the main
 * looper between polls.
 */
package com.elvalio.itelmobiledialer.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.platform.OperatorPlatform;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    OperatorPlatform platform;

    @Before
    public void startPlatform() throws Exception {
        platform = OperatorPlatform.start(0, 0);
        // The URL uses the port the stub reports, so the app talks to this instance only.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("platform_url", "http://127.0.0.1:" + platform.httpPort() + "/").commit();
        // These are the credentials the app reads when logging in; the refused-login test
        // overwrites the password.
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
                .putString("username", "1001").putString("password", "pass1001").commit();
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    /**
     * Polls up to 200 times, each time sleeping 20 ms so background threads can progress, then
     * idling the main looper 20 ms so their posted callbacks run. That allows about 4 s in all,
     * after which the final assert fails if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    static String status(Activity a, String number) {
        // Scans the whole history and keeps the status of the last row with this number, so it
        // returns null when no row matches.
        Cursor c = ContactDirectory.getInstance(a).getTopUpHistory();
        String status = null;
        while (c.moveToNext()) if (c.getString(c.getColumnIndex("number")).equals(number)) status = c.getString(c.getColumnIndex("status"));
        c.close();
        return status;
    }

    @Test
    public void topUpWalksCountryOperatorServiceAndAmountAndIsLoggedWithTheServiceStatus() throws Exception {
        // a launcher entry of its own, beside the dialer's
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo entry = pm.queryIntentActivities(main, 0).stream()
                .filter(r -> r.activityInfo.name.equals(LauncherActivity.class.getName())).findFirst().get();
        assertEquals("Top-up", entry.loadLabel(pm).toString());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        // The intent the launcher starts is used to build the history log screen.
        Intent logIntent = shadowOf(launcher).getNextStartedActivity();
        TopUpLogReportActivity log = Robolectric.buildActivity(TopUpLogReportActivity.class, logIntent).setup().get();
        // The history fills asynchronously; the wait idles the looper until two rows show.
        waitFor(() -> ((android.widget.ListView) log.findViewById(R.id.topup_history)).getAdapter().getCount() == 2);

        log.findViewById(R.id.new_topup).performClick();
        waitFor(() -> shadowOf(log).peekNextStartedActivity() != null);
        MobileTopUpActivity form = Robolectric.buildActivity(MobileTopUpActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
        Spinner services = (Spinner) form.findViewById(R.id.topup_service_type);
        // The service spinner fills once the platform answers, and by then country and operator
        // are already selected.
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 2);
        assertEquals("Bangladesh", ((Spinner) form.findViewById(R.id.topup_country)).getSelectedItem());
        assertEquals("Grameenphone", ((Spinner) form.findViewById(R.id.topup_operator)).getSelectedItem());

        // With the number still empty, continue must not move on, and the latest toast asks for a
        // number.
        form.findViewById(R.id.button_continue).performClick();
        form.findViewById(R.id.button_continue).performClick();
        assertEquals(form.getString(R.string.please_entery_mobile_number), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.mobile_number)).setText("8801711000001");
        ((EditText) form.findViewById(R.id.topup_amount)).setText("100");
        form.findViewById(R.id.button_continue).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        ConfirmTopUpActivity confirm = Robolectric.buildActivity(ConfirmTopUpActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // The entered amount is shown in BDT next to its cost in USD as the stub prices it.
        assertEquals("Topup amount: 100 BDT. Cost: 0.95 USD", ((TextView) confirm.findViewById(R.id.cost)).getText().toString());
        confirm.findViewById(R.id.confirm_button).performClick();
        waitFor(confirm::isFinishing);

        // Right after confirming, the history holds the top-up as pending.
        assertEquals("pending", status(confirm, "8801711000001"));
        assertEquals(0, new BigDecimal("12.50").compareTo(platform.balance("1001"))); // a top-up moves no money
        // A fresh log screen is opened, and the status is then expected to turn to success.
        Robolectric.buildActivity(TopUpLogReportActivity.class).setup();
        waitFor(() -> "success".equals(status(confirm, "8801711000001")));
    }

    @Test
    public void aRefusedLoginShowsNotConnectedAndClosesTheForm() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit().putString("password", "wrong").commit();
        // With the login refused, the form closes by itself.
        MobileTopUpActivity form = Robolectric.buildActivity(MobileTopUpActivity.class).setup().get();
        waitFor(form::isFinishing);
        // Idle once more so that a toast posted around finishing is recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.not_connected_to_server), ShadowToast.getTextOfLatestToast());
    }
}
