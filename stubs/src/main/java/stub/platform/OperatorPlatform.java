/*
 * Stand-in for the operator's platform, which can't be had: a small working replacement that tests
 * and the start command run in-process on 127.0.0.1 (or `java stub.platform.OperatorPlatform HTTP SIP`).
 * HTTP: the provisioning answer for an operator code (/provision?opcode=), the balance (/balance),
 * the per-prefix call rate (/rate?number=) and which of some numbers are users with their presence
 * (/users?numbers=), the last three for a user given by HTTP Basic authentication; the files that
 * messages refer to (RFC 4483): POST /files keeps the body and answers its address "files/<id>",
 * GET /files/<id> gives it back, both for a user.
 * SIP over UDP (RFC 3261 text messages): registrar with digest authentication; calls relayed between
 * registered users, or answered by the switch for any rated number and hung up when the balance
 * runs out, charged per started minute; instant messages relayed, and stored for offline users;
 * presence (PUBLISH, sent on as NOTIFY); groups (MESSAGE application/x-group to sip:groups@).
 * The SMS signup gateway (/sms?from=&text=): a text "IMEI:<imei>" from a phone number makes (or, for
 * the same IMEI, finds) the account of that number with a generated password, and answers the reply
 * SMS "username=<number>,password=<password>".
 * Operators, users and rates come from platform.txt beside this file.
 */
package stub.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OperatorPlatform {
    static final String REALM = "platform";
    private final HttpServer http;
    private final DatagramSocket sip;
    private final SecureRandom random = new SecureRandom();
    private final Timer timer = new Timer(true);
    private final Map<String, Properties> operators = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    private final Map<String, String> currencies = new HashMap<>();
    private final Map<String, BigDecimal> rates = new HashMap<>();
    private final Map<String, InetSocketAddress> contacts = new ConcurrentHashMap<>();
    private final Map<String, String> presence = new ConcurrentHashMap<>();
    private final Map<String, List<String>> stored = new HashMap<>();
    private final Map<String, String> groupNames = new HashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final Map<String, String> signups = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** A call through the switch: relayed to a registered user (to != null) or answered here. */
    private static final class Call {
        String caller, invite;
        InetSocketAddress from, to;
        BigDecimal rate;
        long start;
        TimerTask hangup;
    }

    private OperatorPlatform(int httpPort, int sipPort) throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("platform.data",
                "stubs/src/main/java/stub/platform/platform.txt")))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("operator")) {
                Properties p = new Properties();
                for (int i = 2; i < f.length; i++) p.setProperty(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
                operators.put(f[1], p);
            } else if (f[0].equals("user")) {
                passwords.put(f[1], f[2]);
                balances.put(f[1], new BigDecimal(f[3]));
                currencies.put(f[1], f[4]);
            } else if (f[0].equals("rate")) {
                rates.put(f[1], new BigDecimal(f[2]));
            }
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        sip = new DatagramSocket(new InetSocketAddress(local, sipPort));
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/provision", ex -> {
            Properties op = operators.get(query(ex, "opcode"));
            if (op == null) {
                answer(ex, 404, "unknown operator code");
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (String k : new TreeSet<>(op.stringPropertyNames())) sb.append(k).append('=').append(op.getProperty(k)).append('\n');
            String web = "http://127.0.0.1:" + httpPort();
            answer(ex, 200, sb + "switch=" + host() + "\nbaseUrl=" + web + "\nprofilePictureBaseUrl=" + web + "/profilePictureHandler.do\n");
        });
        http.createContext("/balance", ex -> {
            String user = basicUser(ex);
            if (user != null) answer(ex, 200, balances.get(user).toPlainString() + " " + currencies.get(user));
        });
        http.createContext("/rate", ex -> {
            if (basicUser(ex) == null) return;
            BigDecimal rate = rate(query(ex, "number"));
            answer(ex, rate == null ? 404 : 200, rate == null ? "undefined" : rate.toPlainString());
        });
        // which of the given numbers (comma separated) are users: "number state;note" lines
        http.createContext("/users", ex -> {
            if (basicUser(ex) == null) return;
            StringBuilder sb = new StringBuilder();
            for (String n : new TreeSet<>(java.util.Arrays.asList(String.valueOf(query(ex, "numbers")).split(",")))) {
                if (passwords.containsKey(n)) sb.append(n).append(' ').append(presence.getOrDefault(n, "4;")).append('\n');
            }
            answer(ex, 200, sb.toString());
        });
        http.createContext("/files", ex -> {
            if (basicUser(ex) == null) return;
            if (ex.getRequestMethod().equals("POST")) {
                String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                files.put(id, ex.getRequestBody().readAllBytes());
                answer(ex, 200, "files/" + id);
            } else {
                byte[] file = files.get(ex.getRequestURI().getPath().replaceFirst("^/files/?", ""));
                answer(ex, file == null ? 404 : 200, file == null ? "no such file".getBytes(StandardCharsets.UTF_8) : file);
            }
        });
        http.createContext("/sms", ex -> {
            String from = query(ex, "from"), text = query(ex, "text");
            if (from == null || text == null || !text.startsWith("IMEI:") || text.length() == 5) {
                answer(ex, 400, "error=not a signup request");
                return;
            }
            String reply;
            synchronized (this) {
                String user = signups.get(text.substring(5));
                if (user == null && passwords.containsKey(from)) {
                    reply = "error=number already signed up";
                } else {
                    if (user == null) {
                        user = from;
                        signups.put(text.substring(5), user);
                        passwords.put(user, Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
                        balances.put(user, BigDecimal.ZERO);
                        currencies.put(user, "USD");
                    }
                    reply = "username=" + user + ",password=" + passwords.get(user);
                }
            }
            answer(ex, 200, reply);
        });
        ProfileApi.register(this);
        TopUpApi.register(this);
        http.start();
        Thread t = new Thread(this::serve, "platform-sip");
        t.setDaemon(true);
        t.start();
    }

    public static OperatorPlatform start(int httpPort, int sipPort) throws IOException {
        return new OperatorPlatform(httpPort, sipPort);
    }

    public static void main(String[] args) throws IOException {
        OperatorPlatform p = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("platform: http " + p.httpPort() + ", sip " + p.sipPort());
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int sipPort() {
        return sip.getLocalPort();
    }

    public HttpServer http() {
        return http;
    }

    public String password(String user) {
        return passwords.get(user);
    }

    public BigDecimal balance(String user) {
        return balances.get(user);
    }

    public void addBalance(String user, BigDecimal amount) {
        balances.merge(user, amount, BigDecimal::add);
    }

    public void stop() {
        timer.cancel();
        http.stop(0);
        sip.close();
    }

    private String host() {
        return "127.0.0.1:" + sipPort();
    }

    /** The longest dialled prefix that has a rate, or null. */
    private BigDecimal rate(String number) {
        for (int i = number == null ? 0 : number.length(); i > 0; i--) {
            BigDecimal r = rates.get(number.substring(0, i));
            if (r != null) return r;
        }
        return null;
    }

    private static String query(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(key + "=")) return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
        }
        return null;
    }

    /** The user of a valid HTTP Basic authorization; otherwise answers 401 and gives null. */
    private String basicUser(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String[] up = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            if (up.length == 2 && up[1].equals(passwords.get(up[0]))) return up[0];
        }
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + REALM + "\"");
        answer(ex, 401, "unauthorized");
        return null;
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        answer(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange ex, int code, byte[] b) throws IOException {
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // ---- SIP ----------------------------------------------------------------------------------

    private void serve() {
        byte[] buf = new byte[65535];
        while (!sip.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                sip.receive(p);
                handle(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8), (InetSocketAddress) p.getSocketAddress());
            } catch (IOException e) {
                // socket closed by stop()
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    static String header(String msg, String name) {
        Matcher m = Pattern.compile("^" + name + ":\\s*(.*?)\\r?$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(msg);
        return m.find() ? m.group(1) : null;
    }

    static String body(String msg) {
        return msg.substring(msg.indexOf("\r\n\r\n") + 4);
    }

    /** The user part of a SIP URI or of a From/To header. */
    static String user(String s) {
        Matcher m = Pattern.compile("sips?:([^@;>]+)@").matcher(s == null ? "" : s);
        return m.find() ? m.group(1) : null;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(String msg, InetSocketAddress to) throws IOException {
        byte[] b = msg.getBytes(StandardCharsets.UTF_8);
        sip.send(new DatagramPacket(b, b.length, to));
    }

    private synchronized void handle(String msg, InetSocketAddress src) throws IOException {
        String first = msg.substring(0, msg.indexOf("\r\n"));
        String callId = header(msg, "Call-ID");
        Call call = calls.get(callId);
        if (first.startsWith("SIP/2.0 ")) {
            // responses of relayed calls go on to the other side; the others end here
            if (call != null && call.to != null) send(msg, src.equals(call.from) ? call.to : call.from);
            if (call != null && first.startsWith("SIP/2.0 200") && header(msg, "CSeq").endsWith("BYE")) calls.remove(callId);
            if (call != null && first.matches("SIP/2.0 [3-6].*") && header(msg, "CSeq").endsWith("INVITE")) calls.remove(callId);
            return;
        }
        String method = first.substring(0, first.indexOf(' '));
        String from = user(header(msg, "From"));
        if (method.equals("REGISTER")) {
            register(msg, src, from);
        } else if (!src.equals(contacts.get(from))) {
            reply(msg, src, "403 Forbidden", "");
        } else if (method.equals("INVITE")) {
            invite(msg, src, from, callId);
        } else if (method.equals("ACK") || method.equals("BYE") || method.equals("CANCEL")) {
            if (call == null) {
                if (!method.equals("ACK")) reply(msg, src, "481 Call/Transaction Does Not Exist", "");
            } else if (call.to != null) {
                send(msg, src.equals(call.from) ? call.to : call.from);
            } else if (!method.equals("ACK")) {
                end(callId); // charged before the answer, so a balance asked after it is current
                reply(msg, src, "200 OK", "");
                if (method.equals("CANCEL")) reply(call.invite, src, "487 Request Terminated", "");
            }
        } else if (method.equals("MESSAGE")) {
            message(msg, src, from);
        } else if (method.equals("PUBLISH")) {
            presence.put(from, body(msg));
            reply(msg, src, "200 OK", "");
            notifyPresence(from);
        } else {
            reply(msg, src, "405 Method Not Allowed", "");
        }
    }

    private void reply(String req, InetSocketAddress to, String status, String extra) throws IOException {
        String toHeader = header(req, "To");
        if (!toHeader.contains(";tag=")) toHeader += ";tag=" + Integer.toHexString(header(req, "Call-ID").hashCode());
        send("SIP/2.0 " + status + "\r\nVia: " + header(req, "Via") + "\r\nFrom: " + header(req, "From") + "\r\nTo: " + toHeader
                + "\r\nCall-ID: " + header(req, "Call-ID") + "\r\nCSeq: " + header(req, "CSeq") + "\r\n" + extra
                + "Content-Length: 0\r\n\r\n", to);
    }

    /** A request from the switch to a user; a MESSAGE to a user who is offline is stored. */
    private void request(String method, String from, String to, String headers, String body) throws IOException {
        String msg = method + " sip:" + to + "@" + host() + " SIP/2.0\r\nVia: SIP/2.0/UDP " + host() + ";branch=z9hG4bK"
                + Long.toHexString(random.nextLong()) + "\r\nFrom: <sip:" + from + "@" + host() + ">;tag=" + Long.toHexString(random.nextLong())
                + "\r\nTo: <sip:" + to + "@" + host() + ">\r\nCall-ID: " + Long.toHexString(random.nextLong()) + "@" + host()
                + "\r\nCSeq: 1 " + method + "\r\n" + headers + "Content-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body;
        InetSocketAddress addr = contacts.get(to);
        if (addr != null) {
            send(msg, addr);
        } else if (method.equals("MESSAGE")) {
            stored.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
        }
    }

    private void register(String msg, InetSocketAddress src, String user) throws IOException {
        String auth = header(msg, "Authorization");
        if (auth == null) {
            String nonce = Long.toHexString(random.nextLong());
            nonces.add(nonce);
            reply(msg, src, "401 Unauthorized", "WWW-Authenticate: Digest realm=\"" + REALM + "\", nonce=\"" + nonce + "\", algorithm=MD5\r\n");
            return;
        }
        Map<String, String> p = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"?([^\",]*)\"?").matcher(auth);
        while (m.find()) p.put(m.group(1), m.group(2));
        String password = passwords.get(user);
        boolean ok = password != null && user.equals(p.get("username")) && nonces.remove(p.get("nonce"))
                && md5(md5(user + ":" + REALM + ":" + password) + ":" + p.get("nonce") + ":" + md5("REGISTER:" + p.get("uri"))).equals(p.get("response"));
        if (!ok) {
            reply(msg, src, "403 Forbidden", "");
            return;
        }
        String expires = header(msg, "Expires");
        if ("0".equals(expires)) {
            contacts.remove(user);
            reply(msg, src, "200 OK", "");
            presence.put(user, "4;" + presence.getOrDefault(user, "1;").split(";", 2)[1]);
            notifyPresence(user);
            return;
        }
        contacts.put(user, src);
        reply(msg, src, "200 OK", "Contact: " + header(msg, "Contact") + ";expires=" + (expires == null ? "3600" : expires) + "\r\n");
        for (Map.Entry<String, String> e : presence.entrySet()) {
            if (!e.getKey().equals(user)) request("NOTIFY", e.getKey(), user, "Event: presence\r\nContent-Type: text/plain\r\n", e.getValue());
        }
        List<String> queue = stored.remove(user);
        for (String stored : queue == null ? new ArrayList<String>() : queue) send(stored, src);
    }

    /** Presence bodies are "status;note", status 1 online, 2 busy, 3 away, 4 offline. */
    private void notifyPresence(String user) throws IOException {
        for (String other : new ArrayList<>(contacts.keySet())) {
            if (!other.equals(user)) request("NOTIFY", user, other, "Event: presence\r\nContent-Type: text/plain\r\n", presence.get(user));
        }
    }

    private void invite(String msg, InetSocketAddress src, String from, String callId) throws IOException {
        String uri = msg.substring(7, msg.indexOf(" SIP/2.0"));
        String to = user(uri);
        Call call = new Call();
        call.from = src;
        call.invite = msg;
        call.caller = from;
        if (passwords.containsKey(to) && !uri.contains("user=phone")) {
            // a free call between users of the platform
            call.to = contacts.get(to);
            if (call.to == null) {
                reply(msg, src, "480 Temporarily Unavailable", "");
            } else {
                calls.put(callId, call);
                send(msg, call.to);
            }
            return;
        }
        // a paid call to any number: the switch answers it and hangs up when the balance is spent
        call.rate = rate(to);
        BigDecimal balance = balances.get(from);
        if (call.rate == null) {
            reply(msg, src, "404 Not Found", "");
        } else if (call.rate.signum() > 0 && balance.compareTo(call.rate) < 0) {
            reply(msg, src, "402 Payment Required", "");
        } else {
            calls.put(callId, call);
            reply(msg, src, "180 Ringing", "");
            reply(msg, src, "200 OK", "Contact: <sip:" + to + "@" + host() + ">\r\n");
            call.start = System.currentTimeMillis();
            long millis = call.rate.signum() == 0 ? Long.MAX_VALUE / 2
                    : balance.divide(call.rate, 0, RoundingMode.DOWN).longValue() * 60000;
            call.hangup = new TimerTask() {
                @Override
                public void run() {
                    synchronized (OperatorPlatform.this) {
                        try {
                            if (end(callId)) hangUp(call, callId);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            timer.schedule(call.hangup, millis);
        }
    }

    /** Ends a call answered by the switch and charges it per started minute. */
    private boolean end(String callId) {
        Call call = calls.remove(callId);
        if (call == null || call.to != null) return false;
        call.hangup.cancel();
        long minutes = (System.currentTimeMillis() - call.start + 59999) / 60000;
        balances.merge(call.caller, call.rate.multiply(BigDecimal.valueOf(minutes)).negate(), BigDecimal::add);
        return true;
    }

    private void hangUp(Call call, String callId) throws IOException {
        String toTag = header(call.invite, "To") + ";tag=" + Integer.toHexString(callId.hashCode());
        send("BYE sip:" + call.caller + "@" + call.from.getHostString() + ":" + call.from.getPort() + " SIP/2.0\r\nVia: SIP/2.0/UDP "
                + host() + ";branch=z9hG4bK" + Long.toHexString(random.nextLong()) + "\r\nFrom: " + toTag + "\r\nTo: "
                + header(call.invite, "From") + "\r\nCall-ID: " + callId + "\r\nCSeq: 2 BYE\r\nContent-Length: 0\r\n\r\n", call.from);
    }

    private void message(String msg, InetSocketAddress src, String from) throws IOException {
        String to = user(header(msg, "To"));
        String body = body(msg);
        String type = header(msg, "Content-Type");
        // a file keeps its name on the way
        if (header(msg, "Content-Disposition") != null) type += "\r\nContent-Disposition: " + header(msg, "Content-Disposition");
        if ("application/x-group".equals(type)) {
            group(msg, src, from, body.split("\n", -1));
        } else if (groupMembers.containsKey(to) && groupMembers.get(to).contains(from)) {
            reply(msg, src, "202 Accepted", "");
            for (String member : groupMembers.get(to)) {
                if (!member.equals(from)) request("MESSAGE", from, member, "Content-Type: " + type + "\r\nGroup: " + to + "\r\n", body);
            }
        } else if (passwords.containsKey(to)) {
            reply(msg, src, "202 Accepted", "");
            request("MESSAGE", from, to, "Content-Type: " + type + "\r\n", body);
        } else {
            reply(msg, src, "404 Not Found", "");
        }
    }

    /**
     * Group commands, one per line: "create", members ("a;b"), name | "add"/"remove", id, members |
     * "rename", id, name. Every member, old and new, gets "group", id, name, members.
     */
    private void group(String msg, InetSocketAddress src, String from, String[] cmd) throws IOException {
        String id = cmd[0].equals("create") ? "g" + (groupNames.size() + 1) : cmd[1];
        Set<String> members = groupMembers.get(id);
        if (cmd.length < 3 || (members == null ? !cmd[0].equals("create") : !members.contains(from))) {
            reply(msg, src, "403 Forbidden", "");
            return;
        }
        Set<String> told = new LinkedHashSet<>();
        if (cmd[0].equals("create")) {
            members = new LinkedHashSet<>();
            members.add(from);
            groupMembers.put(id, members);
            groupNames.put(id, cmd[2]);
        }
        told.addAll(members);
        for (String n : cmd[0].equals("rename") ? new String[0] : cmd[cmd[0].equals("create") ? 1 : 2].split(";")) {
            if (n.isEmpty()) continue;
            told.add(n);
            if (cmd[0].equals("remove")) members.remove(n); else members.add(n);
        }
        if (cmd[0].equals("rename")) groupNames.put(id, cmd[2]);
        reply(msg, src, "200 OK", "");
        for (String n : told) {
            request("MESSAGE", from, n, "Content-Type: application/x-group\r\n", "group\n" + id + "\n" + groupNames.get(id) + "\n" + String.join(";", members));
        }
    }
}
