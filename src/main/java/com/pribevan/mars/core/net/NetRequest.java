package com.pribevan.mars.core.net;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one request base that NetAgent runs; every request class extends it, directly or through
 * MarsAgentCommand. The request classes use several names for the same member, so every name is
 * declared here and NetAgent fills all of them.
 *
 * Life of a request: the factory creates it, NetAgent hands over the args (setArgs) and asks for
 * the body (getRequestPath), posts it off the UI thread, and gives the reply body to deliver().
 * The default hooks chain into each other, so whichever name a subclass overrides is the one that
 * runs: getRequestPath -> buildRequest; onComplete -> onResponse() ->
 * HandleReply -> onReply; network failure onResponse(String) -> onRequestError -> onFailure ->
 * OnMessage -> onRequestFailed; HTTP code onResponseError -> onRequestFailure ->
 * onFailureWithCode -> onError -> onRequestError(String,int) -> OnError.
 */
public abstract class NetRequest extends NetTaskHandlerBase {

    /** The args given to NetAgent.sendRequest; the same array under each name. */
    public String[] params = new String[0];
    public String[] args = params;
    public String[] requestArgs = params;

    /** Wire command id of the request; some requests set the inherited cmd instead. */
    public int requestCmd;
    public int cmdId;

    /** Reply id whose SVRCB entry answers this request; 0 when the request reads no entry. */
    public int replyCmd;

    /** The SVRCB entry that answers this request, under both names. */
    public JSONObject response;
    public JSONObject replyData;

    /** When set, response holds the whole decoded reply instead of one entry. */
    public boolean wholeReply = false;

    public String fileName;

    public NetRequest(int key) {
        super(key);
    }

    public void setArgs(String[] values) {
        String[] given = values == null ? new String[0] : values;
        this.values = given;
        params = given;
        args = given;
        requestArgs = given;
    }

    /** The wire command under whichever name the subclass set it. */
    public int commandId() {
        if (cmd != 0) return cmd;
        if (requestCmd != 0) return requestCmd;
        return cmdId;
    }

    // ------------------------------------------------------------------ body

    /** Builds the Mars service form body for a command (NetworkDefine.Encode_Request). */
    public String encodeRequest(JSONObject command) {
        return NetworkDefine.Encode_Request(command);
    }

    /** params[index], or defaultValue when there is no such entry. */
    public String paramAt(int index, String defaultValue) {
        if (params != null && index >= 0 && index < params.length) {
            return params[index];
        }
        return defaultValue;
    }

    @Override
    public String getRequestPath() {
        return buildRequest();
    }

    /** A command that carries nothing but its id and the login session. */
    public String buildRequest() {
        JSONObject command = new JSONObject();
        try {
            command.put("cmd", commandId());
            command.put("session", LoginMgr.Instance().GetLoginSession());
        } catch (JSONException e) {
            UjLog.LogErr(getClass().getSimpleName(), e);
        }
        return encodeRequest(command);
    }

    // ------------------------------------------------------------------ reply

    /**
     * Takes the reply body. A Mars service reply (agentReply) is decrypted, its SVRCB entries are
     * walked: reply 56 goes to AgentReplyHandler, reply 51 is skipped, and the entry whose reply
     * id is replyCmd becomes response/replyData (with wholeReply, the whole reply does). When the
     * request waits for an entry and none comes, onServiceError runs instead of onComplete. The
     * raw body stays in urlPath.
     */
    public void deliver(String body, boolean agentReply) {
        urlPath = body;
        if (agentReply && (replyCmd != 0 || wholeReply) && !takeReply(NetworkDefine.Decrypt_Reply(body))) {
            if (!progressHidden) {
                WaitProgressManager.Instance().Dismiss(0);
            }
            onServiceError();
            return;
        }
        finish();
    }

    private boolean takeReply(String decoded) {
        try {
            JSONObject whole = new JSONObject(decoded);
            JSONObject entries = whole.getJSONObject("SVRCB");
            JSONObject own = null;
            for (int index = 0; entries.has(Integer.toString(index)); index++) {
                JSONObject entry = entries.getJSONObject(Integer.toString(index));
                int reply = entry.optInt("reply", -1);
                if (reply == 56) {
                    AgentReplyHandler.handle(entry);
                } else if (reply != 51 && reply == replyCmd && own == null) {
                    own = entry;
                }
            }
            if (wholeReply) {
                own = whole;
            }
            if (own == null) {
                UjLog.LogErr("No reply " + replyCmd + " for cmd " + commandId() + " in " + decoded);
                return false;
            }
            response = own;
            replyData = own;
            return true;
        } catch (JSONException e) {
            UjLog.LogErr("Unreadable reply for cmd " + commandId() + " : " + decoded);
            return false;
        }
    }

    @Override
    public void onComplete() {
        onResponse();
    }

    public void onResponse() {
        HandleReply();
    }

    public void HandleReply() {
        onReply();
    }

    public void onReply() {
        UjLog.LogDebug("Reply for cmd " + commandId() + " : " + response);
    }

    // ------------------------------------------------------------------ network failure

    @Override
    public void onResponse(String payload) {
        onRequestError(payload);
    }

    public void onRequestError(String payload) {
        onFailure(payload);
    }

    public void onFailure(String payload) {
        OnMessage(payload);
    }

    public void OnMessage(String payload) {
        onRequestFailed(payload);
    }

    public void onRequestFailed(String payload) {
        UjLog.LogWarn("Request failed, cmd = " + commandId() + " : " + exceptionInfo);
    }

    // ------------------------------------------------------------------ HTTP code

    @Override
    public void onResponseError(String url, int code) {
        onRequestFailure(url, code);
    }

    public void onRequestFailure(String url, int code) {
        onFailureWithCode(url, code);
    }

    public void onFailureWithCode(String url, int code) {
        onError(url, code);
    }

    public void onError(String url, int code) {
        onRequestError(url, code);
    }

    public void onRequestError(String url, int code) {
        OnError(url, code);
    }

    public void OnError(String url, int code) {
        UjLog.LogWarn("Request answered " + code + ", cmd = " + commandId() + ", url = " + url);
    }
}
