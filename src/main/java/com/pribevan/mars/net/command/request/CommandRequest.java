/*
 * Sends a numbered command, together with the login session and the command's parameters, and then
 * routes each entry of the server's reply. getRequestPath builds a JSON object with the keys cmd,
 * session and data, and hands it to encodeRequest. onComplete reads the reply text from urlPath,
 * passes it through NetworkDefine.Decrypt_Reply, logs it and gives it to parseReplies. onResponse
 * and onResponseError are empty, so all reply handling happens in onComplete.
 */
package com.pribevan.mars.net.command.request;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandRequest extends NetRequest {

    private int command;

    public CommandRequest(int msgId, int command) {
        super(msgId);
        this.command = command;
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onResponseError(String response, int error) {
    }

    @Override
    public void onComplete() {
        // urlPath is overwritten with the decoded text, so after this line the field no longer
        // holds the raw reply.
        urlPath = NetworkDefine.Decrypt_Reply(urlPath);
        UjLog.LogInfo("ResData : " + urlPath);

        parseReplies(urlPath);
    }

    public void parseReplies(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("SVRCB");
            // Replies are keyed "0", "1", ... in order
            int index = 0;
            boolean gotAllReplies = false;
            // The walk ends at the first missing index or at the first entry whose reply is 56. If
            // entry "1" is absent, entry "2" is never read.
            while ( !gotAllReplies )
            {
                if ( jsonObject.has(Integer.toString(index)) == false )
                {
                    gotAllReplies = true;
                    break;
                }

                JSONObject reply = jsonObject.getJSONObject(Integer.toString(index));
                // An entry with reply 56 goes to AgentReplyHandler and stops the walk. For entries
                // 0 (reply 10), 1 (reply 56) and 2 (reply 10), entry 0 is forwarded, entry 1 is
                // handled, and entry 2 is ignored.
                if ( reply.getInt("reply") == 56 )
                {
                    AgentReplyHandler.handle(reply);
                    break;
                }
                else if ( reply.getInt("reply") != 51 )
                {
                    // Every other entry, except one whose reply is 51, is forwarded as its full
                    // JSON text. An entry with reply 51 is skipped, but the walk goes on.
                    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_ADD_PROTOCOL, new String[]{reply.toString()});
                }

                ++index;
            }
        } catch (JSONException e) {
            // A missing SVRCB, or an entry that is not an object, ends the walk here. Entries
            // forwarded before that point have already been sent.
            UjLog.LogErr(CommandRequest.class.getSimpleName(), e);
        }
    }

    @Override
    public String getRequestPath() {
        // Each parameter is followed by a comma: params "a" and "b" give data "a,b,", and no
        // params give "".
        String commandData = "";
        for ( String param : params )
        {
            commandData += param;
            commandData += ",";
        }

        JSONObject commandObj = new JSONObject();
        try {
            commandObj.put("cmd", command);
            commandObj.put("session", LoginMgr.Instance().GetLoginSession());
            commandObj.put("data", commandData);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still encoded and returned.
            UjLog.LogErr(CommandRequest.class.getSimpleName(), e);
        }

        return encodeRequest(commandObj);
    }
}
