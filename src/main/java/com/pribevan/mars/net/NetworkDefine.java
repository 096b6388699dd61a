package com.pribevan.mars.net;

import com.pribevan.mars.core.common.utils.XxteaCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Hosts, agents and the wire format of the SDK's servers.
 *
 * Mars service (AgentID.MarsAgent, URL_MARS_SERVICE):
 *   request:  HTTP POST, Content-Type "application/x-www-form-urlencoded; charset=UTF-8",
 *             body "data=" + URL-encoded(cipher text), where cipher text is the command JSON
 *             ({"cmd":int, "session":string, ["action":int], ...}) encrypted with XxteaCipher
 *             (XXTEA, key MARS_SERVICE_KEY) and written as Base64 without padding or
 *             line breaks (Base64Kit.Trimmed_Encode). The JSON text is plain ASCII (other
 *             characters as JSON unicode escapes), so the cipher's byte conversion is the same
 *             everywhere. See Encode_Request.
 *   reply:    HTTP 200, body = the reply JSON {"SVRCB":{"0":{"reply":int,"status":"0",...},
 *             "1":{...}}} encrypted the same way (see Decrypt_Reply). An entry with reply 56 is
 *             a server message (AgentReplyHandler), reply 51 is ignored; the entry whose reply is
 *             the request's reply id answers it. "status" may be a number or a numeric string.
 * Game web API (AgentID.GameAgent, string resource Mars_WebApi or NetAgent.setAgentUrl):
 *   HTTP POST, form body "signedRequest=<sig>.<data>" as the requests build it; the reply is the
 *   plain JSON {"SVRCB":{"0":{...}}}.
 * DSS upload (VoiceUploadAgent, ImageMessageUploadAgent, ImagePersonalUploadAgent):
 *   HTTP POST multipart/form-data to the request's serverUrl or the agent URL, with the parts
 *   "session" (DSS session key), "key" (the request's statusMessage) and "file" (the file named
 *   by the LAST arg of the request, filename = its name); the reply is the plain JSON
 *   {"SVRCB":{"0":{"status":"0","downloadKey":"a/b/name"}}}.
 * DSS download (VoiceDownloadAgent): HTTP GET of the file URL (args[0]); the body is the file,
 *   an optional Content-Disposition: attachment; filename="name" names it (DSSManager plays a
 *   downloaded file under the URL's last part, so a server that sends the header names the file
 *   the same).
 * Any HTTP code other than 200 is an error for the request (handleResponseCode).
 */
public class NetworkDefine {

    public enum AgentID {
        MarsAgent,
        GameAgent,
        VoiceDownloadAgent,
        VoiceUploadAgent,
        ImageMessageUploadAgent,
        ImagePersonalUploadAgent
    }

    /** Set by LoginMgr's setters; an empty value falls back to the string resource of the host. */
    public static String URL_MARS_SERVICE = "";
    public static String URL_DSS_DOWNLOAD = "";
    public static String URL_DSS_UPLOAD = "";
    public static String URL_VOICE_UPLOAD_API = "";
    public static String URL_IMAGE_MESSAGE_UPLOAD_API = "";
    public static String URL_IMAGE_PERSONAL_UPLOAD_API = "";

    /** Key of the Mars service cipher, both directions; the server stand-in uses the same one. */
    public static String MARS_SERVICE_KEY = "MarsServiceKey01";

    /** Form parameter that carries the cipher text of a Mars service request. */
    public static final String MARS_REQUEST_PARAMETER = "data";

    /** The form body of a Mars service request for a command. */
    public static String Encode_Request(JSONObject command) {
        String cipherText = XxteaCipher.encrypt(asciiJson(command.toString()), MARS_SERVICE_KEY);
        try {
            return MARS_REQUEST_PARAMETER + "=" + URLEncoder.encode(cipherText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text with every character beyond ASCII written as a JSON unicode escape (the server does the same for its replies). */
    public static String asciiJson(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /** The reply JSON text of a Mars service reply body; "" when the body does not decrypt. */
    public static String Decrypt_Reply(String reply) {
        if (reply == null) {
            return "";
        }
        return XxteaCipher.decrypt(reply.trim(), MARS_SERVICE_KEY);
    }
}
