/*
 * Robolectric tests that drive profile saving, profile picture upload and download, and the
 * profile error dialogs against a local OperatorPlatform over HTTP. setUp starts the platform and
 * points SIPProvider's static base URL and its instance's picture URL at the platform's HTTP port.
 * It stores user 1001's credentials in the MobileDialer preferences and registers a receiver that
 * collects the profile answers into a list. The work ends off the test thread, and its results
 * arrive through the main looper, so every test polls with waitFor, which sleeps and idles that
 * looper. tearDown stops the platform and blanks both URLs, so later tests cannot reach a stopped
 * port.
 */
package com.elvalio.itelmobiledialer.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import stub.platform.OperatorPlatform;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private OperatorPlatform platform;
    private String url;
    /**
     * Filled on the main looper by the receiver from setUp. The download test clears it so that
     * index 0 is the download's own answer.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The platform has to be running before the URLs are built, because they read its HTTP
        // port.
        platform = OperatorPlatform.start(0, 0);
        SIPProvider.baseUrl = "http://127.0.0.1:" + platform.httpPort();
        url = SIPProvider.baseUrl + "/profilePictureHandler.do";
        // baseUrl is a static field, while the picture URL lives on the SIPProvider singleton, so
        // both have to be set.
        SIPProvider.getInstance().profilePictureBaseUrl = url;
        // Stores the credentials before any activity is built, so the first fetch runs as 1001.
        login("1001", "pass1001");
        Application app = RuntimeEnvironment.getApplication();
        // A single receiver instance is registered for both actions below, so an answer on either
        // action lands in the same list.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the profile jobs' own answers: a service left by another test may still broadcast.
                if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_info_status")
                        || intent.hasExtra("image_updated")) {
                    broadcasts.add(intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
    }

    @After
    public void tearDown() {
        platform.stop();
        // Leaves no URL pointing at the stopped platform for whatever runs next in the same
        // process.
        SIPProvider.baseUrl = "";
        SIPProvider.getInstance().profilePictureBaseUrl = "";
    }

    /**
     * Uses commit rather than apply, so the credentials are on disk before the next activity reads
     * them.
     */
    private static void login(String user, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
                .putString("username", user).putString("password", password).commit();
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 seconds in all, and idles the main looper
     * each round so posted results can run. On timeout it returns quietly, and the caller's next
     * assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() runs create, start and resume. A nationality spinner with an adapter is taken as the
     * sign that the screen is ready for input.
     */
    private static ProfileActivity open() throws InterruptedException {
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> activity.nationalitySpinner.getAdapter() != null);
        return activity;
    }

    @Test
    public void profileIsSavedOnTheServerAndShownOnReopening() throws Exception {
        final ProfileActivity activity = open();
        // The empty profile's info clears the name.
        activity.fullNameInput.setText("?");
        waitFor(() -> activity.fullNameInput.getText().length() == 0);
        // A non-ASCII letter checks that the name survives the save to the server and the read
        // back on reopening.
        activity.fullNameInput.setText("Zoë Lee");
        activity.dateOfBirthInput.setText("02 March 1990");
        activity.emailInput.setText("ann@example.org");
        activity.stateInput.setText("Dhaka");
        activity.nationalitySpinner.setSelection(activity.nationalities.indexOf("Bangladesh"));
        // Calls the click handler directly with the save button as its view.
        activity.onSaveClicked(activity.findViewById(R.id.profile_save));
        // The first collected broadcast is the save's status answer.
        waitFor(() -> !broadcasts.isEmpty());
        assertEquals(activity.getString(R.string.profile_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("info_update_success",
                broadcasts.get(0).getStringExtra("com.elvalio.itelmobiledialer.message.update_info_status"));
        // Besides the server copy, the name is also stored locally under "fullname".
        assertEquals("Zoë Lee", activity.getSharedPreferences("MobileDialer", 0).getString("fullname", null));

        // A second, separate activity instance, whose fields can only come from the server fetch.
        final ProfileActivity reopened = open();
        // Its fields fill only after that fetch ends, so the test waits for a non-empty name.
        waitFor(() -> reopened.fullNameInput.getText().length() > 0);
        assertEquals("Zoë Lee", reopened.fullNameInput.getText().toString());
        assertEquals("02 March 1990", reopened.dateOfBirthInput.getText().toString());
        assertEquals("ann@example.org", reopened.emailInput.getText().toString());
        assertEquals("Dhaka", reopened.stateInput.getText().toString());
        assertEquals("Bangladesh", reopened.nationalitySpinner.getSelectedItem());
    }

    @Test
    public void ownPictureIsUploadedOnceAndAFriendDownloadsIt() throws Exception {
        // A plain Activity is enough here; it only serves as the helper's context and toast host.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        // Writes a real 300 x 200 JPEG at quality 90, so the upload has a decodable picture.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(source));
        new ProfileHelper(activity).uploadProfilePicture(url, new ImageView(activity), "1001", "pass1001",
                source.getAbsolutePath());
        waitFor(() -> !broadcasts.isEmpty());
        assertEquals(activity.getString(R.string.uploading_sccuessful), ShadowToast.getTextOfLatestToast());
        // The stored "mypichash" appears only after a successful upload, and it is used in the
        // nonce check below.
        String hash = activity.getSharedPreferences("MobileDialer", 0).getString("mypichash", null);
        assertNotNull(hash);
        // The server has it now: a second upload of the same picture needs no file.
        assertEquals(111, ProfileHelper.fetchNonce(url, "1003", hash).statusCode);

        // Drops the upload's answer, so the wait below sees only the download's answer.
        broadcasts.clear();
        final File friendPicture = ProfileHelper.getProfilePictureFile(activity, "1001");
        // Downloads as 1002, asking for 1001's picture into the file the helper names for 1001.
        new ProfileHelper(activity).downloadProfilePicture(friendPicture, url, "1002", "pass1002", "1001");
        waitFor(() -> !broadcasts.isEmpty());
        // The answer names whose picture changed.
        assertEquals("1001", broadcasts.get(0).getStringExtra("image_updated"));
        // The file returned for a null number must hold exactly the bytes that 1002 received.
        assertArrayEquals(ProfileHelper.readFileBytes(ProfileHelper.getProfilePictureFile(activity, null).getPath()),
                ProfileHelper.readFileBytes(friendPicture.getPath()));
    }

    /**
     * Waits until the latest alert dialog shows the given resource's text, then returns the
     * message actually shown. On timeout the caller's assertEquals therefore prints the wrong
     * message instead of only failing.
     */
    private static String errorShown(int message) throws InterruptedException {
        final String expected = RuntimeEnvironment.getApplication().getString(message);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aPickedFileThatIsNoPictureIsNotUploaded() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // it decodes to null, as on a device
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        // The file has a .jpg name but its bytes are plain text, so decoding fails.
        Files.write(source.toPath(), "no picture".getBytes());
        new ProfileHelper(activity).uploadProfilePicture(url, new ImageView(activity), "1001", "pass1001",
                source.getAbsolutePath());
        assertEquals(activity.getString(R.string.error_profile_operation_failed),
                errorShown(R.string.error_profile_operation_failed));
        // A failed upload leaves the picked file in place.
        assertTrue(source.exists());
    }

    @Test
    public void aProfileFetchCutOffAfterTheNonceIsAFailure() throws Exception {
        // A one-element array, so that the handler lambda can count the requests.
        final int[] requests = {0};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the first request gets a status 200 with a full 10-byte body. Every later request
        // is closed without any response, which cuts the fetch off after its first exchange.
        server.createContext("/", ex -> {
            if (requests[0]++ == 0) {
                ex.sendResponseHeaders(200, 10);
                ex.getResponseBody().write("x=110,y=ab".getBytes());
            }
            ex.close();
        });
        server.start();
        final List<ProfileInfo> fetched = new ArrayList<>();
        // fetched::add is the success callback, so an empty list proves that no profile was
        // delivered.
        new ProfileUpdateTask(new ProfileHelper(Robolectric.buildActivity(Activity.class).setup().get()), fetched::add)
                .execute("http://127.0.0.1:" + server.getAddress().getPort() + "/", "1001", "pass1001");
        try {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_profile_operation_failed),
                    errorShown(R.string.error_profile_operation_failed));
        } finally {
            // Stopping the server in finally frees its port even when the assertion fails.
            server.stop(0);
        }
        assertEquals(0, fetched.size());
    }

    @Test
    public void serverErrorsShowTheCodesMessages() throws Exception {
        // The wrong password for 1001 makes the opening fetch show the invalid-password message.
        login("1001", "wrong");
        open();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_profile_invalid_password),
                errorShown(R.string.error_profile_invalid_password));

        login("4444", "pass4444");
        // As user 4444 the opening fetch shows the generic failure, and the save below shows the
        // invalid-user message.
        ProfileActivity activity = open();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_profile_operation_failed),
                errorShown(R.string.error_profile_operation_failed));
        // Passing null shows that the save handler does not use its view argument.
        activity.onSaveClicked(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_profile_invalid_user),
                errorShown(R.string.error_profile_invalid_user));
    }
}
