// Stands in for the game SDK's backend server, which can't be had here.
// It answers each call from what it was sent, and keeps a little state in maps.
package sdkserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SdkServer {

    private static final class User {
        final String uuid = UUID.randomUUID().toString();
        final String username;
        String password;
        String email;

        User(String username) {
            this.username = username;
        }
    }

    private final HttpServer server;
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, User> socials = new HashMap<>();
    private final Map<String, User> visitors = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private int visitorCount;

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try (exchange) {
                    serve(exchange);
                }
            }
        });
    }

    public static SdkServer start() {
        return start(0);
    }

    /** Starts on the given port, 0 for any free one: a test starts it again where the SDK points. */
    public static SdkServer start(int port) {
        try {
            SdkServer s = new SdkServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized void addAccount(String account, String password, String email) {
        User u = new User(account);
        u.password = password;
        u.email = email;
        accounts.put(account, u);
    }

    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> f = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject reply = answer(path, f);
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        List<Map<String, String>> list = received.get(path);
        if (list == null) {
            received.put(path, list = new ArrayList<>());
        }
        list.add(f);
        if (reply.isEmpty()) {
            ex.sendResponseHeaders(403, -1);
            return;
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply for a call; null for an unknown path, an empty object for a rejected init (403). */
    private JSONObject answer(String path, Map<String, String> f) {
        switch (path) {
            case "rest/v2/init": {
                if (empty(f.get("app_id"))) {
                    return new JSONObject();
                }
                JSONObject d = new JSONObject(true);
                d.put("app_id", f.get("app_id"));
                d.put("version", f.get("version"));
                d.put("sdk_version", f.get("sdk_version"));
                return reply(0, "Success", d);
            }
            case "rest/v2/visitorLogin": {
                String device = f.get("device_id");
                User u = device == null ? null : visitors.get(device);
                boolean created = u == null;
                if (created) {
                    u = new User("Visitor" + (++visitorCount));
                    if (device != null) {
                        visitors.put(device, u);
                    }
                }
                return login(u, created);
            }
            case "rest/v2/accountRegister": {
                String account = f.get("account");
                if (empty(account)) {
                    return reply(1003, "Account is required", null);
                }
                User u = socials.get(account);
                boolean created = u == null;
                if (created) {
                    u = new User(empty(f.get("name")) ? account : f.get("name"));
                    u.email = f.get("email");
                    socials.put(account, u);
                }
                return login(u, created);
            }
            case "rest/v2/login": {
                User u = f.get("account") == null ? null : accounts.get(f.get("account"));
                if (u == null || !u.password.equals(f.get("password"))) {
                    return reply(1001, "Wrong account or password", null);
                }
                return login(u, false);
            }
            case "rest/v2/register": {
                String account = f.get("account");
                String password = f.get("password");
                if (empty(account) || empty(password)) {
                    return reply(1003, "Account and password are required", null);
                }
                if (!password.equals(f.get("confirm_password"))) {
                    return reply(1004, "Passwords do not match", null);
                }
                if (accounts.containsKey(account)) {
                    return reply(1002, "Account already exists", null);
                }
                addAccount(account, password, f.get("email"));
                return login(accounts.get(account), true);
            }
            case "rest/v2/autoLogin": {
                String token = f.get("token");
                User u = token == null ? null : tokens.get(token);
                if (u == null) {
                    return reply(1005, "Invalid token", null);
                }
                JSONObject d = new JSONObject(true);
                d.put("uuid", u.uuid);
                d.put("username", u.username);
                d.put("signature", sha256(u.uuid + u.username + token));
                return reply(0, "Success", d);
            }
            case "rest/v2/findPassword": {
                String email = f.get("email");
                for (User u : accounts.values()) {
                    if (email != null && email.equals(u.email)) {
                        return reply(0, "A reset link was sent to " + email, null);
                    }
                }
                return reply(1006, "No account with this email", null);
            }
            case "rest/v2/trackEvent":
                return reply(0, "Event " + f.get("event") + " recorded", null);
            case "rest/v2/pay/log":
                return reply(10770, "Pay log uploaded", null);
            case "rest/v2/pay/notify/GooglePlay": {
                if (empty(f.get("order_id"))) {
                    return reply(1007, "Order id missing", null);
                }
                JSONObject d = new JSONObject(true);
                d.put("order_id", f.get("order_id"));
                return reply(0, "Success", d);
            }
            default:
                return null;
        }
    }

    private JSONObject login(User u, boolean created) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JSONObject d = new JSONObject(true);
        d.put("token", token);
        d.put("new", created ? 1 : 0);
        return reply(0, "Success", d);
    }

    private static JSONObject reply(int code, String message, JSONObject data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String sha256(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
