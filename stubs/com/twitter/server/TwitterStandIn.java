/*
 * STAND-IN for Twitter's OAuth 1.0a and REST API service, which can't be reached here; written from
 * this project's callers (mars null_/TwitterRequestTokenTask, TwitterAccessTokenTask, TweetSender,
 * ImageTweetSender, through the real twitter4j). A small JDK HTTP server on a loopback port, with its
 * tokens in memory: it issues request tokens, and its authorize page sends the browser back to the
 * callback with a verifier for the account the run names in the system property
 * stub.twitter.account (a screen name), or with "denied" when none is named; it trades a request
 * token and its verifier for an access token ("<user id>-<random>", as Twitter's are) and accepts
 * status updates, with or without media, from holders of its access tokens. It does not check OAuth
 * signatures. useForTwitter4j() points twitter4j at it through twitter4j's own system properties;
 * call it before twitter4j's first use and keep the server for the process, since twitter4j takes
 * the authorize page's address from its process-wide configuration, made at first use.
 * Alone: java -cp <classes> com.twitter.server.TwitterStandIn [port] (prints those properties).
 */
package com.twitter.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterStandIn {
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final Pattern STATUS_PART = Pattern.compile("name=\"status\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

    private final HttpServer server;
    /** Request token → {secret, callback, verifier, account}; verifier and account once authorized. */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    /** Access token → screen name. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final AtomicLong statusIds = new AtomicLong(1000);

    private TwitterStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static TwitterStandIn start() throws IOException {
        return new TwitterStandIn(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets twitter4j's URL properties (read by every new ConfigurationBuilder) to this server. */
    public void useForTwitter4j() {
        for (Map.Entry<String, String> property : twitter4jProperties().entrySet())
            System.setProperty(property.getKey(), property.getValue());
    }

    private Map<String, String> twitter4jProperties() {
        Map<String, String> properties = new HashMap<>();
        properties.put("twitter4j.oauth.requestTokenURL", url() + "/oauth/request_token");
        properties.put("twitter4j.oauth.authorizationURL", url() + "/oauth/authorize");
        properties.put("twitter4j.oauth.authenticationURL", url() + "/oauth/authenticate");
        properties.put("twitter4j.oauth.accessTokenURL", url() + "/oauth/access_token");
        properties.put("twitter4j.restBaseURL", url() + "/1.1/");
        return properties;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        Matcher header = HEADER_PARAM.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        while (header.find())
            params.put(header.group(1), URLDecoder.decode(header.group(2), "UTF-8"));

        // Any oauth_consumer_key value is accepted here, and the only checks are that it and
        // oauth_callback are present, whereas Twitter answers 401 for a consumer key it does not
        // know.
        if (path.equals("/oauth/request_token")) {
            if (params.get("oauth_consumer_key") == null || params.get("oauth_callback") == null) {
                error(exchange, 401, 32, "Could not authenticate you.");
                return;
            }
            String token = random(), secret = random();
            requestTokens.put(token, new String[] { secret, params.get("oauth_callback"), null, null });
            reply(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize") || path.equals("/oauth/authenticate")) {
            String token = params.get("oauth_token");
            String[] request = token == null ? null : requestTokens.get(token);
            if (request == null) {
                reply(exchange, 400, "text/html", "<html><body>This page is no longer valid.</body></html>");
                return;
            }
            String account = System.getProperty("stub.twitter.account", "").trim();
            String back = request[1] + (request[1].contains("?") ? "&" : "?");
            if (account.isEmpty()) {
                requestTokens.remove(token);
                back += "denied=" + token;
            } else {
                request[2] = random();
                request[3] = account;
                back += "oauth_token=" + token + "&oauth_verifier=" + request[2];
            }
            exchange.getResponseHeaders().set("Location", back);
            reply(exchange, 302, "text/html", "<html><body><a href=\"" + back + "\">Continue</a></body></html>");
        } else if (path.equals("/oauth/access_token")) {
            String token = String.valueOf(params.get("oauth_token"));
            String[] request = requestTokens.get(token);
            if (request == null || request[2] == null || !request[2].equals(params.get("oauth_verifier"))) {
                error(exchange, 401, 89, "Invalid or expired token.");
                return;
            }
            requestTokens.remove(token);
            String account = request[3], access = userId(account) + "-" + random();
            accessTokens.put(access, account);
            reply(exchange, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + random()
                    + "&user_id=" + userId(account) + "&screen_name=" + URLEncoder.encode(account, "UTF-8"));
        } else if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
            // No length limit or duplicate-text check is applied, unlike Twitter, which rejects an
            // over-long status and answers error 187 for a repeat of the account's last status.
            String account = accessTokens.get(String.valueOf(params.get("oauth_token")));
            if (account == null) {
                error(exchange, 401, 89, "Invalid or expired token.");
                return;
            }
            String text = params.get("status");
            if (contentType.startsWith("multipart/form-data")) {
                String form = new String(body, StandardCharsets.ISO_8859_1);
                Matcher status = STATUS_PART.matcher(form);
                text = status.find() ? new String(status.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
                if (path.endsWith("update_with_media.json") && !form.contains("name=\"media[]\"")) {
                    error(exchange, 400, 44, "media parameter is missing.");
                    return;
                }
            }
            if (text == null || text.isEmpty()) {
                error(exchange, 403, 170, "Missing required parameter: status.");
                return;
            }
            // Tweet ids here simply count up from 1001 for each server run, whereas Twitter's ids
            // are large time-ordered numbers.
            long id = statusIds.incrementAndGet();
            // The tweet object carries only id, text and a user with id and screen_name, far fewer
            // fields than Twitter returns.
            JsonObject user = new JsonObject(), tweet = new JsonObject();
            user.addProperty("id", Long.parseLong(userId(account)));
            user.addProperty("screen_name", account);
            tweet.addProperty("id", id);
            tweet.addProperty("text", text);
            tweet.add("user", user);
            reply(exchange, 200, "application/json", tweet.toString());
        } else {
            error(exchange, 404, 34, "Sorry, that page does not exist.");
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Twitter's error body: {"errors":[{"code":..,"message":..}]}. */
    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        reply(exchange, status, "application/json", "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String userId(String account) {
        // Twitter assigns user ids independently of the name, but here the id is the String hash
        // of the lowercased screen name masked to a non-negative value. So the same name, in any
        // letter case, always maps to the same id, and two names can share one.
        return String.valueOf(account.toLowerCase().hashCode() & 0x7fffffffL);
    }

    public static void main(String[] args) throws IOException {
        TwitterStandIn standIn = new TwitterStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        StringBuilder options = new StringBuilder();
        for (Map.Entry<String, String> property : standIn.twitter4jProperties().entrySet())
            options.append(" -D").append(property.getKey()).append('=').append(property.getValue());
        System.out.println("Twitter stand-in at " + standIn.url() + "; twitter4j options:" + options);
    }
}
