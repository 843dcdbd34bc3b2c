/*
 * main runs this class's single @Test method through RobolectricTestRunner itself and turns any
 * failure into exit code 1. The test first writes the platform URL and the login into shared
 * preferences and grants the startup permissions, so they are in place before the service and the
 * activity start. It then pumps the main looper until the splash is gone and a balance has
 * arrived, or for at most 300 rounds. Finally it lays the window out at 480x800, prints every
 * visible text and renders the screen to a PNG.
 */
package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.TabHostShadow;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.Test;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stub.platform.OperatorPlatform;

/**
 * The start command (not a test): starts the operator platform stand-in, then the launcher
 * under Robolectric as user 1001 with the permissions granted, waits for the registration, prints
 * the texts of the first screen and saves it as target/start.png.
 */
@Config(shadows = TabHostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Set before the runner below is built.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A one-element array, so the anonymous listener can set the flag from inside.
        boolean[] failed = {false};
        RunNotifier notifier = new RunNotifier();
        notifier.addListener(new RunListener() {
            @Override
            public void testFailure(Failure failure) {
                failure.getException().printStackTrace();
                failed[0] = true;
            }
        });
        try {
            // Exceptions thrown by the runner itself, which are not reported as test failures,
            // also count as a failure.
            new RobolectricTestRunner(Start.class).run(notifier);
        } catch (Exception e) {
            e.printStackTrace();
            failed[0] = true;
        }
        System.exit(failed[0] ? 1 : 0);
    }

    @Test
    public void start() throws Exception {
        OperatorPlatform platform = OperatorPlatform.start(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("platform_url", "http://127.0.0.1:" + platform.httpPort() + "/").commit();
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("username", "1001").putString("password", "pass1001").commit();
        shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        // startCommand(0, 1) means flags 0 and start id 1.
        Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Runs up to 300 rounds of about 50 ms each, roughly 15 s, while the splash is showing or
        // no balance has arrived. On timeout the screen is still captured, and the run does not
        // fail.
        for (int i = 0; i < 300 && (RootActivity.showSplash || SIPProvider.balance.isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle pass runs any work posted during the last round.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // An exact 480x800 measure and layout give the drawing a fixed size, independent of the
        // shadow display.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The canvas produces real pixels only because native graphics mode is set on the class.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
        platform.stop();
    }

    /**
     * Depth-first walk: prints a TextView's non-empty text, then visits the children. A view that
     * is not VISIBLE hides its whole subtree.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
