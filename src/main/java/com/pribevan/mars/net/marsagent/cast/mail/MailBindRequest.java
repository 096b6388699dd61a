/*
 * Submits a mail verification code with action 2 on command 121, the same command
 * MailVerifyRequest uses with action 1 to send the mail address. buildRequest takes the code from
 * params[0]. onResponse parses the reply status and passes it, whatever its value, to
 * MailVerify.SendRequestBindResult, which handles success and failure. Both failure callbacks do
 * nothing.
 */
package com.pribevan.mars.net.marsagent.cast.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.mail.MailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailBindRequest extends NetRequest
{
    public MailBindRequest(int _cmd)
    {
        super(_cmd);
        
        cmdId = 121;
        replyCmd = 1211;
    }
    
    @Override
    public String buildRequest()
    {
    	String verifyCode = params[0];
        
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", cmdId);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 2);
            
            json.put("verifyCode", verifyCode);
        }
        catch(JSONException e)
        {
            UjLog.LogErr(MailBindRequest.class.getSimpleName(), e);
        }
        return encodeRequest(json);
    }
    
    @Override
    public void onResponse()
    {
    	try
        {
            // If the status key is missing, the error is logged and SendRequestBindResult is never
            // called, so MailVerify receives no result.
            int status = Integer.parseInt(response.getString("status"));
            MailVerify.Instance().SendRequestBindResult(status);
            
        }
        catch(JSONException e)
        {
            UjLog.LogErr(MailBindRequest.class.getSimpleName(), e);
        }
    }
    
    @Override
    public void onFailure(String error)
    {
    	
    }
    
    @Override
    public void onFailureWithCode(String error, int errorCode)
    {
    	
    }
}
