/*
 * Runs DialerService against a local OperatorPlatform, using HTTP for provisioning, files and
 * pictures and SIP over UDP. setUp replaces LocalBroadcastManager's singleton, installs the
 * PhoneBook provider and starts the platform. It stores the platform URL and 1001's credentials,
 * grants the startup permissions and starts the service, then waits for SIP registration and a
 * balance. Tests send commands as broadcasts on the GUI action, read answers from a list filled on
 * the dialpad action, and use Peer as user 1002 on the SIP side. tearDown destroys the service
 * before it resets SIPProvider and stops the platform.
 */
package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
import com.elvalio.itelmobiledialer.phonebook.FakeContactsProvider;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.platform.OperatorPlatform;

/** The service's commands against the platform, as user 1001; user 1002 is a bare SIP phone. */
@RunWith(RobolectricTestRunner.class)
public class DialerServiceTest {
    /**
     * A new platform for each test; its ports are read back through httpPort and sipPort.
     */
    OperatorPlatform platform;
    ServiceController<DialerService> service;
    Application app;
    /**
     * Every broadcast the service sends on the dialpad action, in arrival order.
     */
    final List<Intent> answers = new ArrayList<>();
    /**
     * Kept so the sync test can inspect what was inserted.
     */
    PhoneBook phoneBook;

    @Before
    public void setUp() throws Exception {
        // a fresh LocalBroadcastManager: receivers that other tests left behind must not answer here
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // the phone book: user 1002 and a number that is no user's
        phoneBook = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Contact id 7 is the value the friends test later reads from column 0.
        phoneBook.add(7, "Bea Friend", false, "1002");
        platform = OperatorPlatform.start(0, 0);
        app = RuntimeEnvironment.getApplication();
        // The platform URL goes into the default preferences and ends with "/". The credentials go
        // into the MobileDialer file.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("platform_url", "http://127.0.0.1:" + platform.httpPort() + "/").commit();
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("username", "1001").putString("password", "pass1001").commit();
        // Grants every permission PermissionUtil lists for startup before the service is created.
        shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        // Creates the service and delivers one start command with flags 0 and start id 1.
        service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
        // Both conditions are SIPProvider statics, set once the service has registered and
        // received a balance.
        waitFor(() -> SIPProvider.registered && !SIPProvider.balance.isEmpty());
    }

    @After
    public void tearDown() {
        service.destroy();
        // Clears the SIPProvider singleton's state, so the next test's service starts from
        // scratch.
        SIPProvider.getInstance().reset();
        platform.stop();
    }

    /** The phonebook tests' provider, answering ContactsLoadTask's query for all columns; keeps what is inserted. */
    public static class PhoneBook extends FakeContactsProvider {
        /**
         * One entry per insert, in the form "mimetype data1 data2", matched whole by the sync
         * test.
         */
        final List<String> inserted = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values.getAsString("mimetype") + " " + values.getAsString("data1") + " " + values.getAsString("data2"));
            // The id is the running count, so each insert gets its own URI.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A query for all columns arrives with a null projection. It is answered with data1
            // plus a display_name taken from contacts by contact_id.
            return super.query(uri, projection != null ? projection : new String[]{"data1",
                    "(SELECT display_name FROM contacts WHERE _id = contact_id) AS display_name"}, selection, args, sortOrder);
        }
    }

    /**
     * Idles first and then sleeps 50 ms, for at most 200 rounds or about 10 seconds. Unlike
     * ProfileTest's version it asserts the condition at the end, so a timeout fails right here.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Turns an interrupt into an assertion failure, so lambda callers need no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    void command(String key, Object value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // A String[] is sent as an array extra and anything else is cast to String. Another value
        // type would throw ClassCastException, while null goes in as a null String extra.
        if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // Runs the service's receiver at once, so a command has been handled when this returns.
        ShadowLooper.idleMainLooper();
    }

    boolean answered(String key, String value) {
        // Scans a copy, so an answer added during the scan cannot break the loop. value.equals
        // also copes with intents that lack the key.
        for (Intent i : new ArrayList<>(answers)) {
            if (value.equals(i.getStringExtra(key))) return true;
        }
        return false;
    }

    @Test
    public void ratesAndPaidCallsAreChargedAndFreeCallsToOfflineUsersFail() {
        // One rate lookup should give a rate and the other "undefined"; both answers use the
        // "rate_duration" key.
        command("get_rate_duration", "+44 20 7946");
        command("get_rate_duration", "999");
        waitFor(() -> answered("rate_duration", "0.05") && answered("rate_duration", "undefined"));

        command("startpaidcall", "442079460000");
        waitFor(() -> SIPProvider.callState == CallState._200_OK);
        // Ends the call through the running service's own provider, which triggers the charge.
        DialerService.instance.sipProvider.endCall();
        waitFor(() -> answered("com.elvalio.itelmobiledialer.message.update_balance", "Balance: 12.45 USD"));
        // The charge must show both in the broadcast text and in the platform's ledger.
        assertEquals(new BigDecimal("12.45"), platform.balance("1001"));

        command("startcall", "1003");
        // The call to 1003 must fall back to IDLE while 1003 is still recorded as the last dialed
        // number.
        waitFor(() -> SIPProvider.callState == CallState.IDLE && "1003".equals(ContactDirectory.getInstance(app).getLastDialedNumber()));
    }

    @Test
    public void messagesGroupsAndPresenceGoThroughTheSwitch() throws Exception {
        ContactDirectory directory = ContactDirectory.getInstance(app);
        Peer peer = new Peer(platform, "1002", "pass1002");
        // 1002 messages 1001 through the switch, which must raise 1002's unread count to 1.
        peer.send("MESSAGE", "1001", "Content-Type: text/plain\r\n", "hello");
        waitFor(() -> directory.getUnreadCount("1002") == 1);

        command("outgoingmessage", new String[]{"1002", "hi there"});
        // Blocks until 1002's socket sees the text, which proves that the switch relayed it.
        peer.await("hi there");
        waitFor(() -> {
            Cursor c = directory.getMessages("1002");
            c.moveToLast();
            // The newest row with 1002 must be this message, with delivery status 200.
            boolean sent = c.getString(c.getColumnIndex("messagecontent")).equals("hi there")
                    && c.getInt(c.getColumnIndex("deliverystatus")) == 200;
            c.close();
            return sent;
        });

        command("creategroup", new String[]{"1002", "friends"});
        // The switch sends 1002 a body naming group g1, "friends" and the members 1001 and 1002.
        peer.await("group\ng1\nfriends\n1001;1002");
        waitFor(() -> "friends".equals(directory.getGroupName("g1")) && directory.getGroupMembers("g1").length == 2);

        peer.send("PUBLISH", "1002", "Event: presence\r\n", "3;at lunch");
        // The number before ";" in the PUBLISH body becomes 1002's presence value, here 3.
        waitFor(() -> directory.getPresence("1002") == 3);

        // a received file is saved and stored as "[file]:<path>", the form the thread draws as a file
        peer.send("MESSAGE", "1001", "Content-Type: application/octet-stream\r\n"
                + "Content-Disposition: attachment; filename=\"a.txt\"\r\n", "aGk=");
        // A one-element array, so the lambda can hand out the content it reads.
        String[] file = new String[1];
        waitFor(() -> {
            Cursor c = directory.getMessages("1002");
            c.moveToLast();
            file[0] = c.getString(c.getColumnIndex("messagecontent"));
            c.close();
            return file[0].startsWith("[file]:");
        });
        // substring(7) strips the 7 characters of "[file]:" to get the saved path.
        assertEquals("hi", new String(java.nio.file.Files.readAllBytes(new java.io.File(file[0].substring(7)).toPath())));
    }

    /** The last message with 1002: its content once it is a received file or has a final status, else null. */
    String lastFileWith1002(int type) {
        Cursor c = ContactDirectory.getInstance(app).getMessages("1002");
        c.moveToLast();
        // Returns the content and the status joined by a space, for example "[file]:/path 200".
        String done = c.getInt(c.getColumnIndex("messagetype")) == type && c.getInt(c.getColumnIndex("deliverystatus")) != -1
                ? c.getString(c.getColumnIndex("messagecontent")) + " " + c.getInt(c.getColumnIndex("deliverystatus")) : null;
        c.close();
        return done;
    }

    @Test
    public void filesOfRealSizeGoByThePlatformsWebSideByteForByteAndAFailedOneShowsFailed() throws Exception {
        Peer peer = new Peer(platform, "1002", "pass1002");
        String web = "http://127.0.0.1:" + platform.httpPort() + "/";
        // 1002's Basic credentials, used for both the download and the upload on the web side.
        String auth = "Basic " + java.util.Base64.getEncoder().encodeToString("1002:pass1002".getBytes(StandardCharsets.UTF_8));
        // Two million bytes from a seed of 1, so every run sends the same data.
        byte[] picture = new byte[2_000_000];
        new java.util.Random(1).nextBytes(picture);
        File sent = new File(app.getFilesDir(), "photo.jpg");
        java.nio.file.Files.write(sent.toPath(), picture);
        command("outgoingfile", new String[]{"1002", sent.getAbsolutePath()});
        // The switch passes the file on as a message naming photo.jpg that carries the upload's
        // URL.
        String message = peer.await("filename=\"photo.jpg\"");
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(web
                + message.replaceAll("(?s).*URL=\"([^\"]*)\".*", "$1")).openConnection();
        get.setRequestProperty("Authorization", auth);
        // The bytes downloaded as 1002 must equal the bytes that were sent.
        org.junit.Assert.assertArrayEquals(picture, get.getInputStream().readAllBytes());
        waitFor(() -> lastFileWith1002(0) != null);
        // The sent row keeps the local path and ends with status 200.
        assertEquals("[file]:" + sent.getAbsolutePath() + " 200", lastFileWith1002(0));

        // a voice clip that 1002 put on the platform arrives under its name
        byte[] clip = java.util.Arrays.copyOf(picture, 300_000);
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(web + "files").openConnection();
        post.setRequestProperty("Authorization", auth);
        post.setDoOutput(true);
        post.getOutputStream().write(clip);
        // The platform answers the POST with the stored file's URL as plain text.
        String url = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The file arrives as an external-body reference with an empty body, so 1001 must fetch it
        // from the URL.
        peer.send("MESSAGE", "1001", "Content-Type: message/external-body; access-type=\"URL\"; URL=\"" + url + "\"\r\n"
                + "Content-Disposition: attachment; filename=\"clip.m4a\"\r\n", "");
        waitFor(() -> lastFileWith1002(1) != null);
        // Strips the "[file]:" prefix and the " 200" status to leave the saved path.
        String received = lastFileWith1002(1).replaceAll("^\\[file]:(.*) 200$", "$1");
        // The saved name ends in "_clip.m4a", which means a prefix is put before the sender's file
        // name.
        assertTrue(received.endsWith("_clip.m4a"));
        org.junit.Assert.assertArrayEquals(clip, java.nio.file.Files.readAllBytes(new File(received).toPath()));

        // With the web side stopped, the same upload must end with status 404 on its row.
        platform.http().stop(0);
        command("outgoingfile", new String[]{"1002", sent.getAbsolutePath()});
        waitFor(() -> lastFileWith1002(0) != null);
        assertEquals("[file]:" + sent.getAbsolutePath() + " 404", lastFileWith1002(0));
    }

    @Test
    public void contactsThatAreUsersBecomeFriendsAndTheirPicturesAreDownloaded() throws Exception {
        ContactDirectory directory = ContactDirectory.getInstance(app);
        // The service has to match the phone book's number 1002 with a platform user before any
        // check is made.
        waitFor(() -> directory.isFriend("1002"));
        Cursor friends = directory.queryFriends();
        assertTrue(friends.moveToFirst());
        // Column 0 holds the contact id and column 2 the display name, and there is exactly one
        // row.
        assertEquals(7, friends.getLong(0));
        assertEquals("Bea Friend", friends.getString(2));
        assertEquals(1, friends.getCount());
        friends.close();

        // 1002 sets a picture; at the next registration it reaches 1001's friends list
        File source = new File(app.getFilesDir(), "picked.jpg");
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(source));
        // Uploads as 1002 through the picture URL that the running service's provider holds.
        new ProfileHelper(app).uploadProfilePicture(SIPProvider.getInstance().profilePictureBaseUrl,
                new ImageView(app), "1002", "pass1002", source.getPath());
        // The hash lands in the shared MobileDialer preferences even though the upload was made as
        // 1002.
        waitFor(() -> app.getSharedPreferences("MobileDialer", 0).getString("mypichash", null) != null);
        // Registering again makes the platform send the friends' current picture hashes.
        command("restart_sip_provider", "");
        waitFor(() -> {
            Cursor c = directory.queryFriends();
            c.moveToFirst();
            // Column 5 of the friends cursor holds the picture hash, which must match the uploaded
            // one.
            String hash = c.getString(5);
            c.close();
            return app.getSharedPreferences("MobileDialer", 0).getString("mypichash", "").equals(hash);
        });
    }

    @Test
    public void theAccountsSyncGivesEachFriendACallAndAMessageRow() {
        // The sync needs both the friend and exactly one account of the app's type.
        waitFor(() -> ContactDirectory.getInstance(app).isFriend("1002")
                && AccountManager.get(app).getAccountsByType("com.elvalio.itelmobiledialer.account").length == 1);
        // Runs the sync in the test thread on the found account, writing through a client for the
        // PhoneBook provider.
        new ContactsSyncAdapter(app, null).onPerformSync(AccountManager.get(app).getAccountsByType(
                "com.elvalio.itelmobiledialer.account")[0], new Bundle(), ContactsContract.AUTHORITY,
                app.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY), new SyncResult());
        // Each friend gets a free-call row and a free-message row, keyed by the friend's number.
        assertTrue(phoneBook.inserted.contains("vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_call 1002 Free call"));
        assertTrue(phoneBook.inserted.contains("vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_im 1002 Free message"));
    }

    @Test
    public void theProvisioningIsCachedForItsOperatorCode() {
        // With the HTTP side down, no provisioning can be fetched from now on.
        platform.http().stop(0);
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("op_code", "2000").commit();
        command("restart_sip_provider", "");
        // No provisioning is available for op_code 2000, so registration drops.
        waitFor(() -> !SIPProvider.registered);
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("op_code", "1000").commit();
        command("restart_sip_provider", "");
        // op_code 1000 registers again, so the data used must be what was fetched before the HTTP
        // side stopped.
        waitFor(() -> SIPProvider.registered);
    }

    @Test
    public void aFailedPushRegistrationKeepsTheStoredId() throws Exception {
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("gcm_registration_id", "id-1").commit();
        // The helper uses the Application as its context.
        GcmRegisterTask task = new GcmRegisterTask(new GcmRegistrationHelper(app));
        task.execute();
        // get() blocks until the background work ends, and the idle then runs its main-thread
        // completion.
        task.get();
        ShadowLooper.idleMainLooper();
        // The failed registration must leave the earlier id in place.
        assertEquals("id-1", app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("gcm_registration_id", ""));
    }

    /** A bare SIP phone for the other side: registers with digest and sends requests. */
    static final class Peer {
        /**
         * Port 0 lets the system pick a free local port, which goes into every Via header.
         */
        final DatagramSocket socket = new DatagramSocket(0);
        /**
         * The platform's SIP address, where every request is sent.
         */
        final InetSocketAddress sw;
        final String user;
        /**
         * Incremented on each send and used in both the Call-ID and the CSeq, so each request has
         * its own values.
         */
        int seq = 1;

        Peer(OperatorPlatform platform, String user, String password) throws Exception {
            this.user = user;
            sw = new InetSocketAddress("127.0.0.1", platform.sipPort());
            // A receive that waits more than 5000 ms throws instead of blocking the test forever.
            socket.setSoTimeout(5000);
            // Awaiting "401" sends the first REGISTER, and the nonce is then cut from the
            // challenge.
            String nonce = await("401").replaceAll("(?s).*nonce=\"([^\"]*)\".*", "$1");
            String response = md5(md5(user + ":platform:" + password) + ":" + nonce + ":"
                    + md5("REGISTER:sip:127.0.0.1"));
            send("REGISTER", user, "Authorization: Digest username=\"" + user + "\", realm=\"platform\", nonce=\"" + nonce
                    + "\", uri=\"sip:127.0.0.1\", response=\"" + response + "\"\r\n", "");
            await("200 OK");
        }

        static String md5(String s) throws Exception {
            // The %032x format pads to 32 hex digits, because BigInteger drops leading zero
            // digits.
            return String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        }

        void send(String method, String to, String headers, String body) throws Exception {
            // Content-Length counts String characters, which equals the byte count only for ASCII
            // bodies like the ones sent here.
            String msg = method + " sip:" + to + "@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + socket.getLocalPort()
                    + "\r\nFrom: <sip:" + user + "@127.0.0.1>;tag=p\r\nTo: <sip:" + to + "@127.0.0.1>\r\nCall-ID: " + user + seq
                    + "\r\nCSeq: " + seq++ + " " + method + "\r\n" + headers + "Content-Length: " + body.length() + "\r\n\r\n" + body;
            byte[] b = msg.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(b, b.length, sw));
        }

        /** Reads until a message contains the text; the first REGISTER is sent by the caller of 401. */
        String await(String text) throws Exception {
            // Only the 401 wait sends a request itself; any other wait only reads.
            if (text.equals("401")) {
                send("REGISTER", user, "", "");
            }
            // 65535 bytes holds any single UDP datagram.
            byte[] buf = new byte[65535];
            // Messages without the text are dropped. Only the socket timeout ends a wait that
            // never matches.
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (msg.contains(text)) return msg;
            }
        }
    }
}
