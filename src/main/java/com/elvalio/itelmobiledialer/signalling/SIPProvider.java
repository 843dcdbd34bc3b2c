/*
 * Talks to the operator's platform over two channels: HTTP to the web side for provisioning,
 * balance, rates, friends and files, and SIP over a UDP socket to the switch. initialize reads the
 * credentials, loads the provisioning (cached in STUN_INFO.txt per operator code), opens the
 * socket with a daemon receiver thread and sends REGISTER. The receiver parses each datagram and
 * passes answers to response and requests to incoming. A successful registration schedules the
 * renewal, the balance and the presence on a single worker thread and starts the friend load on a
 * thread of its own. Static flags carry registration, balance and call state to the app, and each
 * change is reported through DialerService callbacks.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.profile.ProfileHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Client of the operator's platform: loads the provisioning for the operator code (cached in
 * STUN_INFO.txt), registers with the switch (SIP over UDP, RFC 3261, digest authentication), places
 * and ends calls (signalling only, no media), sends and receives instant messages, presence and
 * group commands, and asks the platform's web side for the balance and call rates.
 */
public class SIPProvider {
    /**
     * registered and registrationStatus are only set together, in setRegistered.
     */
    public static volatile boolean registered = false;
    public static volatile boolean registrationStatus = false;
    /**
     * Stays empty until a balance answer arrives; DialerService tests its length to know whether
     * one has.
     */
    public static volatile String balance = "";
    public static volatile String currency = "";
    public static volatile String baseUrl = "";
    public static boolean signupBySms = false;
    public static boolean imsEnabled = false;
    public static boolean freeCallEnabled = false;
    public static volatile CallState callState = CallState.IDLE;
    /**
     * One provisioning object returned by all three getters; it is replaced on each provisioning
     * load and on reset.
     */
    private static StunInfo stunInfo = new StunInfo();
    /**
     * The latest provider built, returned by getInstance.
     */
    private static SIPProvider instance;

    public List<String> signupNumbers = new ArrayList<>();
    public String profilePictureBaseUrl = "";
    public volatile boolean gsmCallActive = false;

    private final DialerService service;
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private final SecureRandom random = new SecureRandom();
    /**
     * The Call-ID of each MESSAGE whose delivery is tracked, mapped to the stored message id; the
     * entry leaves when the final answer arrives.
     */
    private final Map<String, Long> pendingMessages = new HashMap<>();
    private DatagramSocket socket;
    private InetSocketAddress switchAddress;
    private String host, user, password, platformUrl;
    private String registerCallId, tag;
    /**
     * cseq grows with each REGISTER; registerExpires keeps the last lifetime asked for, so the 401
     * retry repeats it and a 200 to expires 0 is not taken as registered.
     */
    private int cseq = 1, registerExpires;
    /**
     * authorizationSent stops a second 401 from being answered again; firstAnswer lets finishStart
     * report once per initialize.
     */
    private boolean authorizationSent, firstAnswer;
    // the current call: its Call-ID, the far end, and the From/To headers as this side sends them
    private String callId, callNumber, callFrom, callTo, callUri;
    private boolean callIncoming;
    private long callStart;

    public SIPProvider(DialerService service) {
        this.service = service;
        instance = this;
        if (service != null) {
            platformUrl = PreferenceManager.getDefaultSharedPreferences(service)
                    .getString("platform_url", service.getString(R.string.platform_url));
            // Trailing slashes are trimmed from baseUrl only, e.g. a value ending in "//" loses
            // both; platformUrl keeps them.
            baseUrl = platformUrl.replaceAll("/+$", "");
        }
    }

    public static synchronized SIPProvider getInstance() {
        // Without a running service an instance with a null service is built; reset skips its
        // stop, and the methods that use the service cannot run on it.
        if (instance == null) {
            instance = new SIPProvider(null);
        }
        return instance;
    }

    public static StunInfo getStunInfo() {
        return stunInfo;
    }

    public static StunInfo getConfig() {
        return stunInfo;
    }

    public static StunInfo getFeatures() {
        return stunInfo;
    }

    /**
     * Loads the provisioning and registers. Runs on the service's worker thread.
     */
    public synchronized void initialize() {
        // The credentials are read again at each start, so a changed password takes effect on the
        // next initialize.
        SharedPreferences prefs = service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        user = prefs.getString("username", "");
        password = prefs.getString("password", "");
        // Reset at each start, so this start's first outcome reaches the splash.
        firstAnswer = true;
        try {
            // No provisioning, missing credentials or VOIP turned off all end the start
            // unregistered, and the splash still gets its answer.
            if (!loadProvisioning(prefs.getString("op_code", service.getString(R.string.opcode)))) {
                finishStart();
                return;
            }
            if (user.length() == 0 || password.length() == 0 || !stunInfo.VOIP) {
                finishStart();
                return;
            }
            // The socket and its receiver survive only while open; stop closes and clears it, so
            // each start after a stop opens a new one.
            if (socket == null || socket.isClosed()) {
                String[] hp = stunInfo.switchAddress.split(":");
                // The provisioned switch address has the form host:port; the host string used in
                // the URIs keeps the port.
                switchAddress = new InetSocketAddress(InetAddress.getByName(hp[0]), Integer.parseInt(hp[1]));
                host = stunInfo.switchAddress;
                // Port 0 lets the system pick a free local port, which local() puts in Via and
                // Contact.
                socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
                // A daemon thread never keeps the process alive; it ends once its socket is
                // closed.
                Thread receiver = new Thread(this::receive, "sip-receiver");
                receiver.setDaemon(true);
                receiver.start();
            }
            // A new Call-ID and tag at each start tie its REGISTERs together and keep them apart
            // from earlier starts.
            registerCallId = newId();
            tag = newId();
            // Asks for a one-hour registration; the switch's first 401 is answered with one
            // authenticated retry in response.
            register(3600, null);
            // a switch that does not answer leaves the start unregistered after 5 s
            worker.schedule(this::finishStart, 5, TimeUnit.SECONDS);
        } catch (IOException e) {
            Log.e("SIPProvider", "start failed", e);
            finishStart();
        }
    }

    /** 100 stops, 101 registers again with a temporary PIN as password, 102 restarts. */
    public void processEvent(int event, String data) {
        switch (event) {
            case 100:
                stop();
                break;
            case 101:
                if (data != null && data.length() > 0) {
                    // The temporary PIN replaces the stored password before initialize reads it
                    // again.
                    service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                            .putString("password", data).commit();
                }
                stop();
                initialize();
                break;
            case 102:
                stop();
                initialize();
                break;
        }
    }

    /** Forgets the session and the provisioning (after an operator code change). */
    public void reset() {
        // The instance from getInstance has no service, so there is no session to stop.
        if (service != null) {
            stop();
        }
        stunInfo = new StunInfo();
        balance = "";
        currency = "";
        signupNumbers = new ArrayList<>();
    }

    private synchronized void stop() {
        // A running call is ended first, so its BYE or CANCEL still goes out over the open socket.
        endCall();
        if (socket != null && registered) {
            // the switch forgets this contact once the (authenticated) unregistration is answered
            register(0, null);
            try {
                // Waits up to 2 s for the final answer to the unregistration; response's notifyAll
                // wakes it earlier, and wait releases this lock so the receiver can take it.
                wait(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The registration is reported lost whether or not the switch answered.
        setRegistered(false);
        if (socket != null) {
            socket.close();
            // Closing makes the blocked receive throw, and the receiver loop then ends because its
            // socket is closed.
            socket = null;
        }
    }

    private boolean loadProvisioning(String opCode) throws IOException {
        Properties p = new Properties();
        // A missing or unreadable cache leaves p empty, which matches no operator code and forces
        // a download.
        try (InputStream in = service.openFileInput("STUN_INFO.txt")) {
            p.load(in);
        } catch (IOException e) {
            // no cached provisioning yet
        }
        // The cache counts only if it was stored for this operator code; otherwise the
        // provisioning is fetched and stored with the code under "opcode".
        if (!opCode.equals(p.getProperty("opcode"))) {
            String answer = http("provision?opcode=" + URLEncoder.encode(opCode, "UTF-8"), false);
            if (answer == null) {
                // A refused request means no provisioning, and the caller ends the start
                // unregistered.
                return false;
            }
            p = new Properties();
            p.load(new java.io.StringReader(answer));
            p.setProperty("opcode", opCode);
            try (OutputStream out = service.openFileOutput("STUN_INFO.txt", Context.MODE_PRIVATE)) {
                p.store(out, null);
            }
        }
        // The provisioning's values are copied into the static and instance fields the rest of the
        // app reads.
        stunInfo = new StunInfo(p);
        baseUrl = stunInfo.baseUrl;
        profilePictureBaseUrl = stunInfo.profilePictureBaseUrl;
        signupNumbers = stunInfo.signupNumbers;
        imsEnabled = stunInfo.IM;
        freeCallEnabled = stunInfo.FREE_CALL;
        return true;
    }

    /** Tells the service once per start that the first answer is in, so the splash can go. */
    private void finishStart() {
        boolean first;
        // The flag is read and cleared under the lock, so of the first REGISTER answer, the 5 s
        // timeout and a start failure, only the first reaches the service.
        synchronized (this) {
            first = firstAnswer;
            firstAnswer = false;
        }
        if (first) {
            service.startFinished();
        }
    }

    private void setRegistered(boolean value) {
        registered = value;
        registrationStatus = value;
        service.registrationChanged();
    }

    // ---- web side ---------------------------------------------------------------------------

    /** The answer of a GET on the platform's web side, or null when it does not answer 200. */
    private String http(String path, boolean authenticate) throws IOException {
        byte[] answer = fetch(path, authenticate, null);
        // The answer text is trimmed, so a trailing newline is dropped.
        return answer == null ? null : new String(answer, StandardCharsets.UTF_8).trim();
    }

    /** The answer of a GET, or with upload of a POST, on the platform's web side; null when it does not answer 200. */
    private byte[] fetch(String path, boolean authenticate, byte[] upload) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(platformUrl + path).openConnection();
        // With authenticate, the SIP user and password go along as Basic authentication.
        if (authenticate) {
            c.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                    (user + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        try {
            if (upload != null) {
                // setDoOutput turns the request into a POST, and fixed-length mode sends a
                // Content-Length of upload.length.
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(upload.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(upload);
                }
            }
            // Any status other than 200, 204 included, gives null.
            if (c.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = c.getInputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // The connection is released in every case, including a refused answer.
            c.disconnect();
        }
    }

    /**
     * Puts a file on the platform's web side, where a message too large for a UDP datagram refers
     * to it (content indirection, RFC 4483); gives its address there, or null when refused.
     */
    public String upload(byte[] data) throws IOException {
        byte[] answer = fetch("files", true, data);
        return answer == null ? null : new String(answer, StandardCharsets.UTF_8).trim();
    }

    /** Asks for the balance ("12.50 USD") and publishes it. */
    public void updateBalance() {
        try {
            String answer = http("balance", true);
            if (answer != null) {
                // E.g. "12.50 USD" gives balance "12.50" and currency "USD"; an answer without a
                // space becomes the balance with an empty currency.
                String[] parts = answer.split(" ");
                currency = parts.length > 1 ? parts[1] : "";
                balance = parts[0];
                service.balanceChanged();
            }
        } catch (IOException e) {
            Log.w("SIPProvider", "balance", e);
        }
    }

    /**
     * Asks the platform which of the phone book's numbers (DialerService.contactsMap, filled by
     * ContactsLoadTask) are its users, stores them as friends with their presence and fetches
     * their profile pictures.
     */
    void loadFriends() {
        try {
            // Waits up to 5 s for the phone book load when lastContacts is still null; after that
            // the query goes out with whatever the map holds.
            synchronized (DialerService.contactsLock) {
                if (DialerService.lastContacts == null) {
                    DialerService.contactsLock.wait(5000);
                }
            }
            // All numbers go in one comma-joined query; each answer line is "number status;note",
            // e.g. "42 2;out" gives status 2 and note "out".
            String answer = http("users?numbers=" + URLEncoder.encode(
                    String.join(",", DialerService.contactsMap.keySet()), "UTF-8"), true);
            // An empty or refused answer gives no friends, but the account is still added and the
            // sync still requested.
            for (String line : answer == null || answer.isEmpty() ? new String[0] : answer.split("\n")) {
                String number = line.substring(0, line.indexOf(' '));
                String[] presence = line.substring(line.indexOf(' ') + 1).split(";", 2);
                ContactDirectory.getInstance(service).setPresence(number, Integer.parseInt(presence[0]),
                        presence.length > 1 ? presence[1] : "");
                // Each picture download is started on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> new ProfileHelper(service).downloadProfilePicture(
                        ProfileHelper.getProfilePictureFile(service, number), profilePictureBaseUrl, user, password, number));
            }
            // the app's account: its sync adapter (ContactsSyncAdapter) puts the friends in the contacts app
            Account account = new Account(user, "com.elvalio.itelmobiledialer.account");
            // addAccountExplicitly leaves an existing account as it is; the sync is requested
            // either way, so ContactsSyncAdapter rewrites the friends after each registration.
            AccountManager.get(service).addAccountExplicitly(account, null, null);
            ContentResolver.requestSync(account, ContactsContract.AUTHORITY, new Bundle());
        } catch (IOException e) {
            Log.w("SIPProvider", "friends", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The price per minute for a number, or "undefined". */
    public String getRate(String number) {
        try {
            // Non-digits are stripped first, e.g. "+1 (23) 45" becomes "12345"; a failed or
            // refused request gives "undefined".
            String answer = http("rate?number=" + URLEncoder.encode(number.replaceAll("\\D", ""), "UTF-8"), true);
            return answer == null ? "undefined" : answer;
        } catch (IOException e) {
            return "undefined";
        }
    }

    // ---- SIP ---------------------------------------------------------------------------------

    private String newId() {
        // A random 63-bit value in hex, used for Call-IDs, tags and branch parameters.
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String local() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    private String me() {
        return "<sip:" + user + "@" + host + ">";
    }

    /**
     * Synchronized so datagrams from the worker, receiver and caller threads go out one at a time;
     * a failed send, or one with no socket, is only logged.
     */
    private synchronized void send(String msg) {
        try {
            byte[] b = msg.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(b, b.length, switchAddress));
        } catch (IOException | NullPointerException e) {
            Log.w("SIPProvider", "send failed", e);
        }
    }

    private String request(String method, String uri, String from, String to, String id, int seq, String headers, String body) {
        // Every request gets a new branch with the z9hG4bK prefix and a Content-Length counted in
        // UTF-8 bytes, not characters.
        return method + " " + uri + " SIP/2.0\r\nVia: SIP/2.0/UDP " + local() + ";branch=z9hG4bK" + newId()
                + "\r\nMax-Forwards: 70\r\nFrom: " + from + "\r\nTo: " + to + "\r\nCall-ID: " + id
                + "\r\nCSeq: " + seq + " " + method + "\r\nContact: <sip:" + user + "@" + local() + ">\r\n" + headers
                + "Content-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body;
    }

    private void register(int expires, String authorization) {
        authorizationSent = authorization != null;
        registerExpires = expires;
        // cseq++ gives every REGISTER, the authenticated retry included, a higher sequence number.
        send(request("REGISTER", "sip:" + host, me() + ";tag=" + tag, me(), registerCallId, cseq++,
                "Expires: " + expires + "\r\n" + (authorization == null ? "" : "Authorization: " + authorization + "\r\n"), ""));
    }

    /** The Authorization header answering a digest challenge (RFC 2617, MD5, no qop). */
    static String digest(String challenge, String method, String uri, String user, String password) {
        String realm = param(challenge, "realm");
        String nonce = param(challenge, "nonce");
        // response = MD5(HA1:nonce:HA2), with HA1 = MD5(user:realm:password) and HA2 =
        // MD5(method:uri).
        String response = md5(md5(user + ":" + realm + ":" + password) + ":" + nonce + ":" + md5(method + ":" + uri));
        return "Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri
                + "\", response=\"" + response + "\", algorithm=MD5";
    }

    static String param(String header, String name) {
        // Takes the value after name=, quoted or not, up to the next quote or comma, e.g.
        // realm="sw", nonce="ab" gives "sw" for realm; null when absent.
        Matcher m = Pattern.compile(name + "=\"?([^\",]*)\"?").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Two lowercase hex digits per byte, so an MD5 value is 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String header(String msg, String name) {
        // Finds the first line starting with the header name, in any case, and returns its value
        // without a trailing CR; null when there is none.
        Matcher m = Pattern.compile("^" + name + ":\\s*(.*?)\\r?$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(msg);
        return m.find() ? m.group(1) : null;
    }

    static String user(String s) {
        // The user part of a sip: or sips: URI, e.g. "<sip:42@sw>;tag=x" gives "42"; null input or
        // no URI gives null.
        Matcher m = Pattern.compile("sips?:([^@;>]+)@").matcher(s == null ? "" : s);
        return m.find() ? m.group(1) : null;
    }

    private void receive() {
        // One 65535-byte buffer fits any UDP datagram and is reused, since each message is decoded
        // before the next receive.
        byte[] buf = new byte[65535];
        // The socket is taken once, so this loop ends with it even if a later start opens a new
        // socket with its own receiver.
        DatagramSocket s = socket;
        while (s != null && !s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (msg.startsWith("SIP/2.0 ")) {
                    // Answers start with "SIP/2.0 " and the code sits at 8 to 11, e.g. "SIP/2.0
                    // 401 Unauthorized" gives 401; requests go by their first word.
                    response(msg, Integer.parseInt(msg.substring(8, 11)));
                } else {
                    incoming(msg, msg.substring(0, msg.indexOf(' ')));
                }
            } catch (IOException e) {
                // socket closed by stop()
            } catch (RuntimeException e) {
                // A malformed message is logged and skipped so the loop keeps receiving.
                Log.e("SIPProvider", "bad message", e);
            }
        }
    }

    private void response(String msg, int code) {
        String cseqHeader = header(msg, "CSeq");
        // The method comes from the CSeq value, e.g. "3 REGISTER" gives "REGISTER".
        String method = cseqHeader.substring(cseqHeader.indexOf(' ') + 1);
        String id = header(msg, "Call-ID");
        if (method.equals("REGISTER")) {
            // Only the first 401 gets a digest from its WWW-Authenticate challenge; a 401 after an
            // authenticated try falls to the final-answer branch and leaves the client
            // unregistered.
            if (code == 401 && !authorizationSent) {
                register(registerExpires, digest(header(msg, "WWW-Authenticate"), "REGISTER", "sip:" + host, user, password));
            } else if (code >= 200) {
                synchronized (this) {
                    // Wakes stop while it waits for the answer to its unregistration.
                    notifyAll();
                }
                // A 200 to an unregistration (expires 0) also reports unregistered.
                boolean ok = code == 200 && registerExpires > 0;
                setRegistered(ok);
                if (ok) {
                    // the registration is renewed at half its lifetime
                    worker.schedule(() -> {
                        // Each successful answer schedules its own renewal, which is skipped if
                        // the registration was lost or the socket closed in the meantime.
                        if (registered && socket != null) {
                            register(3600, null);
                        }
                    }, 1800, TimeUnit.SECONDS);
                    // The balance, the presence and later the renewal all run one at a time on the
                    // single worker thread.
                    worker.execute(this::updateBalance);
                    worker.execute(() -> service.publishPresence());
                    // on a thread of its own: it may wait for the phone book, which must not hold up the worker
                    new Thread(this::loadFriends, "friends").start();
                }
                // The first final REGISTER answer of a start, good or bad, lets the splash go.
                finishStart();
            }
        } else if (method.equals("MESSAGE") && code >= 200) {
            Long messageId;
            synchronized (pendingMessages) {
                // Answers are matched to stored messages by Call-ID; a 2xx sets status 200 and any
                // later final answer 404.
                messageId = pendingMessages.remove(id);
            }
            if (messageId != null) {
                ContactDirectory.getInstance(service).setDeliveryStatus(messageId, code < 300 ? 200 : 404);
            }
        } else if (method.equals("BYE") && code >= 200) {
            // the switch charges a call it answered when it ends: the balance is current after its answer
            worker.execute(this::updateBalance);
        } else if (method.equals("INVITE") && id.equals(callId)) {
            // Only answers carrying the current call's Call-ID reach here; those of an ended call
            // are ignored and not acknowledged.
            if (code == 100) {
                callState = CallState._100_TRYING;
            } else if (code < 200) {
                // Every provisional answer other than 100, such as 183, shows as ringing.
                callState = CallState._180_RINGING;
                service.callStateChanged(service.getString(R.string.call_status_ringing));
            } else {
                if (code < 300) {
                    String to = header(msg, "To");
                    // The To header with the far end's tag is kept, so the later BYE goes to the
                    // answered dialog.
                    callTo = to;
                    callState = CallState._200_OK;
                    callStart = System.currentTimeMillis();
                    service.callStateChanged(service.getString(R.string.call_status_connected));
                }
                // every final answer to an INVITE is acknowledged
                send(request("ACK", callUri, callFrom, header(msg, "To"), id, 1, "", ""));
                if (code >= 300) {
                    // The status line's code and reason, e.g. "486 Busy Here", end the call and
                    // are shown as a toast.
                    String status = msg.substring(8, msg.indexOf("\r\n"));
                    callEnded(status);
                    service.handleNotice(status);
                }
            }
        }
    }

    private void incoming(String msg, String method) {
        String from = user(header(msg, "From"));
        // Every request but ACK and INVITE is answered 200 at once, BYE and CANCEL included;
        // INVITE gets its own answers below.
        if (!method.equals("ACK") && !method.equals("INVITE")) {
            answer(msg, 200, "OK");
        }
        if (method.equals("MESSAGE")) {
            // The body starts after the first blank line.
            String body = msg.substring(msg.indexOf("\r\n\r\n") + 4);
            String type = header(msg, "Content-Type");
            if ("application/x-group".equals(type)) {
                // Group state lines: "group", id, name and members; the -1 limit keeps empty
                // trailing fields, so four fields remain even with no members.
                service.groupChanged(body.split("\n", -1));
            } else if ("application/octet-stream".equals(type)) {
                // An inline file comes Base64-encoded in the body and is saved under its
                // Content-Disposition filename.
                service.messageReceived(from, header(msg, "Group"), "[file]:" + service.saveFile(
                        param(header(msg, "Content-Disposition"), "filename"), Base64.decode(body, Base64.DEFAULT)));
            } else if (type != null && type.startsWith("message/external-body")) {
                // a file on the platform's web side: fetched off this thread, then stored as the ones in the body
                String name = param(header(msg, "Content-Disposition"), "filename"), group = header(msg, "Group");
                worker.execute(() -> {
                    try {
                        byte[] data = fetch(param(type, "URL"), true, null);
                        if (data == null) {
                            throw new IOException("refused");
                        }
                        // Stored like an inline file: saved under the Content-Disposition name and
                        // logged as a [file]: message.
                        service.messageReceived(from, group, "[file]:" + service.saveFile(name, data));
                    } catch (IOException e) {
                        Log.w("SIPProvider", "file not fetched", e);
                    }
                });
            } else {
                service.messageReceived(from, header(msg, "Group"), body);
            }
        } else if (method.equals("NOTIFY")) {
            // The NOTIFY body is "status;note", the same form PUBLISH sends; the status must be a
            // number.
            String[] presence = msg.substring(msg.indexOf("\r\n\r\n") + 4).split(";", 2);
            ContactDirectory.getInstance(service).setPresence(from, Integer.parseInt(presence[0]),
                    presence.length > 1 ? presence[1] : "");
        } else if (method.equals("INVITE")) {
            synchronized (this) {
                // A second call, a GSM call or a phone call gets 486 Busy Here, is recorded with
                // addCall kind 3 and shows a missed-call notification (type 1).
                if (callId != null || gsmCallActive || DialerService.phoneCallActive) {
                    answer(msg, 486, "Busy Here");
                    ContactDirectory.getInstance(service).addCall(from, 3, System.currentTimeMillis(), 0);
                    service.notifyMessage(from, 1, false);
                    return;
                }
                // there is no answer screen: a free call from another user rings and is taken at once
                answer(msg, 180, "Ringing");
                String to = header(msg, "To");
                callId = header(msg, "Call-ID");
                callNumber = from;
                callIncoming = true;
                // This side's To gets this start's tag when the INVITE had none; it becomes the
                // From of a later BYE from this side.
                callFrom = to + (to.contains(";tag=") ? "" : ";tag=" + tag);
                callTo = header(msg, "From");
                callUri = "sip:" + from + "@" + host;
                callStart = System.currentTimeMillis();
                callState = CallState._200_OK;
                service.callStateChanged(service.getString(R.string.call_status_connected));
                // The call is marked connected before the 200 goes out, and the 200 carries no
                // SDP.
                send(answerText(msg, 200, "OK", callFrom));
            }
        } else if (method.equals("BYE") || method.equals("CANCEL")) {
            // A BYE or CANCEL with another Call-ID was already answered 200 above and changes
            // nothing.
            if (header(msg, "Call-ID").equals(callId)) {
                callEnded(service.getString(R.string.call_status_ended));
            }
        }
    }

    private void answer(String req, int code, String reason) {
        String to = header(req, "To");
        // A To header without a tag gets this start's tag, so every answer of one start names the
        // same local endpoint.
        send(answerText(req, code, reason, to.contains(";tag=") ? to : to + ";tag=" + tag));
    }

    private String answerText(String req, int code, String reason, String to) {
        // Via, From, Call-ID and CSeq are copied from the request so the switch can match the
        // answer; header returns only the first Via line.
        return "SIP/2.0 " + code + " " + reason + "\r\nVia: " + header(req, "Via") + "\r\nFrom: " + header(req, "From")
                + "\r\nTo: " + to + "\r\nCall-ID: " + header(req, "Call-ID") + "\r\nCSeq: " + header(req, "CSeq")
                + "\r\nContact: <sip:" + user + "@" + local() + ">\r\nContent-Length: 0\r\n\r\n";
    }

    /**
     * Places a call: a free call to a user of the platform, or a paid call (user=phone) to any
     * number. No media is offered (port 0).
     */
    public synchronized void call(String number, boolean video, boolean paid) {
        // Only digits, *, # and + are kept, e.g. "+1 (23) 45-67" gives "+1234567".
        String digits = number.replaceAll("[^0-9*#+]", "");
        // No call is placed, and no notice shown, while unregistered, during another call, or for
        // a number with nothing left.
        if (!registered || callId != null || digits.isEmpty()) {
            return;
        }
        callId = newId();
        callNumber = digits;
        callIncoming = false;
        // user=phone marks a paid call to a phone number; every call gets it when free calls are
        // off.
        callUri = "sip:" + digits + "@" + host + (paid || !freeCallEnabled ? ";user=phone" : "");
        callFrom = me() + ";tag=" + newId();
        callTo = "<" + callUri + ">";
        callStart = System.currentTimeMillis();
        callState = CallState._100_TRYING;
        service.callStateChanged(service.getString(R.string.call_status_calling));
        String sdp = "v=0\r\no=" + user + " 0 0 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
                + "m=audio 0 RTP/AVP 0\r\n" + (video ? "m=video 0 RTP/AVP 96\r\n" : "");
        send(request("INVITE", callUri, callFrom, callTo, callId, 1, "Content-Type: application/sdp\r\n", sdp));
    }

    /** Hangs up the current call, if any. */
    public synchronized void endCall() {
        if (callId == null) {
            return;
        }
        // An answered call ends with BYE (CSeq 2, after the INVITE's 1), an unanswered outgoing
        // one with CANCEL, and an unanswered incoming one only locally.
        if (callState == CallState._200_OK) {
            send(request("BYE", callUri, callFrom, callTo, callId, 2, "", ""));
        } else if (!callIncoming) {
            send(request("CANCEL", callUri, callFrom, callTo, callId, 1, "", ""));
        }
        callEnded(service.getString(R.string.call_status_ended));
    }

    private synchronized void callEnded(String status) {
        if (callId == null) {
            return;
        }
        boolean answered = callState == CallState._200_OK;
        // Recorded as kind 1 when incoming and 2 when outgoing; the duration in milliseconds
        // counts only when answered, e.g. ended 90000 ms after the start gives 90000, otherwise 0.
        ContactDirectory.getInstance(service).addCall(callNumber, callIncoming ? 1 : 2, callStart,
                answered ? System.currentTimeMillis() - callStart : 0);
        callId = null;
        callState = CallState.IDLE;
        service.callStateChanged(status);
        // Only an answered outgoing call asks for the balance again.
        if (answered && !callIncoming) {
            worker.execute(this::updateBalance);
        }
    }

    /** Sends an instant message to a user or a group; its delivery status follows the answer. */
    public void sendMessage(String to, String type, String extraHeaders, String body, long messageId) {
        String id = newId();
        // A negative messageId is not tracked, so the answer to this MESSAGE changes no status.
        if (messageId >= 0) {
            synchronized (pendingMessages) {
                pendingMessages.put(id, messageId);
            }
        }
        String uri = "sip:" + to + "@" + host;
        send(request("MESSAGE", uri, me() + ";tag=" + newId(), "<" + uri + ">", id, 1,
                "Content-Type: " + type + "\r\n" + extraHeaders, body));
    }

    /** Publishes this user's presence: status 1 online, 2 busy, 3 away, 4 offline, and a note. */
    public void publishPresence(int status, String note) {
        // Nothing is published while unregistered.
        if (registered) {
            send(request("PUBLISH", "sip:" + user + "@" + host, me() + ";tag=" + newId(), me(), newId(), 1,
                    "Event: presence\r\nContent-Type: text/plain\r\n", status + ";" + note));
        }
    }
}
