/*
 * STAND-IN for the game's servers that the mars SDK talks to: the Mars service (/mars), the game
 * web API (/webapi) and the DSS file servers (/dss, DssHandler). Not the real servers: one small
 * JDK HTTP server on a loopback port, keeping accounts, sessions and the rest in memory and
 * answering from what it is sent, in the wire format of com.pribevan.mars.net.NetworkDefine (the
 * cipher is the SDK's own XxteaCipher with NetworkDefine.MARS_SERVICE_KEY). It also serves
 * the plain terms and privacy pages its user-rule answer names (/pages/terms, /pages/privacy).
 *
 * Point the SDK at it: LoginMgr.SetServiceURL(url() + "/mars"),
 * NetAgent.setAgentUrl(AgentID.GameAgent, url() + "/webapi"), LoginMgr.SetDSSUploadURL(url() +
 * "/dss/voice") (and SetImage*UploadURL, SetDSSDownloadURL(url() + "/dss/")).
 * Alone: java -cp <classes + android-all> com.pribevan.mars.server.MarsServerStandIn [port]
 *
 * Registration API (each domain in its own file of this package, with
 * `public static void install(MarsServerStandIn server)`, installed by the constructor):
 *   on(cmd, handler) / on(cmd, action, handler)  a Mars service command (and "action");
 *   onWebApi(className, method, handler)         a game web API call ("class", "method");
 *   snsIdentity(platformType, identity)          how a platform's SNS token names its user;
 *   queueMessage(text)                           a server message (reply 56) in the next reply.
 * A handler reads call.request (the decoded JSON) and answers with call.reply(replyId, status),
 * adding fields to the entry it returns; call.session(replyId) gives the account of the
 * request's session (or answers status 17, illegal session). A Mars command nobody handles is a
 * game protocol command: it is answered with one entry {"reply": cmd, "status": "0", "data": data}.
 */
package com.pribevan.mars.server;

import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.XxteaCipher;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkDefine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarsServerStandIn {
    /** The secret the SDK signs its web API requests with (the web API request classes). */
    public static final String WEBAPI_SECRET = "YOUR_WEBAPI_SECRET";
    /** Bind list keys of the platform types (the platforms read them from the login's bind list). */
    static final Map<Integer, String> BIND_KEYS = new TreeMap<>();
    static {
        BIND_KEYS.put(1, "_FB_");
        BIND_KEYS.put(16, "_FB_");
        BIND_KEYS.put(3, "_GO_");
        BIND_KEYS.put(6, "_TW_");
        BIND_KEYS.put(22, "_DMM_");
        BIND_KEYS.put(23, "_APPLE_");
    }

    public interface Handler {
        void handle(Call call) throws JSONException;
    }

    /** The user id on a platform that an SNS token names. */
    public interface SnsIdentity {
        String of(String token);
    }

    /** One account with its login and what it has bound. */
    public static class Account {
        public final String accountId, playerId;
        public String deviceId = "", password = "", nickname = "", mobileMail = "", mobileMailPassword = "";
        public int passwordVersion = 1;
        public String session = "", passKey = "", accessToken = "", dssKey = "";
        /** When the last login started, and when the game web API last took its access token (epoch seconds). */
        public long loginTime, gameLoginTime;
        /** Platform type to the user id bound on it. */
        public final Map<Integer, String> binds = new TreeMap<>();

        Account(String accountId, String playerId) {
            this.accountId = accountId;
            this.playerId = playerId;
        }

        /** The bind list as the login reply gives it: bind list key to the bound user id. */
        public JSONObject bindList() throws JSONException {
            JSONObject list = new JSONObject();
            for (Map.Entry<Integer, String> bind : binds.entrySet()) {
                if (BIND_KEYS.containsKey(bind.getKey())) list.put(BIND_KEYS.get(bind.getKey()), bind.getValue());
            }
            return list;
        }
    }

    /** One request: the decoded JSON and the entries of its answer. */
    public final class Call {
        public final JSONObject request;
        final List<JSONObject> entries = new ArrayList<>();

        Call(JSONObject request) {
            this.request = request;
        }

        /** A request field as text, "" when missing. */
        public String arg(String key) {
            return request.optString(key, "");
        }

        /** Adds an answer entry {"reply": replyId, "status": status} and returns it for more fields. */
        public JSONObject reply(int replyId, int status) throws JSONException {
            JSONObject entry = new JSONObject().put("reply", replyId).put("status", String.valueOf(status));
            entries.add(entry);
            return entry;
        }

        /** A failure entry with its text for the player. */
        public JSONObject fail(int replyId, int status, String errmsg) throws JSONException {
            return reply(replyId, status).put("errmsg", errmsg);
        }

        /** The account of the request's session; null after answering status 17 when there is none. */
        public Account session(int replyId) throws JSONException {
            Account account = accountOfSession(arg("session"));
            if (account == null) fail(replyId, 17, "Illegal session");
            return account;
        }
    }

    /** The client settings a run gives the server, answered to request 11 (privacyPolicy, userRule, fanPage, platform, menu, management). */
    public final JSONObject settings = new JSONObject();
    /** Update times (epoch seconds) of the terms and the privacy policy that the user-rule answer gives. */
    public volatile long termsUpdateTime = System.currentTimeMillis() / 1000, privacyUpdateTime = termsUpdateTime;

    private final HttpServer http;
    private final Map<String, Handler> commands = new ConcurrentHashMap<>();
    private final Map<String, Handler> webApi = new ConcurrentHashMap<>();
    private final Map<Integer, SnsIdentity> identities = new ConcurrentHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    /** What the server last mailed or texted to an address or number (a verify code, a new password). */
    public final Map<String, String> outbox = new ConcurrentHashMap<>();

    private MarsServerStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/mars", exchange -> serve(exchange, true));
        http.createContext("/webapi", exchange -> serve(exchange, false));
        http.createContext("/pages", exchange -> {
            String page = exchange.getRequestURI().getPath().replaceFirst("^/pages/?", "");
            send(exchange, 200, "text/html", "<html><body><h1>" + page + "</h1><p>The game's " + page + " (stand-in page).</p></body></html>");
        });
        LoginHandlers.install(this);
        VerifyHandlers.install(this);
        OrderHandlers.install(this);
        SignInHandlers.install(this);
        http.createContext("/dss", new DssHandler(this));
    }

    /** Starts on a free loopback port. */
    public static MarsServerStandIn start() throws IOException {
        return start(0);
    }

    /** Starts on the given loopback port; 0 picks a free one. */
    public static MarsServerStandIn start(int port) throws IOException {
        MarsServerStandIn server = new MarsServerStandIn(port);
        server.http.start();
        return server;
    }

    /** The base URL, e.g. http://127.0.0.1:41234 (the services are under /mars, /webapi, /dss). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MarsServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Mars server stand-in: " + server.url() + "/mars, " + server.url() + "/webapi, " + server.url() + "/dss/");
    }

    // ---- registration ---------------------------------------------------------------------

    public void on(int cmd, Handler handler) {
        commands.put(String.valueOf(cmd), handler);
    }

    public void on(int cmd, int action, Handler handler) {
        commands.put(cmd + "/" + action, handler);
    }

    public void onWebApi(String className, String method, Handler handler) {
        webApi.put(className + "::" + method, handler);
    }

    public void snsIdentity(int platformType, SnsIdentity identity) {
        identities.put(platformType, identity);
    }

    /** A server message (reply 56, "msg" shown to the player) added to the next Mars service reply. */
    public synchronized void queueMessage(String text) {
        messages.add(text);
    }

    // ---- accounts -------------------------------------------------------------------------

    public Collection<Account> accounts() {
        return accounts.values();
    }

    public Account account(String playerId) {
        return playerId == null ? null : accounts.get(playerId);
    }

    public Account accountOfSession(String session) {
        for (Account account : accounts.values()) {
            if (!session.isEmpty() && account.session.equals(session)) return account;
        }
        return null;
    }

    /** The account bound to user id on platformType, or null. */
    public Account accountOfSns(int platformType, String userId) {
        for (Account account : accounts.values()) {
            if (userId.equals(account.binds.get(platformType))) return account;
        }
        return null;
    }

    public Account createAccount(String deviceId) {
        Account account = new Account(token(16), "P" + (100000000 + random.nextInt(900000000)));
        account.deviceId = deviceId;
        account.password = token(10);
        accounts.put(account.playerId, account);
        return account;
    }

    public void deleteAccount(Account account) {
        accounts.remove(account.playerId);
    }

    /** Logs the account in: new session, pass key and access token (the old session ends). */
    public void startSession(Account account) {
        account.session = token(24);
        account.passKey = token(16);
        account.accessToken = token(24);
        account.loginTime = System.currentTimeMillis() / 1000;
    }

    /** The user id an SNS token names: the registered identity, the Facebook stand-in's user_id, or the first ","-part. */
    public String snsId(int platformType, String token) {
        SnsIdentity identity = identities.get(platformType);
        if (identity != null) return identity.of(token);
        if (token.startsWith("fbstub.")) {
            try {
                return new JSONObject(new String(Base64.getUrlDecoder().decode(token.substring(7)), StandardCharsets.UTF_8))
                        .optString("user_id", token);
            } catch (JSONException | IllegalArgumentException e) {
                return token;
            }
        }
        int comma = token.indexOf(',');
        return comma < 0 ? token : token.substring(0, comma);
    }

    /** Letters and digits, as the SDK's id and password checks accept. */
    public String token(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) out.append(letters.charAt(random.nextInt(letters.length())));
        return out.toString();
    }

    // ---- transport ------------------------------------------------------------------------

    private synchronized void serve(HttpExchange exchange, boolean mars) throws IOException {
        try {
            String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject request = mars ? decodeMars(body) : decodeWebApi(body);
            if (request == null) {
                send(exchange, 400, "text/plain", "undecodable request");
                return;
            }
            Call call = new Call(request);
            if (mars) {
                answerMars(call);
            } else {
                answerWebApi(call);
            }
            JSONObject svrcb = new JSONObject();
            for (JSONObject entry : call.entries) svrcb.put(String.valueOf(svrcb.length()), entry);
            String reply = new JSONObject().put("SVRCB", svrcb).toString();
            send(exchange, 200, "text/plain", mars ? XxteaCipher.encrypt(NetworkDefine.asciiJson(reply), NetworkDefine.MARS_SERVICE_KEY) : reply);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "stand-in error: " + e);
        }
    }

    private void answerMars(Call call) throws JSONException {
        int cmd = call.request.optInt("cmd");
        Handler handler = commands.get(cmd + "/" + call.request.optInt("action"));
        if (handler == null) handler = commands.get(String.valueOf(cmd));
        if (handler != null) {
            handler.handle(call);
        } else {
            call.reply(cmd, 0).put("data", call.arg("data"));
        }
        for (String text : messages) call.reply(56, 0).put("msg", text);
        messages.clear();
    }

    private void answerWebApi(Call call) throws JSONException {
        Handler handler = webApi.get(call.arg("class") + "::" + call.arg("method"));
        if (handler == null) {
            call.reply(0, 1).put("code", "1").put("msg", "unknown method " + call.arg("class") + " " + call.arg("method"));
        } else {
            handler.handle(call);
        }
    }

    /** The form "data=<cipher text>" of NetworkDefine.Encode_Request, decrypted; null when it is not one. */
    static JSONObject decodeMars(String body) {
        String cipherText = form(body, NetworkDefine.MARS_REQUEST_PARAMETER);
        try {
            return cipherText == null ? null : new JSONObject(XxteaCipher.decrypt(cipherText, NetworkDefine.MARS_SERVICE_KEY));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The form "signedRequest=<sig>.<data>": the JSON of data when sig is its HMAC with WEBAPI_SECRET; else null. */
    static JSONObject decodeWebApi(String body) {
        String signed = form(body, "signedRequest");
        int dot = signed == null ? -1 : signed.indexOf('.');
        if (dot < 0) return null;
        String data = signed.substring(dot + 1);
        String expected = Base64Kit.Urlsafe_Encode(UjTools.Hash_Hmac("HmacSHA256", data, WEBAPI_SECRET).getBytes(StandardCharsets.UTF_8));
        try {
            return expected.equals(signed.substring(0, dot))
                    ? new JSONObject(new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8)) : null;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String form(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (IOException | IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int length; (length = in.read(buffer)) != -1; ) out.write(buffer, 0, length);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
