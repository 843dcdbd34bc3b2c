/*
 * Stand-in for the operator's mobile top-up service, which can't be had: a module of the
 * OperatorPlatform stand-in, served under /topup/ on its HTTP port. Replies are plain text lines.
 *   login?user=&password=            -> session, token, track code (403 for a wrong password)
 *   countries?session=&token=        -> the charge currency (the countries' label), then "id;name"
 *   operators?...&key=&country=      -> the country's unit, then "id;name;serviceId:name,..."
 *   price?...&key=&operator=&service=&amount= -> "amount;cost;currency"
 *   send?...&key=&number=&operator=&service=&amount= -> "trackcode;status", recorded with no money moved;
 *                                       "failed" for a number outside the operator's country
 *   status?session=&token=&numbers=  -> "number;status" of each number's last top-up: "pending"
 *                                       until the operator's delivery time has passed, then "success"
 *   logout?session=&token=
 * key is the countries' label, the token and the track code joined. Countries, operators, their
 * prices and services come from topup.txt beside this file. No money moves anywhere.
 */
package stub.platform;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TopUpApi {
    private final OperatorPlatform platform;
    private final SecureRandom random = new SecureRandom();
    private String currency;
    private final Map<Integer, String[]> countries = new LinkedHashMap<>();
    private final Map<Integer, String[]> operators = new LinkedHashMap<>();
    private final Map<Integer, String[]> services = new LinkedHashMap<>();
    /** session -> user, token, track code */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    /** number -> its last top-up: operator id, time made */
    private final Map<String, long[]> topUps = new ConcurrentHashMap<>();

    private TopUpApi(OperatorPlatform platform) throws IOException {
        this.platform = platform;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("topup.data",
                "stubs/src/main/java/stub/platform/topup.txt")))) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.trim().split("\\s+", 5);
            if (f[0].equals("currency")) currency = f[1];
            else if (f[0].equals("country")) countries.put(Integer.valueOf(f[1]), f);
            else if (f[0].equals("operator")) operators.put(Integer.valueOf(f[1]), f);
            else if (f[0].equals("service")) services.put(Integer.valueOf(f[1]), f);
        }
    }

    public static void register(OperatorPlatform platform) {
        TopUpApi api;
        try {
            api = new TopUpApi(platform);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        platform.http().createContext("/topup/", ex -> {
            try {
                api.handle(ex);
            } catch (RuntimeException e) {
                reply(ex, 400, "bad request");
            }
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = ex.getRequestURI().getPath().substring("/topup/".length());
        if (path.equals("login")) {
            String user = q.get("user"), password = platform.password(user);
            if (password == null || !password.equals(q.get("password"))) {
                reply(ex, 403, "wrong number or password");
                return;
            }
            String session = token(), token = token(), track = token();
            sessions.put(session, new String[]{user, token, track});
            reply(ex, 200, session + "\n" + token + "\n" + track);
            return;
        }
        String[] s = sessions.get(String.valueOf(q.get("session")));
        if (s == null || !s[1].equals(q.get("token"))) {
            reply(ex, 401, "session expired");
            return;
        }
        if (path.equals("logout")) {
            sessions.remove(q.get("session"));
            reply(ex, 200, "");
        } else if (path.equals("countries")) {
            StringBuilder b = new StringBuilder(currency);
            for (String[] c : countries.values()) b.append('\n').append(c[1]).append(';').append(c[4]);
            reply(ex, 200, b.toString());
        } else if (path.equals("status")) {
            StringBuilder b = new StringBuilder();
            for (String number : q.get("numbers").split(",")) {
                long[] t = topUps.get(number);
                if (t == null) continue;
                long due = t[1] + 1000L * Long.parseLong(operators.get((int) t[0])[4].split("\\s+")[0]);
                b.append(number).append(System.currentTimeMillis() >= due ? ";success\n" : ";pending\n");
            }
            reply(ex, 200, b.toString());
        } else if (!(currency + s[1] + s[2]).equals(q.get("key"))) {
            reply(ex, 403, "wrong key");
        } else if (path.equals("operators")) {
            String[] c = countries.get(Integer.valueOf(q.get("country")));
            StringBuilder b = new StringBuilder(c[2]);
            for (String[] o : operators.values()) {
                if (!o[2].equals(c[1])) continue;
                b.append('\n').append(o[1]).append(';').append(name(o)).append(';');
                String sep = "";
                for (String[] v : services.values()) {
                    if (v[2].equals(o[1])) {
                        b.append(sep).append(v[1]).append(':').append(v[4]);
                        sep = ",";
                    }
                }
            }
            reply(ex, 200, b.toString());
        } else {
            String[] o = operators.get(Integer.valueOf(q.get("operator")));
            String[] v = services.get(Integer.valueOf(q.get("service")));
            BigDecimal amount = new BigDecimal(q.get("amount"));
            if (o == null || v == null || !v[2].equals(o[1]) || amount.signum() <= 0) {
                reply(ex, 400, "no such service or amount");
                return;
            }
            BigDecimal cost = amount.multiply(new BigDecimal(o[3])).add(new BigDecimal(v[3])).setScale(2, RoundingMode.HALF_UP);
            if (path.equals("price")) {
                reply(ex, 200, amount.toPlainString() + ";" + cost.toPlainString() + ";" + currency);
            } else if (path.equals("send")) {
                String number = q.get("number").replaceAll("\\D", "");
                if (!number.startsWith(countries.get(Integer.valueOf(o[2]))[3])) {
                    reply(ex, 200, token() + ";failed");
                } else {
                    topUps.put(number, new long[]{Long.parseLong(o[1]), System.currentTimeMillis()});
                    reply(ex, 200, token() + ";pending");
                }
            } else {
                reply(ex, 404, "unknown request");
            }
        }
    }

    private static String name(String[] operator) {
        return operator[4].substring(operator[4].indexOf(' ') + 1);
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
