/*
 * STAND-IN for the PelsaBex account server (the game publisher's REST backend that the PelsaBex SDK
 * talks to through vn.pelsabex.sdk.rest.RestAPI). Not the real server: a small JDK HTTP server on a
 * loopback port, with its users, tokens and orders in memory, answering each RestAPI endpoint from
 * what it is sent. It also serves the web payment page whose address webPurchase hands out.
 * Start it alone: java -cp <classes + gson> vn.pelsabex.server.PelsaBexAccountServer [port]
 */
package vn.pelsabex.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PelsaBexAccountServer {
    /** The client id and secret the SDK sends (res/values/pelsabex_config.xml). */
    public static final int CLIENT_ID = 1001;
    public static final String CLIENT_SECRET = "placeholder-client-secret";
    /** The Google web client id the SDK asks id tokens for (gg_client_id). */
    public static final String GOOGLE_CLIENT_ID = "placeholder-google-web-client-id";

    private static final int SUCCESS = 200, INVALID_ACCESS_TOKEN = 800, INVALID_REFRESH_TOKEN = 801;

    private final HttpServer http;
    private final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> prices = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> webOrders = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private int nextId = 1;
    private volatile boolean governmentCheck;
    private volatile int fullRegister;
    private volatile int overtimeMinutes = 180;

    static class Account {
        int id;
        String name, email, password, provider, deviceId, socialKey;
        String fullName, birthday, gender = "0", address, phone, nationalId;
        boolean isNew = true;
    }

    static class Session {
        final int userId;
        volatile boolean expired;

        Session(int userId) {
            this.userId = userId;
        }
    }

    private PelsaBexAccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on the given loopback port; 0 picks a free one. */
    public static PelsaBexAccountServer start(int port) throws IOException {
        PelsaBexAccountServer server = new PelsaBexAccountServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SDK settings the server hands out (RestAPI.settings). */
    public void setSettings(boolean governmentCheck, int fullRegister, int overtimeMinutes) {
        this.governmentCheck = governmentCheck;
        this.fullRegister = fullRegister;
        this.overtimeMinutes = overtimeMinutes;
    }

    /** The price of a Google Play product or web package, for the purchase answers. */
    public void setPrice(String productId, long price) {
        prices.put(productId, price);
    }

    /** Lets every access token handed out so far expire (the next call with one answers 800). */
    public void expireAccessTokens() {
        for (Session session : accessTokens.values()) session.expired = true;
    }

    public static void main(String[] args) throws IOException {
        PelsaBexAccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PelsaBex account server stand-in at " + server.url());
    }

    /** One request at a time: a test that holds the server (synchronized) has its answers wait. */
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            JsonObject answer;
            switch (path) {
                case "/settings": answer = settings(p); break;
                case "/login": answer = login(p); break;
                case "/login/device": answer = loginDevice(p); break;
                case "/login/socialite": answer = loginSocial(p); break;
                case "/register": answer = register(p, false); break;
                case "/register/full": answer = register(p, true); break;
                case "/token/refresh": answer = refresh(p); break;
                case "/pay/web": page(ex, p); return;
                default: answer = withUser(ex, path, p); break;
            }
            if (answer == null) {
                send(ex, 401, "application/json", "{\"message\":\"Unauthenticated.\"}");
            } else {
                send(ex, 200, "application/json", answer.toString());
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", envelope(500, "Server error: " + e).toString());
        }
    }

    // ---- sign-in and registration -------------------------------------------------------------

    private JsonObject settings(Map<String, String> p) {
        if (!String.valueOf(CLIENT_ID).equals(p.get("client_id"))) return envelope(403, "Unknown client.");
        JsonObject data = new JsonObject();
        data.addProperty("government_check", governmentCheck);
        data.addProperty("full_register", fullRegister);
        data.addProperty("overtime_condition_minutes", overtimeMinutes);
        JsonObject answer = envelope(SUCCESS, "OK");
        answer.add("data", data);
        return answer;
    }

    private boolean badClient(Map<String, String> p) {
        return !String.valueOf(CLIENT_ID).equals(p.get("client_id")) || !CLIENT_SECRET.equals(p.get("client_secret"));
    }

    private JsonObject login(Map<String, String> p) {
        if (badClient(p)) return envelope(403, "Unknown client.");
        Account account = find(a -> p.getOrDefault("username", "").equals(a.name) && a.password != null);
        if (account == null || !account.password.equals(p.get("password"))) {
            return envelope(401, "Wrong user name or password.");
        }
        return signedIn(account, "Signed in.");
    }

    private JsonObject loginDevice(Map<String, String> p) {
        if (badClient(p)) return envelope(403, "Unknown client.");
        String deviceId = p.get("device_id");
        if (isEmpty(deviceId)) return envelope(422, "The device id is missing.");
        Account account = find(a -> deviceId.equals(a.deviceId) && "app_device".equals(a.provider));
        if (account == null) {
            account = newAccount("app_device");
            account.name = "guest" + account.id;
            account.deviceId = deviceId;
        }
        return signedIn(account, "Signed in with this device.");
    }

    private JsonObject loginSocial(Map<String, String> p) {
        if (badClient(p)) return envelope(403, "Unknown client.");
        String provider = p.get("provider");
        JsonObject claims = socialClaims(provider, p.getOrDefault("token", ""));
        if (claims == null) return envelope(401, "The " + provider + " sign-in could not be checked.");
        String key = provider + ":" + claims.get("subject").getAsString();
        Account account = find(a -> key.equals(a.socialKey));
        if (account == null) {
            account = newAccount(provider);
            account.socialKey = key;
            account.name = claims.get("name").getAsString();
        }
        return signedIn(account, "Signed in with " + provider + ".");
    }

    /**
     * Reads the sign-in stand-ins' tokens (stubs/com/google, stubs/com/facebook): Google's id token
     * is an unsigned JWT for GOOGLE_CLIENT_ID, Facebook's is "fbstub." + Base64url JSON.
     */
    private static JsonObject socialClaims(String provider, String token) {
        try {
            JsonObject claims = new JsonObject();
            if ("google".equals(provider)) {
                String[] parts = token.split("\\.", -1);
                JsonObject jwt = decode(parts[1]);
                if (parts.length != 3 || !GOOGLE_CLIENT_ID.equals(jwt.get("aud").getAsString())) return null;
                claims.add("subject", jwt.get("sub"));
                claims.add("name", jwt.get("email"));
            } else if ("facebook".equals(provider) && token.startsWith("fbstub.")) {
                JsonObject payload = decode(token.substring("fbstub.".length()));
                claims.add("subject", payload.get("user_id"));
                claims.add("name", payload.get("account"));
            } else {
                return null;
            }
            return claims;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject decode(String base64Url) {
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(base64Url), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject register(Map<String, String> p, boolean full) {
        if (badClient(p)) return envelope(403, "Unknown client.");
        String error = checkNewAccount(p);
        if (error == null && full) {
            for (String field : new String[]{"full_name", "birthday", "phone", "national_id"}) {
                if (isEmpty(p.get(field))) error = "The field " + field + " is required.";
            }
        }
        if (error != null) return envelope(422, error);
        Account account = newAccount("pelsabex");
        account.name = p.get("username");
        account.email = p.get("email");
        account.password = p.get("password");
        if (full) {
            account.fullName = p.get("full_name");
            account.birthday = p.get("birthday");
            account.gender = p.getOrDefault("gender", "0");
            account.phone = p.get("phone");
            account.nationalId = p.get("national_id");
        }
        return signedIn(account, "Registered.");
    }

    private String checkNewAccount(Map<String, String> p) {
        String name = p.get("username");
        if (isEmpty(name) || isEmpty(p.get("email")) || isEmpty(p.get("password"))) return "User name, email and password are required.";
        if (!p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "The email address is not valid.";
        if (!p.get("password").equals(p.get("password_confirmation"))) return "The passwords do not match.";
        if (find(a -> name.equals(a.name)) != null) return "The user name is taken.";
        return null;
    }

    private JsonObject refresh(Map<String, String> p) {
        if (badClient(p)) return envelope(403, "Unknown client.");
        Integer userId = refreshTokens.remove(p.getOrDefault("refresh_token", ""));
        if (userId == null) return envelope(INVALID_REFRESH_TOKEN, "The refresh token is not valid.");
        return signedIn(accounts.get(userId), "Token refreshed.");
    }

    // ---- calls made with an access token ---------------------------------------------------------

    private JsonObject withUser(HttpExchange ex, String path, Map<String, String> p) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Session session = auth == null ? null : accessTokens.get(auth.replaceFirst("^Bearer ", ""));
        if (session == null) return null;
        if (session.expired) return envelope(INVALID_ACCESS_TOKEN, "The access token has expired.");
        Account account = accounts.get(session.userId);
        switch (path) {
            case "/user": return userAnswer(account, "OK");
            case "/user/info": return changeInfo(account, p);
            case "/user/password": return changePassword(account, p);
            case "/user/upgrade": return upgrade(account, p);
            case "/payment/iap": return verifyPurchase(p);
            case "/payment/web": return webPurchase(ex, p);
            default: return envelope(404, "No such call: " + path);
        }
    }

    private JsonObject changeInfo(Account account, Map<String, String> p) {
        if (p.containsKey("birthday")) account.birthday = p.get("birthday");
        if (p.containsKey("full_name")) account.fullName = p.get("full_name");
        if (p.containsKey("address")) account.address = p.get("address");
        if (p.containsKey("national_id")) account.nationalId = p.get("national_id");
        if (p.containsKey("gender")) account.gender = p.get("gender");
        return userAnswer(account, "Account info saved.");
    }

    private JsonObject changePassword(Account account, Map<String, String> p) {
        if (account.password == null || !account.password.equals(p.get("old_password"))) {
            return envelope(422, "The current password is wrong.");
        }
        if (isEmpty(p.get("new_password"))) return envelope(422, "The new password is empty.");
        account.password = p.get("new_password");
        return envelope(SUCCESS, "Password changed.");
    }

    private JsonObject upgrade(Account account, Map<String, String> p) {
        if (!"app_device".equals(account.provider)) return envelope(422, "Only a device account can be upgraded.");
        String error = checkNewAccount(p);
        if (error != null) return envelope(422, error);
        account.provider = "pelsabex";
        account.name = p.get("username");
        account.email = p.get("email");
        account.password = p.get("password");
        return userAnswer(account, "Account upgraded.");
    }

    /** Checks the store's purchase data (order_data) against the order id, once per order. */
    private JsonObject verifyPurchase(Map<String, String> p) {
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(p.getOrDefault("order_data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(422, "The purchase data is not readable.");
        }
        String orderId = purchase.has("orderId") ? purchase.get("orderId").getAsString() : null;
        // Play's purchase data: purchaseState 0 is purchased
        int state = purchase.has("purchaseState") ? purchase.get("purchaseState").getAsInt() : -1;
        String productId = purchase.has("productId") ? purchase.get("productId").getAsString()
                : purchase.has("productIds") ? purchase.getAsJsonArray("productIds").get(0).getAsString() : null;
        if (orderId == null || !orderId.equals(p.get("order_id")) || productId == null) {
            return envelope(422, "The purchase data does not match the order.");
        }
        if (state != 0) return envelope(402, "The order is not paid.");
        if (!p.getOrDefault("player_id", "").equals(optString(purchase, "obfuscatedAccountId", p.get("player_id")))
                || !p.getOrDefault("server_id", "").equals(optString(purchase, "obfuscatedProfileId", p.get("server_id")))) {
            return envelope(422, "The purchase was made for another player or server.");
        }
        synchronized (paidOrders) {
            if (!paidOrders.add(orderId)) return envelope(409, "The order was already used.");
        }
        return itemAnswer("Purchase verified.", productId, null);
    }

    private JsonObject webPurchase(HttpExchange ex, Map<String, String> p) {
        String item = p.get("package_name");
        if (isEmpty(item)) return envelope(422, "The package is missing.");
        String order = UUID.randomUUID().toString();
        JsonObject o = new JsonObject();
        o.addProperty("item", item);
        o.addProperty("server_id", p.getOrDefault("server_id", ""));
        webOrders.put(order, o);
        return itemAnswer("Web order created.", item, url() + "pay/web?order=" + order);
    }

    /** The web payment page: its button reports the payment to the SDK's page interface. */
    private void page(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonObject order = webOrders.get(p.getOrDefault("order", ""));
        if (order == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>No such order.</body></html>");
            return;
        }
        String item = order.get("item").getAsString().replaceAll("[^A-Za-z0-9._-]", "");
        long price = prices.getOrDefault(item, 0L);
        send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>Pay for " + item + "</h3><p>Price: " + price
                + " VND, server " + order.get("server_id").getAsString().replaceAll("[^A-Za-z0-9._-]", "") + "</p><button onclick=\"Android.paymentResult('" + item + "', "
                + price + ")\">Pay</button></body></html>");
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private synchronized Account newAccount(String provider) {
        Account account = new Account();
        account.id = nextId++;
        account.provider = provider;
        accounts.put(account.id, account);
        return account;
    }

    private Account find(java.util.function.Predicate<Account> test) {
        for (Account a : accounts.values()) if (test.test(a)) return a;
        return null;
    }

    private JsonObject signedIn(Account account, String message) {
        JsonObject answer = userAnswer(account, message);
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Session(account.id));
        refreshTokens.put(refresh, account.id);
        JsonObject auth = new JsonObject();
        auth.addProperty("access_token", access);
        auth.addProperty("refresh_token", refresh);
        answer.getAsJsonObject("data").add("auth", auth);
        account.isNew = false;
        return answer;
    }

    private JsonObject userAnswer(Account a, String message) {
        JsonObject user = new JsonObject();
        user.addProperty("id", a.id);
        user.addProperty("name", a.name);
        user.addProperty("email", a.email);
        user.addProperty("full_name", a.fullName);
        user.addProperty("birthday", a.birthday);
        user.addProperty("gender", a.gender);
        user.addProperty("address", a.address);
        user.addProperty("phone", a.phone);
        user.addProperty("national_id", a.nationalId);
        user.addProperty("provider", a.provider);
        user.addProperty("is_new", a.isNew);
        JsonObject data = new JsonObject();
        data.add("user", user);
        JsonObject answer = envelope(SUCCESS, message);
        answer.add("data", data);
        return answer;
    }

    private JsonObject itemAnswer(String message, String item, String url) {
        JsonObject data = new JsonObject();
        data.addProperty("item_id", item);
        data.addProperty("item_price", String.valueOf(prices.getOrDefault(item, 0L)));
        if (url != null) data.addProperty("url", url);
        JsonObject answer = envelope(SUCCESS, message);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static String optString(JsonObject o, String name, String fallback) {
        return o.has(name) ? o.get(name).getAsString() : fallback;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Query, url-encoded form and multipart form fields, in one map. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceFirst(".*boundary=", "");
            Pattern part = Pattern.compile("name=\"([^\"]+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*)", Pattern.DOTALL);
            for (String piece : body.split(Pattern.quote(boundary))) {
                Matcher m = part.matcher(piece);
                if (m.find()) p.put(m.group(1), m.group(2).replaceFirst("\\r\\n$", ""));
            }
        } else {
            parseForm(body, p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (isEmpty(form)) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
