package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.permissions.PermissionUtil;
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
    OperatorPlatform platform;
    ServiceController<DialerService> service;
    Application app;
    final List<Intent> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // a fresh LocalBroadcastManager: receivers that other tests left behind must not answer here
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        platform = OperatorPlatform.start(0, 0);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("platform_url", "http://127.0.0.1:" + platform.httpPort() + "/").commit();
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("username", "1001").putString("password", "pass1001").commit();
        shadowOf(app).grantPermissions(PermissionUtil.getStartupPermissions(app));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
        waitFor(() -> SIPProvider.registered && !SIPProvider.balance.isEmpty());
    }

    @After
    public void tearDown() {
        service.destroy();
        SIPProvider.getInstance().reset();
        platform.stop();
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    void command(String key, Object value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    boolean answered(String key, String value) {
        for (Intent i : new ArrayList<>(answers)) {
            if (value.equals(i.getStringExtra(key))) return true;
        }
        return false;
    }

    @Test
    public void ratesAndPaidCallsAreChargedAndFreeCallsToOfflineUsersFail() {
        command("get_rate_duration", "+44 20 7946");
        command("get_rate_duration", "999");
        waitFor(() -> answered("rate_duration", "0.05") && answered("rate_duration", "undefined"));

        command("startpaidcall", "442079460000");
        waitFor(() -> SIPProvider.callState == CallState._200_OK);
        DialerService.instance.sipProvider.endCall();
        waitFor(() -> answered("com.elvalio.itelmobiledialer.message.update_balance", "Balance: 12.45 USD"));
        assertEquals(new BigDecimal("12.45"), platform.balance("1001"));

        command("startcall", "1003");
        waitFor(() -> SIPProvider.callState == CallState.IDLE && "1003".equals(ContactDirectory.getInstance(app).getLastDialedNumber()));
    }

    @Test
    public void messagesGroupsAndPresenceGoThroughTheSwitch() throws Exception {
        ContactDirectory directory = ContactDirectory.getInstance(app);
        Peer peer = new Peer(platform, "1002", "pass1002");
        peer.send("MESSAGE", "1001", "Content-Type: text/plain\r\n", "hello");
        waitFor(() -> directory.getUnreadCount("1002") == 1);

        command("outgoingmessage", new String[]{"1002", "hi there"});
        peer.await("hi there");
        waitFor(() -> {
            Cursor c = directory.getMessages("1002");
            c.moveToLast();
            boolean sent = c.getString(c.getColumnIndex("messagecontent")).equals("hi there")
                    && c.getInt(c.getColumnIndex("deliverystatus")) == 200;
            c.close();
            return sent;
        });

        command("creategroup", new String[]{"1002", "friends"});
        peer.await("group\ng1\nfriends\n1001;1002");
        waitFor(() -> "friends".equals(directory.getGroupName("g1")) && directory.getGroupMembers("g1").length == 2);

        peer.send("PUBLISH", "1002", "Event: presence\r\n", "3;at lunch");
        waitFor(() -> directory.getPresence("1002") == 3);
    }

    @Test
    public void theProvisioningIsCachedForItsOperatorCode() {
        platform.http().stop(0);
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("op_code", "2000").commit();
        command("restart_sip_provider", "");
        waitFor(() -> !SIPProvider.registered);
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("op_code", "1000").commit();
        command("restart_sip_provider", "");
        waitFor(() -> SIPProvider.registered);
    }

    /** A bare SIP phone for the other side: registers with digest and sends requests. */
    static final class Peer {
        final DatagramSocket socket = new DatagramSocket(0);
        final InetSocketAddress sw;
        final String user;
        int seq = 1;

        Peer(OperatorPlatform platform, String user, String password) throws Exception {
            this.user = user;
            sw = new InetSocketAddress("127.0.0.1", platform.sipPort());
            socket.setSoTimeout(5000);
            String nonce = await("401").replaceAll("(?s).*nonce=\"([^\"]*)\".*", "$1");
            String response = md5(md5(user + ":platform:" + password) + ":" + nonce + ":"
                    + md5("REGISTER:sip:127.0.0.1"));
            send("REGISTER", user, "Authorization: Digest username=\"" + user + "\", realm=\"platform\", nonce=\"" + nonce
                    + "\", uri=\"sip:127.0.0.1\", response=\"" + response + "\"\r\n", "");
            await("200 OK");
        }

        static String md5(String s) throws Exception {
            return String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        }

        void send(String method, String to, String headers, String body) throws Exception {
            String msg = method + " sip:" + to + "@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + socket.getLocalPort()
                    + "\r\nFrom: <sip:" + user + "@127.0.0.1>;tag=p\r\nTo: <sip:" + to + "@127.0.0.1>\r\nCall-ID: " + user + seq
                    + "\r\nCSeq: " + seq++ + " " + method + "\r\n" + headers + "Content-Length: " + body.length() + "\r\n\r\n" + body;
            byte[] b = msg.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(b, b.length, sw));
        }

        /** Reads until a message contains the text; the first REGISTER is sent by the caller of 401. */
        String await(String text) throws Exception {
            if (text.equals("401")) {
                send("REGISTER", user, "", "");
            }
            byte[] buf = new byte[65535];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (msg.contains(text)) return msg;
            }
        }
    }
}
