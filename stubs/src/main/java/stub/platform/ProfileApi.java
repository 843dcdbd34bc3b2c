package stub.platform;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the operator's profile web API (part of the OperatorPlatform stand-in): the
 * multipart requests of profile.ProfileHelper on /profilePictureHandler.do (getNonce, the info
 * update, uploadImage, downloadImage, getProfileInfo) and the country list on
 * /api/signupPin.jsp?type=country. Profiles and pictures are kept per user in memory; every
 * request but getNonce uses up one of the user's nonces and sends md5hex(nonce + username + password).
 * Replies are "x=status[,y=data]", status codes as the app reads them.
 */
public final class ProfileApi {
    static final int OK = 0, INVALID_NONCE = 106, INVALID_PASSWORD = 108, INVALID_USER = 109,
            NEW_NONCE = 110, HASH_FOUND = 111, HASH_NOT_FOUND = 112, MISSING_PARAM = 113,
            INVALID_PARAM = 114, NO_PICTURE = 115;
    static final String[] FIELDS = {"name", "emailID", "nationality", "dateOfBirth", "state"};

    private final OperatorPlatform platform;
    private final Set<String> nonces = new HashSet<>();
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    private final Map<String, byte[]> imagesByHash = new HashMap<>();
    private final Map<String, String> pictureHashes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ProfileApi(OperatorPlatform platform) {
        this.platform = platform;
    }

    public static void register(OperatorPlatform p) {
        ProfileApi api = new ProfileApi(p);
        p.http().createContext("/profilePictureHandler.do", api::handleProfile);
        p.http().createContext("/api/signupPin.jsp", api::handleCountries);
    }

    /** Rows "id,name" joined by "<br/>", from the JDK's country list. */
    private void handleCountries(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (query == null || !query.contains("type=country")) {
            reply(ex, "x=" + INVALID_PARAM);
            return;
        }
        StringBuilder body = new StringBuilder();
        for (String code : Locale.getISOCountries()) {
            body.append(body.length() > 0 ? "<br/>" : "").append(code).append(',')
                    .append(new Locale("", code).getDisplayCountry(Locale.ENGLISH));
        }
        reply(ex, body.toString());
    }

    private synchronized void handleProfile(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = parseMultipart(ex);
        String type = text(parts, "requesttype");
        String user = text(parts, "username");
        if (type == null || user == null) {
            reply(ex, "x=" + MISSING_PARAM);
        } else if (platform.password(user) == null) {
            reply(ex, "x=" + INVALID_USER);
        } else if (type.equals("getNonce") && !"1".equals(text(parts, "updateData"))) {
            String hash = text(parts, "hash");
            int status = hash == null ? NEW_NONCE : imagesByHash.containsKey(hash) ? HASH_FOUND : HASH_NOT_FOUND;
            reply(ex, "x=" + status + ",y=" + newNonce(user));
        } else {
            int auth = authenticate(parts, user);
            if (auth != OK) {
                reply(ex, "x=" + auth);
            } else if (type.equals("getNonce")) {
                // The info update: getNonce with updateData=1 stores the fields and hands out a new nonce.
                storeFields(parts, user);
                reply(ex, "x=" + NEW_NONCE + ",y=" + newNonce(user));
            } else if (type.equals("uploadImage")) {
                reply(ex, "x=" + upload(parts, user));
            } else if (type.equals("downloadImage")) {
                String target = text(parts, "targetUsername") != null ? text(parts, "targetUsername") : user;
                byte[] image = imagesByHash.get(pictureHashes.get(target));
                if (image == null) {
                    reply(ex, "x=" + NO_PICTURE);
                } else {
                    send(ex, "image/jpeg", image);
                }
            } else if (type.equals("getProfileInfo")) {
                Map<String, String> profile = profiles.getOrDefault(user, new HashMap<>());
                StringBuilder info = new StringBuilder("x=" + OK + ",");
                for (int i = 0; i < FIELDS.length; i++) {
                    String value = profile.get(FIELDS[i]);
                    info.append(i > 0 ? "<br>" : "").append(FIELDS[i]).append('=')
                            .append(value == null || value.isEmpty() ? "null" : value);
                }
                reply(ex, info.toString());
            } else {
                reply(ex, "x=" + INVALID_PARAM);
            }
        }
    }

    /** Checks and uses up the user's nonce: 0, or 113, 106 or 108. */
    private int authenticate(Map<String, byte[]> parts, String user) {
        String nonce = text(parts, "nonce");
        String password = text(parts, "password");
        if (nonce == null || password == null) {
            return MISSING_PARAM;
        }
        if (!nonces.contains(user + ":" + nonce)) {
            return INVALID_NONCE;
        }
        if (!password.equals(md5(nonce + user + platform.password(user)))) {
            return INVALID_PASSWORD;
        }
        nonces.remove(user + ":" + nonce);
        return OK;
    }

    /** Stores the sent image under its hash, or takes the stored image with that hash. */
    private int upload(Map<String, byte[]> parts, String user) {
        String hash = text(parts, "hash");
        byte[] image = parts.get("imageFile");
        if (hash == null || (image == null && !imagesByHash.containsKey(hash))) {
            return MISSING_PARAM;
        }
        if (image != null) {
            imagesByHash.put(hash, image);
        }
        pictureHashes.put(user, hash);
        if ("1".equals(text(parts, "updateData"))) {
            storeFields(parts, user);
        }
        return OK;
    }

    private void storeFields(Map<String, byte[]> parts, String user) {
        Map<String, String> profile = profiles.computeIfAbsent(user, u -> new HashMap<>());
        for (String field : FIELDS) {
            if (text(parts, field) != null) {
                profile.put(field, text(parts, field));
            }
        }
    }

    private String newNonce(String user) {
        String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        nonces.add(user + ":" + nonce);
        return nonce;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> parseMultipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int from = headersEnd + 4;
                parts.put(name, java.util.Arrays.copyOfRange(body, from, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        send(ex, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
