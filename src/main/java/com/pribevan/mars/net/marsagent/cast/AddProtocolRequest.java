/*
 * Sends an arbitrary protocol command with the login session and the joined call arguments. When
 * the request completes, the whole reply JSON is forwarded to the platform as an add-protocol
 * message. A response error is ignored.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProtocolRequest extends NetRequest
{
    /**
     * Command number chosen by the caller. It is sent as "cmd" in place of the inherited cmd
     * field, which this class never sets.
     */
    private int command;

    public AddProtocolRequest(int action, int command)
    {
        super(action);
        this.command = command;
        wholeReply = true;
    }

    public void sendAddProtocolMessage() {
        // Forwards the reply object serialized as a single string, so the platform receives every
        // field the server returned.
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_ADD_PROTOCOL, new String[]{response.toString()});
    }

    @Override
    public void onComplete() {
        sendAddProtocolMessage();
    }


    @Override
    public void onResponseError(String errBody, int errCode) {}

    @Override
    public String getRequestPath() {

        // Each argument is followed by a comma: ["a","b"] becomes "a,b,", and empty args give "".
        // A null args array would throw here.
        String msg = "";
        for (String arg : args)
            msg += arg + ",";
        JSONObject perform = new JSONObject();
        try {
            perform.put("cmd"       , command);
            perform.put("session"   , LoginMgr.Instance().GetLoginSession());
            perform.put("data"      , msg);
        } catch (JSONException e) {
            UjLog.LogErr(AddProtocolRequest.class.getSimpleName() , e);
        }

        return encodeRequest(perform);
    }

    @Override
    public void onResponse(String data) {}


}
