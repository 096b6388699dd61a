/*
 * STAND-IN for the game's DSS file servers (voice and image uploads, voice downloads), part of the
 * Mars server stand-in (MarsServerStandIn mounts it at /dss). Not the real servers: the files are
 * kept in memory, in the wire format of NetworkDefine.
 * Upload: POST multipart/form-data to /dss/<kind> (e.g. /dss/voice, /dss/image, /dss/imagemessage)
 *   with the parts "session", "key" and "file"; the file is kept under the download key
 *   "<kind>/<key>/<file name>" and the answer is {"SVRCB":{"0":{"status":"0","downloadKey":...}}};
 *   status "1" when no file (or an empty one) came, "2" when "session" is not a DSS session key
 *   that the Mars service handed out (request 94). An image message is also kept under the names
 *   of its large and small forms, "L<name>" and "S<name>" (the same bytes: nothing is resized).
 * Download: GET /dss/<download key> answers the file with Content-Disposition: attachment;
 *   filename="<name>", or 404 for an unknown key.
 */
package com.pribevan.mars.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DssHandler implements HttpHandler {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final MarsServerStandIn server;

    DssHandler(MarsServerStandIn server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/dss/?", "");
        if (exchange.getRequestMethod().equals("POST")) {
            upload(exchange, path);
        } else {
            download(exchange, path);
        }
    }

    private void upload(HttpExchange exchange, String kind) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] data = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String boundary = type == null ? "" : type.replaceFirst("^.*boundary=", "");
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find() || !part.endsWith("\r\n")) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            if (name.group(2) != null) {
                fileName = name.group(2);
                data = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String reply;
        if (!handedOut(fields.getOrDefault("session", ""))) {
            reply = "{\"SVRCB\":{\"0\":{\"status\":\"2\"}}}";
        } else if (data == null || data.length == 0) {
            reply = "{\"SVRCB\":{\"0\":{\"status\":\"1\"}}}";
        } else {
            String key = fields.getOrDefault("key", "").replaceAll("[^A-Za-z0-9_.-]", "_");
            String folder = (kind.isEmpty() ? "file" : kind) + "/" + (key.isEmpty() ? "0" : key) + "/";
            files.put(folder + fileName, data);
            if (kind.equals("imagemessage")) {
                files.put(folder + "L" + fileName, data);
                files.put(folder + "S" + fileName, data);
            }
            reply = "{\"SVRCB\":{\"0\":{\"status\":\"0\",\"downloadKey\":\"" + folder + fileName + "\"}}}";
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private boolean handedOut(String sessionKey) {
        for (MarsServerStandIn.Account account : server.accounts()) {
            if (!sessionKey.isEmpty() && account.dssKey.equals(sessionKey)) return true;
        }
        return false;
    }

    private void download(HttpExchange exchange, String key) throws IOException {
        byte[] data = files.get(key);
        if (data == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Disposition",
                "attachment; filename=\"" + key.substring(key.lastIndexOf('/') + 1) + "\"");
        send(exchange, 200, data);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int length; (length = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
